package com.jalladex.mtrplugin;

public class MtrPluginNative
{
    public static int Buy(String sku, String GameObjectName, String MethodName)
    {
        MtrLog.d("Buy Request", sku);
        MtrServiceBilling billing = MtrServiceManager.I().Get(MtrServiceBilling.class);
        if (!billing.IsReady())
        {
            return -9999;
        }

        return billing.Buy(sku, GameObjectName, MethodName);
    }

    // 商品を消費する
    public static int Use(String sku)
    {
        MtrLog.d("Use Request", sku);
        MtrServiceBilling billing = MtrServiceManager.I().Get(MtrServiceBilling.class);
        if (!billing.IsReady())
        {
            return -9999;
        }

        return billing.Use(sku);
    }

    // 商品詳細取得
    public static int Detail(String skuList, String GameObjectName, String MethodName)
    {
        MtrLog.d("Detail Request", skuList);
        MtrServiceBilling billing = MtrServiceManager.I().Get(MtrServiceBilling.class);
        if (!billing.IsReady())
        {
            return -9999;
        }

        return billing.Detail(skuList, GameObjectName, MethodName);
    }

}

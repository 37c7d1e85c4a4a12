package com.jalladex.mtrplugin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MtrServiceBilling implements MtrServiceElement
{
    private Activity OwnerActivity;
    private IInAppBillingService mService;
    private String BuyCallbackGameObjectName;
    private String BuyCallbackMethodName;

    private Intent BuyRequestIntent;

    private String DetailCallBackGameObjectName;
    private String DetailCallbackMethodName;

    private ArrayList<String> DetailSkuList;


    private ServiceConnection mServiceConn = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            MtrLog.d("ServiceDisconnect");
           mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            MtrLog.d("ServiceConnected");
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    private int DetailResultCode = -999;
    private int BuyRequestCode = 1001;
    private String DeveloperPayload = "Kalj^r91;13jkDF8(aaX";

    public MtrServiceBilling(Activity activity)
    {
        OwnerActivity = activity;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        MtrLog.d("Bind Service");
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        OwnerActivity.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy()
    {
        MtrLog.d("UnBind Service");
        if (null != mService)
        {
            OwnerActivity.unbindService(mServiceConn);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == BuyRequestCode)
        {
            BuyRequestIntent = data;

            int ResultCode = 0;
            if (resultCode == Activity.RESULT_OK)
            {
                try
                {
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");

                    MtrLog.d("購入成功しました", sku);
                }
                catch (JSONException e)
                {
                    MtrLog.d("Failed to parse purchase data.");
                }


                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        int ResultCode = 0;
                        try
                        {
                            int response;
                            String purchaseData = BuyRequestIntent.getStringExtra("INAPP_PURCHASE_DATA");
                            String signature = BuyRequestIntent.getStringExtra("INAPP_DATA_SIGNATURE");
                            JSONObject jo = new JSONObject(purchaseData);
                            String sku = jo.getString("productId");
                            ArrayList<String> skuList = new ArrayList<String>();
                            skuList.add(sku);
                            Bundle querySkus = new Bundle();
                            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                            Bundle skuDetails = mService.getSkuDetails(3,  OwnerActivity.getPackageName(), "inapp", querySkus);

                            jsonObject.put("InAppPurchaseData", purchaseData);
                            jsonObject.put("InAppDataSignature", signature);
                            response = skuDetails.getInt("RESPONSE_CODE");
                            if (response == 0)
                            {
                                ResultCode = -203;
                                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                                for (String thisResponse : responseList)
                                {
                                    JSONObject object = new JSONObject(thisResponse);
                                    String currencyCode = object.getString("price_currency_code");
                                    String amount = object.getString("price_amount_micros");
                                    jsonObject.put("BankCurrencyCode", currencyCode);
                                    jsonObject.put("PriceAmount", amount);
                                    jsonObject.put("SkuDetails", thisResponse);
                                    ResultCode = 0;
                                }
                            }
                            else
                            {
                                MtrLog.d("商品の詳細情報が取れませんでした。", response);
                                ResultCode = -202;
                            }
                        }
                        catch (JSONException e)
                        {
                            MtrLog.d("Failed to parse purchase data 2.");
                            ResultCode = -200;
                        }
                        catch(Exception e)
                        {
                            MtrLog.d("詳細取得に失敗しました");
                            ResultCode = -201;
                        }

                        try
                        {
                            jsonObject.put("ResultCode", ResultCode);
                        }
                        catch (JSONException e)
                        {
                            MtrLog.d("致命的なエラーが発生しました2");
                        }

                        UnityPlayer.UnitySendMessage(BuyCallbackGameObjectName, BuyCallbackMethodName, jsonObject.toString());
                    }
                });
                thread.start();
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                MtrLog.d("ユーザーによってキャンセルされました", resultCode);
                ResultCode = 1;
            }
            else
            {
                MtrLog.d("課金に失敗しました", resultCode);
                ResultCode = -100;
            }


            // 正常の場合はスレッド側でUnitySendMessage
            if (ResultCode != 0)
            {
                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("ResultCode", ResultCode);
                }
                catch (JSONException e)
                {
                    MtrLog.d("致命的なエラーが発生しました");
                }
                UnityPlayer.UnitySendMessage(BuyCallbackGameObjectName, BuyCallbackMethodName, jsonObject.toString());
            }
        }
    }


    public boolean IsReady()
    {
        if (null != mService)
        {
            return true;
        }
        return false;
    }

    public int Buy(String sku, String GameObjectName, String MethodName)
    {
        try
        {
            BuyCallbackGameObjectName = GameObjectName;
            BuyCallbackMethodName = MethodName;
            Bundle buyIntentBundle = mService.getBuyIntent(3, OwnerActivity.getPackageName(), sku, "inapp", DeveloperPayload);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == 0)
            {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                OwnerActivity.startIntentSenderForResult(
                        pendingIntent.getIntentSender(),
                        BuyRequestCode,
                        new Intent(),
                        0,
                        0,
                        0
                );
            }
            else if (response == 1)
            {
                MtrLog.d("購入がキャンセルされた");
            }
            else if (response == 7)
            {
                MtrLog.d("既に同じものを購入している");
            }
            else
            {
                MtrLog.d("不明なエラーが発生しました", response);
            }
            return response;
        }
        catch (Exception e)
        {
            MtrLog.d("例外発生.");
        }
        return -100;
    }

    // 商品を消費する
    public int Use(String sku)
    {
        try
        {
            // この処理で購入履歴を取得
            Bundle ownedItems = mService.getPurchases(3, OwnerActivity.getPackageName(), "inapp", null);

            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0)
            {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String>  signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String  continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    JSONObject jo = new JSONObject(purchaseData);
                    String productId = jo.getString("productId");
                    String purchaseToken = jo.getString("purchaseToken");

                    // このデータにより購入履歴が取れる
                    MtrLog.d("所有アイテム ProductID", productId);
                    MtrLog.d("所有アイテム purchaseToken", purchaseToken);
                    // 以下デバッグ用
                    MtrLog.d("所有アイテム ownedSkus", ownedSkus.get(i));
                    MtrLog.d("所有アイテム purchaseDataList", purchaseDataList.get(i));
                    MtrLog.d("所有アイテム signatureList", signatureList.get(i));
                    MtrLog.d("所有アイテム continuationToken", continuationToken);
                }

                // 取得してきたアイテムの中からほしいSKUがあれば消費する
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    JSONObject jo = new JSONObject(purchaseData);
                    String productId = jo.getString("productId");
                    String purchaseToken = jo.getString("purchaseToken");

                    if( productId.equals(sku) ){
                        //各SKUの先頭にあるpurchaseTokenを使用して商品を消費します。
                        int consume = mService.consumePurchase(3, OwnerActivity.getPackageName(), purchaseToken);

                        if (consume == 0)
                        {
                            MtrLog.d("消費成功", productId);
                        }
                        else
                        {
                            MtrLog.d("消費失敗", productId);
                        }
                        return consume;
                    }
                }
                // 見つからなかった
                return -200;
            }
            else
            {
                MtrLog.d("消費失敗", response);
                return -300;
            }
        }
        catch (Exception e)
        {
            MtrLog.d("例外発生.");
        }
        return -100;
    }

    // 商品詳細取得
    public int Detail(String skuList, String GameObjectName, String MethodName)
    {
        DetailCallBackGameObjectName = GameObjectName;
        DetailCallbackMethodName = MethodName;
        DetailResultCode = 0;

        DetailSkuList = new ArrayList<String>();

        String splitedSku[] = skuList.split(",");
        for (int i = 0; i < splitedSku.length; ++i)
        {
            if( !splitedSku[i].isEmpty() )
            {
                DetailSkuList.add(splitedSku[i]);
            }
        }

        Thread thread = new Thread(new Runnable() {
            public void run() {
                JSONObject jsonObject = new JSONObject();
                int response;
                DetailResultCode = -888;
                try
                {
                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", DetailSkuList);
                    Bundle skuDetails = mService.getSkuDetails(3,  OwnerActivity.getPackageName(), "inapp", querySkus);

                    response = skuDetails.getInt("RESPONSE_CODE");
                    if (response == 0)
                    {
                        DetailResultCode = -203;

                        StringBuilder productIdList = new StringBuilder();
                        StringBuilder bankCurrencyCodeList = new StringBuilder();
                        StringBuilder priceAmountList = new StringBuilder();

                        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                        for (String thisResponse : responseList)
                        {
                            JSONObject object = new JSONObject(thisResponse);

                            String productId = object.getString("productId");
                            productIdList.append(productId + ",");

                            String currencyCode = object.getString("price_currency_code");
                            bankCurrencyCodeList.append(currencyCode + ",");

                            String amount = object.getString("price_amount_micros");
                            priceAmountList.append(amount + ",");

                            DetailResultCode = 0;
                        }

                        jsonObject.put("ProductIdList", productIdList.toString());
                        jsonObject.put("BankCurrencyCodeList", bankCurrencyCodeList.toString());
                        jsonObject.put("PriceAmountList", priceAmountList.toString());
                    }
                    else
                    {
                        MtrLog.d("商品の詳細情報が取れませんでした。", response);
                        DetailResultCode = -202;
                    }
                }
                catch (JSONException e)
                {
                    MtrLog.d("Failed to parse purchase data 2.");
                    DetailResultCode = -200;
                }
                catch(Exception e)
                {
                    MtrLog.d("詳細取得に失敗しました");
                    DetailResultCode = -201;
                }

                try
                {
                    jsonObject.put("ResultCode", DetailResultCode);
                }
                catch (JSONException e)
                {
                    MtrLog.d("致命的なエラーが発生しました2");
                }

                UnityPlayer.UnitySendMessage(DetailCallBackGameObjectName, DetailCallbackMethodName, jsonObject.toString());
            }
        });
        thread.start();

        return DetailResultCode;
    }
}

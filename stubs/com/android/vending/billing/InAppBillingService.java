// Stand-in for the Google Play Store app's in-app billing service (version 3), which a phone brings.
// It sells the products that its caller adds and answers from them and from what is owned.
// It answers unpaid: nothing is owned, and no purchase screen succeeds, until a test's own call to Pay pays for a product.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub
{
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private final Context Owner;
    private final KeyPair SigningKey;
    private final Map<String, String> Products = new LinkedHashMap<String, String>();  // SKU -> its details JSON
    private final Map<String, String> Purchases = new LinkedHashMap<String, String>(); // SKU -> its purchase data JSON
    private final Map<String, String> PurchaseTokens = new LinkedHashMap<String, String>(); // purchaseToken -> SKU

    public InAppBillingService(Context context) throws GeneralSecurityException
    {
        Owner = context;
        SigningKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    public synchronized void AddProduct(String sku, String currencyCode, long priceAmountMicros) throws JSONException
    {
        Products.put(sku, new JSONObject()
                .put("productId", sku)
                .put("type", "inapp")
                .put("price_currency_code", currencyCode)
                .put("price_amount_micros", priceAmountMicros)
                .toString());
    }

    // The user pays on the purchase screen: records the purchase and gives the screen's result data.
    public synchronized Intent Pay(String sku) throws JSONException
    {
        String purchaseToken = UUID.randomUUID().toString();
        String purchaseData = new JSONObject()
                .put("productId", sku)
                .put("purchaseToken", purchaseToken)
                .toString();
        Purchases.put(sku, purchaseData);
        PurchaseTokens.put(purchaseToken, sku);
        return new Intent()
                .putExtra("INAPP_PURCHASE_DATA", purchaseData)
                .putExtra("INAPP_DATA_SIGNATURE", Sign(purchaseData));
    }

    private String Sign(String purchaseData)
    {
        try
        {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(SigningKey.getPrivate());
            signature.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle Response(int code)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
    {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
        {
            if (Products.containsKey(sku))
            {
                details.add(Products.get(sku));
            }
        }
        Bundle bundle = Response(BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
    {
        if (!Products.containsKey(sku))
        {
            return Response(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
        }
        if (Purchases.containsKey(sku))
        {
            return Response(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
        }
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending")
                .putExtra("productId", sku);
        Bundle bundle = Response(BILLING_RESPONSE_RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(Owner, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
    {
        ArrayList<String> signatureList = new ArrayList<String>();
        for (String purchaseData : Purchases.values())
        {
            signatureList.add(Sign(purchaseData));
        }
        Bundle bundle = Response(BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(Purchases.keySet()));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(Purchases.values()));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatureList);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
    {
        String sku = PurchaseTokens.remove(purchaseToken);
        if (sku == null)
        {
            return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
        }
        Purchases.remove(sku);
        return BILLING_RESPONSE_RESULT_OK;
    }

    // Nothing in the plug-in calls these.
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) { return 0; }

    @Override
    public int stub(int apiVersion, String packageName, String type) { return 0; }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) { return null; }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) { return null; }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) { return null; }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) { return 0; }
}

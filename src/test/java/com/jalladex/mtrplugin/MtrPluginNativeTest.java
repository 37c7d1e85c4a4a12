package com.jalladex.mtrplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MtrPluginNativeTest
{
    private InAppBillingService play;
    private ActivityController<MtrUnityActivity> controller;

    @Before
    public void launch() throws Exception
    {
        Application application = RuntimeEnvironment.getApplication();
        play = new InAppBillingService(application);
        play.AddProduct("gem100", "JPY", 120000000L);
        play.AddProduct("gem500", "USD", 4990000L);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                play);
        controller = Robolectric.buildActivity(MtrUnityActivity.class).setup();
        UnityPlayer.Messages.clear();
    }

    @After
    public void destroy()
    {
        if (!controller.get().isDestroyed())
        {
            controller.destroy();
        }
    }

    private static JSONObject nextMessage() throws Exception
    {
        String[] message = UnityPlayer.Messages.poll(10, TimeUnit.SECONDS);
        assertNotNull("no message came", message);
        assertEquals("Shop", message[0]);
        assertEquals("OnResult", message[1]);
        return new JSONObject(message[2]);
    }

    @Test
    public void detailSendsTheKnownProducts() throws Exception
    {
        MtrPluginNative.Detail("gem100,gem500,,unknown", "Shop", "OnResult");
        JSONObject detail = nextMessage();
        assertEquals("gem100,gem500,", detail.getString("ProductIdList"));
        assertEquals("JPY,USD,", detail.getString("BankCurrencyCodeList"));
        assertEquals("120000000,4990000,", detail.getString("PriceAmountList"));
        assertEquals(0, detail.getInt("ResultCode"));

        MtrPluginNative.Detail("unknown", "Shop", "OnResult");
        assertEquals(-203, nextMessage().getInt("ResultCode"));
    }

    @Test
    public void buyOpensThePurchaseScreenAndSendsItsResult() throws Exception
    {
        assertEquals(0, MtrPluginNative.Buy("gem500", "Shop", "OnResult"));
        ShadowActivity screen = shadowOf(controller.get());
        assertEquals(1001, screen.getLastIntentSenderRequest().requestCode);

        screen.callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals("{\"ResultCode\":1}", UnityPlayer.Messages.poll()[2]);

        screen.callOnActivityResult(1001, Activity.RESULT_FIRST_USER, null);
        assertEquals(-100, nextMessage().getInt("ResultCode"));

        Intent paid = play.Pay("gem500");
        screen.callOnActivityResult(1001, Activity.RESULT_OK, paid);
        JSONObject purchase = nextMessage();
        assertEquals(0, purchase.getInt("ResultCode"));
        assertEquals(paid.getStringExtra("INAPP_PURCHASE_DATA"), purchase.getString("InAppPurchaseData"));
        assertEquals(paid.getStringExtra("INAPP_DATA_SIGNATURE"), purchase.getString("InAppDataSignature"));
        assertEquals("USD", purchase.getString("BankCurrencyCode"));
        assertEquals("4990000", purchase.getString("PriceAmount"));
        assertEquals("gem500", new JSONObject(purchase.getString("SkuDetails")).getString("productId"));
    }

    @Test
    public void buyAnswersPlaysRefusal() throws Exception
    {
        play.Pay("gem100");
        assertEquals(7, MtrPluginNative.Buy("gem100", "Shop", "OnResult"));
        assertEquals(4, MtrPluginNative.Buy("unknown", "Shop", "OnResult"));
    }

    @Test
    public void useConsumesOnlyWhatIsOwned() throws Exception
    {
        play.Pay("gem100");
        assertEquals(0, MtrPluginNative.Use("gem100"));
        assertEquals(-200, MtrPluginNative.Use("gem100"));
        assertEquals(-200, MtrPluginNative.Use("gem500"));
    }

    @Test
    public void destroyUnbindsPlay()
    {
        controller.destroy();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}

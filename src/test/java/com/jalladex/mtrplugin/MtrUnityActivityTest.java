package com.jalladex.mtrplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MtrUnityActivityTest
{
    @Test
    public void startBindsPlayBillingAndDestroyEmptiesTheManager()
    {
        ActivityController<MtrUnityActivity> controller = Robolectric.buildActivity(MtrUnityActivity.class).setup();

        assertNotNull(MtrServiceManager.I().Get(MtrServiceBilling.class));
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.android.vending.billing.InAppBillingService.BIND", bind.getAction());
        assertEquals("com.android.vending", bind.getPackage());

        controller.destroy();
        assertNull(MtrServiceManager.I().Get(MtrServiceBilling.class));
    }

    @Test
    public void billingIsNotReadyWhileNoServiceIsConnected()
    {
        ActivityController<MtrUnityActivity> controller = Robolectric.buildActivity(MtrUnityActivity.class).setup();

        assertEquals(-9999, MtrPluginNative.Buy("gem100", "Shop", "OnResult"));
        assertEquals(-9999, MtrPluginNative.Use("gem100"));
        assertEquals(-9999, MtrPluginNative.Detail("gem100", "Shop", "OnResult"));

        controller.destroy();
    }
}

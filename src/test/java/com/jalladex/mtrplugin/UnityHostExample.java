package com.jalladex.mtrplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.jalladex.nativememorytool.NativeMemoryTool;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The plug-in's start, with the hosts' part played: the phone binds the Play Store's billing service and launches
 * MtrUnityActivity, then the game's C# scripts call the plug-in. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void run() throws Exception
    {
        // The phone: the Play Store app with a few products, then the game's main activity.
        Application application = RuntimeEnvironment.getApplication();
        InAppBillingService play = new InAppBillingService(application);
        play.AddProduct("gem100", "JPY", 120000000L);
        play.AddProduct("gem500", "JPY", 480000000L);
        play.AddProduct("starter_pack", "JPY", 250000000L);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                play);
        ActivityController<MtrUnityActivity> controller = Robolectric.buildActivity(MtrUnityActivity.class).setup();

        // The game's C# scripts.
        System.out.println("Detail returned " + MtrPluginNative.Detail("gem100,gem500,,starter_pack", "Shop", "OnDetail"));
        awaitMessage();

        System.out.println("Buy returned " + MtrPluginNative.Buy("gem100", "Shop", "OnBuy"));
        // The user closes the purchase screen without paying.
        shadowOf(controller.get()).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        awaitMessage();

        System.out.println("Use returned " + MtrPluginNative.Use("gem100"));

        // Unity calls it through JNI's CallStatic, which ignores access.
        Method getUsedMemorySize = NativeMemoryTool.class.getDeclaredMethod("GetUsedMemorySize_Android");
        getUsedMemorySize.setAccessible(true);
        System.out.println("GetUsedMemorySize_Android returned " + getUsedMemorySize.invoke(null));
        Thread.sleep(100);
        System.out.println("GetUsedMemorySize_Android returned " + getUsedMemorySize.invoke(null));

        controller.destroy();
    }

    // The Unity player's stand-in prints each message that the game receives; Detail sends its own from a thread.
    private static void awaitMessage() throws InterruptedException
    {
        if (UnityPlayer.Messages.poll(10, TimeUnit.SECONDS) == null)
        {
            System.out.println("no message came");
        }
    }
}

package com.jalladex.nativememorytool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalladex.mtrplugin.MtrUnityActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NativeMemoryToolTest
{
    @Test
    public void usedMemorySizeIsThisProcessPssInBytes() throws Exception
    {
        ActivityController<MtrUnityActivity> controller = Robolectric.buildActivity(MtrUnityActivity.class).setup();
        // Unity calls it through JNI's CallStatic, which ignores access.
        Method getUsedMemorySize = NativeMemoryTool.class.getDeclaredMethod("GetUsedMemorySize_Android");
        getUsedMemorySize.setAccessible(true);

        long usedMemorySize = 0;
        for (int i = 0; i < 100 && usedMemorySize == 0; ++i)
        {
            usedMemorySize = (Long) getUsedMemorySize.invoke(null);
            Thread.sleep(50);
        }
        controller.destroy();

        assertTrue(usedMemorySize > 0);
        assertEquals(0, usedMemorySize % 1024);
    }
}

// Stand-in for the phone's memory report: ActivityManager.getProcessMemoryInfo, which Robolectric answers with null.
// A Robolectric shadow of ActivityManager (named by shadows= in robolectric.properties) that answers, for each pid,
// the Pss that Linux reports for this process, in KB.
package phone;

import android.app.ActivityManager;
import android.os.Debug;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowMemoryReport extends ShadowActivityManager
{
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids)
    {
        int pss = 0;
        try
        {
            for (String line : Files.readAllLines(Paths.get("/proc/self/smaps_rollup")))
            {
                if (line.startsWith("Pss:"))
                {
                    pss = Integer.parseInt(line.replaceAll("\\D", ""));
                }
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }

        Debug.MemoryInfo[] memoryInfos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; ++i)
        {
            memoryInfos[i] = new Debug.MemoryInfo();
            memoryInfos[i].otherPss = pss;
        }
        return memoryInfos;
    }
}

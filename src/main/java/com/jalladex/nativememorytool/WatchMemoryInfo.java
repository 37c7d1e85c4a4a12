/*
 * Polls this process's memory use on a background thread. run() looks up the ActivityManager once,
 * then every 33 ms sums total PSS over the returned entries and stores the result in bytes in
 * UsedMemorySize. NativeMemoryTool starts this loop on first use and reads that field.
 */
package com.jalladex.nativememorytool;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.unity3d.player.UnityPlayer;

/**
 * 定期的にアプリのメモリ使用量を取得するためのクラス
 */
public class WatchMemoryInfo implements Runnable {
    /** メモリ情報の定期取得間隔（ミリ秒）. */
    private static final long MEMORY_INFO_UPDATE_INTERVAL_MILLISECONDS = 33;

    /**
     * Written only by the polling thread and read by the caller's thread; it stays 0 until the
     * first pass finishes.
     */
    public long UsedMemorySize = 0;
                                        // アプリが現在使用しているメモリサイズ（バイト）
                            
    /**
     * アプリのメモリサイズを定期的に取得する
     */
    public void run()
    {
        ActivityManager activityManager = (ActivityManager)UnityPlayer
                                          .currentActivity.getApplication()
                                          .getApplicationContext()
                                          .getSystemService(
                                              Context.ACTIVITY_SERVICE);
        // Only this process's PID is queried, so the summed array covers just this app.
        int[] pids = new int[] { android.os.Process.myPid() };

        while(true)
        {
            // 自プロセスのメモリ情報を取得する．
            Debug.MemoryInfo memoryInfo_Array[] 
                    = activityManager .getProcessMemoryInfo(pids);
        
            // Reset on each pass so the stored value is the latest reading, not a running total.
            long memoryUsage = 0;

            // メモリ情報からメモリ使用量を調べる．
            for (Debug.MemoryInfo memoryInfo : memoryInfo_Array) {
                // PSS is reported in KB, so 51200 KB becomes 51200 * 1024 = 52428800 bytes below.
                memoryUsage += memoryInfo.getTotalPss();
            }
        
            // 取得されたメモリ使用量はKB単位のため，
            // バイトに変換する．
            UsedMemorySize = memoryUsage * 1024;
        
            // An interrupt is only logged; the loop goes on, so the thread never exits.
            try {
                    Thread.sleep(MEMORY_INFO_UPDATE_INTERVAL_MILLISECONDS);
                    // 設定された時間だけ処理を待機する．
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }
    }
}

package com.jalladex.nativememorytool;

/**
 * アプリのメモリ使用量を取得するクラス
 * 
 * Unityのスクリプトからの使い方
 * 
 * static AndroidJavaObject nativeMemoryTool_;
 * 
 * public static long GetNativeHeapSize() {
 * 		long nativeHeapSize = 0;
 * 		 
 * 		if (Application.platform == RuntimePlatform.Android) {
 * 			if (nativeMemoryTool_ == null) {
 * 				nativeMemoryTool_ = new AndroidJavaObject(
 * 											"com.jalladex.nativememorytool.NativeMemoryTool");
 * 			}
 * 			nativeHeapSize = nativeMemoryTool_.CallStatic<long>(
 * 											"GetUsedMemorySize_Android");
 * 		}
 * 
 * 		return nativeHeapSize;
 * }
 */
public class NativeMemoryTool {

    /**
     * Created and started by the first GetUsedMemorySize_Android call. Until that thread's first
     * sample completes, callers read 0.
     */
    private static WatchMemoryInfo Watch;
                                        // 定期的にアプリのメモリ情報を取得するためのインスタンス.

    /**
     * アプリが現在使用しているメモリサイズを返す
     * 
     * @return         アプリが現在使用しているメモリサイズ（バイト）
     */
    private static long GetUsedMemorySize_Android() {
        // 定期監視を行うクラスのインスタンスが未インスタンス化の場合.
        if (Watch == null) {
            // インスタンス化する.
            Watch = new WatchMemoryInfo();

            // 定期監視を始める.
            new Thread(Watch).start();
        }

        // 定期的に取得されるメモリサイズを取得して返す.
        return Watch.UsedMemorySize;
    }
}

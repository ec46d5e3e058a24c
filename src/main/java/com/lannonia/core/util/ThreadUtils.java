package com.lannonia.core.util;

import android.os.Looper;

/**
 * 线程工具
 */
public class ThreadUtils {

    /**
     * @return 当前线程是否为主线程
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}

/*
 * A static holder for the application context, set by init and read anywhere after that.
 */
package com.lannonia.core;

import android.content.Context;

/**
 * 保存应用上下文，供着色器程序和纹理读取资源。
 */
public class ContextHolder {

    private static Context context;

    public static void init(Context context) {
        // Keeps the argument's application context; getContext returns null until this has run.
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

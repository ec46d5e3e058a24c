/*
 * Passes a byte offset into the bound element buffer straight to GLES20.glDrawElements.
 */
package com.simpleengine;

import android.opengl.GLES20;

/**
 * 以缓冲区偏移绘制索引图元，索引来自当前绑定的元素缓冲区。
 */
public class GLES20Fix {

    public static void glDrawElements(int mode, int count, int type, int offset) {
        GLES20.glDrawElements(mode, count, type, offset);
    }
}

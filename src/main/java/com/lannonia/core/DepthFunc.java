/*
 * Maps depth comparisons to their GLES20 constants; LESS passes a fragment only when it is nearer
 * than the stored depth.
 */
package com.lannonia.core;

import android.opengl.GLES20;

/**
 * 深度测试比较函数
 */
public enum DepthFunc {

    LESS(GLES20.GL_LESS);

    private final int glValue;

    private DepthFunc(int glValue) {
        this.glValue = glValue;
    }

    /**
     * @return 传给glDepthFunc的值
     */
    public int getGlValue() {
        return glValue;
    }
}

/*
 * Fixed blend settings: whether blending is on, and the source and destination factors for
 * glBlendFunc; the constructor is private, so only the two constants exist.
 */
package com.lannonia.core;

import android.opengl.GLES20;

/**
 * 混合状态
 * 
 * 是否开启混合以及传给glBlendFunc的源、目标因子。
 */
public class BlendState {

    /**
     * 关闭混合
     */
    public static final BlendState NONE = new BlendState(false, GLES20.GL_ONE, GLES20.GL_ZERO);

    /**
     * 按源alpha混合，透明边缘与背景融合
     */
    public static final BlendState ALPHA = new BlendState(true, GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

    private final boolean enabled;

    private final int sourceFactor;

    private final int destinationFactor;

    /**
     * NONE keeps GL's initial ONE/ZERO factors with blending off; ALPHA gives src·a + dst·(1−a),
     * so alpha 0.25 keeps a quarter of the source and three quarters of the destination.
     */
    private BlendState(boolean enabled, int sourceFactor, int destinationFactor) {
        this.enabled = enabled;
        this.sourceFactor = sourceFactor;
        this.destinationFactor = destinationFactor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getSourceFactor() {
        return sourceFactor;
    }

    public int getDestinationFactor() {
        return destinationFactor;
    }
}

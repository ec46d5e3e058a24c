/*
 * An RGBA color stored in a Vector4; the int constructor splits an Android ARGB integer into
 * channels scaled to 0..1.
 */
package com.lannonia.core;

import android.graphics.Color;

import app.geom.Vector4;

/**
 * RGBA浮点颜色，分量范围0到1，按r、g、b、a顺序写入顶点缓冲区。
 */
public class Color2 extends Vector4 {

    public Color2(float r, float g, float b, float a) {
        super(false, r, g, b, a);
    }

    /**
     * @param argb Android颜色整数，例如0xffffffff为不透明白色
     */
    public Color2(int argb) {
        // Each 0–255 channel is divided by 255, so 0x80 becomes about 0.502; alpha is passed last.
        this(Color.red(argb) / 255f, Color.green(argb) / 255f, Color.blue(argb) / 255f, Color.alpha(argb) / 255f);
    }

    public Color2(Color2 src) {
        super(src);
    }
}

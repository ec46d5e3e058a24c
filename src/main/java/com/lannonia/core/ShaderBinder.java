package com.lannonia.core;

import android.opengl.GLES20;

/**
 * 把着色器程序设为当前程序。
 */
public class ShaderBinder {

    public static void bind(ShaderProgram program) {
        GLES20.glUseProgram(program.getProgramId());
    }
}

/*
 * A mutable record of the current GL bindings and switches; its public fields have no logic, so
 * callers must keep them in step with GL themselves.
 */
package com.lannonia.core;

import android.graphics.Rect;

/**
 * GL绑定状态缓存
 * 
 * 记录当前绑定的缓冲区、程序、裁剪矩形和开关状态，
 * 渲染器据此跳过重复的GL调用。
 */
public class GLState {

    public int boundArrayBuffer;

    public int boundElementBuffer;

    public int currentProgram;

    public Rect scissorRect;

    public boolean depthTestEnabled;

    public boolean blendEnabled;

    public ShaderProgram currentShader;
}

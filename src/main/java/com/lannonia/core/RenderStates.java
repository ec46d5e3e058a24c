/*
 * A plain holder for one shape's depth, blend and cull choices and its material; each field is
 * null until its setter is called.
 */
package com.lannonia.core;

/**
 * 渲染状态集合
 * 
 * 一个形状绘制时使用的深度、混合、剔除状态和材质。
 * 未设置的状态为null，GlStateApplier跳过它们。
 * 
 * 相关类：
 * - geometry.RenderState：把几何体、着色器程序和本状态集合组合在一起
 * - renderer.GlStateApplier：把状态应用到GL
 */
public class RenderStates {

    private DepthState depthState;

    private BlendState blendState;

    private CullState cullState;

    /**
     * Held by reference, so several shapes can share one Material and its single texture.
     */
    private Material material;

    /**
     * 没有设置它的调用者，总是null
     */
    private ShaderProgram shader;

    public void setDepthState(DepthState depthState) {
        this.depthState = depthState;
    }

    public void setBlendState(BlendState blendState) {
        this.blendState = blendState;
    }

    public void setCullState(CullState cullState) {
        this.cullState = cullState;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public DepthState getDepthState() {
        return depthState;
    }

    public BlendState getBlendState() {
        return blendState;
    }

    public Material getMaterial() {
        return material;
    }

    public ShaderProgram getShader() {
        return shader;
    }
}

package com.lannonia.core.shape;

import com.a.a.geometry.Geometry;
import com.a.a.geometry.RenderState;
import com.lannonia.core.Material;
import com.lannonia.core.RenderStates;
import com.lannonia.core.ShaderProgram;

/**
 * 创建形状：把几何体、着色器程序和带材质的状态集合组成RenderState。
 */
public class ShapeFactory {

    /**
     * @param material 材质，可为null
     * @param geometry 几何体
     * @param program 着色器程序
     * @return 新的RenderState
     */
    public static RenderState create(Material material, Geometry geometry, ShaderProgram program) {
        RenderStates states = new RenderStates();
        states.setMaterial(material);
        RenderState shape = new RenderState();
        shape.setGeometry(geometry);
        shape.setStates(states);
        shape.setProgram(program);
        return shape;
    }
}

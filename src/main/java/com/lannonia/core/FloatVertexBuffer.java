package com.lannonia.core;

import com.lannonia.core.util.BufferUtils;

import java.nio.FloatBuffer;

/**
 * 浮点顶点缓冲区实现
 * 
 * 基于FloatBuffer存储顶点数据，按步长定位每个顶点，
 * 提供读取浮点数据以及写入向量、颜色等对象的方法。
 * 
 * 相关类：
 * - AbstractBuffer：缓冲区基类
 * - IntIndexBuffer：整数索引缓冲区
 */
public class FloatVertexBuffer extends AbstractBuffer {

    /**
     * 浮点数缓冲区
     * 
     * 内部使用的FloatBuffer，用于存储顶点数据。
     */
    FloatBuffer buffer;

    /**
     * 步长（浮点数）
     * 
     * 由构造参数的字节数除以4得到，为0时使用组件数量。
     */
    int stride;

    /**
     * 构造函数
     * 
     * 创建浮点顶点缓冲区，分配顶点数量乘以组件数量大小的空间。
     * 
     * @param vertexCount 顶点数量
     * @param componentCount 每个顶点的组件数量
     * @param offset 字节偏移量
     */
    public FloatVertexBuffer(final int vertexCount, final int componentCount, final int offset) {
        // The element count is vertexCount times componentCount; for example, 10 vertices with 3
        // components gives 30 floats.
        super(vertexCount, vertexCount * componentCount, componentCount, offset);
        // The offset is in bytes, so dividing by 4 turns it into a float count; 24 bytes gives a
        // stride of 6 floats. An offset below 4 gives 0, and getStride then falls back to the
        // component count.
        stride = offset / 4;  // 计算浮点数步长
        // The capacity is vertexCount times the larger of componentCount and the stride, so every
        // vertex fits even when the stride is larger than the component count.
        buffer = BufferUtils.createFloatBuffer(vertexCount * Math.max(componentCount, stride));
    }

    /**
     * 读取浮点数数据
     * 
     * 从指定的顶点位置开始，每个顶点读取固定数量的浮点数，
     * 每次读取后按步长移动到下一个顶点。
     * 
     * @param location 顶点位置索引
     * @param stride 每次读取的浮点数数量
     * @param offset 组件偏移量
     * @param out 输出浮点数组
     * @param stride2 输出数组中的起始偏移
     * @param srcStride 要读取的浮点数总数
     */
    public final void readFloats(final int location, final int stride, final long offset, final float[] out, final int stride2,
            final int srcStride) {
        // 计算初始位置
        int index = (int) offset + getStride() * location;
        // Each pass copies `stride` floats from one vertex and then moves the source index forward
        // by one full vertex stride. A total that is not a multiple of `stride` still copies a
        // whole last chunk.
        for (int v = 0; v < srcStride; v += stride) {
            buffer.position(index);
            buffer.get(out, stride2 + v, stride);
            index += getStride();  // 移动到下一个顶点
        }
    }

    /**
     * 写入三维向量数据
     * 
     * 将三维向量（x, y, z）写入到指定的顶点位置。
     * 
     * @param location 顶点位置索引
     * @param offset 组件偏移量
     * @param x X坐标
     * @param y Y坐标
     * @param z Z坐标
     */
    public final void writeVec3(final int location, final long offset, final float x, final float y, final float z) {
        // The position is the vertex start plus a component offset, both counted in floats. With a
        // stride of 6, vertex 2 at offset 3 starts at float 15.
        buffer.position(getStride() * location + (int) offset);
        buffer.put(x).put(y).put(z);
        setDirty(true);  // 标记为脏数据
    }

    /**
     * 写入Point2数据
     * 
     * @param location 顶点位置索引
     * @param offset 组件偏移量
     * @param matrix 要写入的对象
     */
    public final void writeMatrix(final int location, final long offset, final app.geom.Point2 matrix) {
        buffer.position(getStride() * location + (int) offset);
        matrix.put(buffer, false, false);
        setDirty(true);
    }

    /**
     * 写入Vector3数据
     * 
     * @param location 顶点位置索引
     * @param offset 组件偏移量
     * @param transform 要写入的对象
     */
    public final void writeTransform(final int location, final long offset, final app.geom.Vector3 transform) {
        buffer.position(getStride() * location + (int) offset);
        transform.put(buffer, false, false);
        setDirty(true);
    }

    /**
     * 写入顶点数据
     * 
     * 使用FloatVector写入顶点数据，不修改脏标记。
     * 
     * @param location 顶点位置索引
     * @param offset 组件偏移量
     * @param out 要写入的浮点向量
     */
    public final void writeVertex(final int location, final long offset, final app.geom.FloatVector out) {
        // This write does not set the dirty flag, so the caller must mark the buffer dirty for the
        // change to be seen.
        buffer.position(getStride() * location + (int) offset);
        out.get(buffer);
    }

    /**
     * 写入Vector32数据
     * 
     * @param location 顶点位置索引
     * @param offset 组件偏移量
     * @param color 要写入的对象
     */
    public final void writeColor(final int location, final long offset, final app.geom.Vector32 color) {
        buffer.position(getStride() * location + (int) offset);
        color.put(buffer, false, false);
        setDirty(true);
    }

    /**
     * 写入颜色属性数据
     * 
     * 将颜色属性对象写入到指定的顶点位置。
     * 
     * @param location 顶点位置索引
     * @param offset 组件偏移量
     * @param attributes 要写入的颜色属性对象
     */
    public final void writeAttributes(final int location, final long offset, final Color2 attributes) {
        buffer.position(getStride() * location + (int) offset);
        attributes.put(buffer, false, false);
        setDirty(true);
    }

    /**
     * 获取步长
     * 
     * 返回每个顶点的浮点数步长。
     * 如果stride为0，则返回组件数量作为步长。
     * 
     * @return 步长值
     */
    public final int getStride() {
        // A stride of 0 means the vertices are tightly packed, so one vertex takes componentCount
        // floats.
        return stride == 0 ? getComponentCount() : stride;
    }

    /**
     * 获取底层浮点缓冲区
     * 
     * @return 浮点缓冲区
     */
    public final FloatBuffer getBuffer() {
        return buffer;
    }
}

package com.lannonia.core;

import com.lannonia.core.util.BufferUtils;

import java.nio.IntBuffer;

/**
 * 整数索引缓冲区实现
 * 
 * 基于IntBuffer存储索引数据，提供批量写入索引的方法。
 * 
 * 相关类：
 * - AbstractBuffer：缓冲区基类
 * - FloatVertexBuffer：浮点顶点缓冲区
 */
public class IntIndexBuffer extends AbstractBuffer {

    /**
     * 整数缓冲区
     * 
     * 内部使用的IntBuffer，用于存储索引数据。
     */
    private final IntBuffer buffer;

    /**
     * 构造函数
     * 
     * 创建索引缓冲区，默认字节偏移为0。
     * 
     * @param vertexCount 顶点数量
     * @param componentCount 每个索引的组件数量
     */
    public IntIndexBuffer(final int vertexCount, final int componentCount) {
        // An offset of 0 means no byte offset is applied.
        this(vertexCount, componentCount, 0);
    }

    /**
     * 构造函数（带字节偏移）
     * 
     * 创建索引缓冲区，分配顶点数量乘以组件数量大小的空间。
     * 
     * @param vertexCount 顶点数量
     * @param componentCount 每个索引的组件数量
     * @param offset 字节偏移量
     */
    public IntIndexBuffer(final int vertexCount, final int componentCount, final int offset) {
        super(vertexCount, vertexCount * componentCount, componentCount, offset);
        // The capacity is counted in ints and is the same size as the element count passed to the
        // superclass.
        buffer = BufferUtils.createIntBuffer(vertexCount * componentCount);  // 分配索引缓冲区
    }

    /**
     * 写入索引数据
     * 
     * 将索引数组批量写入到缓冲区的指定位置。
     * 
     * @param index 写入起始位置
     * @param array 要写入的索引数组
     * @param offset 数组中的起始偏移
     * @param length 要写入的元素数量
     */
    public final void writeIndices(final int index, final int[] array, final int offset, final int length) {
        // The index and length are counted in ints. If index plus length goes past the capacity,
        // put throws and the dirty flag stays unchanged.
        buffer.position(index);
        buffer.put(array, offset, length);
        // The position is moved back to the start of the written range, so a reader of getBuffer
        // starts at that write.
        buffer.position(index);  // 重置位置到起始索引
        
        setDirty(true);  // 标记为脏数据
    }

    /**
     * 获取底层整数缓冲区
     * 
     * @return 整数缓冲区
     */
    public final IntBuffer getBuffer() {
        return buffer;
    }
}

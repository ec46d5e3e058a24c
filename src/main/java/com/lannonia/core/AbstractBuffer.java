package com.lannonia.core;

/**
 * 缓冲区抽象类
 * 
 * 保存缓冲区的顶点数量、元素数量、组件数量、字节偏移、资源槽位和脏标记，
 * 是具体缓冲区类的基类。
 * 
 * 相关类：
 * - FloatVertexBuffer：浮点顶点缓冲区
 * - IntIndexBuffer：整数索引缓冲区
 * - ResourceSlot：资源槽位
 */
public abstract class AbstractBuffer {

    /**
     * 顶点数量
     */
    private final int vertexCount;
    
    /**
     * 元素数量
     * 
     * 缓冲区中的数据元素总数。
     */
    private final int elementCount;
    
    /**
     * 组件数量
     * 
     * 每个元素的组件数量。
     */
    private final int componentCount;
    
    /**
     * 字节偏移量
     */
    private final int byteOffset;
    
    /**
     * 资源槽位
     * 
     * 缓冲区对应的资源槽位，绑定标识为1。
     */
    private final ResourceSlot slot;
    
    /**
     * 脏标记
     * 
     * 初始为true，写入数据后重新置为true。
     */
    boolean dirty = true;

    /**
     * 构造函数
     * 
     * 初始化缓冲区的基本参数和资源槽位。
     * 
     * @param vertexCount 顶点数量
     * @param elementCount 元素总数量
     * @param componentCount 每个元素的组件数量
     * @param byteOffset 字节偏移量
     */
    public AbstractBuffer(final int vertexCount, final int elementCount, final int componentCount, final int byteOffset) {
        // Only counts and the offset are stored here; no value is range-checked, so a zero or
        // negative count is kept as given.
        this.vertexCount = vertexCount;
        this.elementCount = elementCount;
        this.componentCount = componentCount;
        this.byteOffset = byteOffset;
        // Every buffer creates its own slot with binding id 1, and each new slot is added to the
        // static list in ResourceSlot.
        slot = new ResourceSlot(1);
    }

    /**
     * 获取资源槽位
     * 
     * @return 资源槽位对象
     */
    public ResourceSlot getSlot() {
        return slot;
    }

    /**
     * 设置脏标记
     * 
     * @param dirty 新的脏标记
     */
    public void setDirty(final boolean dirty) {
        // Subclasses set this to true after each write, so a consumer can clear it once the data
        // is uploaded.
        this.dirty = dirty;
    }

    /**
     * 获取组件数量
     * 
     * @return 组件数量
     */
    public final int getComponentCount() {
        return componentCount;
    }

    /**
     * 获取字节偏移量
     * 
     * @return 字节偏移量
     */
    public final int getByteOffset() {
        return byteOffset;
    }

    /**
     * 检查是否为脏数据
     * 
     * @return 脏标记
     */
    public boolean isDirty() {
        return dirty;
    }
}

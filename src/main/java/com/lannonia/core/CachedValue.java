package com.lannonia.core;

import java.util.Arrays;

/**
 * 缓存值抽象类
 * 
 * 保存资源标识符数组及对应的有效性标记，
 * 并关联所属的场景和资源槽位。
 * 
 * 相关类：
 * - ResourceSlot：资源槽位
 * - BindingFactory：创建缓存值的工厂
 */
public abstract class CachedValue {

    /**
     * 场景实例
     */
    private final Scene context;
    
    /**
     * 资源槽位
     */
    private final ResourceSlot slot;
    
    /**
     * 缓存值数组
     * 
     * 初始值均为-1。
     */
    private final int[] values;

    /**
     * 有效性标记数组
     * 
     * 与values数组一一对应，初始均为false。
     */
    private final boolean[] valid;

    /**
     * 构造函数
     * 
     * @param context 场景实例
     * @param slot 资源槽位
     * @param pointerSize 缓存值数量
     */
    public CachedValue(final Scene context, final ResourceSlot slot, final int pointerSize) {
        this.context = context;
        this.slot = slot;
        // Both arrays have pointerSize entries; a size of 0 makes getValue and setValue throw.
        values = new int[pointerSize];
        valid = new boolean[pointerSize];

        // 初始化缓存值为无效状态
        Arrays.fill(values, -1);
        Arrays.fill(valid, false);
    }

    /**
     * 获取第一个缓存值
     * 
     * @return 缓存值，-1表示无效
     */
    public int getValue() {
        return values[0];
    }

    /**
     * 设置第一个缓存值
     * 
     * 同时更新有效性标记。
     * 
     * @param value 要设置的资源标识符，-1表示无效
     */
    public final void setValue(final int value) {
        values[0] = value;
        // Only the value -1 counts as invalid; any other id, including 0, is marked valid.
        valid[0] = value != -1;  // -1表示无效，其他值表示有效
    }

    /**
     * 使缓存失效
     * 
     * 将第一个缓存值标记为无效。
     */
    public final void invalidate() {
        // The stored id is kept and only its flag is cleared, so getValue still returns the old
        // id.
        valid[0] = false;
    }
}

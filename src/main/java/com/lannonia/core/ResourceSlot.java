package com.lannonia.core;

import java.util.Vector;

/**
 * 资源槽位类
 * 
 * 持有一个延迟创建的缓存值，首次解析时通过BindingFactory创建。
 * 所有实例在创建时登记到静态列表中。
 * 
 * 相关类：
 * - CachedValue：缓存值抽象类
 * - BindingFactory：资源绑定工厂
 */
public class ResourceSlot {

    /**
     * 资源槽位实例列表
     * 
     * 存储所有已创建的资源槽位。
     */
    private static final Vector instances = new Vector();

    /**
     * 资源绑定缓存
     * 
     * 首次调用resolve()时创建。
     */
    private CachedValue binding;
    
    /**
     * 绑定标识符
     * 
     * 创建缓存值时传给工厂。
     */
    private final int bindingId;

    /**
     * 构造函数
     * 
     * 创建新的资源槽位，指定绑定标识符并登记到槽位列表。
     * 
     * @param bindingId 资源绑定标识符
     */
    public ResourceSlot(int bindingId) {
        this.bindingId = bindingId;
        // The list is static and nothing shown removes entries, so every slot stays reachable for
        // the life of the class.
        instances.add(this);  // 登记到全局槽位列表
    }

    /**
     * 解析资源
     * 
     * 返回缓存值；尚未创建时通过工厂创建。
     * 
     * @param context 场景实例
     * @param factory 资源绑定工厂
     * @return 缓存值
     */
    public final CachedValue resolve(Scene context, BindingFactory factory) {
        // The factory is called at most once per slot; later calls return the cached binding and
        // ignore the context and factory passed in.
        if (binding == null) {
            binding = factory.create(context, this, bindingId);
        }
        return binding;
    }

    /**
     * 使资源无效
     * 
     * 缓存值已创建时将其标记为无效。
     */
    public final void invalidate() {
        // A slot that was never resolved has nothing to invalidate.
        if (binding != null) {
            binding.invalidate();
        }
    }
}

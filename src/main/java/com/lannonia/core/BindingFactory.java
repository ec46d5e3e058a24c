package com.lannonia.core;

/**
 * 绑定工厂接口
 * 
 * 为资源槽位创建缓存值。
 * 
 * 相关类：
 * - ResourceSlot：资源槽位
 * - CachedValue：缓存值抽象类
 */
public interface BindingFactory {
    
    /**
     * 创建缓存值
     * 
     * @param context 场景上下文
     * @param index 资源槽位
     * @param bindingId 绑定标识符
     * @return 缓存值对象
     */
	public CachedValue create(Scene context, ResourceSlot index, int bindingId);
	
}

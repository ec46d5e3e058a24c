/*
 * Creates the cached binding for a vertex buffer's resource slot, so Renderer can keep that
 * buffer's GL id between frames.
 */
package com.lannonia.core.renderer;

import com.lannonia.core.BindingFactory;
import com.lannonia.core.CachedValue;
import com.lannonia.core.Scene;
import com.lannonia.core.ResourceSlot;

class VertexBufferFactory implements BindingFactory {
    @Override
    public CachedValue create( Scene owner, ResourceSlot slot, int handle ) {
        return new VertexBufferHandle( this, owner, slot, handle );
    }
}

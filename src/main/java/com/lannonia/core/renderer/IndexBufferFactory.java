/*
 * Creates the cached binding for an index buffer's resource slot, so Renderer can keep that
 * buffer's GL id between frames.
 */
package com.lannonia.core.renderer;

import com.lannonia.core.BindingFactory;
import com.lannonia.core.CachedValue;
import com.lannonia.core.Scene;
import com.lannonia.core.ResourceSlot;

class IndexBufferFactory implements BindingFactory {
    @Override
    public CachedValue create( Scene owner, ResourceSlot slot, int handle ) {
        return new IndexBufferHandle( this, owner, slot, handle );
    }
}

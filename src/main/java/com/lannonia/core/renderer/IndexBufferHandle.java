/*
 * CachedValue that holds the GL buffer id for an index buffer slot and keeps the factory that
 * created it. Renderer treats a value of -1 as meaning that no GL buffer has been generated yet.
 */
package com.lannonia.core.renderer;

import com.lannonia.core.CachedValue;
import com.lannonia.core.Scene;
import com.lannonia.core.ResourceSlot;

class IndexBufferHandle extends CachedValue {
    final IndexBufferFactory factory;

    IndexBufferHandle( IndexBufferFactory factory,
                        Scene owner,
                        ResourceSlot slot,
                        int handle ) {
        super( owner, slot, handle );
        this.factory = factory;
    }
}

/*
 * Groups three RenderBins for opaque, transparent and shadow items. submit places every state in
 * the opaque bin only, and clear empties all three while keeping their storage. A frame therefore
 * submits, draws through Renderer, then clears. The default constructor sizes the bins at 512, 128
 * and 0.
 */
package com.lannonia.core.queue;

import app.spatial.volume.Containment;
import com.a.a.geometry.RenderState;

/**
 * Holds the opaque, transparent and shadow render bins.
 */
public class RenderBins {

    protected RenderBin opaqueBin;
    protected RenderBin transparentBin;
    protected RenderBin shadowBin;

    public RenderBins() {
        this(new RenderBin(BinType.MAIN_OPAQUE, "Main Opaque RenderBin", 512),
                new RenderBin(BinType.MAIN_TRANSPARENT, "Main Transparent RenderBin", 128),
                new RenderBin(BinType.MAIN_OPAQUE, "Shadows RenderBin", 0));
    }

    /**
     * Capacities are only starting sizes. Each bin's list grows on demand, so 0 is allowed and
     * becomes 1 on the first add.
     */
    public RenderBins(int opaque, int transparent, int shadows) {
        this(new RenderBin(BinType.MAIN_OPAQUE, "Main Opaque RenderBin", opaque),
                new RenderBin(BinType.MAIN_TRANSPARENT, "Main Transparent RenderBin", transparent),
                new RenderBin(BinType.MAIN_OPAQUE, "Shadows RenderBin", shadows));
    }

    /**
     * The bins are stored as given, and none of them may be null because clear and toString use
     * all three.
     */
    public RenderBins(RenderBin opaqueBin, RenderBin transparentBin, RenderBin shadowsBin) {
        this.opaqueBin = opaqueBin;
        this.transparentBin = transparentBin;
        this.shadowBin = shadowsBin;
    }

    public final RenderBin getOpaqueBin() {
        return opaqueBin;
    }

    /**
     * Adds a render state to the opaque bin.
     */
    public final void submit(RenderState renderState, Containment containment, long sortKey) {
        // containment and sortKey are passed on to RenderBin.add, which stores only the render
        // state.
        this.opaqueBin.add(renderState, containment, sortKey);
    }

    /**
     * Clears all bins.
     */
    public final void clear() {
        this.opaqueBin.clear();
        this.transparentBin.clear();
        this.shadowBin.clear();
    }

    @Override
    public String toString() {
        // Reports the three bin sizes, for example "{ opaqueBin.size=3 , transparenBin.size=0
        // shadowBin.size=0 }" after the class name.
        return new StringBuilder().append(this.getClass().getName()).append("{ opaqueBin.size=").
                append(this.opaqueBin.size()).append(" , transparenBin.size=").
                append(this.transparentBin.size()).append(" shadowBin.size=").
                append(this.shadowBin.size()).append(" }").
                toString();
    }
}

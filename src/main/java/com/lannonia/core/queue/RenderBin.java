package com.lannonia.core.queue;

import app.spatial.volume.Containment;
import com.a.a.geometry.RenderState;

import java.util.Comparator;

/**
 * A named list of render states to be drawn.
 */
public final class RenderBin {

    /**
     * Storage grows as items are added, so initialCapacity may be 0.
     */
    private int counter = 0;
    private final RenderList list;
    private final BinType type;
    private final String name;

    public RenderBin(final BinType type, final String name, int initialCapacity) {

        this.type = type;
        this.list = new RenderList(initialCapacity);
        this.name = name;
    }

    public final RenderState getItem(int i) {
        return list.get(i);
    }

    public final String getName() {
        return name;
    }

    // Only the render state is stored; the other arguments are ignored.
    public final void add(RenderState ri, Containment vp, long sortKey) {
        list.add(ri);
    }

    /**
     * @return the number of items in this bin.
     */
    public final int size() {
        return list.getCount();
    }

    public final void sort(Comparator comparator) {
        list.sort(comparator);
    }

    /**
     * Removes all items from this RenderBin, keeping its storage.
     */
    public final void clear() {
        list.clear();
    }

    @Override
    public String toString() {
        // Reports the bin name and item count.
        return new StringBuilder().append(this.getClass().getSimpleName()).append(" \"").append(getName())
                .append("\" with ").append(size()).append(" atoms").
                toString();
    }
}

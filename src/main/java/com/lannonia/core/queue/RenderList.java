package com.lannonia.core.queue;

import com.a.a.geometry.RenderState;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Growable array of render states; clear nulls the slots but keeps capacity.
 */
public final class RenderList {

    private RenderState[] items;
    private int count;
    private int lastCount;

    public RenderList( int initialCapacity ) {
        this.items = new RenderState[ initialCapacity ];
        this.count = 0;
    }

    /**
     * Resize the child's buffer to at least the specified capacity.
     */
    private final void ensureCapacity( int capacity ) {
        // Grows at most once per call, enough for add's count + 1.
        int oldCapacity = items.length;

        // Test if the buffer is already big enough.
        if ( capacity <= oldCapacity ) return;

        // Create a new buffer with a 1.5X sizing heuristic.
        RenderState oldItems[] = items;
        // +1 lets a zero capacity grow; 0 becomes 1, 4 becomes 7.
        this.items = new RenderState[ ( oldCapacity * 3 / 2 ) + 1 ];

        // Copy the children into the newly sized buffer.
        System.arraycopy( oldItems, 0, this.items, 0, oldCapacity );
    }

    public final int getCount() {
        return this.count;
    }

    /**
     * Does not check i against count, so i beyond count returns null or throws.
     */
    public final RenderState get( int i ) {
        return this.items[ i ];
    }

    public final RenderState add( RenderState item ) {
        this.ensureCapacity( this.count + 1 );
        this.items[ this.count ] = item;
        this.count++;
        return item;
    }

    /**
     * Stable, so items that compare equal keep the order they were added in.
     */
    public final void sort( Comparator comparator ) {
        Arrays.sort( this.items, 0, this.count, comparator );
    }

    public final void clear() {
        // Slots are nulled so cleared states can be garbage collected.
        lastCount = this.count;
        for ( int i = 0; i < count; i++ )
            this.items[ i ] = null;
        this.count = 0;
    }
}

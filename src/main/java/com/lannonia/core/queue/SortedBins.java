package com.lannonia.core.queue;

/**
 * Holds separate depth sorters for opaque and transparent items.
 */
public class SortedBins implements BinSorter {

    private SortableBase opaqueSorter;
    private SortableBase transparentSorter;

    public SortedBins() {
        this.opaqueSorter = new DepthComparator();
        this.transparentSorter = new DepthComparator();
    }
}

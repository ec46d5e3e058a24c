package com.lannonia.core.queue;

import java.util.Comparator;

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

    /**
     * Sorts by ascending getDistanceZ, keeping submission order for equal distances, so nearer
     * items draw later and depth-disabled items still draw in child order.
     */
    @Override
    public void sort(RenderBin bin, boolean transparent) {
        bin.sort((Comparator) (transparent ? transparentSorter : opaqueSorter));
    }
}

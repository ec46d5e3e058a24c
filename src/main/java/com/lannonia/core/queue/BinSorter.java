package com.lannonia.core.queue;

/**
 * Orders a bin's items before they are drawn.
 */
public interface BinSorter {
    public void sort(RenderBin bin, boolean transparent);
}

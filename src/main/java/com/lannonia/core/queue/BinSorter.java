package com.lannonia.core.queue;

/**
 * Marker type for bin sorters; it has no members.
 */
public interface BinSorter {
}

package com.a.a.view;

/**
 * How a child asks its parent for room: width, height and depth in milli-units, or -1 to match
 * the parent and -2 to wrap the content, and a margin on each of the six sides.
 */
public class ChildLayoutParams {
    public int width;
    public int height;
    public int depth;

    /**
     * Margins start at 0 unless set or copied.
     */
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    public int marginFront;
    public int marginBack;

    /**
     * Depth defaults to -2, wrap the content.
     */
    public ChildLayoutParams(int width, int height) {
        this(width, height, -2);
    }

    public ChildLayoutParams(int width, int height, int depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    /**
     * All fields are ints, so changing the copy leaves source as it was.
     */
    public ChildLayoutParams(ChildLayoutParams source) {
        this.width = source.width;
        this.height = source.height;
        this.depth = source.depth;
        this.marginLeft = source.marginLeft;
        this.marginRight = source.marginRight;
        this.marginTop = source.marginTop;
        this.marginBottom = source.marginBottom;
        this.marginFront = source.marginFront;
        this.marginBack = source.marginBack;
    }

    /**
     * Fills the parent on every axis.
     */
    public static ChildLayoutParams defaults() {
        // A new object on each call, so callers may change it.
        return new ChildLayoutParams(-1, -1, -1);
    }
}

package com.a.a.geometry;

import app.spatial.VisitableContainer;
import app.spatial.visit.PointVisitor;

/**
 * TriangleList allows specifying of a set of <em>count</em> tuples of 3 vertices.
 */
public class TriangleList2 extends Geometry implements VisitableContainer {

    //==============    CONSTRUCTION    ==============
    /**
     * Constructs a triangle list with 3 components per vertex.
     * @param count the number of triangles this group will hold
     */
    public TriangleList2(int count) {
        // count is passed as the vertex count the base class stores.
        this(3, count);
    }

    /**
     * Constructs a triangle list with <code>positionSize</code> components per vertex.
     * @param positionSize the dimension of vertices
     * @param count the number of triangles this group will hold
     */
    public TriangleList2(int positionSize, int count) {
        super(PrimitiveType.TRIANGLES, false, positionSize, count, null, 0);
    }

    //==============    ACCESS    ==============
    @Override
    public boolean visit(int i, PointVisitor point) {

        // Triangle i uses the three consecutive vertices 3i, 3i+1, 3i+2; for i = 2 that is 6, 7,
        // 8.
        return setTriangle(i * 3 + 0, i * 3 + 1, i * 3 + 2, point);
    }

    //==============    PROPERTIES    ==============
    /**
     * @return the number of triangles in this group
     */
    @Override
    public int count() {
        // Three vertices per triangle, so 12 vertices give 4 triangles.
        return getStride() / 3;
    }
}

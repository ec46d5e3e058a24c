package com.a.a.geometry;

import app.spatial.IndexedVisitable;
import app.spatial.visit.PointVisitor;

/**
 * TriangleFan allows specifying of a collection of triangles that all share the 0th vertex.
 *
 */
public class TriangleFan extends Geometry implements IndexedVisitable {

    //==============    CONSTRUCTION    ==============
    /**
     * Construct a triangle fan with the specified number of vertices and that has
     * 3 components per vertex.
     * @param vertexCount the number of vertices this fan will hold
     */
    public TriangleFan(int vertexCount) {
        // One strip covering every vertex.
        this(3, vertexCount, new int[]{vertexCount});
    }

    /**
     * Construct a triangle fan with the specified number of vertices, that has <code>
     * positionSize</code> components per vertex, and uses the given <code>stripCounts</code> as the
     * number of vertices in each strip within this group
     * @param positionSize the number of components per vertex
     * @param vertexCount the number of vertices in this group
     * @param stripCounts the number of vertices for each strip
     */
    public TriangleFan(int positionSize, int vertexCount, int[] stripCounts) {
        super(PrimitiveType.TRIANGLE_FAN, false, positionSize, vertexCount, stripCounts, 0);
    }

    //==============    ACCESS    ==============
    @Override
    public boolean visit(int i, PointVisitor point) {

        // Every triangle shares vertex 0; triangle i is (0, i+1, i+2), so triangle 0 is (0, 1, 2).
        return setTriangle(0, i + 1, i + 2, point);
    }

    //==============    PROPERTIES    ==============
    @Override
    public int count() {
        // A fan of n vertices holds n - 2 triangles; 5 vertices give 3.
        return getStride() - 2;
    }
}

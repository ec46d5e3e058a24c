package com.a.a.geometry;

import app.spatial.IndexedVisitable;
import app.spatial.visit.PointVisitor;

/**
 * TriangleStrip allows specifying of a collection of contiguous indexable triangles.
 */
public class TriangleStrip2 extends Geometry implements IndexedVisitable {

    /**
     * Triangle count, cached at construction from the strip counts.
     */
    private int triangleCount;

    //==============    CONSTRUCTION    ==============
    /**
     * Construct a triangle strip with <code>vertexCount</code> vertices, <code>
     * positionSize</code> components per vertex, and contains strips according to the given
     * <code>stripCounts</code> array.
     * @param positionSize the dimension of vertex positions
     * @param vertexCount the number of vertices in this group
     * @param stripCounts the number of vertices each strip uses, may be null
     */
    public TriangleStrip2(int positionSize, int vertexCount, int[] stripCounts) {
        super(PrimitiveType.TRIANGLE_STRIP, false, positionSize, vertexCount, stripCounts, 0);

        // This runs after super(), so getStride() is already set when stripCounts is null.
        triangleCount = countTriangles(stripCounts);
    }

    /**
     * Construct a triangle strip with <code>vertexCount</code> vertices, 3 components
     * per vertex, and contains strips according to the given <code>stripCounts</code> array.
     * @param vertexCount the number of vertices in this group
     * @param stripCounts the number of vertices each strip uses, may be null
     */
    public TriangleStrip2(int vertexCount, int[] stripCounts) {
        this(3, vertexCount, stripCounts);
    }

    //==============    UTILS    ==============
    private int countTriangles(int[] stripCounts) {
        // Each strip of n vertices contributes n - 2 triangles; strips {4, 5} give 2 + 3 = 5.
        int triangleCount = 0;
        if (stripCounts != null) {
            for (int i = 0; i < stripCounts.length; i++)
                triangleCount += stripCounts[i] - 2;
        } else
            triangleCount = getStride();

        return triangleCount;
    }
    
    //==============    VISITABLE    ==============
    @Override
    public boolean visit(int i, PointVisitor point) {

        int baseIndex = 0;
        boolean ret = false;
        int[] stripCounts = getStripCounts();

        // Finds the strip that holds triangle i by subtracting the triangle counts of earlier
        // strips.
        for (int j = 0; j < stripCounts.length; j++) {
            final int nbFace = stripCounts[j] - 2;
            if (i < baseIndex + nbFace) {
                // Each earlier strip has two more vertices than triangles, so 2j is added; with
                // strips {4, 5}, i = 3 falls in strip 1 and starts at vertex 5.
                i = 2 * j + i;
                ret = setTriangle(i + 0, i + 1, i + 2, point);
                break;
            }
            baseIndex += nbFace;
        }

        return ret;
    }

    //============== PROPERTIES ==============
    @Override
    public int count() {
        return triangleCount;
    }
}

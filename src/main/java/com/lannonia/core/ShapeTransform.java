package com.lannonia.core;

import app.geom.Point3;
import com.a.a.geometry.Geometry;

/**
 * 平移顶点
 * 
 * 平移后调用者再调用makeInterleaved重建交错缓冲区。
 */
public class ShapeTransform {

    public static void translate(Point3[] points, float dx, float dy, float dz) {
        for (int i = 0; i < points.length; i++) {
            points[i].add(0, dx).add(1, dy).add(2, dz);
        }
    }

    /**
     * 把几何体的所有顶点坐标平移。
     */
    public static void translate(Geometry geometry, float dx, float dy, float dz) {
        Point3 p = new Point3();
        int n = geometry.vertexCount();
        for (int i = 0; i < n; i++) {
            geometry.fillVertex(i, p);
            p.add(0, dx).add(1, dy).add(2, dz);
            geometry.setCoordinate(i, p);
        }
    }
}

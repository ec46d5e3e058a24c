/*
 * Contract for testing whether a ray hits a geometry placed in the world by a matrix.
 */
package com.lannonia.core.picking;

import app.geom.Ray;
import com.a.a.geometry.Geometry;
import com.lannonia.core.renderer.Matrix;

public interface IntersectTest {
	public boolean intersects( Geometry geometry, Ray ray, Matrix world );
}

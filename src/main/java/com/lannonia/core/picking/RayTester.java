/*
 * Tests a ray against a geometry's triangles one at a time and returns true at the first
 * world-transformed triangle the ray hits. Each thread reuses a single PointVisitor from a
 * thread-local, so no record is allocated per call. TriangleStrip2 and TriangleStrip walk their
 * strip counts directly, the latter through its index array. Any other IndexedVisitable geometry
 * goes through count() and visit(), and any other geometry always returns false.
 */
package com.lannonia.core.picking;

import app.geom.Ray;
import app.spatial.IndexedVisitable;
import app.spatial.visit.PointVisitor;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.TriangleStrip;
import com.a.a.geometry.TriangleStrip2;
import com.lannonia.core.renderer.Matrix;

public class RayTester implements IntersectTest {
	
	/**
	 * One record per thread, so calls on different threads don't overwrite each other's triangle.
	 */
	private static ThreadLocal hitRecords = new HitRecordThreadLocal( );
	
	@Override
	public boolean intersects( Geometry geom, Ray ray, Matrix world ) {
		final PointVisitor record = (PointVisitor) hitRecords.get(  );
		
		if (geom instanceof IndexedVisitable) {
			IndexedVisitable visitor = (IndexedVisitable) geom;
			
			int stripCounts[] = null;

			if (geom instanceof TriangleStrip2) {
				TriangleStrip2 triangleStrip = (TriangleStrip2) geom;
				// Null strip counts mean the whole vertex count forms a single strip.
				if (triangleStrip.getStripCounts() == null) {
					stripCounts = new int[] { triangleStrip.vertexCount() };
				} else
					stripCounts = triangleStrip.getStripCounts();

				int k = 0;
				for (int i = 0; i < stripCounts.length; i++) {
					// A strip of n vertices yields n-2 triangles. For counts {4,3}, strip 0 gives
					// (0,1,2) and (1,2,3), then k becomes 4 and strip 1 gives (4,5,6).
					for (int j = 2; j < stripCounts[i]; j++) {
						triangleStrip.setTriangle( k + j - 2, k + j - 1, k + j + 0, record );
						record.transform(world.getMatrix());
						// A negative result is a miss, and zero or more counts as a hit.
						if (record.intersect(ray) >= 0)
							return true;
					}
					// k advances by the strip's vertex count.
					k += stripCounts[i];
				}

			} else if (geom instanceof TriangleStrip) {
				TriangleStrip triangleStrip = (TriangleStrip) geom;
				if (triangleStrip.getStripCounts() == null) {
					stripCounts = new int[] { triangleStrip.vertexCount() };
				} else
					stripCounts = triangleStrip.getStripCounts();

				int k = 0;
				final int[] indices = triangleStrip.getIndices();
				for (int i = 0; i < stripCounts.length; i++) {
					for (int j = 2; j < stripCounts[i]; j++) {
						// Same walk as above, but k and j index into the index array and the
						// triangle uses the vertices it names.
						triangleStrip.setTriangle( indices[k + j - 2], indices[k + j - 1], indices[k + j + 0], record );
						record.transform(world.getMatrix());
						if (record.intersect(ray) >= 0)
							return true;
					}
					k += stripCounts[i];
				}
			} else {
				int n = visitor.count();
				for (int i = 0; i < n; i++) {
					visitor.visit(i, record);
					record.transform(world.getMatrix());
					if (record.intersect(ray) >= 0)
						return true;
				}
			}
		}
		
		return false;
	}
}

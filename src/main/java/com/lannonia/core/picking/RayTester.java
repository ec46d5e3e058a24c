package com.lannonia.core.picking;

import app.geom.Ray;
import app.spatial.IndexedVisitable;
import app.spatial.visit.PointVisitor;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.TriangleStrip;
import com.a.a.geometry.TriangleStrip2;
import com.lannonia.core.renderer.Matrix;

public class RayTester implements IntersectTest {
	
	private static ThreadLocal hitRecords = new HitRecordThreadLocal( );
	
	@Override
	public boolean intersects( Geometry geom, Ray ray, Matrix world ) {
		// Each thread reuses one record, so concurrent picks do not share scratch state.
		final PointVisitor record = (PointVisitor) hitRecords.get(  );
		
		if (geom instanceof IndexedVisitable) {
			IndexedVisitable visitor = (IndexedVisitable) geom;
			
			int index[] = null;

			if (geom instanceof TriangleStrip2) {
				TriangleStrip2 teapot = (TriangleStrip2) geom;
				if (teapot.getStripCounts() == null) {
					index = new int[] { teapot.vertexCount() };
				} else
					index = teapot.getStripCounts();

				int k = 0;
				for (int i = 0; i < index.length; i++) {
					for (int j = 2; j < index[i]; j++) {
						// Triangle j - 2 of the current strip, taken from three consecutive
						// vertices.
						teapot.setTriangle( k + j - 2, k + j - 1, k + j + 0, record );
						// The triangle is moved into world space before the ray test.
						record.transform(world.getMatrix());
						if (record.intersect(ray) >= 0)
							return true;
					}
					// k advances by the strip's vertex count.
					k += index[i];
				}

			} else if (geom instanceof TriangleStrip) {
				TriangleStrip teapot = (TriangleStrip) geom;
				if (teapot.getStripCounts() == null) {
					index = new int[] { teapot.vertexCount() };
				} else
					index = teapot.getStripCounts();

				int k = 0;
				final int[] strip = teapot.getIndices();
				for (int i = 0; i < index.length; i++) {
					for (int j = 2; j < index[i]; j++) {
						// Same walk as above, but the vertices come through the index array.
						teapot.setTriangle( strip[k + j - 2], strip[k + j - 1], strip[k + j + 0], record );
						record.transform(world.getMatrix());
						if (record.intersect(ray) >= 0)
							return true;
					}
					k += index[i];
				}
			} else {
				// Any other geometry is tested triangle by triangle through visit.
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

/*
 * Indexed read access to points: vertexCount gives the count, and fillVertex copies point i into
 * the caller's vector and reports whether it did.
 */
package app.spatial;

import app.geom.Vector3;

public interface VertexSource {
	int vertexCount();
	boolean fillVertex(int i, Vector3 c);
}

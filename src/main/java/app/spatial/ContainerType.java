/*
 * Tells PointSet which backing store holds its points: a VertexSource, a list or an array.
 */
package app.spatial;

public enum ContainerType {
	CONTAINER, LIST, ARRAY
}

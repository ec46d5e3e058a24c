/*
 * Lists the kinds of bounding volume that a Shape reports through getShapeType.
 */
package app.spatial.shape;

public enum ShapeType {
	SPHERE, AABB
}

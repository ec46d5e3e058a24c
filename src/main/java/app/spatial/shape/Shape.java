package app.spatial.shape;

/**
 * A bounding volume that tells its kind, so a classifier can pick the test for it.
 */
public interface Shape {

	/**
	 * Must name the volume's real kind, since the classifier's test follows it.
	 */
	ShapeType getShapeType();
}

package gl.math.bounds.volume;

import app.geom.Point3;
import app.spatial.VertexSource;

/**
 * Bounds with their extent: a view's local bounds and box, and the size of a geometry (a text
 * mesh among them) as a layout reads it.
 */
public class TextMetrics extends Shape {
	private VertexSource source;

	public TextMetrics() {
	}

	/**
	 * Copies only the corners; the geometry set by setGeometry is not carried over.
	 */
	public TextMetrics(TextMetrics other) {
		set(other);
	}

	/**
	 * Returns the box's own lower point, not a copy.
	 */
	public Point3 getMin() {
		return lower;
	}

	public Point3 getMax() {
		return upper;
	}

	public void setMin(Point3 min) {
		setLower(min.getX(), min.getY(), min.getZ());
	}

	public void setMax(float x, float y, float z) {
		setUpper(x, y, z);
	}

	public float getWidth() {
		return getSpanX();
	}

	public float getHeight() {
		return getSpanY();
	}

	public float getDepth() {
		return getSpanZ();
	}

	/**
	 * The geometry that update measures.
	 */
	public void setGeometry(VertexSource source) {
		this.source = source;
	}

	/**
	 * With no geometry set, update leaves the box as it is.
	 */
	public void update() {
		if (this.source != null) {
			computeFrom(this.source);
		}
	}
}

/*
 * Holds the six clip planes derived from a projection matrix and a model-view matrix. update
 * multiplies the two into a reused matrix and rewrites each plane in place. The Plane objects
 * returned by the getters therefore stay the same across updates and always show the latest call.
 * Until update runs, every plane holds Plane's default. Classifier reads these planes to cull
 * volumes.
 */
package app.spatial.volume;

import app.geom.Matrix42;

/**
 * Six planes of a view/clip frustum.
 *
 */
public class Frustum {
	//~ instance fields/initializers =====================================

	private final Plane right;
	private final Plane left;
	private final Plane bottom;
	private final Plane top;
	private final Plane far;
	private final Plane near;
	/**
	 * Scratch product that each update call overwrites.
	 */
	private final Matrix42 combined;

	//~ constructors =====================================

	public Frustum() {
		right    = new Plane();
		left     = new Plane();
		bottom   = new Plane();
		top      = new Plane();
		far      = new Plane();
		near     = new Plane();
		combined = new Matrix42();
	}

	//~ methods ==========================================

	public final Plane getRight() {
		return right;
	}

	/**
	 * Call this whenever either matrix changes and before classifying. The getters return the same
	 * objects, so references taken earlier see the new planes.
	 */
	public final void update(Matrix42 projectionMatrix, Matrix42 modelViewMatrix) {
		// Each plane is row 3 plus or minus row 0, 1 or 2 of the combined matrix. Plane.set
		// normalizes each result.
		combined.multiply(projectionMatrix, modelViewMatrix);
		// right and top subtract the row; left and bottom add it. far subtracts row 2 and
		// near adds it.
		right.set(combined.getM30() - combined.getM00(), combined.getM31() - combined.getM01(), combined.getM32() - combined.getM02(),
		          combined.getM33() - combined.getM03());
		left.set(combined.getM30() + combined.getM00(), combined.getM31() + combined.getM01(), combined.getM32() + combined.getM02(), combined.getM33() +
		         combined.getM03());
		bottom.set(combined.getM30() + combined.getM10(), combined.getM31() + combined.getM11(), combined.getM32() + combined.getM12(),
		           combined.getM33() + combined.getM13());
		top.set(combined.getM30() - combined.getM10(), combined.getM31() - combined.getM11(), combined.getM32() - combined.getM12(),
		        combined.getM33() - combined.getM13());
		far.set(combined.getM30() - combined.getM20(), combined.getM31() - combined.getM21(), combined.getM32() - combined.getM22(),
		        combined.getM33() - combined.getM23());
		near.set(combined.getM30() + combined.getM20(), combined.getM31() + combined.getM21(), combined.getM32() + combined.getM22(),
		         combined.getM33() + combined.getM23());
	}

	public final Plane getLeft() {
		return left;
	}

	public final Plane getBottom() {
		return bottom;
	}

	public final Plane getTop() {
		return top;
	}

	public final Plane getFar() {
		return far;
	}

	public final Plane getNear() {
		return near;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(512);

		sb.append(getClass().getSimpleName()).append(" { ")
		  .append("Left: ").append(left)
		  .append(", Right: ").append(right)
		  .append(", ").append("Bottom:").append(bottom)
		  .append(", Top:").append(top)
		  .append(", Far:").append(far)
		  .append(", Near:").append(near)
		  .append(" }");
		return sb.toString();
	}
}

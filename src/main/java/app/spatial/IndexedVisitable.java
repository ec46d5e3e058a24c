package app.spatial;

import app.spatial.visit.PointVisitor;

/**
 * Elements are addressed by index from 0 to count() - 1.
 */
public interface IndexedVisitable {
	/**
	 * Visit the element at the given index using given visitor.
	 *
	 * @param  i element index
	 * @param  visitor point visitor
	 */
	boolean visit(int i, PointVisitor visitor);

	int count();
}

package app.spatial;

import app.geom.FloatVector;
import app.geom.Vector3;

import java.util.List;

/**
 * Frontend for accessing point data encapsulated in different types of containers.
 * <p>
 * Usage:
 * <blockquote><pre>
 * for (int i = 0; i &lt; pointSet.vertexCount(); i++) {
 *      pointSet.fillVertex(i, currentCoord);
 * }
 * </pre></blockquote>
 * <p>
 * Point data that is capable stored in:
 * <ol>
 * <li>Container (any {@link VertexSource})</li>
 * <li>List of {@code FloatVector}</li>
 * <li>Array of {@code Vector3}</li>
 *</ol>
 *</p>
 *
 */
public final class PointSet implements VertexSource {
	/** container for coordinates */
	private VertexSource container = null;

	/** list of coordinates */
	private List list = null;

	/** array of coordinates */
	private Vector3[] array = null;

	/** container type */
	private ContainerType type = null;

	//~ methods ==========================================================

	/**
	 * @return coordinate container type
	 */
	public final ContainerType getType() {
		return type;
	}

	//~ Inherited methods ========================================================================

	/**
	 * Utility method for fast coordinate index-element reading of coordinate container.
	 *
	 * @param  index element index
	 * @param  coord result coordinate reference
	 *
	 * @return true if container type is suitable, otherwise false
	 */
	@Override
	public final boolean fillVertex(int index, Vector3 coord) {
		// Stays false only when no container type has been set.
		boolean filled = false;

		;assert (index >= 0 && index < vertexCount()) : "I must be >= 0 and < getVertexCount()";
		;assert (coord != null) : "coord must not be null";
		if (getType() != null) {
			// The field that matches the type must be non-null; no other field is consulted.
			switch (getType()) {
			case CONTAINER:
				container.fillVertex(index, coord);
				filled = true;
				break;
			case LIST:
				// List elements must be FloatVector, otherwise the cast throws ClassCastException.
				coord.set((FloatVector) list.get(index));
				filled = true;
				break;
			case ARRAY:
				coord.set(array[index]);
				filled = true;
				break;
			}
		}
		return filled;
	}

	/**
	 * @return coordinate container elements count.
	 */
	@Override
	public int vertexCount() {
		int count;

		// When the type is null, this switch throws NullPointerException, unlike fillVertex, which
		// returns false.
		switch (getType()) {

		case CONTAINER:
			count = container.vertexCount();
			break;

		case LIST:
			count = list.size();
			break;

		case ARRAY:
			count = array.length;
			break;

		default:
			// This branch is unreachable for the three current enum values.
			count = -1;
		}
		return count;
	}
}

package app.spatial.volume;

/**
 * A bounding volume that can be expanded to enclose another volume.
 *
 */
public interface Body {
	/**
	 * Implementations grow in place to enclose volume; the argument is not modified.
	 */
	void expand(Body volume);
	}

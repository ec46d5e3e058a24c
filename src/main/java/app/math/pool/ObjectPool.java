package app.math.pool;

import java.util.ArrayList;

/**
 * The base class for Object pools.
 * <p>
 * Subclasses implement {@link #create()}, which supplies a new object
 * whenever the pool is empty.
 * </p>
 *
 */
public abstract class ObjectPool {
	//~ instance fields/initializers ==================================================

	private final ArrayList items;
	private int size;

	//~ constructors =============================================================================

	public ObjectPool(int capacity) {
		items = new ArrayList(capacity);
		size  = 0;
	}

	//~ methods ==========================================================

	/**
	 * Service Provider Interface for creating objects. Used when pool is empty.
	 *
	 * @return newly created object;
	 */
	protected abstract Object create();

	/**
	 * Release an object back into this pool. {@code null} is ignored.
	 *
	 * @param object to release back into the pool.
	 */
	public void release(Object object) {
		// Nothing stops the same object from being released twice, in which case later acquires
		// hand it out twice.
		if (object != null) {
			items.add(object);
			size++;
		}
	}

	/**
	 * Gets an object from the pool if one is available, otherwise
	 * creates a new one.
	 *
	 * @return object acquired from the pool or a new object.
	 */
	public Object acquire() {

		// Takes from the end of the list, so a removal never shifts other elements.
		return size > 0 ? items.remove(--size) : create();
	}
}

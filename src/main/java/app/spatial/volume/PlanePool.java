/*
 * Pool that makes a new default Plane whenever it is empty.
 */
package app.spatial.volume;

import app.math.pool.ObjectPool;

class PlanePool extends ObjectPool {

	PlanePool(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	protected Object create() {
		return createPlane();
	}

	protected Plane createPlane() {
		return new Plane();
	}
}

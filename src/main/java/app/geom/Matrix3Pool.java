package app.geom;

/**
 * Gives each thread its own app.vector.pool.Matrix3Pool on first get().
 */
class Matrix3Pool extends ThreadLocal {

  protected app.vector.pool.Matrix3Pool newStack() {
    // Each new stack is constructed with 128.
    return new app.vector.pool.Matrix3Pool(128);
  }

  @Override
  protected Object initialValue() {
    return this.newStack();
  }
}

package app.geom;

/**
 * Gives each thread its own app.vector.pool.Matrix42Pool on first get().
 */
class Matrix4Pool extends ThreadLocal {

  protected app.vector.pool.Matrix42Pool newStack() {
    // Each new stack is constructed with 128.
    return new app.vector.pool.Matrix42Pool(128);
  }

  @Override
  protected Object initialValue() {
    return this.newStack();
  }
}

package app.geom;

import app.geom.pool.Matrix3Stack;

/**
 * Gives each thread its own Matrix3Stack on first get().
 */
class Matrix3Pool extends ThreadLocal {

  protected Matrix3Stack newStack() {
    // Each new stack is constructed with 128.
    return new Matrix3Stack(128);
  }

  @Override
  protected Object initialValue() {
    return this.newStack();
  }
}

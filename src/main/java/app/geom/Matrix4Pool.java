package app.geom;

import app.geom.pool.Matrix4Stack;

/**
 * Gives each thread its own Matrix4Stack on first get().
 */
class Matrix4Pool extends ThreadLocal {

  protected Matrix4Stack newStack() {
    // Each new stack is constructed with 128.
    return new Matrix4Stack(128);
  }

  @Override
  protected Object initialValue() {
    return this.newStack();
  }
}

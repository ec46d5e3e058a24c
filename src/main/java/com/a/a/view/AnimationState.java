/*
 * Holds a view's transform inputs: pivot, rotation, translation and scale for each axis, plus a
 * matrix and a dirty flag. The constructor and reset leave the same state: an identity matrix,
 * zero pivot, rotation and translation, and unit scale.
 */
package com.a.a.view;

import app.geom.Matrix42;

class AnimationState {
    final Matrix42 matrix = new Matrix42();
    boolean dirty = false;
    float pivotX = 0, pivotY = 0, pivotZ = 0;
    float rotationX = 0, rotationY = 0, rotationZ = 0;
    float translationX = 0, translationY = 0, translationZ = 0;
    float scaleX = 1, scaleY = 1, scaleZ = 1;

    public AnimationState() {
        matrix.identity();
    }

    /**
     * Lets the object be reused instead of reallocated. dirty is cleared because the identity
     * matrix already agrees with zero rotation and translation and unit scale.
     */
    public void reset() {
        this.matrix.identity();
        this.dirty = false;

        this.pivotX = 0;
        this.pivotY = 0;
        this.pivotZ = 0;
        this.rotationX = 0;
        this.rotationY = 0;
        this.rotationZ = 0;
        this.translationX = 0;
        this.translationY = 0;
        this.translationZ = 0;
        this.scaleX = 1;
        this.scaleY = 1;
        this.scaleZ = 1;
    }

    @Override
    public String toString() {
        return "mMatrixDirty=" + this.dirty + String.format(" rx=%f,ry=%f,rz=%f , tx=%f,ty=%f,tz=%f , sx=%f,sy=%f,sz=%f  pivotX=%f,py=%f,pz=%f",
                this.rotationX, this.rotationY, this.rotationZ,
                this.translationX, this.translationY, this.translationZ,
                this.scaleX, this.scaleY, this.scaleZ,
                this.pivotX, this.pivotY, this.pivotZ);

    }

}

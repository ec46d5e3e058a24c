package com.a.a.geometry;

/**
 * 
 * Marker interface to indicate the class is for searching 
 * in a cache of already created shapes 
 *
 */
public interface ShapeKey {

}

/*
 * Two layout kinds, each given an int at construction and kept in a private field.
 */
package com.privodex.launcher.hexagon;

public enum LayoutType {
  HEXAGON(1), SQUARE(2);

  LayoutType(int sides) {
    this.sides = sides;
  }

  private int sides;
}

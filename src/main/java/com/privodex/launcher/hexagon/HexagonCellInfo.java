/*
 * Mutable record of one grid cell: its hexagon, its cell coordinates, its screen, its child index,
 * and the size and transform values read by layout code.
 */
package com.privodex.launcher.hexagon;

public final class HexagonCellInfo {
  public HexagonView cell;
  /**
   * -1 means "not set" for cellX, cellY, screen and childIndex. prevScreen alone starts at 0.
   */
  public int cellX = -1;
  public int cellY = -1;
  int prevScreen = 0;
  public int screen = -1;

  int childIndex = -1;

  float left;
  float top;

  public float width;
  public float height;
  public float rotation;
  public float scaleX;
  public float scaleY;


  /**
   * Debug text holding the coordinates, child index, screen and cell, but none of the float
   * fields.
   */
  @Override
  public String toString() {
    return "cellX=" + cellX + " cellY=" + cellY
        + " childIndex=" + childIndex
        + " screen=" + screen + " cell=" + cell;
  }
}

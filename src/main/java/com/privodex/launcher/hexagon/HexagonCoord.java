/*
 * Plain mutable holder for a three-component float position, x, y and z.
 */
package com.privodex.launcher.hexagon;

class HexagonCoord {
  float x, y, z;
}

package com.welvorix.gm3d.bool6;

import javax.vecmath.Point3d;

/** A point of the {@link PointMap} with its index there. */
public class Vertex {
  /** the position */
  public Point3d point;
  /** the index in the point map */
  public int index;

  /** Constructor */
  public Vertex(Point3d point, int index) {
    this.point = point;
    this.index = index;
  }

  @Override
  public String toString() {
    return "V" + index;
  }
}

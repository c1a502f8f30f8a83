package com.welvorix.gm3d.bool6;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** A straight line through an origin along a direction. */
public class Line {
  /** direction of the line */
  private Vector3d direction;
  /** a point on the line */
  private Point3d origin;

  /** Constructor; both objects are kept as given. */
  public Line(Vector3d direction, Point3d origin) {
    this.direction = direction;
    this.origin = origin;
  }

  /** Get the direction */
  public Vector3d getDirection() { return direction; }

  /** Get the origin */
  public Point3d getOrigin() { return origin; }
}

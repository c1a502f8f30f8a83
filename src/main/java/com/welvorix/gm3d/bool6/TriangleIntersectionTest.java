package com.welvorix.gm3d.bool6;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/** Tests whether two triangles cross each other's plane, after Moeller's interval test. */
public class TriangleIntersectionTest {
  /** outcome of a test */
  public static enum Result {
    /** the planes cross and each triangle reaches the other's plane */
    INTERSECTION,
    /** both triangles lie in one plane */
    COPLANAR,
    /** at least one triangle lies wholly on one side of the other's plane */
    NO_INTERSECTION
  }

  /** distances of the first triangle's vertices to the second's plane */
  private double[] dists1;
  /** distances of the second triangle's vertices to the first's plane */
  private double[] dists2;
  /** direction of the line where the planes cross */
  private Vector3d dir;

  /** Test two triangles with the tolerance of {@link BooleanModeller6}. */
  public Result intersect(Triangle t1, Triangle t2) {
    Point3d[] p1 = {t1.getPoint(0), t1.getPoint(1), t1.getPoint(2)};
    Point3d[] p2 = {t2.getPoint(0), t2.getPoint(1), t2.getPoint(2)};
    return intersect(p1, t1.getNormal(), p2, t2.getNormal(), BooleanModeller6.TOLERANCE);
  }

  /**
   * Test two triangles, given by their corners and unit normals. Each call makes new distance
   * arrays, so the arrays of an earlier test stay as they were.
   */
  protected Result intersect(Point3d[] p1, Vector3d n1, Point3d[] p2, Vector3d n2, double tolerance) {
    dists1 = signedDistances(p1, n2, p2[0], tolerance);
    dists2 = signedDistances(p2, n1, p1[0], tolerance);
    dir = new Vector3d();
    dir.cross(n1, n2);
    if (dists1[0] == 0 && dists1[1] == 0 && dists1[2] == 0) {
      return Result.COPLANAR;
    }
    if (oneSide(dists1) || oneSide(dists2)) {
      return Result.NO_INTERSECTION;
    }
    // planes that are parallel within rounding have no line of intersection
    if (dir.lengthSquared() < tolerance * tolerance) {
      return Result.COPLANAR;
    }
    return Result.INTERSECTION;
  }

  /** Distances of the points to the plane through origin with the normal; below the tolerance 0. */
  private static double[] signedDistances(Point3d[] points, Vector3d normal, Point3d origin, double tolerance) {
    double[] d = new double[3];
    Vector3d v = new Vector3d();
    for (int i = 0; i < 3; i++) {
      v.sub(points[i], origin);
      d[i] = v.dot(normal);
      if (Math.abs(d[i]) < tolerance) {
        d[i] = 0;
      }
    }
    return d;
  }

  /** True when all three distances are non-zero and of one sign. */
  private static boolean oneSide(double[] d) {
    return (d[0] > 0 && d[1] > 0 && d[2] > 0) || (d[0] < 0 && d[1] < 0 && d[2] < 0);
  }

  /** Distances of the first triangle's vertices to the plane of the second */
  public double[] getSignedDistances_T1() { return dists1; }

  /** Distances of the second triangle's vertices to the plane of the first */
  public double[] getSignedDistances_T2() { return dists2; }

  /** Direction of the line where the planes cross, the cross product of both normals */
  public Vector3d getDirOfIntersectLine() { return dir; }
}

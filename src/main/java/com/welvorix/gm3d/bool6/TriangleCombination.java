package com.welvorix.gm3d.bool6;

/** A pair of triangles of two polyhedra with the segments they cut from each other. */
public class TriangleCombination implements Comparable<TriangleCombination> {
  /** triangle of the first polyhedron */
  private Triangle triangle1;
  /** triangle of the second polyhedron */
  private Triangle triangle2;
  /** segment in triangle1; null until set */
  private Segment segment1 = null;
  /** segment in triangle2; null until set */
  private Segment segment2 = null;

  /** Constructor */
  public TriangleCombination(Triangle t1, Triangle t2) {
    triangle1 = t1;
    triangle2 = t2;
  }

  /** Get the first triangle */
  public Triangle getTriangle1() { return triangle1; }

  /** Get the second triangle */
  public Triangle getTriangle2() { return triangle2; }

  /** Set both segments */
  public void setSegments(Segment s1, Segment s2) {
    segment1 = s1;
    segment2 = s2;
  }

  /** Get the segment in the first triangle */
  public Segment getSegment1() { return segment1; }

  /** Get the segment in the second triangle */
  public Segment getSegment2() { return segment2; }

  /** Ordered by the first triangle, then by the second. */
  @Override
  public int compareTo(TriangleCombination c) {
    int r = triangle1.compareTo(c.triangle1);
    return r != 0 ? r : triangle2.compareTo(c.triangle2);
  }
}

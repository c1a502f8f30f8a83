package com.welvorix.gm3d.bool6;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * The stretch of a {@link Line} that lies in a triangle. Both ends are ordered by their distance
 * along the line; each end lies at a vertex, on an edge or inside the triangle.
 */
public class Segment {
  /** where an end lies in its triangle */
  public static enum Status { VERTEX, EDGE, INSIDE }

  /** the polyhedron */
  private Polyhedron polyhedron;
  /** the line */
  private Line line;
  /** the triangle; null for a merged segment */
  private Triangle triangle;
  /** the ends */
  private Vertex[] vertices = new Vertex[2];
  /** where the ends lie */
  private Status[] statuses = new Status[2];
  /** the edge of each end: the crossed edge, or the edge that starts at the vertex */
  private Edge[] edges = new Edge[2];
  /** positions of the ends along the line: (point - origin) . direction */
  private double[] dists = new double[2];
  /** number of ends found */
  private int pointCount = 0;
  /** the segment of the other polyhedron on the same stretch */
  private Segment coSegment = null;

  /**
   * The segment where the line crosses the triangle.
   * @param dists signed distances of the triangle's vertices to the other plane: a zero marks a
   * vertex on the line, a change of sign an edge crossing
   */
  public Segment(Polyhedron polyhedron, Line line, Triangle triangle, double[] dists) {
    this.polyhedron = polyhedron;
    this.line = line;
    this.triangle = triangle;
    for (int i = 0; i < 3; i++) {
      if (dists[i] == 0) {
        addPoint(triangle.getVertex(i), Status.VERTEX, triangle.getEdge(i));
      }
    }
    for (int i = 0; i < 3; i++) {
      int j = (i + 1) % 3;
      if (dists[i] * dists[j] < 0) {
        Point3d p = interpolate(triangle.getPoint(i), dists[i], triangle.getPoint(j), dists[j]);
        addPoint(polyhedron.getPointMap().addPoint(p), Status.EDGE, triangle.getEdge(i));
      }
    }
    if (pointCount == 0) {
      throw new BooleanModellerException("Error while computing Segment. No Intersection found.");
    }
  }

  /** A segment with given ends ({@link Cluster} merges chains into these). */
  public Segment(Line line, Polyhedron polyhedron, Vertex v0, Vertex v1, Status s0, Status s1,
                 Edge e0, Edge e1, double d0, double d1) {
    this.line = line;
    this.polyhedron = polyhedron;
    vertices = new Vertex[] {v0, v1};
    statuses = new Status[] {s0, s1};
    edges = new Edge[] {e0, e1};
    dists = new double[] {d0, d1};
    pointCount = 2;
  }

  /** Add an end, keeping the ends ordered along the line. */
  private void addPoint(Vertex v, Status status, Edge edge) {
    if (pointCount == 2) {
      throw new BooleanModellerException("a segment can only have a startpoint and an endpoint");
    }
    double dist = distance(v.point);
    int i = pointCount;
    if (i == 1 && dist < dists[0]) {
      vertices[1] = vertices[0];
      statuses[1] = statuses[0];
      edges[1] = edges[0];
      dists[1] = dists[0];
      i = 0;
    }
    vertices[i] = v;
    statuses[i] = status;
    edges[i] = edge;
    dists[i] = dist;
    pointCount++;
  }

  /** Position of a point along the line. */
  private double distance(Point3d p) {
    Vector3d d = new Vector3d();
    d.sub(p, line.getOrigin());
    return d.dot(line.getDirection());
  }

  /**
   * A point of the triangle on the other plane, found as the constructor finds the ends: a vertex
   * at distance 0 first, else the first edge whose ends change sign.
   */
  public static Point3d getOrigin(double d0, double d1, double d2, Triangle t) {
    double[] d = {d0, d1, d2};
    for (int i = 0; i < 3; i++) {
      if (d[i] == 0) return t.getPoint(i);
    }
    for (int i = 0; i < 3; i++) {
      int j = (i + 1) % 3;
      if (d[i] * d[j] < 0) return interpolate(t.getPoint(i), d[i], t.getPoint(j), d[j]);
    }
    throw new BooleanModellerException("can't compute origin.");
  }

  /** The point between p0 and p1 where the distances, of opposite sign, reach 0. */
  private static Point3d interpolate(Point3d p0, double d0, Point3d p1, double d1) {
    Point3d p = new Point3d();
    p.interpolate(p0, p1, Math.abs(d0) / (Math.abs(d0) + Math.abs(d1)));
    return p;
  }

  /** Get the status of end i */
  public Status getStatus(int i) { return statuses[i]; }

  /** True when end i is a vertex of the triangle */
  public boolean isVertexStatus(int i) { return statuses[i] == Status.VERTEX; }

  /** Get end i */
  public Vertex getVertex(int i) { return vertices[i]; }

  /** Set end i */
  public void setVertex(int i, Vertex v) { vertices[i] = v; }

  /** Get the index of end i */
  public int getIndex(int i) { return vertices[i].index; }

  /** Get the point of end i */
  public Point3d getPoint(int i) { return vertices[i].point; }

  /** Get the edge of end i */
  public Edge getEdge(int i) { return edges[i]; }

  /** Get the position of end i along the line */
  public double getDist(int i) { return dists[i]; }

  /** Get the line */
  public Line getLine() { return line; }

  /** Get the triangle; null for a merged segment */
  public Triangle getTriangle() { return triangle; }

  /** Get the polyhedron */
  public Polyhedron getPolyhedron() { return polyhedron; }

  /** Get the cluster of the triangle */
  public Cluster getCluster() { return triangle.getCluster(); }

  /** Get the segment of the other polyhedron on the same stretch */
  public Segment getCoSegment() { return coSegment; }

  /** Set the co-segment */
  public void setCoSegment(Segment s) { coSegment = s; }

  /** True when both ends are one vertex, or only one end was found */
  public boolean isPoint() { return pointCount < 2 || vertices[0] == vertices[1]; }

  /**
   * Link this segment and s, which lie on the same line, as co-segments and trim both to the
   * stretch they share, so that both end at the same vertices. An end moved into a triangle
   * becomes INSIDE, or EDGE where the segment runs along an edge of its triangle; every EDGE end
   * splits its edge and the twin of that edge.
   * @return false when the segments do not overlap by more than the tolerance
   */
  public boolean intersectWith(Segment s) {
    coSegment = s;
    s.coSegment = this;
    // dists are measured along the unnormalized direction
    double eps = BooleanModeller6.TOLERANCE * line.getDirection().length();
    if (Math.min(dists[1], s.dists[1]) - Math.max(dists[0], s.dists[0]) <= eps) return false;
    Edge along = alongEdge();
    Edge sAlong = s.alongEdge();
    for (int i = 0; i < 2; i++) {
      // the end lying further inside the shared stretch: the later start, the earlier end
      boolean sInner = (i == 0) == (s.dists[i] > dists[i]);
      if (Math.abs(s.dists[i] - dists[i]) <= eps) {
        Vertex v = s.isVertexStatus(i) && !isVertexStatus(i) ? s.vertices[i] : vertices[i];
        vertices[i] = v;
        s.vertices[i] = v;
      } else if (sInner) {
        moveEnd(i, s, along);
      } else {
        s.moveEnd(i, this, sAlong);
      }
    }
    if (vertices[0] == vertices[1]) return false;
    splitEdges();
    s.splitEdges();
    return true;
  }

  /** Move end i to the end i of the other segment; along is the edge this segment runs on, or null. */
  private void moveEnd(int i, Segment other, Edge along) {
    vertices[i] = other.vertices[i];
    dists[i] = other.dists[i];
    if (along != null) {
      statuses[i] = Status.EDGE;
      edges[i] = along;
    } else {
      statuses[i] = Status.INSIDE;
    }
  }

  /** The edge of the triangle that the segment runs along, when both ends are its vertices. */
  private Edge alongEdge() {
    if (!isVertexStatus(0) || !isVertexStatus(1)) return null;
    for (int i = 0; i < 3; i++) {
      Edge e = triangle.getEdge(i);
      if ((e.getVertex(0) == vertices[0] || e.getVertex(0) == vertices[1])
          && (e.getVertex(1) == vertices[0] || e.getVertex(1) == vertices[1])) {
        return e;
      }
    }
    return null;
  }

  /** Add the ends with status EDGE to their edges and the twins of those. */
  private void splitEdges() {
    for (int i = 0; i < 2; i++) {
      if (statuses[i] == Status.EDGE) {
        edges[i].addSplitVertex(vertices[i]);
        polyhedron.getEdgeMap().getTwinEdge(edges[i]).addSplitVertex(vertices[i]);
      }
    }
  }
}

package com.welvorix.gm3d.bool6;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** A triangle of a {@link Cluster}; edge i runs from vertex i to vertex i+1. */
public class Triangle implements Comparable<Triangle> {
  /** classification against the other polyhedra */
  public static enum Classification { INSIDE, OUTSIDE, SAME, OPPOSITE }

  /** source of the serials */
  private static final AtomicInteger SERIALS = new AtomicInteger();

  /** orders triangles in creation order */
  private final int serial = SERIALS.incrementAndGet();
  /** the cluster */
  private Cluster cluster;
  /** the corners */
  private Vertex[] vertices;
  /** the edges */
  private Edge[] edges;
  /** segments where other triangles cross this one */
  private ArrayList<Segment> segments = new ArrayList<Segment>();
  /** null until classified */
  private Classification classification = null;

  /** Constructor */
  private Triangle(Cluster cluster, Vertex v0, Vertex v1, Vertex v2) {
    this.cluster = cluster;
    vertices = new Vertex[] {v0, v1, v2};
    edges = new Edge[] {new Edge(this, v0, v1), new Edge(this, v1, v2), new Edge(this, v2, v0)};
  }

  /** Create a triangle with its edges; null where two corners are one vertex. */
  public static Triangle createTriangle(Cluster cluster, Vertex v0, Vertex v1, Vertex v2) {
    if (v0 == v1 || v1 == v2 || v2 == v0) return null;
    return new Triangle(cluster, v0, v1, v2);
  }

  /** Get a corner */
  public Vertex getVertex(int i) { return vertices[i]; }

  /** Get the point of a corner */
  public Point3d getPoint(int i) { return vertices[i].point; }

  /** Get edge i, from vertex i to vertex i+1 */
  public Edge getEdge(int i) { return edges[i]; }

  /** Get the cluster */
  public Cluster getCluster() { return cluster; }

  /** The cross product of two sides; its length is twice the area. */
  private Vector3d cross() {
    Vector3d a = new Vector3d();
    Vector3d b = new Vector3d();
    a.sub(getPoint(1), getPoint(0));
    b.sub(getPoint(2), getPoint(0));
    Vector3d n = new Vector3d();
    n.cross(a, b);
    return n;
  }

  /** Get the unit normal, a new vector on each call. */
  public Vector3d getNormal() {
    Vector3d n = cross();
    n.normalize();
    return n;
  }

  /** True when the height over the longest edge lies within the tolerance. */
  public boolean isDegenerated() {
    double longest = 0;
    for (int i = 0; i < 3; i++) {
      longest = Math.max(longest, getPoint(i).distance(getPoint((i + 1) % 3)));
    }
    return cross().length() <= BooleanModeller6.TOLERANCE * longest;
  }

  /** Reverse the winding; each edge is turned around and keeps its place in the ring. */
  public void flip() {
    Vertex v = vertices[1];
    vertices[1] = vertices[2];
    vertices[2] = v;
    Edge e = edges[0];
    edges[0] = edges[2];
    edges[2] = e;
    for (Edge edge : edges) {
      edge.reverse();
    }
  }

  /** Add a segment */
  public void addSegment(Segment s) { segments.add(s); }

  /** Get the segments */
  public List<Segment> getSegments() { return segments; }

  /** Get the classification; null until set */
  public Classification getClassification() { return classification; }

  /** Set the classification */
  public void setClassification(Classification c) { classification = c; }

  /** True once classified */
  public boolean isClassified() { return classification != null; }

  /** True when both normals point the same way (SAME rather than OPPOSITE). */
  public boolean isCoplanar(Triangle t) {
    return getNormal().dot(t.getNormal()) > 0;
  }

  @Override
  public int compareTo(Triangle t) {
    return Integer.compare(serial, t.serial);
  }

  @Override
  public String toString() {
    return "T" + serial + "(" + vertices[0] + "," + vertices[1] + "," + vertices[2] + ")";
  }
}

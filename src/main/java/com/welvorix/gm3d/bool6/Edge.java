package com.welvorix.gm3d.bool6;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A directed edge of a {@link Triangle}, keyed by its vertex indices. */
public class Edge {
  /** the triangle */
  private Triangle triangle;
  /** start and end */
  private Vertex[] vertices;
  /** whether the edge lies on the boundary of its cluster */
  private boolean exteriorEdge = false;
  /** vertices that cut this edge, ordered from vertex 0 to vertex 1 */
  private ArrayList<Vertex> splitVertices = new ArrayList<Vertex>();

  /** Constructor */
  Edge(Triangle triangle, Vertex v0, Vertex v1) {
    this.triangle = triangle;
    vertices = new Vertex[] {v0, v1};
  }

  /** Get vertex 0 or 1 */
  public Vertex getVertex(int i) { return vertices[i]; }

  /** Get the index of vertex 0 or 1 */
  public int getIndex(int i) { return vertices[i].index; }

  /** Get the point of vertex 0 or 1 */
  public Point3d getPoint(int i) { return vertices[i].point; }

  /** Get the triangle */
  public Triangle getTriangle() { return triangle; }

  /** Get the edge that follows this one in its triangle */
  public Edge getNext() {
    for (int i = 0; i < 2; i++) {
      if (triangle.getEdge(i) == this) return triangle.getEdge(i + 1);
    }
    return triangle.getEdge(0);
  }

  /** Key of the directed vertex pair, e.g. "3,7" */
  public static String getKey(int index0, int index1) {
    return index0 + "," + index1;
  }

  /** Get the key of this edge */
  public String getKey() { return getKey(getIndex(0), getIndex(1)); }

  /** Get the key of the reversed edge */
  public String getTwinKey() { return getKey(getIndex(1), getIndex(0)); }

  /** Mark the edge as lying on the boundary of its cluster */
  public void setExteriorEdge(boolean b) { exteriorEdge = b; }

  /** Add a vertex that cuts this edge at its place along the edge; ends and known ones are skipped. */
  public void addSplitVertex(Vertex v) {
    if (v == vertices[0] || v == vertices[1] || splitVertices.contains(v)) return;
    int i = 0;
    while (i < splitVertices.size() && along(splitVertices.get(i)) < along(v)) i++;
    splitVertices.add(i, v);
  }

  /** Position of a vertex along the edge. */
  private double along(Vertex v) {
    Vector3d d = new Vector3d();
    Vector3d p = new Vector3d();
    d.sub(getPoint(1), getPoint(0));
    p.sub(v.point, getPoint(0));
    return p.dot(d);
  }

  /** Remove a split vertex */
  public void removeSplitVertex(Vertex v) { splitVertices.remove(v); }

  /** Get the split vertices, ordered from vertex 0 to vertex 1 */
  public List<Vertex> getSplitVertices() { return splitVertices; }

  /** True when the edge has split vertices */
  public boolean hasSplitVertices() { return !splitVertices.isEmpty(); }

  /** Turn the edge around ({@link Triangle#flip()}). */
  void reverse() {
    Vertex v = vertices[0];
    vertices[0] = vertices[1];
    vertices[1] = v;
    Collections.reverse(splitVertices);
  }

  @Override
  public String toString() {
    return "E(" + getKey() + ")";
  }
}

package com.welvorix.gm3d.bool6;

import com.welvorix.gm3d.bool2.CoordinateMap;
import javax.vecmath.Point3d;

import java.util.ArrayList;

/** The {@link Vertex}es of one operation; points equal within {@link BooleanModeller6#TOLERANCE} share one. */
public class PointMap {
  /** index of the points */
  private CoordinateMap coordinates = new CoordinateMap(BooleanModeller6.TOLERANCE);
  /** vertices by index */
  private ArrayList<Vertex> vertices = new ArrayList<Vertex>();

  /** Get the vertex of a point equal to p, or a new one with the next index. */
  public Vertex addPoint(Point3d p) {
    int index = coordinates.add(p);
    if (index < vertices.size()) return vertices.get(index);
    Vertex v = new Vertex(coordinates.get(index), index);
    vertices.add(v);
    return v;
  }

  /** Get all points in index order. */
  public Point3d[] getPoints() {
    Point3d[] points = new Point3d[vertices.size()];
    for (int i = 0; i < points.length; i++) {
      points[i] = vertices.get(i).point;
    }
    return points;
  }
}

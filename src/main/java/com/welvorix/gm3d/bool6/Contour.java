package com.welvorix.gm3d.bool6;

import com.welvorix.gm3d.core.PolyFace;
import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.core.Triangulator;
import com.welvorix.gm3d.util.Utility3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;

/** A closed loop of {@link Border}s in a cluster, with the loops of its holes. */
public class Contour {
  /** the borders in loop order */
  private ArrayList<Border> boundary = new ArrayList<Border>();
  /** the holes */
  private ArrayList<Contour> holes = new ArrayList<Contour>();

  /**
   * Trace the loop from first through the borders of rest, taking at each vertex the border that
   * turns most sharply to the left about the normal, so that the loop bounds one region on its
   * left. Going back along the border just taken is the last choice. The borders stay in rest.
   */
  public Contour(Border first, BorderMap rest, Vector3d normal) {
    Border current = first;
    boundary.add(first);
    while (current.vertices[1] != first.vertices[0]) {
      Vector3d in = new Vector3d();
      in.sub(current.vertices[1].point, current.vertices[0].point);
      Border next = null;
      double best = 0;
      for (Border b : rest.getBordersFrom(current.vertices[1])) {
        Vector3d out = new Vector3d();
        out.sub(b.vertices[1].point, b.vertices[0].point);
        Vector3d c = new Vector3d();
        c.cross(in, out);
        // the reverse border counts as the sharpest right turn
        double angle = b.vertices[1] == current.vertices[0] ? -2 * Math.PI : Math.atan2(c.dot(normal), in.dot(out));
        if (next == null || angle > best) {
          next = b;
          best = angle;
        }
      }
      // an open or repeating chain ends the loop
      if (next == null || boundary.contains(next)) break;
      boundary.add(next);
      current = next;
    }
  }

  /** Get the borders in loop order */
  public ArrayList<Border> getBoundary() { return boundary; }

  /** The start points of the borders. */
  private Point3d[] getPoints() {
    Point3d[] points = new Point3d[boundary.size()];
    for (int i = 0; i < points.length; i++) {
      points[i] = boundary.get(i).vertices[0].point;
    }
    return points;
  }

  /**
   * True when the other contour lies inside this one, tested at the first of its vertices from
   * index i on that is not a vertex of this loop; false when all are.
   */
  public boolean isInside(Contour other, Vector3d normal, int i) {
    for (; i < other.boundary.size(); i++) {
      Vertex v = other.boundary.get(i).vertices[0];
      boolean onLoop = false;
      for (Border b : boundary) {
        onLoop |= b.vertices[0] == v;
      }
      if (!onLoop) return Utility3D.isInsidePolygon(v.point, getPoints(), normal);
    }
    return false;
  }

  /** True when the loop runs clockwise about the normal */
  public boolean isHole(Vector3d normal) {
    return Triangulator.getNormal(getPoints()).dot(normal) < 0;
  }

  /** Add a hole */
  public void addHole(Contour c) { holes.add(c); }

  /** Triangulate the loop with its holes, wound as the loop; null when nothing comes out. */
  public TriFace triangulate() {
    Point3d[][] h = new Point3d[holes.size()][];
    for (int i = 0; i < h.length; i++) {
      h[i] = holes.get(i).getPoints();
    }
    TriFace face = new PolyFace(getPoints(), h).triangulate();
    return face == null || face.getIndices().length == 0 ? null : face;
  }

  /** Get the borders of the loop and its holes that lie on segments */
  public ArrayList<Border> getSegmentBorders() {
    ArrayList<Border> ret = new ArrayList<Border>();
    for (Border b : boundary) {
      if (b.state != Border.State.EXTERIOR_EDGE) ret.add(b);
    }
    for (Contour hole : holes) {
      ret.addAll(hole.getSegmentBorders());
    }
    return ret;
  }
}

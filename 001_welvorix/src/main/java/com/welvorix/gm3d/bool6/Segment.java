package com.welvorix.gm3d.bool6;
// SKELETON: compile-only placeholder, to be replaced
import javax.vecmath.Point3d;
public class Segment {
	public static enum Status { VERTEX, EDGE, INSIDE }
	public Segment(Polyhedron p, Line l, Triangle t, double[] dists) { }
	public Segment(Line l, Polyhedron p, Vertex v1, Vertex v2, Status s1, Status s2, Edge e1, Edge e2, double d1, double d2) { }
	public static Point3d getOrigin(double d0, double d1, double d2, Triangle t) { throw new UnsupportedOperationException("SKELETON"); }
	public Status getStatus(int i) { throw new UnsupportedOperationException("SKELETON"); }
	public boolean isVertexStatus(int i) { throw new UnsupportedOperationException("SKELETON"); }
	public Vertex getVertex(int i) { throw new UnsupportedOperationException("SKELETON"); }
	public void setVertex(int i, Vertex v) { throw new UnsupportedOperationException("SKELETON"); }
	public int getIndex(int i) { throw new UnsupportedOperationException("SKELETON"); }
	public Point3d getPoint(int i) { throw new UnsupportedOperationException("SKELETON"); }
	public Edge getEdge(int i) { throw new UnsupportedOperationException("SKELETON"); }
	public double getDist(int i) { throw new UnsupportedOperationException("SKELETON"); }
	public Line getLine() { throw new UnsupportedOperationException("SKELETON"); }
	public Triangle getTriangle() { throw new UnsupportedOperationException("SKELETON"); }
	public Polyhedron getPolyhedron() { throw new UnsupportedOperationException("SKELETON"); }
	public Cluster getCluster() { throw new UnsupportedOperationException("SKELETON"); }
	public Segment getCoSegment() { throw new UnsupportedOperationException("SKELETON"); }
	public void setCoSegment(Segment s) { throw new UnsupportedOperationException("SKELETON"); }
	public boolean isPoint() { throw new UnsupportedOperationException("SKELETON"); }
	public boolean intersectWith(Segment s) { throw new UnsupportedOperationException("SKELETON"); }
}

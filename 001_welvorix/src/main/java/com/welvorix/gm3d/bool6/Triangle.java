package com.welvorix.gm3d.bool6;
// SKELETON: compile-only placeholder, to be replaced
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import java.util.List;
public class Triangle {
	public static enum Classification { INSIDE, OUTSIDE, SAME, OPPOSITE }
	public static Triangle createTriangle(Cluster c, Vertex a, Vertex b, Vertex d) { throw new UnsupportedOperationException("SKELETON"); }
	public Vertex getVertex(int i) { throw new UnsupportedOperationException("SKELETON"); }
	public Point3d getPoint(int i) { throw new UnsupportedOperationException("SKELETON"); }
	public Edge getEdge(int i) { throw new UnsupportedOperationException("SKELETON"); }
	public Vector3d getNormal() { throw new UnsupportedOperationException("SKELETON"); }
	public boolean isDegenerated() { throw new UnsupportedOperationException("SKELETON"); }
	public Cluster getCluster() { throw new UnsupportedOperationException("SKELETON"); }
	public void flip() { throw new UnsupportedOperationException("SKELETON"); }
	public void addSegment(Segment s) { throw new UnsupportedOperationException("SKELETON"); }
	public List<Segment> getSegments() { throw new UnsupportedOperationException("SKELETON"); }
	public Classification getClassification() { throw new UnsupportedOperationException("SKELETON"); }
	public void setClassification(Classification c) { throw new UnsupportedOperationException("SKELETON"); }
	public boolean isClassified() { throw new UnsupportedOperationException("SKELETON"); }
	public boolean isCoplanar(Triangle t) { throw new UnsupportedOperationException("SKELETON"); }
}

package com.welvorix.gm3d.bool2;
// SKELETON: compile-only placeholder, to be replaced
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import java.util.List;
public class Plane {
	public Plane(Point3d point, Vector3d normal) { }
	public Vector3d getNormal() { throw new UnsupportedOperationException("SKELETON"); }
	public double getSignedDistance(Point3d p) { throw new UnsupportedOperationException("SKELETON"); }
	public void prepareIntersection(Polyhedron p) { throw new UnsupportedOperationException("SKELETON"); }
	public void addSegment(Segment s) { throw new UnsupportedOperationException("SKELETON"); }
	public void optimizeSegments() { throw new UnsupportedOperationException("SKELETON"); }
	public void completeIntersection(Polyhedron p) { throw new UnsupportedOperationException("SKELETON"); }
	public List<Triangle> getTriangles(boolean keepAbove) { throw new UnsupportedOperationException("SKELETON"); }
}

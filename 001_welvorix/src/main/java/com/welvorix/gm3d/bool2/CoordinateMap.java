package com.welvorix.gm3d.bool2;
// SKELETON: compile-only placeholder, to be replaced
import javax.vecmath.Point3d;
import java.util.Collection;
public class CoordinateMap {
	public CoordinateMap(double tolerance) { }
	public int add(Point3d p) { throw new UnsupportedOperationException("SKELETON"); }
	public boolean contains(Point3d p) { throw new UnsupportedOperationException("SKELETON"); }
	public Point3d floor(Point3d p) { throw new UnsupportedOperationException("SKELETON"); }
	public int getIndex(Point3d p) { throw new UnsupportedOperationException("SKELETON"); }
	public Point3d get(int i) { throw new UnsupportedOperationException("SKELETON"); }
	public int getMaxIndex() { throw new UnsupportedOperationException("SKELETON"); }
	public Collection<Integer> getAllIndices() { throw new UnsupportedOperationException("SKELETON"); }
	public void clear() { throw new UnsupportedOperationException("SKELETON"); }
}

package com.welvorix.gm3d.bool2;
// SKELETON: compile-only placeholder, to be replaced
import javax.vecmath.Vector3d;
import java.util.List;
public class BorderMap {
	public void addBorder(Border b) { throw new UnsupportedOperationException("SKELETON"); }
	public boolean containsBorder(int from, int to) { throw new UnsupportedOperationException("SKELETON"); }
	public void setStatusOfBorder(int from, int to, byte status) { throw new UnsupportedOperationException("SKELETON"); }
	public List<Contour> createContours(Vector3d normal) { throw new UnsupportedOperationException("SKELETON"); }
}

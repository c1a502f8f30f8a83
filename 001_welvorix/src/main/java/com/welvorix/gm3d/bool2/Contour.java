package com.welvorix.gm3d.bool2;
// SKELETON: compile-only placeholder, to be replaced
import javax.vecmath.Vector3d;
import java.util.List;
public class Contour {
	public List<Border> getBoundary() { throw new UnsupportedOperationException("SKELETON"); }
	public List<Contour> getHoles() { throw new UnsupportedOperationException("SKELETON"); }
	public void addHole(Contour c) { throw new UnsupportedOperationException("SKELETON"); }
	public boolean isInside(Contour other, Vector3d normal, int i) { throw new UnsupportedOperationException("SKELETON"); }
	public boolean isNewFace() { throw new UnsupportedOperationException("SKELETON"); }
	public List<Integer> isValidTriangle(Triangle t) { throw new UnsupportedOperationException("SKELETON"); }
}

package com.welvorix.gm3d.bool6;
// SKELETON: compile-only placeholder, to be replaced
import com.welvorix.gm3d.core.TriFace;
import javax.vecmath.Vector3d;
import java.util.ArrayList;
public class Contour {
	public Contour(Border first, BorderMap rest, Vector3d normal) { }
	public ArrayList<Border> getBoundary() { throw new UnsupportedOperationException("SKELETON"); }
	public boolean isInside(Contour c, Vector3d normal, int i) { throw new UnsupportedOperationException("SKELETON"); }
	public boolean isHole(Vector3d normal) { throw new UnsupportedOperationException("SKELETON"); }
	public void addHole(Contour c) { throw new UnsupportedOperationException("SKELETON"); }
	public TriFace triangulate() { throw new UnsupportedOperationException("SKELETON"); }
	public ArrayList<Border> getSegmentBorders() { throw new UnsupportedOperationException("SKELETON"); }
}

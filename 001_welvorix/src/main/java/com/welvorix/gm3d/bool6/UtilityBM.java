package com.welvorix.gm3d.bool6;
// SKELETON: compile-only placeholder, to be replaced
import com.welvorix.gm3d.core.TriSolid;
import javax.media.j3d.IndexedTriangleArray;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import java.util.Collection;
import java.util.List;
public class UtilityBM {
	public static boolean equals(Vector3d a, Vector3d b) { throw new UnsupportedOperationException("SKELETON"); }
	public static boolean isParallel(Vector3d a, Vector3d b) { throw new UnsupportedOperationException("SKELETON"); }
	public static boolean checkIntersection(Collection<TriSolid> solids) { throw new UnsupportedOperationException("SKELETON"); }
	public static List<TriSolid> getSeparatedShapes(TriSolid solid) { throw new UnsupportedOperationException("SKELETON"); }
	public static Point3d[] getCoordinates(IndexedTriangleArray a) { throw new UnsupportedOperationException("SKELETON"); }
}

package com.welvorix.gm3d.util;
// SKELETON: compile-only placeholder, to be replaced
import com.welvorix.gm3d.core.TriSolid;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import java.util.List;
public class Utility3D {
	public static int[] toArray(List<Integer> list) { throw new UnsupportedOperationException("SKELETON"); }
	public static TriSolid getExtrudedShape3D(Vector3d direction, Point3d[] polygon) { throw new UnsupportedOperationException("SKELETON"); }
}

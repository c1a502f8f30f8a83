package com.welvorix.gm3d.core;
// SKELETON: compile-only placeholder, to be replaced
import javax.media.j3d.Transform3D;
public class PolygonEdgeSolid implements Solid {
	public void addPolygonEdge(PolygonEdge e) { throw new UnsupportedOperationException("SKELETON"); }
	public void transform(Transform3D t) { throw new UnsupportedOperationException("SKELETON"); }
}

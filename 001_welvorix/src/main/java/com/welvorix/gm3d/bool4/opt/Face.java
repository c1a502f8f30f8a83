package com.welvorix.gm3d.bool4.opt;
// SKELETON: compile-only placeholder, to be replaced
import java.util.List;
public class Face {
	public Face(EdgeMap e, VertexMap v) { }
	public List<Bound> getBounds() { throw new UnsupportedOperationException("SKELETON"); }
}

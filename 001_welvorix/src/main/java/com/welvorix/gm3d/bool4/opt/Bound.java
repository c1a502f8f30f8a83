package com.welvorix.gm3d.bool4.opt;
// SKELETON: compile-only placeholder, to be replaced
import java.util.List;
public class Bound {
	public List<Edge> getBoundary() { throw new UnsupportedOperationException("SKELETON"); }
	public List<Bound> getHoles() { throw new UnsupportedOperationException("SKELETON"); }
}

package com.welvorix.gm3d.bool4;
// SKELETON: compile-only placeholder, to be replaced
import java.util.List;
public class CSG {
	public List<Polygon> polygons;
	public CSG(List<Polygon> polygons) { }
	public CSG subtract(CSG c) { throw new UnsupportedOperationException("SKELETON"); }
	public CSG union(CSG c) { throw new UnsupportedOperationException("SKELETON"); }
	public CSG intersect(CSG c) { throw new UnsupportedOperationException("SKELETON"); }
}

package com.welvorix.gm3d.bool4;
// SKELETON: compile-only placeholder, to be replaced
import java.util.List;
public class Polygon {
	public List<Vertex> vertices;
	public int clusterID;
	public Polygon(List<Vertex> vertices, int clusterID) { }
	public Polygon(List<Vertex> vertices) { }
	public static int getNewClusterID() { throw new UnsupportedOperationException("SKELETON"); }
}

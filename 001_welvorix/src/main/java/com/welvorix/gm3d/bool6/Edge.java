package com.welvorix.gm3d.bool6;
// SKELETON: compile-only placeholder, to be replaced
import javax.vecmath.Point3d;
import java.util.List;
public class Edge {
	public Vertex getVertex(int i) { throw new UnsupportedOperationException("SKELETON"); }
	public int getIndex(int i) { throw new UnsupportedOperationException("SKELETON"); }
	public Point3d getPoint(int i) { throw new UnsupportedOperationException("SKELETON"); }
	public Triangle getTriangle() { throw new UnsupportedOperationException("SKELETON"); }
	public Edge getNext() { throw new UnsupportedOperationException("SKELETON"); }
	public String getKey() { throw new UnsupportedOperationException("SKELETON"); }
	public static String getKey(int a, int b) { throw new UnsupportedOperationException("SKELETON"); }
	public String getTwinKey() { throw new UnsupportedOperationException("SKELETON"); }
	public void setExteriorEdge(boolean b) { throw new UnsupportedOperationException("SKELETON"); }
	public void addSplitVertex(Vertex v) { throw new UnsupportedOperationException("SKELETON"); }
	public void removeSplitVertex(Vertex v) { throw new UnsupportedOperationException("SKELETON"); }
	public List<Vertex> getSplitVertices() { throw new UnsupportedOperationException("SKELETON"); }
	public boolean hasSplitVertices() { throw new UnsupportedOperationException("SKELETON"); }
}

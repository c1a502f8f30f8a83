package com.welvorix.gm3d.bool4.opt;
// SKELETON: compile-only placeholder, to be replaced
import com.welvorix.gm3d.bool4.Vertex;
public class VertexMap {
	public int addVertex(Vertex v) { throw new UnsupportedOperationException("SKELETON"); }
	public Vertex getVertex(int i) { throw new UnsupportedOperationException("SKELETON"); }
}

package com.welvorix.gm3d.bool4.opt;
// SKELETON: compile-only placeholder, to be replaced
import com.welvorix.gm3d.bool4.Vertex;
import java.util.Comparator;
public class VertexComparator implements Comparator<Vertex> {
	public int compare(Vertex a, Vertex b) { throw new UnsupportedOperationException("SKELETON"); }
}

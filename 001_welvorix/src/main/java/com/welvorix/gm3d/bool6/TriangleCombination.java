package com.welvorix.gm3d.bool6;
// SKELETON: compile-only placeholder, to be replaced
public class TriangleCombination implements Comparable<TriangleCombination> {
	public TriangleCombination(Triangle a, Triangle b) { }
	public Triangle getTriangle1() { throw new UnsupportedOperationException("SKELETON"); }
	public Triangle getTriangle2() { throw new UnsupportedOperationException("SKELETON"); }
	public void setSegments(Segment a, Segment b) { throw new UnsupportedOperationException("SKELETON"); }
	public Segment getSegment1() { throw new UnsupportedOperationException("SKELETON"); }
	public Segment getSegment2() { throw new UnsupportedOperationException("SKELETON"); }
	public int compareTo(TriangleCombination o) { throw new UnsupportedOperationException("SKELETON"); }
}

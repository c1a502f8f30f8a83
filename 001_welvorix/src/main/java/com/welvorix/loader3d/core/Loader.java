package com.welvorix.loader3d.core;
// SKELETON: compile-only placeholder, to be replaced
public class Loader {
	public static int getSegmentCount(double radius, double angleRange) { throw new UnsupportedOperationException("SKELETON"); }
}

package com.welvorix.loader3d.core;

/**
 * Settings and helpers shared by the loaders.
 */
public class Loader {
	
	/**
	 * The largest distance allowed between an arc and the chords that replace it, in model units.
	 */
	private static final double CHORD_DEVIATION = 0.01;
	
	/**
	 * How many straight segments approximate an arc. Each segment spans at most π/8, and at most
	 * the angle 2·acos(1 - CHORD_DEVIATION / radius) whose chord lies CHORD_DEVIATION from the arc
	 * at its middle; so the count grows with the angle and, beyond the smallest radii, with the
	 * radius. A full circle of radius 1 gets 23 segments, one of radius 100 gets 223.
	 * 
	 * @param radius - The arc's radius.
	 * @param angleRange - The arc's angle in radians, of either sign.
	 * @return The number of segments, at least 1.
	 */
	public static int getSegmentCount(double radius, double angleRange) {
		double step = Math.PI / 8;
		if (radius > CHORD_DEVIATION)
			step = Math.min(step, 2 * Math.acos(1 - CHORD_DEVIATION / radius));
		return Math.max(1, (int) Math.ceil(Math.abs(angleRange) / step));
	}
	
}

package com.welvorix.loader3d.util;

import com.welvorix.loader3d.core.Loader;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

/**
 * Helpers for conic curves.
 */
public class L3d_Conic {

	/**
	 * Points along the circle of the given radius about the placement's origin in its xy plane,
	 * from start to end: counter-clockwise about the placement's z axis when sameSense, else
	 * clockwise. Start equal to end (within 1e-8) gives the full circle. The first and last points
	 * are copies of start and end, the others lie on the circle; Loader.getSegmentCount decides
	 * how many segments there are. largeArc is not read: once the sense is fixed, the arc from
	 * start to end is the one arc it is, so whether it is the larger of the two arcs between the
	 * points follows from start, end and sameSense and decides nothing more.
	 */
	public static Point3d[] getCircularPolygon(double radius, Point3d start, Point3d end, boolean sameSense, boolean largeArc, Transform3D placement) {
		Transform3D inverse = new Transform3D(placement);
		inverse.invert();
		Point3d s = new Point3d(start);
		Point3d e = new Point3d(end);
		inverse.transform(s);
		inverse.transform(e);
		double startAngle = Math.atan2(s.y, s.x);
		// counter-clockwise angle from start to end, in [0, 2π)
		double ccw = Math.atan2(e.y, e.x) - startAngle;
		ccw -= 2 * Math.PI * Math.floor(ccw / (2 * Math.PI));
		double range = start.epsilonEquals(end, 1e-8) ? 2 * Math.PI : sameSense ? ccw : ccw - 2 * Math.PI;

		int n = Loader.getSegmentCount(radius, range);
		Point3d[] points = new Point3d[n + 1];
		points[0] = new Point3d(start);
		points[n] = new Point3d(end);
		for (int i = 1; i < n; i++) {
			double angle = startAngle + range * i / n;
			points[i] = new Point3d(radius * Math.cos(angle), radius * Math.sin(angle), 0);
			placement.transform(points[i]);
		}
		return points;
	}
}

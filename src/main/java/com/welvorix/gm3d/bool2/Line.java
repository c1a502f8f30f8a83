package com.welvorix.gm3d.bool2;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * A straight line through an origin along a direction.
 */
public class Line extends com.welvorix.gm3d.bool6.Line {

	public Line(Vector3d direction, Point3d origin) {
		super(direction, origin);
	}
}

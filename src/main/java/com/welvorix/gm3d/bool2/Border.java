package com.welvorix.gm3d.bool2;

import javax.vecmath.Point3d;

/**
 * A directed piece of a contour from indices[0] to indices[1]. status: 0 exterior edge, 1
 * segment, 2 reversed segment, 3 segment on an existing border.
 */
public class Border {
	private Polyhedron polyhedron;
	private int[] indices;
	private byte status;
	
	public Border(Polyhedron p, int from, int to, byte status) {
		polyhedron = p;
		indices = new int[] {from, to};
		this.status = status;
	}
	
	public int getIndex(int id) {
		return indices[id];
	}
	public Point3d getPoint(int id) {
		return polyhedron.getCoordinateMap().get(indices[id]);
	}
	public byte getStatus() {
		return status;
	}
	public void setStatus(byte b) {
		status = b;
	}
	
	@Override
	public String toString() {
		return indices[0]+"->"+indices[1];
	}
}

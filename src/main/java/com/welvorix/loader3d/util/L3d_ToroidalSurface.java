/*
 * Holds a torus's two radii and placement plus a list of circular arc bounds, each carrying its
 * own placement, radius, end points and sense and large-arc flags. getBoundary turns every arc
 * into a polyline through L3d_Conic.getCircularPolygon and gathers them in one PolygonEdgeSolid,
 * while getFaces returns an empty list, so the surface yields outline edges only. The constructor
 * and addArcBound print their arguments to standard output.
 */
package com.welvorix.loader3d.util;

import com.welvorix.gm3d.core.PolygonEdge;
import com.welvorix.gm3d.core.PolygonEdgeSolid;
import com.welvorix.gm3d.core.Solid;
import com.welvorix.gm3d.core.TriFace;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

import java.util.ArrayList;
import java.util.Collection;

public class L3d_ToroidalSurface {
	protected double minorRadius;
	protected double majorRadius;
	protected Transform3D placement;
	protected Point3d location;

	protected ArrayList<Bound> bounds;

	public L3d_ToroidalSurface(double minorRadius, double majorRadius, Transform3D placement) {
		System.out.println("new ToroidalSurface: minor="+minorRadius+"  major="+majorRadius);
		this.minorRadius = minorRadius;
		this.majorRadius = majorRadius;
		this.placement = placement;
		location = new Point3d();
		placement.transform(location);

		bounds = new ArrayList<>();
	}

	/**
	 * The placement parameter shadows the surface's own field; it is stored with the arc and used
	 * only for that arc's polygon.
	 */
	public void addArcBound(Transform3D placement, double radius, Point3d startPoint, Point3d endPoint, boolean sameSense, boolean largeArc) {
		System.out.println("add arc bound: "+startPoint+" -> "+endPoint+"   transform:\n"+placement);
		bounds.add(new ArcBound(placement, radius, startPoint, endPoint, sameSense, largeArc));
	}

	public Solid getBoundary() {
		PolygonEdgeSolid solid = new PolygonEdgeSolid();

		for (Bound bound : bounds) {
			solid.addPolygonEdge(bound.toPolygonEdge());
		}
		return solid;
	}

	public Collection<TriFace> getFaces() {
		return new ArrayList<>();
	}

	interface Bound {
		PolygonEdge toPolygonEdge();
	}

	final class ArcBound implements Bound {
		private double radius;
		private Point3d startPoint;
		private Point3d endPoint;
		private boolean sameSense;
		private boolean largeArc;
		private Transform3D placement;

		public ArcBound(Transform3D placement, double radius, Point3d startPoint, Point3d endPoint, boolean sameSense, boolean largeArc) {
			this.placement = placement;
			this.radius = radius;
			this.startPoint = startPoint;
			this.endPoint = endPoint;
			this.sameSense = sameSense;
			this.largeArc = largeArc;
		}

		@Override
		public PolygonEdge toPolygonEdge() {
			Point3d[] poly = L3d_Conic.getCircularPolygon(radius, startPoint, endPoint, sameSense, largeArc, placement);
			// The edge is closed when the end points agree to within 1e-8, as for a full circle
			// whose start and end coincide, and open otherwise.
			return new PolygonEdge(
					poly,
					startPoint.epsilonEquals(endPoint, 1e-8) ? PolygonEdge.LineMode.CLOSED_POLYGON : PolygonEdge.LineMode.OPEN_POLYGON
			);
		}

	}
	
}

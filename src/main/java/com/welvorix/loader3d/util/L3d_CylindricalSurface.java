/*
 * Models a bounded patch of a cylinder whose axis is the z axis of a placement transform, and
 * turns its straight and circular bounds into outline polylines and triangles. The constructor
 * derives the axis origin and direction once, and every arc bound takes its angles and plane from
 * them. getBoundary converts each bound into a PolygonEdge. getFaces uses only arc bounds: for
 * each segment of one arc it casts axis-parallel lines through the segment ends, picks the next
 * arc along the axis and spans a quad between the two.
 */
package com.welvorix.loader3d.util;

import com.welvorix.gm3d.core.PolygonEdge;
import com.welvorix.gm3d.core.PolygonEdgeSolid;
import com.welvorix.gm3d.core.Solid;
import com.welvorix.gm3d.core.TriFace;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import com.welvorix.loader3d.core.Loader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

public class L3d_CylindricalSurface {
	protected double radius;
	protected Transform3D placement;
	protected Point3d location;
	/**
	 * World position of the placement origin and its local z direction; transforming a Vector3d
	 * ignores translation, and the axis is not normalised here.
	 */
	protected Vector3d zAxis;

	protected ArrayList<Bound> bounds;

	public L3d_CylindricalSurface(double radius, Transform3D placement) {
		this.radius = radius;
		this.placement = placement;
		location = new Point3d();
		placement.transform(location);
		zAxis = new Vector3d(0,0,1);
		placement.transform(zAxis);

		bounds = new ArrayList<>();
	}

	public void addLineBound(Point3d startPoint, Point3d endPoint) {
		bounds.add(new LineBound(startPoint, endPoint));
	}

	public void addArcBound(Point3d origin, Point3d startPoint, Point3d endPoint) {
		bounds.add(new ArcBound(origin, startPoint, endPoint));
	}

	public Solid getBoundary() {
		PolygonEdgeSolid solid = new PolygonEdgeSolid();

		for (Bound bound : bounds) {
			solid.addPolygonEdge(bound.toPolygonEdge());
		}
		return solid;
	}

	public Collection<TriFace> getFaces() {
		ArrayList<TriFace> faces = new ArrayList<>(); 
		for (Bound testBound : bounds) {
			if (testBound instanceof LineBound) {
				continue;
			}
			PolygonEdge poly = testBound.toPolygonEdge();
			for (int i = 0; i < poly.getVertices().length - 1; i++) {
				Point3d vert = poly.getVertices()[i];
				
				// Schnittpunkte mit gegenüberliegenden Rändern suchen
				TreeMap<Double,Bound> intersections = new TreeMap<>();
				for (Bound bound : bounds) {
					if (bound instanceof LineBound) {
						continue;
					}
					// senkrechte Linie durch im Punkt vert: vert + t*zAxis
					Point3d intersection = bound.intersect(vert, zAxis);
					
					if (intersection == null) continue;

					Double dist; 
					if ((dist = getSignedDistanceToBasePlane(intersection)) != null) {
						intersections.put(dist, bound);
					}
				}
				
				ArrayList<Bound> intersectionList = new ArrayList<>(intersections.values());
				// Sorted hits pair up as 0-1, 2-3 and so on, and only the lower member of a pair
				// (even index) builds the quad; an absent testBound gives -1, which is odd and
				// skipped. Example: hits A, B, C, D at -2, 0, 3, 5 give quads A-B and C-D.
				int idx = intersectionList.indexOf(testBound);
				if (idx % 2 != 0) continue;
				if (idx + 1 >= intersectionList.size()) continue;
				
				Bound opposite = intersectionList.get(idx+1);
				Point3d oppPoint = opposite.intersect(vert, zAxis);
				if (oppPoint == null) continue;
				Point3d vert2 = poly.getVertices()[i+1];
				Point3d opp2Point = opposite.intersect(vert2, zAxis);
				if (opp2Point == null) continue;
				
				Point3d[] verts=new Point3d[]{
						new Point3d(vert),
						new Point3d(vert2),
						new Point3d(opp2Point),
						new Point3d(oppPoint)
				};
				// Two triangles split the quad vert, vert2, opp2Point, oppPoint along its 0-2
				// diagonal.
				int[] indices = new int[]{
						0, 1, 2,
						2, 3, 0
				};
				faces.add(new TriFace(verts, indices));
				
			}
		}
		return faces;
	}

	/**
	 * Angle of point around origin from the placement's x direction, in 0..2π: acos of the clamped
	 * dot product gives 0..π (clamping stops rounding past ±1 from yielding NaN), and the
	 * direction mapped back into local axes picks the side. Example: local direction (0,-1,0)
	 * gives π/2, and its negative y turns that into 3π/2.
	 */
	public double getAngle(Point3d origin, Point3d point) {
		Transform3D trans = new Transform3D(placement);
		trans.setTranslation(new Vector3d(origin));
		Vector3d xDir = new Vector3d(1, 0, 0);
		Vector3d obsDir = new Vector3d();
		obsDir.sub(point, origin);
		trans.transform(xDir);
		xDir.normalize();
		obsDir.normalize();
		double angle = Math.acos(
				Math.max(Math.min(xDir.dot(obsDir), 1.0), -1.0)
		);
		// now winding for negative angles
		Transform3D inv = new Transform3D(trans);
		inv.invert();
		inv.transform(obsDir);
		if (obsDir.y < 0) {
			angle = 2 * Math.PI - angle;
		}
		return angle;
	}
	
	/**
	 * Plane through location with normal zAxis, computed as n·p − n·location; a true distance only
	 * while zAxis has unit length.
	 */
	public Double getSignedDistanceToBasePlane(Point3d point) {
		double d = -1 * (zAxis.dot(new Vector3d(location)));
		return zAxis.dot(new Vector3d(point)) + d;
	}

	interface Bound {
		PolygonEdge toPolygonEdge();

		Point3d intersect(Point3d point, Vector3d direction);
	}

	final class LineBound implements Bound {
		private Point3d startPoint;
		private Point3d endPoint;

		public LineBound(Point3d startPoint, Point3d endPoint) {
			this.startPoint = startPoint;
			this.endPoint = endPoint;
		}

		@Override
		public PolygonEdge toPolygonEdge() {
			return new PolygonEdge(
					new Point3d[] {
							startPoint,
							endPoint,
					},
					PolygonEdge.LineMode.OPEN_POLYGON
			);
		}

		@Override
		public Point3d intersect(Point3d point, Vector3d direction) {
			return null;
		}
	}

	final class ArcBound implements Bound {

		/**
		 * Angles as returned by getAngle, and the offset D of the plane n·x + D = 0 through origin
		 * perpendicular to the axis.
		 */
		private double startAngle, endAngle;
		private Point3d origin;
		private double planeOffset;

		public ArcBound(Point3d origin, Point3d startPoint, Point3d endPoint) {
			this.origin = origin;
			this.startAngle = getAngle(origin, startPoint);
			this.endAngle = getAngle(origin, endPoint);
			planeOffset = -1 * (zAxis.dot(new Vector3d(origin)));

		}

		@Override
		public PolygonEdge toPolygonEdge() {
			
			double startAngle = this.startAngle;
			double endAngle = this.endAngle;
			
			// wrap angles to [0;2PI]
			while (startAngle < 0) {
				startAngle += 2 * Math.PI;
			}
			while (startAngle > 2 * Math.PI) {
				startAngle -= 2 * Math.PI;
			}
			while (endAngle < 0) {
				endAngle += 2 * Math.PI;
			}
			while (endAngle > 2 * Math.PI) {
				endAngle -= 2 * Math.PI;
			}
			if (startAngle == endAngle) {
				endAngle += 2 * Math.PI;
			}
			
			final double angleRange = endAngle - startAngle;
			
			// One more vertex than segments so both arc ends are included; if getSegmentCount gave
			// 8 for a range of π, the points would sit π/8 apart.
			Point3d[] vertices = new Point3d[Loader.getSegmentCount(radius, angleRange) + 1];
			double curAngle = startAngle;
			double deltaAngle = angleRange / (vertices.length - 1);
			
			for (int i = 0; i < vertices.length; i++) {
				vertices[i] = new Point3d(
					radius * Math.cos(curAngle),
					radius * Math.sin(curAngle),
					0
				);
				curAngle += deltaAngle;
			}
			
			// rotate into our placement
			Transform3D localPlacement = new Transform3D(placement);
			// The arc is built around the local origin, then placed with the placement's rotation
			// but origin as translation.
			localPlacement.setTranslation(new Vector3d(origin));
			for (int i = 0; i < vertices.length; i++) {
				localPlacement.transform(vertices[i]);
			}
			
			// equal stored angles describe a full circle
			return new PolygonEdge(
					vertices,
					this.startAngle == this.endAngle ? PolygonEdge.LineMode.CLOSED_POLYGON : PolygonEdge.LineMode.OPEN_POLYGON
			);
		}

		@Override
		public final Point3d intersect(Point3d point, Vector3d direction) {
			// Ebene mit eventuellem Schnittpunkt berechnen
			
			double a = zAxis.x;
			double b = zAxis.y;
			double c = zAxis.z;
			double x0 = point.x;
			double y0 = point.y;
			double z0 = point.z;
			double nx = direction.x;
			double ny = direction.y;
			double nz = direction.z;
			
			//  -1 * ( D + a*x0 + b*y0 + c*z0 )
			// / (a * nx + b * ny + c * nz)
			double numerator = -1 * ( planeOffset + a * x0 + b * y0 + c * z0 );
			// Zero when the line runs parallel to the arc's plane; getFaces always passes zAxis as
			// direction, giving |zAxis|² here.
			double denominator = a*nx + b*ny + c*nz;
			
			if (denominator == 0) {
				return null;
			}			
			
			double t = numerator / denominator;
			
			Point3d i = new Point3d(
				x0 + t*nx,
				y0 + t*ny,
				z0 + t*nz
			);
			
			if (endAngle == startAngle) {
				// full circle: no angle restriction
				return i;
			}
			
			double ang = getAngle(origin, i);
			// A tolerance of 1e-8 rad on each end lets points lying exactly at an arc end still
			// count as on the arc.
			double eps = 1e-8;
			if (endAngle > startAngle) {
				// einfach, keine Umschlagsituation
				if (ang+eps >= startAngle && ang-eps <= endAngle) {
					// wir sind drauf
					return i;
				} else {
					return null;
				}
			} else {
				// Umschlagsituation
				if (ang+eps >= endAngle && ang-eps <= startAngle) {
					// wir sind drauf
					return i;
				} else {
					return null;
				}
			}
			
		}
		
	}
	
}

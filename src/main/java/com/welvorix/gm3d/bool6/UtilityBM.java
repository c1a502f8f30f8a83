package com.welvorix.gm3d.bool6;

import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.core.TriSolid;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.IndexedTriangleArray;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Helpers shared by the boolean modellers.
 */
public class UtilityBM {
	
	/**
	 * True when both vectors point the same way, compared as unit vectors within
	 * BooleanModeller6.TOLERANCE per coordinate.
	 */
	public static boolean equals(Vector3d a, Vector3d b) {
		Vector3d u = new Vector3d(a);
		Vector3d v = new Vector3d(b);
		u.normalize();
		v.normalize();
		return u.epsilonEquals(v, BooleanModeller6.TOLERANCE);
	}
	
	/**
	 * True when both vectors point the same or the opposite way.
	 */
	public static boolean isParallel(Vector3d a, Vector3d b) {
		Vector3d minusB = new Vector3d(b);
		minusB.negate();
		return equals(a, b) || equals(a, minusB);
	}
	
	/**
	 * True when the bounding boxes of two of the solids overlap or touch within
	 * BooleanModeller6.TOLERANCE, so that the solids must be applied one at a time. A single solid
	 * gives false.
	 */
	public static boolean checkIntersection(Collection<TriSolid> solids) {
		List<BoundingBox> boxes = new ArrayList<BoundingBox>();
		for(TriSolid solid : solids) {
			BoundingBox box = solid.getBoundingBox();
			if(box == null) continue;
			for(BoundingBox other : boxes) {
				if(overlap(box, other)) return true;
			}
			boxes.add(box);
		}
		return false;
	}
	
	private static boolean overlap(BoundingBox a, BoundingBox b) {
		Point3d lowerA = new Point3d(), upperA = new Point3d(), lowerB = new Point3d(), upperB = new Point3d();
		a.getLower(lowerA);
		a.getUpper(upperA);
		b.getLower(lowerB);
		b.getUpper(upperB);
		double tolerance = BooleanModeller6.TOLERANCE;
		return lowerA.x <= upperB.x + tolerance && lowerB.x <= upperA.x + tolerance
				&& lowerA.y <= upperB.y + tolerance && lowerB.y <= upperA.y + tolerance
				&& lowerA.z <= upperB.z + tolerance && lowerB.z <= upperA.z + tolerance;
	}
	
	/**
	 * Splits the solid into its connected pieces: triangles that share a vertex position belong to
	 * one piece. Each piece keeps the face structure and the appearance of the solid and has its
	 * own copies of the points.
	 */
	public static List<TriSolid> getSeparatedShapes(TriSolid solid) {
		List<TriFace> faces = solid.getFaces();
		// every triangle gets a number; parent links join the numbers of one piece
		List<Integer> parent = new ArrayList<Integer>();
		HashMap<Point3d, Integer> triangleAtPoint = new HashMap<Point3d, Integer>();
		for(TriFace face : faces) {
			int[] indices = face.getIndices();
			for(int k = 0; k + 2 < indices.length; k += 3) {
				int triangle = parent.size();
				parent.add(triangle);
				for(int j = k; j < k + 3; j++) {
					Integer other = triangleAtPoint.put(face.getVertex(indices[j]), triangle);
					if(other != null) parent.set(root(parent, other), root(parent, triangle));
				}
			}
		}
		
		// the triangles of each piece, collected face by face
		LinkedHashMap<Integer, TriSolid> pieces = new LinkedHashMap<Integer, TriSolid>();
		int triangle = 0;
		for(TriFace face : faces) {
			int[] indices = face.getIndices();
			LinkedHashMap<Integer, List<Integer>> pieceIndices = new LinkedHashMap<Integer, List<Integer>>();
			for(int k = 0; k + 2 < indices.length; k += 3) {
				int piece = root(parent, triangle++);
				if(!pieceIndices.containsKey(piece)) pieceIndices.put(piece, new ArrayList<Integer>());
				for(int j = k; j < k + 3; j++) pieceIndices.get(piece).add(indices[j]);
			}
			for(Integer piece : pieceIndices.keySet()) {
				if(!pieces.containsKey(piece)) {
					TriSolid shape = new TriSolid();
					shape.setAppearance(solid.getAppearance());
					pieces.put(piece, shape);
				}
				pieces.get(piece).addFace(copyFace(face.getVertices(), pieceIndices.get(piece)));
			}
		}
		return new ArrayList<TriSolid>(pieces.values());
	}
	
	private static int root(List<Integer> parent, int i) {
		while(parent.get(i) != i) i = parent.get(i);
		return i;
	}
	
	/**
	 * A face of copies of the points the indices use, indexed anew.
	 */
	private static TriFace copyFace(Point3d[] vertices, List<Integer> indices) {
		HashMap<Integer, Integer> newIndex = new HashMap<Integer, Integer>();
		List<Point3d> points = new ArrayList<Point3d>();
		int[] result = new int[indices.size()];
		for(int i = 0; i < result.length; i++) {
			Integer index = newIndex.get(indices.get(i));
			if(index == null) {
				index = points.size();
				newIndex.put(indices.get(i), index);
				points.add(new Point3d(vertices[indices.get(i)]));
			}
			result[i] = index;
		}
		return new TriFace(points.toArray(new Point3d[0]), result);
	}
	
	/**
	 * The coordinates of the array as points.
	 */
	public static Point3d[] getCoordinates(IndexedTriangleArray array) {
		Point3d[] points = new Point3d[array.getVertexCount()];
		for(int i = 0; i < points.length; i++) points[i] = new Point3d();
		array.getCoordinates(0, points);
		return points;
	}
}

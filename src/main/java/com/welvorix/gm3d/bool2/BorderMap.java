package com.welvorix.gm3d.bool2;

import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The borders of one plane region, each under its directed vertex pair, and their joining into
 * closed contours.
 */
public class BorderMap {
	private LinkedHashMap<String, Border> borders = new LinkedHashMap<String, Border>();
	
	/**
	 * A border whose directed pair is already present is not added again, nor is a segment border
	 * (status 1 or 2) that runs back along an exterior edge (status 0 or 3): it would lie outside
	 * the region.
	 */
	public void addBorder(Border border) {
		String key = Edge.createKey(border.getIndex(0), border.getIndex(1));
		Border twin = borders.get(Edge.createKey(border.getIndex(1), border.getIndex(0)));
		if(borders.containsKey(key)) return;
		if((border.getStatus() == 1 || border.getStatus() == 2) && twin != null && (twin.getStatus() == 0 || twin.getStatus() == 3)) return;
		borders.put(key, border);
	}
	
	public boolean containsBorder(int from, int to) {
		return borders.containsKey(Edge.createKey(from, to));
	}
	
	public void setStatusOfBorder(int from, int to, byte status) {
		borders.get(Edge.createKey(from, to)).setStatus(status);
	}
	
	/**
	 * Joins the borders into loops, each border used once. At each vertex a loop goes on with the
	 * outgoing border met first when turning clockwise about the normal from the way back, so
	 * that the region of each loop lies on its left and no loop crosses a segment. Loops that do
	 * not close are dropped.
	 */
	public List<Contour> createContours(Vector3d normal) {
		HashMap<Integer, List<Border>> outgoing = new HashMap<Integer, List<Border>>();
		for(Border border : borders.values()) {
			if(!outgoing.containsKey(border.getIndex(0))) outgoing.put(border.getIndex(0), new ArrayList<Border>());
			outgoing.get(border.getIndex(0)).add(border);
		}
		
		List<Contour> contours = new ArrayList<Contour>();
		HashSet<Border> used = new HashSet<Border>();
		for(Border first : borders.values()) {
			if(used.contains(first)) continue;
			List<Border> loop = new ArrayList<Border>();
			Border border = first;
			do {
				loop.add(border);
				used.add(border);
				border = nextBorder(border, outgoing.get(border.getIndex(1)), first, used, normal);
			} while(border != null && border != first);
			if(border == first) contours.add(new Contour(loop, normal));
		}
		return contours;
	}
	
	/**
	 * Among the unused borders and first, the one met first when turning clockwise about the
	 * normal from the way back along border; the way back itself comes last.
	 */
	private static Border nextBorder(Border border, List<Border> candidates, Border first, HashSet<Border> used, Vector3d normal) {
		Vector3d back = new Vector3d();
		back.sub(border.getPoint(0), border.getPoint(1));
		Vector3d out = new Vector3d();
		Vector3d cross = new Vector3d();
		Border next = null;
		if(candidates == null) return null;
		double minAngle = Double.MAX_VALUE;
		for(Border candidate : candidates) {
			if(used.contains(candidate) && candidate != first) continue;
			out.sub(candidate.getPoint(1), candidate.getPoint(0));
			cross.cross(back, out);
			double angle = -Math.atan2(cross.dot(normal), back.dot(out));
			if(angle <= 0) angle += 2 * Math.PI;
			if(angle < minAngle) {
				minAngle = angle;
				next = candidate;
			}
		}
		return next;
	}
}

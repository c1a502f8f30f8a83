package com.welvorix.gm3d.bool2;

import javax.vecmath.Point3d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

/**
 * The points of one boolean operation, each under its own index. Two points whose coordinates
 * differ by no more than the tolerance are one point, so shared corners of neighbouring faces, and
 * of main and tool, get one index.
 */
public class CoordinateMap {

    private double tolerance;

    // the points by index
    private ArrayList<Point3d> points = new ArrayList<Point3d>();

    // the indices of the points sorted by their x coordinate, for the range query
    private TreeMap<Double, List<Integer>> indicesByX = new TreeMap<Double, List<Integer>>();

    public CoordinateMap(double tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * Returns the index of a stored point within the tolerance, else stores a copy of the point
     * under the next index and returns that.
     */
    public int add(Point3d point) {
        int index = getIndex(point);
        if (index < 0) {
            index = points.size();
            points.add(new Point3d(point));
            if (!indicesByX.containsKey(point.x)) {
                indicesByX.put(point.x, new ArrayList<Integer>());
            }
            indicesByX.get(point.x).add(index);
        }
        return index;
    }

    public boolean contains(Point3d point) {
        return getIndex(point) >= 0;
    }

    /**
     * Returns the stored point within the tolerance, or null.
     */
    public Point3d floor(Point3d point) {
        int index = getIndex(point);
        return index < 0 ? null : points.get(index);
    }

    /**
     * Returns the index of the first stored point within the tolerance, or -1.
     */
    public int getIndex(Point3d point) {
        for (List<Integer> indices : indicesByX.subMap(point.x - tolerance, true, point.x + tolerance, true).values()) {
            for (int index : indices) {
                if (points.get(index).epsilonEquals(point, tolerance)) {
                    return index;
                }
            }
        }
        return -1;
    }

    public Point3d get(int index) {
        return points.get(index);
    }

    /**
     * Returns the highest index in use, -1 when the map is empty.
     */
    public int getMaxIndex() {
        return points.size() - 1;
    }

    public Collection<Integer> getAllIndices() {
        ArrayList<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < points.size(); i++) {
            indices.add(i);
        }
        return indices;
    }

    public void clear() {
        points.clear();
        indicesByX.clear();
    }
}

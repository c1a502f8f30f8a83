package com.welvorix.gm3d.bool4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A convex planar polygon. The clusterID names the face of the operand it came from, so the
 * pieces of one face can be gathered again after the boolean operation.
 */
public class Polygon {
    private static int nextClusterID = 0;

    public List<Vertex> vertices;
    public int clusterID;
    final Plane plane;

    /**
     * The plane is taken from the first three vertices, in their winding.
     */
    public Polygon(List<Vertex> vertices, int clusterID) {
        this(vertices, clusterID, Plane.fromPoints(vertices.get(0).pos, vertices.get(1).pos, vertices.get(2).pos));
    }

    /**
     * A polygon that is a cluster of its own.
     */
    public Polygon(List<Vertex> vertices) {
        this(vertices, getNewClusterID());
    }

    /**
     * Pieces of a split keep the plane of the whole polygon, so slivers get no plane of their own.
     */
    Polygon(List<Vertex> vertices, int clusterID, Plane plane) {
        this.vertices = vertices;
        this.clusterID = clusterID;
        this.plane = plane;
    }

    public static int getNewClusterID() {
        return nextClusterID++;
    }

    /**
     * The polygon facing the other way: reversed winding, flipped vertex normals, same cluster.
     */
    Polygon flipped() {
        List<Vertex> flipped = new ArrayList<Vertex>();

        for (Vertex v : vertices) {
            flipped.add(v.flipped());
        }

        Collections.reverse(flipped);
        return new Polygon(flipped, clusterID, plane.flipped());
    }
}

package com.welvorix.gm3d.bool4;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a BSP tree of polygons. The space in front of the tree's leaves is outside, that
 * behind a leaf without back node is solid.
 */
class Node {
    private Plane plane;
    private Node front;
    private Node back;
    private List<Polygon> polygons = new ArrayList<Polygon>();

    Node(List<Polygon> polygons) {
        build(polygons);
    }

    /**
     * Turns solid and outside space around.
     */
    void invert() {
        polygons = flip(polygons);

        if (plane != null) {
            plane = plane.flipped();
        }

        if (front != null) {
            front.invert();
        }

        if (back != null) {
            back.invert();
        }

        Node temp = front;
        front = back;
        back = temp;
    }

    /**
     * The given polygons, each flipped.
     */
    static List<Polygon> flip(List<Polygon> list) {
        List<Polygon> flipped = new ArrayList<Polygon>();

        for (Polygon polygon : list) {
            flipped.add(polygon.flipped());
        }

        return flipped;
    }

    /**
     * The parts of the given polygons that lie outside this tree's solid.
     */
    List<Polygon> clipPolygons(List<Polygon> list) {
        if (plane == null) {
            return new ArrayList<Polygon>(list);
        }

        List<Polygon> f = new ArrayList<Polygon>();
        List<Polygon> b = new ArrayList<Polygon>();

        for (Polygon polygon : list) {
            plane.splitPolygon(polygon, f, b, f, b);
        }

        if (front != null) {
            f = front.clipPolygons(f);
        }

        if (back != null) {
            f.addAll(back.clipPolygons(b));
        }

        return f;
    }

    /**
     * Removes the parts of this tree's polygons that lie inside the other tree's solid.
     */
    void clipTo(Node other) {
        polygons = other.clipPolygons(polygons);

        if (front != null) {
            front.clipTo(other);
        }

        if (back != null) {
            back.clipTo(other);
        }
    }

    List<Polygon> allPolygons() {
        List<Polygon> result = new ArrayList<Polygon>(polygons);

        if (front != null) {
            result.addAll(front.allPolygons());
        }

        if (back != null) {
            result.addAll(back.allPolygons());
        }

        return result;
    }

    /**
     * Adds the polygons to the tree; the first polygon's plane splits a node without plane.
     */
    void build(List<Polygon> list) {
        if (list.isEmpty()) {
            return;
        }

        if (plane == null) {
            plane = list.get(0).plane;
        }

        List<Polygon> f = new ArrayList<Polygon>();
        List<Polygon> b = new ArrayList<Polygon>();

        for (Polygon polygon : list) {
            plane.splitPolygon(polygon, polygons, polygons, f, b);
        }

        if (!f.isEmpty()) {
            if (front == null) {
                front = new Node(f);
            }
            else {
                front.build(f);
            }
        }

        if (!b.isEmpty()) {
            if (back == null) {
                back = new Node(b);
            }
            else {
                back.build(b);
            }
        }
    }
}

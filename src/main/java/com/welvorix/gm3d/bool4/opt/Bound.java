package com.welvorix.gm3d.bool4.opt;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed loop of edges, and for an outer loop the loops of its holes.
 */
public class Bound {
    private List<Edge> boundary;
    private List<Bound> holes = new ArrayList<Bound>();

    Bound(List<Edge> boundary) {
        this.boundary = boundary;
    }

    /**
     * The edges in loop order, winding as the triangles do.
     */
    public List<Edge> getBoundary() {
        return boundary;
    }

    public List<Bound> getHoles() {
        return holes;
    }
}

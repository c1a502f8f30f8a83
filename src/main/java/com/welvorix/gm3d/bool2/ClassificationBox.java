package com.welvorix.gm3d.bool2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The triangles of one polyhedron sorted by their place with respect to another polyhedron
 * (inside, outside, coincident facing the same or the opposite way) or to a plane (above,
 * below).
 */
public class ClassificationBox {

    private ArrayList<Triangle> inside = new ArrayList<Triangle>();
    private ArrayList<Triangle> outside = new ArrayList<Triangle>();
    private ArrayList<Triangle> opposite = new ArrayList<Triangle>();
    private ArrayList<Triangle> same = new ArrayList<Triangle>();
    private ArrayList<Triangle> above = new ArrayList<Triangle>();
    private ArrayList<Triangle> below = new ArrayList<Triangle>();

    public void addInside(Collection<Triangle> triangles) {
        inside.addAll(triangles);
    }

    public void addOutside(Collection<Triangle> triangles) {
        outside.addAll(triangles);
    }

    public void addOpposite(Collection<Triangle> triangles) {
        opposite.addAll(triangles);
    }

    public void addSame(Collection<Triangle> triangles) {
        same.addAll(triangles);
    }

    public void addAbove(Triangle triangle) {
        above.add(triangle);
    }

    public void addBelow(Triangle triangle) {
        below.add(triangle);
    }

    /**
     * With reversed, returns turned copies: each faces the other way.
     */
    public List<Triangle> getInside(boolean reversed) {
        if (!reversed) {
            return inside;
        }
        ArrayList<Triangle> turned = new ArrayList<Triangle>();
        for (Triangle triangle : inside) {
            Triangle copy = new Triangle(triangle);
            copy.turnAround();
            turned.add(copy);
        }
        return turned;
    }

    public List<Triangle> getOutside() {
        return outside;
    }

    public List<Triangle> getSame() {
        return same;
    }

    public List<Triangle> getOpposite() {
        return opposite;
    }

    public List<Triangle> getAbove() {
        return above;
    }

    public List<Triangle> getBelow() {
        return below;
    }
}

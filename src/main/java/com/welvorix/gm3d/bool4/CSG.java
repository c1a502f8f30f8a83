package com.welvorix.gm3d.bool4;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed set of polygons, combined with others through BSP trees. Operations return a new CSG
 * and leave both operands unchanged.
 */
public class CSG {
    public List<Polygon> polygons;

    public CSG(List<Polygon> polygons) {
        this.polygons = polygons;
    }

    /**
     * Each set is clipped to the other's tree. The second set is clipped once more turned around,
     * which drops its faces that lie on a face of this set, so a shared face is kept once.
     */
    public CSG union(CSG csg) {
        Node a = new Node(polygons);
        Node b = new Node(csg.polygons);
        a.clipTo(b);
        b.clipTo(a);
        b.invert();
        b.clipTo(a);
        b.invert();
        a.build(b.allPolygons());
        return new CSG(a.allPolygons());
    }

    /**
     * A − B is the inverse of (inverse A) ∪ B. An empty A stays empty: its inverse would hold no
     * polygon and so stand for nothing rather than all space.
     */
    public CSG subtract(CSG csg) {
        if (polygons.isEmpty()) {
            return new CSG(new ArrayList<Polygon>());
        }
        return inverse().union(csg).inverse();
    }

    /**
     * A ∩ B is the inverse of (inverse A) ∪ (inverse B). It is empty when either set is empty,
     * for the same reason as in {@link #subtract}.
     */
    public CSG intersect(CSG csg) {
        if (polygons.isEmpty() || csg.polygons.isEmpty()) {
            return new CSG(new ArrayList<Polygon>());
        }
        return inverse().union(csg.inverse()).inverse();
    }

    /**
     * The complement: every polygon flipped.
     */
    private CSG inverse() {
        return new CSG(Node.flip(polygons));
    }
}

package com.welvorix.gm3d.bool4.opt;

import com.welvorix.gm3d.bool4.Vertex;
import com.welvorix.gm3d.bool6.BooleanModeller6;

import java.util.Comparator;

/**
 * Orders vertices by x, then y, then z. Coordinates within BooleanModeller6.TOLERANCE count as
 * equal, so vertices at one position compare as equal.
 */
public class VertexComparator implements Comparator<Vertex> {

    public int compare(Vertex a, Vertex b) {
        int c = compare(a.pos.x, b.pos.x);

        if (c == 0) {
            c = compare(a.pos.y, b.pos.y);
        }

        return c == 0 ? compare(a.pos.z, b.pos.z) : c;
    }

    private static int compare(double a, double b) {
        return Math.abs(a - b) < BooleanModeller6.TOLERANCE ? 0 : Double.compare(a, b);
    }
}

package com.welvorix.gm3d.bool4.opt;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * The edges of one cluster, found by their directed vertex pair.
 */
public class EdgeMap {
    private LinkedHashMap<Long, Edge> edges = new LinkedHashMap<Long, Edge>();

    public void addEdge(Edge e) {
        edges.put(key(e.from, e.to), e);
    }

    /**
     * The edge from one vertex index to another, or null.
     */
    Edge getEdge(int from, int to) {
        return edges.get(key(from, to));
    }

    /**
     * All edges in the order they were added.
     */
    Collection<Edge> getEdges() {
        return edges.values();
    }

    private static long key(int from, int to) {
        return ((long) from << 32) | to;
    }
}

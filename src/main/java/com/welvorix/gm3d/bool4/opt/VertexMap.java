package com.welvorix.gm3d.bool4.opt;

import com.welvorix.gm3d.bool4.Vertex;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Gives the vertices of one cluster indices, one index per position.
 */
public class VertexMap {
    private ArrayList<Vertex> vertices = new ArrayList<Vertex>();
    private TreeMap<Vertex, Integer> indices = new TreeMap<Vertex, Integer>(new VertexComparator());

    /**
     * Returns the index of a stored vertex at the same position within BooleanModeller6.TOLERANCE,
     * else stores the vertex under the next index.
     */
    public int addVertex(Vertex v) {
        Integer index = indices.get(v);

        if (index == null) {
            index = vertices.size();
            vertices.add(v);
            indices.put(v, index);
        }

        return index;
    }

    public Vertex getVertex(int i) {
        return vertices.get(i);
    }
}

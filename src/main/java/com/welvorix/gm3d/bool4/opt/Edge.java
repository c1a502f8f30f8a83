package com.welvorix.gm3d.bool4.opt;

/**
 * A directed edge of a triangle, by vertex indices of a VertexMap.
 */
public class Edge {
    public int from;
    int to;
    int third;
    Edge previous;
    Edge next;

    /**
     * @param third - the triangle's vertex opposite this edge
     * @param previous - the triangle's edge ending at from
     * @param next - the triangle's edge starting at to
     */
    public void init(int from, int to, int third, Edge previous, Edge next) {
        this.from = from;
        this.to = to;
        this.third = third;
        this.previous = previous;
        this.next = next;
    }
}

package com.welvorix.gm3d.bool6;

/** A directed piece of a cluster's boundary or of a segment, from one {@link Vertex} to another. */
public class Border {
  /** what the border lies on */
  public static enum State { EXTERIOR_EDGE, SEGMENT, INVERTED_SEGMENT, SEGMENT_ON_EXTERIOR_EDGE }

  /** start and end */
  final Vertex[] vertices;
  /** what it lies on */
  State state;

  /** Constructor */
  private Border(Vertex from, Vertex to, State state) {
    vertices = new Vertex[] {from, to};
    this.state = state;
  }

  /** Create a border; null where from is to. */
  public static Border createBorder(Vertex from, Vertex to, State state) {
    return from == to ? null : new Border(from, to, state);
  }

  /** Get the index of the start (0) or end (1) */
  public int getIndex(int i) { return vertices[i].index; }

  /** Key of the directed vertex pair */
  String getKey() { return Edge.getKey(getIndex(0), getIndex(1)); }

  @Override
  public String toString() {
    return "B(" + getKey() + "," + state + ")";
  }
}

package com.welvorix.gm3d.bool6;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

/** The borders of a cluster, one per directed vertex pair, in the order they were added. */
public class BorderMap {
  /** borders by key */
  private LinkedHashMap<String, Border> borders = new LinkedHashMap<String, Border>();

  /** Add a border; null is ignored. */
  public void addBorder(Border b) {
    if (b != null) borders.put(b.getKey(), b);
  }

  /** True when a border with the same vertex pair is stored */
  public boolean containsBorder(Border b) { return borders.containsKey(b.getKey()); }

  /** Get the state of the stored border with the same vertex pair */
  public Border.State getStatusOfBorder(Border b) { return borders.get(b.getKey()).state; }

  /** Set the state of the stored border with the same vertex pair */
  public void setStatusOfBorder(Border b, Border.State s) { borders.get(b.getKey()).state = s; }

  /** True when no border is left */
  public boolean isEmpty() { return borders.isEmpty(); }

  /** Remove and return the first border */
  public Border removeFirst() {
    Iterator<Border> it = borders.values().iterator();
    Border b = it.next();
    it.remove();
    return b;
  }

  /** Remove the borders with the same vertex pairs */
  public void removeAll(Collection<Border> c) {
    for (Border b : c) {
      borders.remove(b.getKey());
    }
  }

  /** The borders that start at a vertex */
  ArrayList<Border> getBordersFrom(Vertex v) {
    ArrayList<Border> ret = new ArrayList<Border>();
    for (Border b : borders.values()) {
      if (b.vertices[0] == v) ret.add(b);
    }
    return ret;
  }
}

package com.welvorix.gm3d.bool6;

import java.util.Collection;
import java.util.LinkedHashSet;

/** The {@link Cluster}s of a polyhedron, in the order they were added. */
public class ClusterMap {
  /** the clusters */
  private LinkedHashSet<Cluster> clusters = new LinkedHashSet<Cluster>();

  /** Add a cluster */
  public void addCluster(Cluster c) { clusters.add(c); }

  /** Remove a cluster */
  public void removeCluster(Cluster c) { clusters.remove(c); }

  /** Add clusters */
  public void addAll(Collection<Cluster> c) { clusters.addAll(c); }

  /** Get all clusters */
  public Collection<Cluster> getClusters() { return clusters; }
}

package com.welvorix.gm3d.bool6;
// SKELETON: compile-only placeholder, to be replaced
import java.util.Collection;
public class ClusterMap {
	public void addCluster(Cluster c) { throw new UnsupportedOperationException("SKELETON"); }
	public void removeCluster(Cluster c) { throw new UnsupportedOperationException("SKELETON"); }
	public void addAll(Collection<Cluster> c) { throw new UnsupportedOperationException("SKELETON"); }
	public Collection<Cluster> getClusters() { throw new UnsupportedOperationException("SKELETON"); }
}

package com.welvorix.gm3d.bool2;
// SKELETON: compile-only placeholder, to be replaced
import java.util.Collection;
import java.util.List;
public class ClassificationBox {
	public void addInside(Collection<Triangle> t) { throw new UnsupportedOperationException("SKELETON"); }
	public void addOutside(Collection<Triangle> t) { throw new UnsupportedOperationException("SKELETON"); }
	public void addOpposite(Collection<Triangle> t) { throw new UnsupportedOperationException("SKELETON"); }
	public void addSame(Collection<Triangle> t) { throw new UnsupportedOperationException("SKELETON"); }
	public void addAbove(Triangle t) { throw new UnsupportedOperationException("SKELETON"); }
	public void addBelow(Triangle t) { throw new UnsupportedOperationException("SKELETON"); }
	public List<Triangle> getInside(boolean reversed) { throw new UnsupportedOperationException("SKELETON"); }
	public List<Triangle> getOutside() { throw new UnsupportedOperationException("SKELETON"); }
	public List<Triangle> getSame() { throw new UnsupportedOperationException("SKELETON"); }
	public List<Triangle> getOpposite() { throw new UnsupportedOperationException("SKELETON"); }
	public List<Triangle> getAbove() { throw new UnsupportedOperationException("SKELETON"); }
	public List<Triangle> getBelow() { throw new UnsupportedOperationException("SKELETON"); }
}

package com.welvorix.gm3d.bool6;
// SKELETON: compile-only placeholder, to be replaced
import java.util.Collection;
public class BorderMap {
	public void addBorder(Border b) { throw new UnsupportedOperationException("SKELETON"); }
	public boolean containsBorder(Border b) { throw new UnsupportedOperationException("SKELETON"); }
	public Border.State getStatusOfBorder(Border b) { throw new UnsupportedOperationException("SKELETON"); }
	public void setStatusOfBorder(Border b, Border.State s) { throw new UnsupportedOperationException("SKELETON"); }
	public boolean isEmpty() { throw new UnsupportedOperationException("SKELETON"); }
	public Border removeFirst() { throw new UnsupportedOperationException("SKELETON"); }
	public void removeAll(Collection<Border> c) { throw new UnsupportedOperationException("SKELETON"); }
}

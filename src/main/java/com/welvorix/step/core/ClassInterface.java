package com.welvorix.step.core;

/**
 * The type of a product model entity that the library's caller hands to a CadTreeNode. Only its
 * toString is used.
 */
public interface ClassInterface {
	
}

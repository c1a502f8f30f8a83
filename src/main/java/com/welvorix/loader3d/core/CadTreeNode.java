/*
 * Keeps a tree of nodes, each with a parent, an ordered child list and an optional product whose
 * toString labels the node, while subclasses supply the node's solids. addChild first unlinks the
 * child from its old parent, so parent links and child lists stay consistent as long as the tree
 * changes only through addChild and removeChild.
 */
package com.welvorix.loader3d.core;

import com.welvorix.gm3d.core.Solid;
import com.welvorix.step.core.ClassInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CadTreeNode {
	protected List<CadTreeNode> childs;
	protected CadTreeNode parent;
	protected ClassInterface product;

	public CadTreeNode() {
		childs = new ArrayList<>();
	}

	public void addChild(CadTreeNode child) {
		if (child.parent != null) {
			child.parent.childs.remove(child);
		}
		childs.add(child);
		child.parent = this;
	}

	public void removeChild(CadTreeNode child) {
		if (childs.remove(child)) {
			child.parent = null;
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<CadTreeNode> getChilds() {
		return childs;
	}

	public CadTreeNode getParent() {
		return parent;
	}

	public abstract Collection<? extends Solid> getShapes();

	@Deprecated
	public ClassInterface getIfcProduct() {
		return getProduct();
	}

	public ClassInterface getProduct() {
		return product;
	}

	@Deprecated
	public void setIfcProduct(ClassInterface product) {
		setProduct(product);
	}

	public void setProduct(ClassInterface product) {
		this.product = product;
	}
	
	public String toString() {
		if (product != null) {
			return "CadTreeNode<" + product.toString() + ">";
		} else {
			return super.toString();
		}
	}
}

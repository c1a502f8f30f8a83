package com.welvorix.loader3d.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.welvorix.gm3d.core.Solid;
import com.welvorix.step.core.ClassInterface;

import java.util.Collection;
import java.util.Collections;

import org.junit.Test;

public class CadTreeNodeTest {

	private static CadTreeNode node() {
		return new CadTreeNode() {
			@Override
			public Collection<? extends Solid> getShapes() {
				return Collections.emptyList();
			}
		};
	}

	/**
	 * Adding sets the child's parent, removing clears it, and removing from a node that does not
	 * hold the child leaves the link alone. Adding to another parent moves the child. The product
	 * names the node.
	 */
	@Test
	public void parentLinksAndProduct() {
		CadTreeNode root = node(), other = node(), child = node();
		root.addChild(child);
		assertSame(root, child.getParent());
		other.removeChild(child);
		assertSame(root, child.getParent());
		root.removeChild(child);
		assertNull(child.getParent());
		assertEquals(0, root.getChilds().size());
		// a child added to another parent leaves the first one
		root.addChild(child);
		other.addChild(child);
		assertEquals(0, root.getChilds().size());
		root.removeChild(child);
		assertSame(other, child.getParent());

		ClassInterface product = new ClassInterface() {
			@Override
			public String toString() {
				return "wall";
			}
		};
		root.setProduct(product);
		assertSame(product, root.getIfcProduct());
		assertEquals("CadTreeNode<wall>", root.toString());
	}
}

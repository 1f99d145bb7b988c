/*
 * Tests the tree library's model and renderer on DefaultMutableTreeNodes that hold NodeInfo
 * objects: renaming a row through the model, and the icon the renderer picks.
 */
package edu.valvatra.nceas.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class TreeLibraryTest {

	@Test
	public void editingARowRenamesItsNodeInfoAndFiresTheChange() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new NodeInfo("root", null));
		DefaultMutableTreeNode lakes = new DefaultMutableTreeNode(new NodeInfo("Lakes", null));
		root.add(lakes);
		MyDefaultTreeModel model = new MyDefaultTreeModel(root);
		// Records the first child of each nodes-changed event; the other events are ignored.
		final Vector changed = new Vector();
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) { changed.addElement(e.getChildren()[0]); }
			public void treeNodesInserted(TreeModelEvent e) { }
			public void treeNodesRemoved(TreeModelEvent e) { }
			public void treeStructureChanged(TreeModelEvent e) { }
		});
		NodeInfo info = (NodeInfo) lakes.getUserObject();

		// Passes a plain String as the new value; the asserts below show the model renames the
		// existing NodeInfo in place instead of replacing the user object, and reports exactly one
		// change naming the lakes node.
		model.valueForPathChanged(new TreePath(lakes.getPath()), "Ponds");

		assertEquals("Ponds", lakes.toString());
		assertSame(info, lakes.getUserObject());
		assertEquals(1, changed.size());
		assertSame(lakes, changed.elementAt(0));
	}

	@Test
	public void rendererShowsTheNodeInfoIconAndKeepsTheDefaultWithoutOne() {
		ImageIcon icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		DefaultMutableTreeNode withIcon = new DefaultMutableTreeNode(new NodeInfo("Lakes", icon));
		DefaultMutableTreeNode plain = new DefaultMutableTreeNode(new NodeInfo("Rivers", null));
		JTree tree = new JTree(withIcon);
		MyRenderer renderer = new MyRenderer();

		// Not selected, collapsed, a leaf, row 0, no focus; being a leaf is why a node without its
		// own icon is expected to get the leaf icon.
		renderer.getTreeCellRendererComponent(tree, withIcon, false, false, true, 0, false);
		assertSame(icon, renderer.getIcon());
		assertEquals("Lakes", renderer.getText());

		renderer.getTreeCellRendererComponent(tree, plain, false, false, true, 0, false);
		assertSame(renderer.getLeafIcon(), renderer.getIcon());
	}
}

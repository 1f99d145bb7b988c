package edu.valvatra.nceas.editor;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class MyDefaultTreeModel extends DefaultTreeModel {
	
	/** Creates a tree in which any node can have children.
	 */
	public MyDefaultTreeModel(TreeNode root) {
		super(root);
	}
	/**
	 * Sets the value for the node identified by path.
	 */
	public void valueForPathChanged( TreePath path, Object newvalue ) {
		// The edited value is always treated as a String and the node's user object must be a
		// NodeInfo; only its name changes, so other NodeInfo fields survive an edit.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		((NodeInfo)node.getUserObject()).setName((String) newvalue );
		// Fires the change event so the tree resizes and repaints the edited row.
		nodeChanged(node);
	}
		
	/** Creates a tree specifying whether any node can have children,
	 * or whether only certain nodes can have children.
	 */
	public MyDefaultTreeModel(TreeNode root, boolean asksAllowsChildren) {
		super(root, asksAllowsChildren);
	}
}

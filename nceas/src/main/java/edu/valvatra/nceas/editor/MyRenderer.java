/*
 * Draws each tree row with the standard label look, then replaces its icon with the one held by
 * the node's NodeInfo user object, if any.
 */
package edu.valvatra.nceas.editor;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class MyRenderer extends DefaultTreeCellRenderer {
	
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, 
			boolean hasFocus) {
		
		super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, 
				hasFocus);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		// The casts assume every node is a DefaultMutableTreeNode holding a NodeInfo; any other
		// node or user object throws ClassCastException.
		NodeInfo nodeInfo = (NodeInfo) (node.getUserObject() );
		if(nodeInfo != null) {
			ImageIcon nodeIcon = nodeInfo.getIcon();
			// With no NodeInfo or no icon, the leaf or folder icon picked by the superclass stays.
			if(nodeIcon != null) {
				setIcon(nodeIcon);		
			}
		}
		return this;
	}
}

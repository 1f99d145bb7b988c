package edu.valvatra.nceas.editor;

import javax.swing.ImageIcon;

/**
 * The data of a tree node: a name, which the tree shows, and an icon, or null for the default one.
 */
public class NodeInfo {
	/**
	 * Returned by toString, which JTree shows as the label and from which the default editor
	 * starts.
	 */
	private String name;
	private ImageIcon icon;

	public NodeInfo(String name, ImageIcon icon) {
		this.name = name;
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Null when the default icon should be used.
	 */
	public ImageIcon getIcon() {
		return icon;
	}

	public String toString() {
		return name;
	}
}

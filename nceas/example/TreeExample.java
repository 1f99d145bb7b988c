import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import edu.valvatra.nceas.editor.MyDefaultTreeModel;
import edu.valvatra.nceas.editor.MyRenderer;
import edu.valvatra.nceas.editor.NodeInfo;

/**
 * Example of the tree library: an editable JTree of NodeInfo nodes, one of them with its own icon.
 * Double-click a row (or select it and press F2) to rename it.
 */
public class TreeExample {
	public static void main(String[] args) {
		// 16×16 ARGB, so the pixels outside the 14-pixel disc drawn at (1,1) stay transparent.
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.blue);
		g.fillOval(1, 1, 14, 14);
		g.dispose();

		// A null icon means the default icon.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new NodeInfo("Data sets", null));
		root.add(new DefaultMutableTreeNode(new NodeInfo("Lakes", new ImageIcon(image))));
		root.add(new DefaultMutableTreeNode(new NodeInfo("Rivers", null)));

		// This model renames the NodeInfo on edit instead of replacing it with the typed String.
		JTree tree = new JTree(new MyDefaultTreeModel(root));
		tree.setCellRenderer(new MyRenderer());
		// Without this, double-click and F2 do not start an edit.
		tree.setEditable(true);

		JFrame frame = new JFrame("Tree library example");
		frame.getContentPane().add(new JScrollPane(tree));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(300, 200);
		frame.setVisible(true);
	}
}

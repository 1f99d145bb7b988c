package edu.valvatra.nceas.metaedit;

import com.ibm.xml.parser.TXElement;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.w3c.dom.CharacterData;

/**
 * Shows an element by its tag name, with its content model as tooltip, and a text or comment
 * node by its text.
 */
public class CustomTreeCellRenderer extends DefaultTreeCellRenderer {

  IBMParser parser;
  MetaEditor editor;

  public void setParser(IBMParser parser) {
    this.parser = parser;
  }

  public void setEditor(MetaEditor editor) {
    this.editor = editor;
  }

  /**
   * parser must be set before an element is drawn. An element value is cast to TreeElement, so the
   * tree must hold nodes built by ElementFactory.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
      boolean expanded, boolean leaf, int row, boolean hasFocus) {
    Object shown = value;
    String tip = null;
    if (value instanceof TXElement) {
      shown = ((TXElement) value).getTagName();
      // only a declared element has a content model to show
      if (parser.getDTD() != null && parser.getDTD().getContentModel((String) shown) != null)
        tip = parser.getContentModelString((ElementFactory.TreeElement) value);
    } else if (value instanceof CharacterData) {
      shown = ((CharacterData) value).getData();
    }
    super.getTreeCellRendererComponent(tree, shown, sel, expanded, leaf, row, hasFocus);
    // The component is reused for every row, so the tip is reset each time; a node without a tip
    // clears the last one.
    setToolTipText(tip);
    return this;
  }
}

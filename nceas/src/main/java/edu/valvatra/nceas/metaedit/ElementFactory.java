package edu.valvatra.nceas.metaedit;

import com.ibm.xml.parser.util.TreeFactory;

import org.w3c.dom.Element;

/**
 * The document of an edited file: it makes its elements as TreeElements, so the document can be
 * shown in a JTree and each element can carry a note of how it was built.
 */
public class ElementFactory extends TreeFactory {

  public ElementFactory() {
    super();
  }

  /**
   * Every element made through this factory is a TreeElement, so callers can cast the result and
   * use userString.
   */
  public Element createElement(String tagName) {
    return new TreeElement(this, tagName);
  }

  /**
   * An element of the tree; userString tells how it came into the document
   * ("root", "appending", "inserting", "plus", "or").
   */
  public static class TreeElement extends TreeFactory.TreeElement {
    public String userString;

    public TreeElement(ElementFactory factory, String tagName) {
      super(factory, tagName);
    }
  }
}

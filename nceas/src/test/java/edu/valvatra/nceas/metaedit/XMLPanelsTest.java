/*
 * Checks that XMLPanels gives each text and CDATA child its own text area holding the node's data,
 * looked up by node in textNodeTojtaHash.
 */
package edu.valvatra.nceas.metaedit;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextArea;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLPanelsTest {

	@Test
	public void textAndCdataSectionsGetATextArea() {
		ElementFactory doc = new ElementFactory();
		Element e = doc.createElement("e");
		// Appends e to the document, so its children are part of the document given to the panels.
		doc.appendChild(e);
		Node text = e.appendChild(doc.createTextNode("plain"));
		Node cdata = e.appendChild(doc.createCDATASection("<b>"));
		XMLPanels panels = new XMLPanels(null, doc, null);
		assertEquals("plain", ((JTextArea) panels.textNodeTojtaHash.get(text)).getText());
		assertEquals("<b>", ((JTextArea) panels.textNodeTojtaHash.get(cdata)).getText());
	}
}

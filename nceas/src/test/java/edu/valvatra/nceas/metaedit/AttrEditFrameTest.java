/*
 * Fills the attribute frame from a DTD and an element, edits values, and checks what OK writes
 * back and what clearing leaves.
 */
package edu.valvatra.nceas.metaedit;

import static org.junit.Assert.assertEquals;

import com.ibm.xml.parser.DTD;
import com.ibm.xml.parser.Parser;

import java.io.ByteArrayInputStream;

import javax.swing.JComboBox;

import org.junit.Test;

public class AttrEditFrameTest {

	@Test
	public void everyAttributeGetsAValueThatOkSetsOnTheElement() throws Exception {
		// Three attributes, in table row order: id of type ID, only with a single token, and scope
		// with two.
		DTD dtd = new Parser("e.dtd").readDTDStream(new ByteArrayInputStream(
			("<!ELEMENT e (#PCDATA)><!ATTLIST e id ID #IMPLIED only (one) #IMPLIED"
			+ " scope (document|system) #IMPLIED>").getBytes()));
		ElementFactory.TreeElement e =
			(ElementFactory.TreeElement) new ElementFactory().createElement("e");
		e.setAttribute("scope", "system");
		AttrEditFrame f = new AttrEditFrame();
		f.setAttrTable(e, dtd.getAttributeDeclarations("e"), e.getAttributeArray());
		assertEquals(2, f.atm.getColumnCount());
		// only is not set on the element, yet its one allowed token is shown as its value.
		assertEquals("one", f.atm.getValueAt(1, 1).toString());
		// the edit of a token group starts at the element's value
		f.attrJTable.editCellAt(2, 1);
		assertEquals("system", ((JComboBox) f.attrJTable.getEditorComponent()).getSelectedItem());
		f.attrJTable.getCellEditor().stopCellEditing();
		// Sets the value in the model directly, without the cell editor.
		f.atm.setValueAt("k1", 0, 1);
		f.okButton.doClick();
		assertEquals("k1", e.getAttribute("id"));
		assertEquals("one", e.getAttribute("only"));
		assertEquals("system", e.getAttribute("scope"));

		// Clearing keeps the rows but empties their values.
		f.clearAttrTable();
		assertEquals("", f.atm.getValueAt(0, 1).toString());
		// an element without attribute declarations gets an empty table
		f.setAttrTable(e, dtd.getAttributeDeclarations("none"), null);
		assertEquals(0, f.attrJTable.getRowCount());
	}
}

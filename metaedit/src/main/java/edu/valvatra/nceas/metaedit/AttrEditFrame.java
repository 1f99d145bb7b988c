/*
 * Shows an XML element's attributes as a three-column Name/Value/Type table inside an internal
 * frame, with OK and Cancel buttons. setAttrTable records the element and builds a fresh model and
 * editor from the attribute declarations and the tag's actual attributes, so it has to run before
 * saving or clearing does anything useful. OK ends any edit in progress and writes each named
 * row's value back to the recorded element; Cancel discards the edit in progress. Value cells are
 * edited in a text field or, for token-group attributes, in a combo box that is built once per
 * cell and kept on the cell object.
 */
package edu.valvatra.nceas.metaedit;

import com.ibm.xml.parser.AttDef;
import com.ibm.xml.parser.TXAttribute;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class AttrEditFrame extends JInternalFrame implements 
					    ActionListener, FocusListener, InternalFrameListener, MouseListener
	{
	
	/**
	 * Single-selection table whose model is replaced on each setAttrTable call.
	 */
	JTable attrJTable;
	JScrollPane tableScrollPane;
	CustomCellEditor customCellEditor;
	/**
	 * Editor whose edit is ended on focus loss and on deactivation, when it is set.
	 */
	CustomCellEditor cceJT;
	AttrJTableModel atm;
	
	/**
	 * Element the table currently shows, and the one saveAttrTable writes to.
	 */
	ElementFactory.TreeElement previousTreeElement;
	
	public AttrEditFrame()
	{
		setTitle("Attribute Table");
		setClosable(false);
		setIconifiable(true);
		setResizable(true);
		
	    setBackground(SystemColor.window);
	    setOpaque(true);
	    
	    
	    setPreferredSize(new Dimension(400, 100));
	    setMinimumSize(new Dimension(400, 100));
	    
	    setVisible(true);
		
		Container cp = getContentPane();
		cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));
		
		
		previousTreeElement = null;
		
		attrJTable = new JTable();
		attrJTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		attrJTable.getSelectionModel().addListSelectionListener(
		    new ListSelectionListener()
		    {
		    	public void valueChanged(ListSelectionEvent e)
		    	{
		    		ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		    		
		    		if (lsm.isSelectionEmpty())
		    		{}
		    		else
		    		{
		    			int selRow = lsm.getMinSelectionIndex();
		    		}
		    	}
		    }
		);
		
		tableScrollPane = new JScrollPane(attrJTable);
		tableScrollPane.setPreferredSize(new Dimension(400, 100));
		
		
		cp.add(tableScrollPane);
		
		// add buttons
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
		buttonPane.setForeground(SystemColor.window);
		buttonPane.setOpaque(true);
		cp.add(buttonPane);
		
		// okButton is a field initializer, which runs before this constructor body, so it already
		// exists here.
		okButton.setToolTipText("Accepts new or changed text.");
		okButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		okButton.setOpaque(true);
		buttonPane.add(okButton);
		okButton.addActionListener(this);
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setToolTipText("Accepts new or changed text.");
		cancelButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		cancelButton.setOpaque(true);
		buttonPane.add(cancelButton);
		cancelButton.addActionListener(this);
		
		
		addFocusListener(this);
		
		addInternalFrameListener(this);
		
		pack();
	}

	
	public void actionPerformed(ActionEvent e)
	{
		// The OK button's action command is its label, so this matches "OK".
		if (e.getActionCommand().equals(okButton.getActionCommand()))
		{
			System.out.println("saving attribute table...");
			saveAttrTable();
		}
		else if (e.getActionCommand().equals("Cancel"))
		{
			System.out.println("Cancelling attribute table...");
			cancelAttrTable();
		}
	}

	
	public void cancelAttrTable()
	{
		// Cancelling drops only the edit in progress; values already committed to the model stay.
		CellEditor cellEd = attrJTable.getCellEditor();
		if (cellEd != null)
		{
			cellEd.cancelCellEditing();
			repaint();
		}
	}

	
	public void clearAttrTable()
	{
		int r,c;
		for(r=0; r<atm.getRowCount(); r++)
		{
			for(c=0; c<atm.getColumnCount(); c++)
			{
				// Columns 0 to 2 are cleared directly on each pass, so the inner loop only repeats
				// the same writes.
				atm.setValueAt("",r,0);
				atm.setValueAt("",r,1);
				atm.setValueAt("",r,2);
			}
		}
		attrJTable.repaint();
	}

	
	public void focusGained(FocusEvent e)
	{
		repaint();
	}

	
	public void focusLost(FocusEvent e)
	{
		if (cceJT != null)
		{
			cceJT.stopCellEditing();
			cceJT.cancelCellEditing();
		}
		repaint();
	}

	
	public void internalFrameActivated(InternalFrameEvent e) {}
	public void internalFrameClosed(InternalFrameEvent e) {}
	public void internalFrameClosing(InternalFrameEvent e) {}
	public void internalFrameDeactivated(InternalFrameEvent e)
	{
		if (cceJT != null)
		{
			cceJT.stopCellEditing();
			cceJT.cancelCellEditing();
			repaint();
		}
	}
	public void internalFrameDeiconified(InternalFrameEvent e) {}
	public void internalFrameIconified(InternalFrameEvent e) {}
	public void internalFrameOpened(InternalFrameEvent e) {}

	
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}

	
	/**
	 * Commits the open edit first so its value reaches the model, then copies column 1 of every
	 * row with a non-empty name onto the recorded element through setAttribute.
	 */
	public void saveAttrTable()
	{
		ElementFactory.TreeElement element = previousTreeElement;
		int r;
		CellEditor cellEd = attrJTable.getCellEditor();
		if (cellEd != null)
		{
			cellEd.stopCellEditing();
			repaint();
		}
		// Before any setAttrTable call there is no model, so nothing is written.
		if(atm == null) return;
		
		for(r=0; r<atm.getRowCount(); r++)
		{
			// Cells are DataElement objects whose toString yields the current text, or for a token
			// group the combo selection.
			String attrName = atm.getValueAt(r,0).toString();
			String attrValue = atm.getValueAt(r,1).toString();
			if (previousTreeElement != null && !attrName.equals("") && 
			  previousTreeElement instanceof ElementFactory.TreeElement) {
			    element.setAttribute(attrName, attrValue);
			    
			    System.out.println(element.toString());
			    
			    System.out.println(attrName);
			    System.out.println(attrValue);
			}
		}
	}

	
	public void setAttrTable(ElementFactory.TreeElement element, Enumeration attsWithDefaults, 
	                         TXAttribute[] tagAtts)
	{
		CellEditor cellEd = attrJTable.getCellEditor();
		if (cellEd != null)
	    {
		    cellEd.stopCellEditing();
		    repaint();
		}
		previousTreeElement = element;
		// The model consumes the enumeration; a null enumeration gives an empty model with zero
		// columns.
		atm = new AttrJTableModel(this, attsWithDefaults, tagAtts);
		
		// set cell editor responsible for string values
		
		JTextField jt1 = new JTextField();
		// A new editor per call; its constructor also builds a placeholder combo box.
		CustomCellEditor cceJTextField = new CustomCellEditor(this, jt1);
		attrJTable.setModel(atm);
		// The editor is registered for Object, the class every column of this model reports, so
		// this single editor serves the Value column too, and an empty table needs no column 0.
		attrJTable.setDefaultEditor(Object.class, cceJTextField);
		attrJTable.repaint();
		tableScrollPane.repaint();
	}
	
	
	/**
	 * Mutable cell wrapper; the table renders it through toString, which delegates to value.
	 */
	public class DataElement
	{
		Object value;
		public String toString()
		{
			return value.toString();
		}
		DataElement(Object value)
		{
			this.value = value;
		}
	} // end DataElement class
	
	
	/**
	 * Plain text cell; jt caches the text field made for it the first time it is edited.
	 */
	public class DataElement1 extends DataElement
	{
		JTextField jt = null;
		DataElement1(Object value)
		{
			super(value);
		}
	} // end DataElement1 class

	
	// value (inherited from DataElement) contains
	// vector<java.lang.String>*
	public class DataElementNAME_TOKEN_GROUP extends DataElement
	{
		CustomCellEditor.JComboBoxWithListeners jc = null;
		String tagAttrValue;
		boolean wasJustCreated;
		DataElementNAME_TOKEN_GROUP(Object value, String tagAttrValue)
		{
			super(value);
			this.tagAttrValue = tagAttrValue;
			
			// Lets the first toString after the combo box exists report the tag's value rather
			// than the combo's initial selection.
			wasJustCreated = true;
		}
		/**
		 * For example, with a combo box showing "a" and tagAttrValue "b", the first call returns
		 * "b" and every later call returns the combo selection. Without a combo box it returns the
		 * tag value, or else the first item of the group.
		 */
		public String toString()
		{
			if(jc != null)
			{
				if(wasJustCreated)
				{
					wasJustCreated = false;
					return tagAttrValue.toString();
				}
				else
				{
					return jc.getSelectedItem().toString();
				}
			}
			else if(tagAttrValue != null) return tagAttrValue.toString();
			else return ((Vector)value).elementAt(0).toString();
		}
	} // end DataElementNAME_TOKEN_GROUP class


	
	/**
	 * Builds one row per declared attribute: a name cell, a value cell and a type cell.
	 */
	public static class AttrJTableModel extends AbstractTableModel
	{
		private final AttrEditFrame owner;
		
		Vector data;
		
		AttrJTableModel(AttrEditFrame owner, Enumeration attsWithDefaults, 
		                TXAttribute[] tagAtts)
		{
			this.owner = owner;
			data = new Vector();
			
			if(attsWithDefaults == null) return;
			
			while(attsWithDefaults.hasMoreElements())
			{
				Vector tempVector = new Vector();
				data.addElement(tempVector);
				
				AttDef attDef = (AttDef) attsWithDefaults.nextElement();
				
				String tagAttrValue = null;
				
				if (tagAtts != null) {
				    // If the tag holds several attributes with the same name, the last match wins.
				    for (int i=0; i<tagAtts.length; i++)
				    {
				        if (attDef.getName().equals(tagAtts[i].getName()))
				        { tagAttrValue = tagAtts[i].getValue(); }
				    }
				}
				
				tempVector.addElement(owner.new DataElement1(attDef.getName()));
				
				String attType = "";
				
				// Every type but a token group (10) gets the value cell a CDATA row has, so each
				// row holds name, value and type.
				if (attDef.getDeclaredType() != 10)
				{
					String ans = null;
					// The value comes from the tag, else from the declared default, else is empty;
					// e.g. a declared default "x" absent from the tag gives "x".
					if (tagAttrValue != null) // CDATA
					{ ans = tagAttrValue; }
					else
					{
						if (attDef.getDefaultStringValue() != null) // CDATA
						{ ans = attDef.getDefaultStringValue(); }
						else
						{ ans = ""; }
					}
					tempVector.addElement(owner.new DataElement1(ans));
				}
				switch(attDef.getDeclaredType())
				{
					case 1:
						attType = "CDATA";
						break;
					case 2:
						attType = "ID";
						break;
					case 3:
						attType = "IDREF";
						break;
					case 4:
						attType = "IDREFS";
						break;
					case 5:
						attType = "ENTITY";
						break;
					case 6:
						attType = "ENTITIES";
						break;
					case 7:
						attType = "NMTOKEN";
						break;
					case 8:
						attType = "NMTOKENS";
						break;
					case 9:
						attType = "NOTATION";
						break;
					case 10:
						attType = "NAME_TOKEN_GROUP";
						
						Enumeration attElems = attDef.elements();
						Vector elems = new Vector();
						while(attElems.hasMoreElements())
						{
							elems.addElement(attElems.nextElement());
						}
						// With no tag value, the first listed token is the default; an empty group
						// makes get(0) throw.
						String defaultName = null;
						if (tagAttrValue != null)
						{ defaultName = tagAttrValue; }
						else
						{ defaultName = (String)elems.get(0); }
						
						tempVector.addElement(
						    owner.new DataElementNAME_TOKEN_GROUP(elems, defaultName));
						break;
					// An unknown type still gets a value cell and an empty type name, so the row
					// keeps three cells.
					default:
						System.out.println("Error: Illegal Attribute Type!");
						break;
				}
				tempVector.addElement(owner.new DataElement1(attType));
			}
		}
		
		
		/**
		 * The column count comes from the first row only; every row has three cells.
		 */
		public int getColumnCount()
		{
			if (data.isEmpty()) return 0;
			return ((Vector)data.elementAt(0)).size();
		}
		
		
		public String getColumnName(int column)
		{
			if (column==0) return "Name";
			if (column==1) return "Value";
			if (column==2) return "Type";
			// Columns past the third are titled by their index.
			return Integer.toString(column);
		}
		
		
		public int getRowCount()
		{
			return data.size();
		}
		
		
		public Object getValueAt(int row, int column)
		{
			return ((Vector)data.elementAt(row)).elementAt(column);
		}
		
		
		public boolean isCellEditable(int row, int column)
		{
			// Only Value cells can be edited; names and types are fixed.
			if (column == 1) return true;
			else return false;
		}
		
		
		/**
		 * JTable calls this with the editor's value when an edit stops. For a token group it
		 * replaces the item vector with the chosen string, but toString then reads the cached
		 * combo box, so the vector is only needed until the box exists.
		 */
		public void setValueAt(Object value, int row, int column)
		{
			((DataElement)((Vector)data.elementAt(row)).elementAt(column)).value = value;
		}
	} // end static class AttrJTableModel
	
	
	public static class CustomCellEditor extends DefaultCellEditor
	{
		private final AttrEditFrame owner;
		JComboBoxWithListeners jc;
		JTextField jt;
		boolean isJc;
		
		public CustomCellEditor(AttrEditFrame owner, JTextField jt)
		{
			super(jt);
			this.owner = owner;
			jc = null;
			this.jt = null;
			isJc = false;
			cellEditorInit();
		}
		
		/**
		 * Placeholder combo box, replaced the first time a token-group cell is edited.
		 */
		public void cellEditorInit()
		{
			jc = new JComboBoxWithListeners(this);
			jc.addItem("one");
		}
		
		
		/**
		 * isJc records which kind of component was handed out last, which decides whether the
		 * combo selection or the text field's text is returned.
		 */
		public Object getCellEditorValue()
		{
			if(isJc)
			{
				return jc.getSelectedItem();
			}
			return super.getCellEditorValue();
		}
		
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			if(value instanceof DataElementNAME_TOKEN_GROUP)
			{
				// The first edit of a token-group cell fills a new combo box from its item vector
				// and caches it on the cell, so later edits keep the earlier selection.
				if(((DataElementNAME_TOKEN_GROUP)value).jc == null)
				{
					Vector items = (Vector)((DataElement)value).value;
					
					isJc = true;
					jc = new JComboBoxWithListeners(this);
					Enumeration enu = items.elements();
					while(enu.hasMoreElements())
					{
						String item = (String)enu.nextElement();
						jc.addItem(item);
					}
					((DataElementNAME_TOKEN_GROUP)value).jc = jc;
				}
				else
				{
					jc = ((DataElementNAME_TOKEN_GROUP)value).jc;
				}
				// Preselect the item whose text matches the cell's current string; if none
				// matches, the selection is left as it was. The string is read once, since the
				// first toString reports the tag value only once.
				String current = value.toString();
				for(int i=0; i<jc.getItemCount(); i++)
				{
					System.out.println(i + "..." + jc.getItemAt(i).toString() + "..." + current);
					if(jc.getItemAt(i).toString().equals(current))
					{jc.setSelectedIndex(i); break;}
				}
				
				isJc = true;
				// The combo box is taken off the frame before it is added, so it listens once.
				owner.removeFocusListener(jc);
				owner.removeMouseListener(jc);
				owner.addFocusListener(jc);
				owner.addMouseListener(jc);
				
				return jc;
			}
			else if(value instanceof DataElement1)
			{
				// The cached field keeps the cell's text, but the component returned is the text
				// field passed to the constructor, which DefaultCellEditor fills from
				// value.toString().
				if(((DataElement1)value).jt == null)
				{
					String text = (String)((DataElement)value).value;
					isJc = false;
					jt = new JTextField();
					jt.setText(text);
					((DataElement1)value).jt = jt;
				}
				else
				{
					jt = ((DataElement1)value).jt;
				}
				
				isJc = false;
				return super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
			else
			{ 
			    System.out.println("Error: invalid DataElement in Table Cell Editor."); 
			    return null;
			}
		}
		
		
		/**
		 * A combo box that is registered on the frame so it can end its editor's edit when focus
		 * leaves.
		 */
		public static class JComboBoxWithListeners extends JComboBox implements FocusListener, MouseListener
		{
			private final CustomCellEditor editor;
			
			JComboBoxWithListeners(CustomCellEditor owner)
			{
				editor = owner;
			}
			
			
			public void focusGained(FocusEvent e)
			{
				repaint();
			}
			
			
			public void focusLost(FocusEvent e)
			{
				// Stopping first commits the chosen item to the model; the cancel that follows
				// then finds nothing left to discard.
				editor.stopCellEditing();
				editor.cancelCellEditing();
				repaint();
			}
			public void mouseClicked(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
		} //end class JComboBoxWithListeners
	} //end static class CustomCellEditor
	
	
	JButton okButton = new JButton("OK");
}

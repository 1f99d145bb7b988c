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

/**
 * Internal frame that shows and edits the attributes of one tree element as a Name and Value
 * table.
 */
public class AttrEditFrame extends JInternalFrame implements ActionListener,
		FocusListener, InternalFrameListener, MouseListener {

	JTable attrJTable;
	JScrollPane tableScrollPane;
	CustomCellEditor customCellEditor;
	/**
	 * The table's editor, set by setAttrTable; the deactivation and focus handlers end its edit.
	 */
	CustomCellEditor cceJT;
	AttrJTableModel atm;

	/**
	 * The element whose attributes are currently in the table; saveAttrTable writes back to it.
	 */
	ElementFactory.TreeElement previousTreeElement;
	
	JButton okButton;

	/** the constructor */
	public AttrEditFrame() {
		
		okButton = new JButton("OK");
		
		setTitle("Attribute Table");
		setClosable(false);
		setIconifiable(true);
		setResizable(true);
		setBackground(SystemColor.window);
		setOpaque(true);
		setPreferredSize(new Dimension(220, 100));
		setMinimumSize(new Dimension(220, 100));

		setVisible(true);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

		// Null until setAttrTable is first called, so saving before then writes nothing.
		previousTreeElement = null;

		attrJTable = new JTable();
		attrJTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		attrJTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						ListSelectionModel lsm =
							(ListSelectionModel)e.getSource();
						if (!lsm.isSelectionEmpty()) {
							int selectedRow = lsm.getMinSelectionIndex();
							//To do:
							//highlight the element corresponding to the text
							//or the node.
						}
					}
				});

		tableScrollPane = new JScrollPane(attrJTable);
		tableScrollPane.setPreferredSize(new Dimension(400, 100));
		contentPane.add(tableScrollPane);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(
			new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setForeground(SystemColor.window);
		buttonPanel.setOpaque(true);
		contentPane.add(buttonPanel);


		//OK button:
		okButton.setToolTipText("Accepts new or changed text.");
		okButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		okButton.setOpaque(true);
		buttonPanel.add(okButton);
		okButton.addActionListener(this);
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setToolTipText("Accepts new or changed text.");
		cancelButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		cancelButton.setOpaque(true);
		buttonPanel.add(cancelButton);
		cancelButton.addActionListener(this);

		addFocusListener(this);

		addInternalFrameListener(this);

		pack();
	}

	public void internalFrameActivated(InternalFrameEvent e) {
	}

	public void internalFrameDeactivated(InternalFrameEvent e) {
		// Stopping commits any open edit before the cancel, so leaving the frame never loses typed
		// text.
		if (cceJT != null) {
			cceJT.stopCellEditing();
			cceJT.cancelCellEditing();
			repaint();
		}
	}

	public void internalFrameClosed(InternalFrameEvent e) {
	}

	public void internalFrameClosing(InternalFrameEvent e) {
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {
	}

	public void internalFrameIconified(InternalFrameEvent e) {
	}

	public void internalFrameOpened(InternalFrameEvent e) {
	}

	public void focusGained(FocusEvent e) {
		repaint();
	}

	public void focusLost(FocusEvent e) {
		if (cceJT != null) {
			cceJT.stopCellEditing();
			cceJT.cancelCellEditing();
		}
		repaint();
	}

	  public void actionPerformed(ActionEvent e) {
			    // Buttons are told apart by their action command, which defaults to the button
			    // label, so renaming a button breaks this dispatch.
			    if (e.getActionCommand().equals("OK")) {
			      //save the changes to the attribute table
			      System.out.println("saving attribute table...");
			      saveAttrTable();
			    } else if (e.getActionCommand().equals("Cancel")) {
			      //cancel the changes made to the attribute table
			    	System.out.println("Cancelling attribute table...");
			    	cancelAttrTable();
			    }
	   }
	
	public void clearAttrTable() {
		// atm is null until setAttrTable runs, so calling this earlier throws.
		for (int i=0; i<atm.getRowCount(); i++) {
			for (int j=0; j<atm.getColumnCount(); j++) {
				// Each write goes to the DataElement of that cell.
				atm.setValueAt("", i, j);
			}
		}

		attrJTable.repaint();
	}

	public void saveAttrTable() {
		ElementFactory.TreeElement te = previousTreeElement;
		//save the attribute table
		CellEditor ce = attrJTable.getCellEditor();

		if (ce != null) {
			// Stops any open edit so its text reaches the model before the rows are read.
			ce.stopCellEditing();
			repaint();
		}

		if (atm != null) {
			for (int i=0; i<atm.getRowCount(); i++) {
				// toString on a DataElement gives its current value; for a token group it may be
				// the combo selection.
				String name = atm.getValueAt(i, 0).toString();
				String value = atm.getValueAt(i, 1).toString();

				// Rows with an empty name are skipped.
				if ((previousTreeElement != null) &&
						  (!name.equals("")) &&
						  (previousTreeElement instanceof
						   ElementFactory.TreeElement))
				{
				te.setAttribute(name, value);
				System.out.println(te.toString());


				System.out.println(name);
				System.out.println(value);
				}
			}
		 }
	}
	public void cancelAttrTable() {
		 //do some kind of clean up
		CellEditor ce = attrJTable.getCellEditor();

		if (ce != null) {
			// Discards only the edit in progress; values already written to the model stay.
			ce.cancelCellEditing();
			repaint();
		}
	}
	/**
	 * Table model holding one Vector per attribute definition: a name cell, then a value cell (a
	 * combo box's for name token groups).
	 */
	public static class AttrJTableModel extends AbstractTableModel {
		Vector data;
		private final AttrEditFrame frame;

		AttrJTableModel(
				AttrEditFrame frame,
				Enumeration attrDefs,
				TXAttribute[] attrs) {
			this.frame = frame;
			Vector vec;

			data = new Vector();
			if (attrDefs != null) {
				// Rows follow the order of the definitions; an empty enumeration gives an empty
				// table.
				while (attrDefs.hasMoreElements()) {
					vec = new Vector();
					// vector of lines
					// each line is a vector of data elements
					data.addElement(vec);
					AttDef attrVal = (AttDef)attrDefs.nextElement();
					String typeName = null;
					Object value = null;
					// value here is set to either the default value
					// specified in the dtd file, or the saved value
					// if there has been a previous
					// evaluation/change made to the attribute
					// default value

					//set the value if the element has previously
					// set a value for the attribute
					String attrTxtValue = null;
					if(attrs != null) {
						// If an attribute name appears more than once, the last match wins.
						for(int i = 0; i < attrs.length; i++) {
							if (attrVal.getName().equals(
										attrs[i].getName())) {
								attrTxtValue = attrs[i].getValue();
							}
						}
					}
					DataElement1 de = frame.new
						DataElement1(attrVal.getName());
					vec.addElement(de);

					// Every type but a name token group (10) gets the value cell of CDATA, so
					// each row holds a name and a value cell.
					if (attrVal.getDeclaredType() != 10) {
						if (attrTxtValue != null) {
							value = attrTxtValue;
						} else {
							// A value with no saved value and no default falls back to an
							// empty string.
							if(attrVal.getDefaultStringValue() != null)
								value = attrVal.
									getDefaultStringValue();
							else
								value = "";
						}
						DataElement1 dat1 = frame.new
							DataElement1(value);

						vec.addElement(dat1);
					}
					switch(attrVal.getDeclaredType()) {
					case 1 :
						typeName = "CDATA";
						break;
					case 2 :
						typeName = "ID";
						break;
					case 3 :
						typeName = "IDREF";
						break;
					case 4 :
						typeName = "IDREFS";
						break;
					case 5 :
						typeName = "ENTITY";
						break;
					case 6 :
						typeName = "ENTITIES";
						break;
					case 7 :
						typeName = "NMTOKEN";
						break;
					case 8 :
						typeName = "NMTOKENS";
						break;
					case 9 :
						typeName = "NOTATION";
						break;
					case 10 :
						typeName = "NAME_TOKEN_GROUP";

						Enumeration enum2 = attrVal.elements();
						Vector tokenGroupVec = new Vector();

						while (enum2.hasMoreElements()) {
							tokenGroupVec.addElement(enum2.nextElement());
						}
						if (attrTxtValue != null) {
							value = attrTxtValue;
						} else {
							// the first token of the group
							value = (String)tokenGroupVec.get(0);
						}

						DataElementNAME_TOKEN_GROUP dnt =
							frame.new DataElementNAME_TOKEN_GROUP(
									tokenGroupVec,
									(String)value);

						vec.addElement(dnt);
						break ;
					default :
						System.out.println(
								"Error: Illegal Attribute Type!");
					} //switch
				} //while
			} //if attrDefs != null
		}

		public String getColumnName( int column) {
			if (column == 0) {
				return "Name";
			} if (column == 1) {
				return "Value";
			}
			// Columns past Value are labelled by their index, such as "2".
			return Integer.toString(column);
		}

		public Object getValueAt( int row, int column) {
			return ((Vector) data.elementAt(row)).elementAt(column);
		}

		public void setValueAt(Object value, int row, int column) {
			DataElement de = (DataElement) (((Vector) data.elementAt(row)).
					elementAt(column));
			de.value = value;
		}

		public int getColumnCount() {
			// Uses the width of the first row; every row has a name and a value cell.
			if (data.isEmpty()) return 0;
			return ((Vector) data.elementAt(0)).size();
		}

		public int getRowCount() {
			return data.size();
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the Value column is editable; names are fixed by the definitions.
			if (columnIndex == 1) {
				return true;
			} else {
				return false;
			}
		}
	}

	public class DataElement {
		Object value;

		DataElement(Object value) {
			this.value = value;
		}

		public String toString() {
			return value.toString();
		}

	}

	public class DataElement1 extends DataElement {
		JTextField jt = null;

		DataElement1(Object value) {
			super(value);
		}
	}

	public class DataElementNAME_TOKEN_GROUP extends DataElement {
		CustomCellEditor.JComboBoxWithListeners jc = null;

		String tagAttrValue;
		boolean wasJustCreated;
		DataElementNAME_TOKEN_GROUP(
				Object value,
				String tagAttrValue) {
			super(value);
			this.tagAttrValue = tagAttrValue;
			this.wasJustCreated = true;
		}

		public String toString() {
			// The first toString after the combo box is attached returns the stored value, so the
			// editor can preselect it; later calls follow the combo selection.
			if (jc != null) { //really equivalent to if (wasClicked)
				if (wasJustCreated) {
					wasJustCreated = false;
					return tagAttrValue.toString();
				} else {
					return jc.getSelectedItem().toString();
				}
			} else {
				if (tagAttrValue != null) {
					return tagAttrValue.toString();
				} else {
					//return the first token of the group
					return ((Vector)value).elementAt(0).toString();

				}
			}
		}

	}

	public static class CustomCellEditor
		extends DefaultCellEditor {
		JComboBoxWithListeners jc;
		JTextField jt;
		boolean isJc;

		private final AttrEditFrame frame;

		public CustomCellEditor(AttrEditFrame frame, JTextField jt) {
			super(jt);
			this.frame = frame;
			jc = null;
			this.jt = null;
			isJc = false;
			this.cellEditorInit();
		}

		public void cellEditorInit() {
			jc = new JComboBoxWithListeners(this);

			// these are only sample data
			jc.addItem("one");
		}

		public static class JComboBoxWithListeners extends JComboBox
			implements FocusListener,
			MouseListener {

				private final CustomCellEditor cellEditor;
				JComboBoxWithListeners(CustomCellEditor cellEditor)
				{
					this.cellEditor = cellEditor;
				}

				public void focusGained(FocusEvent e) {
					repaint();
				}

				public void focusLost(FocusEvent e) {
					cellEditor.stopCellEditing();
					cellEditor.cancelCellEditing();
					repaint();
				}

				public void mouseClicked(MouseEvent evt) {
				}

				public void mouseEntered(MouseEvent evt) {
				}

				public void mouseExited(MouseEvent evt) {
				}

				public void mousePressed(MouseEvent evt) {
				}

				public void mouseReleased(MouseEvent evt) {
				}
			}

		public Component getTableCellEditorComponent(JTable jt1,
				Object value,
				boolean isSelected,
				int row,
				int col) {
			Vector values;
			if (value instanceof DataElementNAME_TOKEN_GROUP) {
				//if the jcombobox has already been created before then
				// don't make a new one
				//but instead use the old jcombobox
				if (((DataElementNAME_TOKEN_GROUP)value).jc == null) {
					// The token Vector is reused as combo items; items are cast to String, so
					// other token types throw.
					values = (Vector) (((DataElement) value).value);
					isJc = true;
					// we make a new jcombobox so that listeners can be
					// made for it
					jc = new JComboBoxWithListeners(this);
					Enumeration enumer = values.elements();
					String nextVal;
					while (enumer.hasMoreElements()) {
						nextVal = (String) enumer.nextElement();
						jc.addItem(nextVal);
					}
					((DataElementNAME_TOKEN_GROUP)value).jc =
						jc;
				} else {
					// if it already exists then
					//just change the jc instance variable
					//to the existing jc
					jc = ((DataElementNAME_TOKEN_GROUP)value).jc;
				}

				// sets the selected item to the item
				// that was previously selected; the cell's text is read once, since
				// the first toString reports the tag value only once
				String current = value.toString();
				for (int i = 0; i < jc.getItemCount(); i++) {
					System.out.println(i + "..." +
							jc.getItemAt(i).toString() +
							"..." +
							current);
					// Selects the item matching the cell's text; with no match the combo keeps its
					// current selection.
					if (jc.getItemAt(i).toString().equals(
								current)) {
						jc.setSelectedIndex(i);
						break;
					}
				}

				isJc = true;
				//now add the focus listener, once
				frame.removeFocusListener((jc));
				frame.removeMouseListener((jc));
				frame.addFocusListener((jc));
				frame.addMouseListener((jc));

				return jc;

			} else if (value instanceof DataElement1) {
				if (((DataElement1) value).jt == null) {
					String valstr =
						(String)(((DataElement)value).value);
					isJc = false;
					jt = new JTextField();
					jt.setText(valstr);
					((DataElement1) value).jt = jt;
				} else {
					jt = ((DataElement1) value).jt;
				}
				isJc = false;

				// The cached text field is not handed to the superclass, which edits with the
				// field passed to the constructor.
				return super.getTableCellEditorComponent(
						jt1, value, isSelected, row, col);
			} else {
				System.out.println(
						"Error: invalid DataElement in Table Cell Editor.");
				// Returning null here leaves the table with no editor component for this cell.
				return null;
			}
		}

		public Object getCellEditorValue() {
			// isJc records which kind of cell was last opened, so the value comes from the
			// matching component.
			if (isJc) {
				return jc.getSelectedItem();
			} else
			{
				return super.getCellEditorValue();
			}
		}

	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
	}

	public void mouseReleased(MouseEvent evt) {
	}

	public void setAttrTable(
			ElementFactory.TreeElement te,
			Enumeration attrDefs,
			TXAttribute[] attrs) {

		// make sure editing is finished
		// and not in the process of being cancelled
		CellEditor cellEditor;
		cellEditor = attrJTable.getCellEditor();

		// Commits any edit in progress against the old model before it is replaced.
		if (cellEditor != null) {
			cellEditor.stopCellEditing();
			repaint();
		}

		previousTreeElement = te;
		atm = new AttrJTableModel(this, attrDefs, attrs);
		JTextField jt = new JTextField();
		cceJT =
			new CustomCellEditor(this, jt);

		attrJTable.setModel( atm );

		// The editor is registered for Object, the class every column of this model reports, so
		// it covers the Value column too, and an empty table needs no column 0.
		attrJTable.setDefaultEditor(
				Object.class,
				cceJT);

		attrJTable.repaint();
		tableScrollPane.repaint();
	}

}

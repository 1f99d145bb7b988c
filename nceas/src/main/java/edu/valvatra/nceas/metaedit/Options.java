/*
 * Options loads a properties file when it is built. Numbered schema-* keys become document-type
 * entries in a table keyed by name, and every other key is copied into currentProperties. A tree
 * on the left switches a card layout between a home-directory field and an editor for the
 * document-type list. showOptions snapshots the table so that Cancel can restore it. OK copies the
 * home-directory field into the properties and rewrites the whole file, renumbering the schema
 * entries from 1. Other code reads the results through getSchemata and getProperty.
 */
package edu.valvatra.nceas.metaedit;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A GUI for setting up options.
 */
public class Options extends JDialog implements ListSelectionListener,
        ActionListener {
    //components for the options tree
    /** Tree to allow selection of General, Document, etc... */
    JPanel treePanel;
    /**
     * The tree nodes hold plain strings, and TreeAction picks a card by matching the node text
     * "Defaults" or "Document Types", so renaming a node here breaks navigation.
     */
    JTree optTree;
    JScrollPane treeScroll;
    JViewport treeView;

    //components for the defaults subpanel
    /** Panel containing option elements for default items. */
    JPanel defaultsPanel;
    JLabel mdeHomeLabel;
    JTextField mdeHomeText;

    //components for the schemas subpanel
    /** Panel allowing maintenance of list of schemata. */
    JPanel schemaPanel;
    JLabel schemaListLabel;
    JList schemaList;
    /**
     * Mirrors the keys of schemaURLList; addSchema, removebutton_Action and cancelbutton_Action
     * each update both so the visible list and the table stay in step.
     */
    DefaultListModel slmodel;
    JLabel schemaNameLabel;
    JTextField schemaNameText;
    JLabel schemaDescrLabel;
    JTextField schemaDescrText;
    JLabel schemaURLLabel;
    JTextField schemaURLText;
    JLabel schemaRootLabel;
    JTextField schemaRootText;
    JLabel publicIDLabel;
    JTextField schemaPublicIDText;
    JButton addbutton;
    JButton removebutton;

    //components for the environment subpanel
    JLabel optListLabel;
    JList optList;
    DefaultListModel optModel;
    JLabel optNameLabel;
    JTextField optNameText;
    JLabel optValueLabel;
    JTextField optValueText;

    //components for the buttons subpanel
    /** Panel containing OK/Cancel buttons. */
    JPanel buttonPanel;
    JButton cancelbutton;
    JButton okbutton;

    //components for nested panel area
    JPanel outerPanel;

    /**
     * Card names under which the two subpanels are registered in outerPanel; TreeAction passes the
     * same names to CardLayout.show.
     */
    static final String DEFAULTS_PANEL = "DEFAULTS_PANEL";
    static final String SCHEMA_PANEL = "SCHEMA_PANEL";

    /**
     * The same path is read by loadOptions during construction and overwritten by saveOptions on
     * OK.
     */
    private String optionsFileName;

    /**
     * Holds every loaded key that is not a schema-* key, plus "mdehome" taken from the form on OK;
     * saveOptions writes these after the schema entries.
     */
    Properties currentProperties;
    /**
     * Live table from document-type name to its DocumentTypeInfo; add, remove and save work on it
     * directly, and getSchemata hands out this same object.
     */
    Hashtable schemaURLList;
    /**
     * A shallow clone taken by showOptions; Cancel makes it the live table again, discarding adds
     * and removes made while the dialog was open.
     */
    Hashtable savedSchemaURLList; //to save schemaURLList when Options...
    //dialog pops up in case we cancel.

    /**
     * Constructor.  Builds the window.
     *
     * @param parent frame from which the options dialog was called
     * @param modal a boolean indicating whether to operate modally
     * @param optFileName the name of the options file to load
     */

    public Options(JFrame parent, boolean modal, String optFileName)
            throws Exception {
        super(parent, "Options", modal);
        // The dialog stays hidden after construction and is shown only through showOptions.
        setVisible(false);
        setSize(450, 350);
        setLocation(50, 50);

      	// Must be set before loadOptions runs at the end of the constructor.
      	optionsFileName = optFileName;

        ////////////////////start navigation tree panel
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(
                "MDE Options");
        // The hidden root has two branches: General holds Defaults, and Document holds Document
        // Types.
        DefaultMutableTreeNode child = null;
        //add 'General' node to navigation tree.
        child = new DefaultMutableTreeNode("General");
        rootNode.add(child);
        //add 'Defaults' node.
        child.add(new DefaultMutableTreeNode("Defaults"));
        //Document Node
        child = new DefaultMutableTreeNode("Document");
        rootNode.add(child);
        //Document Types Node
        child.add(new DefaultMutableTreeNode("Document Types"));
        //set control parameters
        optTree = new JTree(rootNode);
        optTree.setShowsRootHandles(true);
        optTree.setRootVisible(false);
        // With the root hidden, row 0 is General; expanding it puts Defaults at row 1 and Document
        // at row 2, so the selection picks Defaults and the next line opens Document. The
        // selection happens before TreeAction is attached, so no card switch fires, but the
        // CardLayout already shows its first card, the defaults panel.
        optTree.expandRow(0);
        optTree.setSelectionRow(1);
        optTree.expandRow(2);
        TreeAction treeAction = new TreeAction();
        optTree.addTreeSelectionListener(treeAction);
        // Gets a back reference to this dialog and handles clicks on tree rows separately from
        // selection changes.
        optTree.addMouseListener(new TreeAdapter(this, optTree));
        //set up tree navigation panel
        treeScroll = new JScrollPane(optTree);
        Dimension minSize = new Dimension(40, 80);
        treeScroll.setMinimumSize(minSize);
        treeScroll.setPreferredSize(new Dimension(150, 400));
        treePanel = new JPanel();
        treePanel.setLayout(new BoxLayout(treePanel, BoxLayout.Y_AXIS));
        treePanel.add(Box.createVerticalStrut(5));
        treePanel.add(treeScroll);
        //////////////////////end navigation tree panel

        //////////////////////start defaultsPanel
        defaultsPanel = new JPanel();
        defaultsPanel.setLayout(new BoxLayout(defaultsPanel, BoxLayout.Y_AXIS));
        defaultsPanel.setBorder(BorderFactory.createEtchedBorder());
        mdeHomeLabel = new JLabel("MDE Home Directory:");
        mdeHomeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        mdeHomeText = new JTextField();
        // Caps the height at 30 so the vertical BoxLayout does not stretch the field to fill the
        // panel.
        mdeHomeText.setMaximumSize(new Dimension(900, 30));
        //set defaults panel up
        defaultsPanel.add(Box.createVerticalStrut(2));
        defaultsPanel.add(mdeHomeLabel);
        defaultsPanel.add(Box.createVerticalStrut(2));
        defaultsPanel.add(mdeHomeText);
        defaultsPanel.add(Box.createVerticalGlue());
        ////////////////////////end defaultsPanel

        /////////////////////////start schemaPanel
        schemaPanel = new JPanel();
        schemaPanel.setLayout(new BoxLayout(schemaPanel, BoxLayout.Y_AXIS));
        schemaPanel.setBorder(BorderFactory.createEtchedBorder());
        schemaListLabel = new JLabel("Metadata types: ");
        schemaListLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        schemaList = new JList();
        slmodel = new DefaultListModel();
        schemaList.setModel(slmodel);
        JScrollPane scrollList = new JScrollPane();
        scrollList.getViewport().add(schemaList);
        schemaPanel.add(Box.createVerticalStrut(2));
        schemaPanel.add(schemaListLabel);
        schemaPanel.add(Box.createVerticalStrut(2));
        schemaPanel.add(scrollList);

        schemaNameLabel = new JLabel("Schema Name:");
        schemaNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        schemaNameText = new JTextField();
        schemaPanel.add(Box.createVerticalStrut(2));
        schemaPanel.add(schemaNameLabel);
        schemaPanel.add(Box.createVerticalStrut(2));
        schemaPanel.add(schemaNameText);

        schemaURLLabel = new JLabel("Schema URL:");
        schemaURLLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        schemaURLText = new JTextField();
        schemaPanel.add(Box.createVerticalStrut(2));
        schemaPanel.add(schemaURLLabel);
        schemaPanel.add(Box.createVerticalStrut(2));
        schemaPanel.add(schemaURLText);

        schemaRootLabel = new JLabel("Root Element:");
        schemaRootLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        schemaRootText = new JTextField();
        schemaPanel.add(Box.createVerticalStrut(2));
        schemaPanel.add(schemaRootLabel);
        schemaPanel.add(Box.createVerticalStrut(2));
        schemaPanel.add(schemaRootText);

        publicIDLabel = new JLabel("Public ID:");
        publicIDLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        schemaPublicIDText = new JTextField();
        schemaPanel.add(Box.createVerticalStrut(2));
        schemaPanel.add(publicIDLabel);
        schemaPanel.add(Box.createVerticalStrut(2));
        schemaPanel.add(schemaPublicIDText);


       	schemaDescrLabel = new JLabel("Description:");
        schemaDescrLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        schemaDescrText = new JTextField();
        schemaPanel.add(Box.createVerticalStrut(2));
        schemaPanel.add(schemaDescrLabel);
        schemaPanel.add(Box.createVerticalStrut(2));
        schemaPanel.add(schemaDescrText);


        addbutton = new JButton();
        addbutton.setLabel("Add");
        removebutton = new JButton();
        removebutton.setLabel("Remove");

        JPanel schemaButtonPanel = new JPanel();
        schemaButtonPanel.setLayout(new BoxLayout(schemaButtonPanel,
                BoxLayout.X_AXIS));
        schemaButtonPanel.add(Box.createHorizontalGlue());
        schemaButtonPanel.add(addbutton);
        schemaButtonPanel.add(Box.createHorizontalStrut(5));
        schemaButtonPanel.add(removebutton);
        schemaButtonPanel.add(Box.createHorizontalStrut(5));
        schemaPanel.add(Box.createVerticalStrut(5));
        schemaPanel.add(schemaButtonPanel);
        schemaPanel.add(Box.createVerticalGlue());
        ////////////////////////end schemaPanel

        //create outer card layout panel
        outerPanel = new JPanel();
        // The first card added, defaultsPanel, is the one shown until TreeAction switches cards.
        outerPanel.setLayout(new CardLayout());

        outerPanel.add(DEFAULTS_PANEL, defaultsPanel);
        outerPanel.add(SCHEMA_PANEL, schemaPanel);

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        cancelbutton = new JButton();
        cancelbutton.setLabel("Cancel");
        buttonPanel.add(cancelbutton);
        okbutton = new JButton();
        okbutton.setLabel("OK");
        buttonPanel.add(okbutton);
        buttonPanel.add(Box.createHorizontalStrut(10));

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
        mainPanel.add(treePanel);
        mainPanel.add(Box.createHorizontalStrut(5));
        mainPanel.add(outerPanel);
        mainPanel.add(Box.createHorizontalStrut(10));

        Container cp = getContentPane();
        cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));
        cp.add(mainPanel);
        cp.add(Box.createVerticalStrut(5));
        cp.add(buttonPanel);
        cp.add(Box.createVerticalStrut(5));
        cp.add(Box.createVerticalGlue());

        // pack resizes the dialog to its components' preferred sizes, replacing the 450 by 350
        // size set earlier.
        this.pack();

        // All four buttons report to actionPerformed, which dispatches on the event source.
        okbutton.addActionListener(this);
        cancelbutton.addActionListener(this);
        addbutton.addActionListener(this);
        removebutton.addActionListener(this);

        // These collections must exist before loadOptions, which fills schemaURLList and slmodel
        // through addSchema.
        currentProperties = new Properties();
        schemaURLList = new Hashtable();
        savedSchemaURLList = new Hashtable();

        // A failure to open the file propagates out of the constructor, so no dialog is returned
        // to the caller.
        loadOptions();

        schemaList.addListSelectionListener(this);
    }

    /** Values changed */
    public void valueChanged(ListSelectionEvent e) {
        // Ignores the intermediate events sent while a selection is still being dragged and reacts
        // only to the final one.
        if (e.getValueIsAdjusting() == false) {
            try {
                JList configSchemaNameList =
                    (JList)e.getSource();
                Object obj = configSchemaNameList.getSelectedValue();
                // When the selection is cleared, for example after Remove, obj is null and
                // Hashtable.get throws NullPointerException. The catch below then leaves the text
                // fields as they were and only prints a message.
                DocumentTypeInfo info =
                    (DocumentTypeInfo)schemaURLList.get((String)obj);
                schemaNameText.setText(info.documentTypeName);
                schemaURLText.setText(info.documentTypeURL);
                schemaPublicIDText.setText(info.documentPublicID);
                schemaRootText.setText(info.documentTypeRoot);
                schemaDescrText.setText(info.documentTypeDescription);
            }
            catch (NullPointerException npe) {
                System.err.println("Caught NullPointer in valueChanged method.");
            }
        }
    }

    /** Buttons pushed */
    public void actionPerformed(ActionEvent ae) {
        Object obj = ae.getSource();

        if (obj == okbutton) okbutton_Action(ae);
        else if (obj == cancelbutton) cancelbutton_Action(ae);
        else if (obj == addbutton) addbutton_Action(ae);
        else if (obj == removebutton) removebutton_Action(ae);
    }

    void okbutton_Action(ActionEvent ae) {
        // Schema adds and removes are already applied to the live table, so saveOptions writes
        // them along with the home directory copied in the next line.
        this.setVisible(false);
        getFormFieldPropertyValues();
        saveOptions();
    }

    void cancelbutton_Action(ActionEvent ae) {
        //make sure to put back old hashtable, and the list that shows it!
        schemaURLList = savedSchemaURLList;
        slmodel.removeAllElements();
        for (Enumeration e = schemaURLList.keys(); e.hasMoreElements();)
            slmodel.addElement(e.nextElement());
        this.setVisible(false);
    }

    void addbutton_Action(ActionEvent ae) {
        // The fields are not checked. Whatever name is typed becomes the key, and a name already
        // in the table has its entry replaced. The fields are cleared afterwards for the next
        // entry.
        addSchema(schemaNameText.getText(), schemaDescrText.getText(),
                schemaURLText.getText(), schemaRootText.getText(),
                schemaPublicIDText.getText());
       	schemaNameText.setText("");
       	schemaDescrText.setText("");
       	schemaURLText.setText("");
       	schemaRootText.setText("");
       	schemaPublicIDText.setText("");
    }

    void removebutton_Action(ActionEvent ae) {
     	// With nothing selected this is a no-op. The table entry is removed before the list
     	// element, because removing from the model changes the list's selection, and the third
     	// getSelectedValue call runs while the selection is still intact.
     	if (schemaList.getSelectedValue() == null) return;
     	schemaURLList.remove(schemaList.getSelectedValue());
        slmodel.removeElement(schemaList.getSelectedValue());
    }

    public void showOptions() {
        // Takes the snapshot before showing so Cancel has something to restore. setModal(true)
        // overrides the constructor's modal argument, so setVisible blocks until OK or Cancel
        // hides the dialog.
        savedSchemaURLList = (Hashtable)schemaURLList.clone();
        setFormFieldPropertyValues();
        setModal(true);
        setVisible(true);
    }

    public void addSchema(String documentTypeName,
            String documentTypeDescription, String documentTypeURL,
            String documentTypeRoot,
            String documentPublicID) {
        // Adding a name already listed replaces its entry in the table and keeps one list entry.
        if (!slmodel.contains(documentTypeName))
            slmodel.addElement(documentTypeName);
        DocumentTypeInfo dinfo = new DocumentTypeInfo(documentTypeName,
                documentTypeDescription, documentTypeURL, documentTypeRoot,
                documentPublicID);
        schemaURLList.put(documentTypeName, dinfo);
    }

    /**
     * Extract current configuration values from form fields.
     */
    private void getFormFieldPropertyValues() {
        // Uses the same "mdehome" key that setFormFieldPropertyValues reads and that callers can
        // fetch through getProperty.
        currentProperties.put("mdehome" , mdeHomeText.getText());
    }

    /**
     * Set form fields from current configuration values.
     */
    private void setFormFieldPropertyValues() {
        // If the file had no "mdehome" key, getProperty returns null and setText(null) leaves the
        // field empty.
        mdeHomeText.setText(currentProperties.getProperty("mdehome"));
    }

    /**
     * Return hashtable containing document schemata.
     */
    public Hashtable getSchemata() {
        // Returns the live table rather than a copy. After Cancel, the field points to the
        // restored snapshot, so a reference obtained earlier no longer reflects the dialog's
        // table.
        return schemaURLList;
    }

    /**
     * Return particular option value.
     */
     public String getProperty(String key) {
     	// Returns null for a key that is absent; schema-* keys are never present here, because
     	// loadOptions filters them out.
     	return currentProperties.getProperty(key);
     }

    /**
     * Load options from file.
     */
    private void loadOptions() throws Exception {

      	Properties prop = new Properties();
        FileInputStream optionin = null;
        try {
            // Only a failure to open the file aborts loading, including a missing file, which is
            // an IOException. A read or close failure is printed, and loading continues with
            // whatever keys were read.
            optionin = new FileInputStream(optionsFileName);
            try {
                prop.load(optionin);
            } catch(IOException ioe) {
	      	    System.out.println("Failed reading from options file " +
	    		optionsFileName + ".");
            }
            try {
                optionin.close();
            } catch(IOException ioe) {
                System.out.println("Failed closing options file " +
                                   optionsFileName + ".");
            }
        } catch(IOException ioe) {
            throw new Exception("Failed opening options file " +
                                optionsFileName + ".\n" +
                                "  Include an options file path on your command line\n"
                                +
                                " or put one in your present working directory.\n");
        }

        String name = null;
        String descr = null;
        String url = null;
        String documenttyperoot = null;
        String documentpublicid = null;
        boolean doneSchema = false;
        // Indices are read from 1 upward until the first missing schema-name. For example, with
        // names 1, 2 and 4, entries 1 and 2 load, the loop stops at 3, and entry 4 is never
        // loaded. Because the prefix filter below also keeps it out of currentProperties, entry 4
        // is dropped from the file on the next save.
        int i=1;
		while (!doneSchema) {
	        name = prop.getProperty("schema-name-"+i);
	        descr = null;
	        url = null;
	        documenttyperoot = null;
	        if (name != null) {
		        descr = prop.getProperty("schema-description-"+i);
		        url = prop.getProperty("schema-url-"+i);
		        documenttyperoot = prop.getProperty("schema-root-"+i);
		        // The public ID may be absent; it is kept empty rather than causing the entry to
		        // be skipped.
		        documentpublicid = prop.getProperty("schema-pubID-"+i, "");
		        // An entry lacking a description, URL or root is skipped, but the loop still moves
		        // on to the next index.
		        if (descr != null && url != null && documenttyperoot != null){
                    addSchema(name, descr, url, documenttyperoot, documentpublicid);
		        }
	        } else {
	        	doneSchema = true;
	        }
	        i++;
		}
		name = null;
		descr = null;
		url = null;
		documenttyperoot = null;
		//now copy the remaining misc schema into currentProperties.


		for(java.util.Enumeration e = prop.keys() ; e.hasMoreElements() ;) {
			String key = (String)e.nextElement();
			String elem = prop.getProperty(key);
	    	// Every key with a schema prefix is excluded here, including entries skipped or never
	    	// reached above, so only non-schema keys survive into currentProperties.
	    	if (!(key.startsWith("schema-name-")
				|| key.startsWith("schema-description-")
				|| key.startsWith("schema-url-")
				|| key.startsWith("schema-root-")
	    		|| key.startsWith("schema-pubID-"))) {
		    //if it isn't part of the schema-... loadout then copy
		    currentProperties.put(key, elem);
	  	    }
		}

    }

    /**
     * Save options in file.
     */
    public void saveOptions() {

   	    Properties prop = new Properties();
   	    FileOutputStream optionout = null;
	    int i = 0;
	    String name = null;
	    String descr = null;
	    String url = null;
	    String documenttyperoot = null;
	    String documentpublicid = null;
   	    DocumentTypeInfo info = null;

        //write out schema names first
        i=0;
		for (Enumeration e = schemaURLList.elements() ;
        	e.hasMoreElements() ;) {

        	i++;
        	info = (DocumentTypeInfo) e.nextElement();
        	name = info.documentTypeName;
        	descr = info.documentTypeDescription;
        	url = info.documentTypeURL;
        	documenttyperoot = info.documentTypeRoot;
        	documentpublicid = info.documentPublicID;
            prop.put("schema-name-"+i, name);
            prop.put("schema-description-"+i, descr);
            prop.put("schema-url-"+i, url);
            prop.put("schema-root-"+i, documenttyperoot);
      		prop.put("schema-pubID-"+i, documentpublicid);
    	}

    	//now write out misc schema params
    	for(java.util.Enumeration e = currentProperties.keys() ;
    	  e.hasMoreElements() ;) {
    		String key = (String)e.nextElement();
    		String elem = currentProperties.getProperty(key);
	    	prop.put(key, elem);
    	}

    	optionout = null;
    	try {
            // Opening the output stream truncates the existing file, and the whole set of
            // properties is then written with the given header comment.
            optionout = new FileOutputStream(optionsFileName);
            prop.save(optionout, "NCEAS Metadata Editor Options");
            try {
                optionout.close();
            } catch(IOException ioe) {
                System.out.println("Failed closing options file " +
                                   optionsFileName + ".");
            }
    	} catch(IOException ioe) {
	     	// An open failure is reported both on the console and in a message dialog parented to
	     	// this dialog.
	     	System.out.println("Failed creating options file " +
    						optionsFileName + ".");
	     	JOptionPane.showMessageDialog(this, "Failed creating options file " +
    						optionsFileName + ".");
    	}
    }

    /**
     * Shows the card matching the selected node's text. Selecting General or Document leaves the
     * current card in place. A cleared selection makes nextActionNode null, which ends in the
     * NullPointerException handler below.
     */
    class TreeAction implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
        try {
	    	DefaultMutableTreeNode nextActionNode = null;
	    	Object o = optTree.getLastSelectedPathComponent();
	    	if (o instanceof DefaultMutableTreeNode) {
	    	    nextActionNode = (DefaultMutableTreeNode)o;
	    	}

	    	if (((String)nextActionNode.getUserObject()).equals("Defaults")) {
				((CardLayout)outerPanel.getLayout()).show(outerPanel,
		    		DEFAULTS_PANEL);
	    	} else if (((String)nextActionNode.getUserObject()).equals(
		                                                       "Document Types")) {
				((CardLayout)outerPanel.getLayout()).show(outerPanel,
		    		SCHEMA_PANEL);
	    	}
    	}
    	catch (NullPointerException npe) {
            System.out.println("Got a null pointer in TreeAction.valueChanged(...).");
      	    npe.printStackTrace();
    	}
    }
    }

    /**
     * Static nested class, so the owning dialog is passed in and held explicitly rather than
     * reached through an implicit outer reference.
     */
    static class TreeAdapter extends MouseAdapter {
    JTree documentJTree;
    //the Options dialog owning this adapter
    private Options owner;

    TreeAdapter(Options o,JTree t) {
    	owner = o;
        documentJTree = t;
    }

    public void mouseClicked(MouseEvent e) {
        // getRowForLocation returns -1 when the click is not on any row, and the check below makes
        // such clicks do nothing.
        int selRow = documentJTree.getRowForLocation(e.getX(), e.getY());
        TreePath selPath = documentJTree.getPathForLocation(e.getX(), e.getY());
        if (selRow != -1) {
            if (e.getClickCount() == 2) {
                //////////////////////////////////////////
                //start code to find element type
                Object xmlTreeObject = selPath.getLastPathComponent();
                String nodeClassName = xmlTreeObject.getClass().getName();
                //end code to find element type
                //////////////////////////////////////////

                // double left click: nothing is done yet
                if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                }
            }
        }
    }
    }
}

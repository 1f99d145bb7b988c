/*
 * Gives an AWT container a set of editor document actions and display switches, each of which does
 * nothing here, so any of them can be called without effect.
 */
package edu.valvatra.nceas.metaedit;

import java.awt.Container;
import java.io.File;

public class AbstractMdeBean extends Container {
    public void openDocument()
    {
    }
    public void openDocument(File xmlDoc) {
    }
    public void newDocument()
    {
    }
public void saveDocument()
    {
    }
    public void saveDocumentAs()
    {
    }
    
    public void saveDocumentToDatabase()
    {
    }
    
    public void previewXMLFile()
    {
    }
    public void showOptions()
    {
    }    
  public void set_eChoiceVisible(boolean iseChoiceVisible) {
      
  }
  
  public void set_inputer(boolean inputer) {
      
  }
    
    /**
     * Callers get null, as no save text is built.
     */
    public String getSaveString()
    {
      return null;
    }
}

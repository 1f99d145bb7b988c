/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

/** An entry of the table that tells which names may come next in an element. */
public class InsertableElement {
    public String name;
    public boolean status;

    public InsertableElement(String name) {
        this.name = name;
    }
}

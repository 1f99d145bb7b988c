/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

/** An element declaration of a DTD. */
public class ElementDecl {
    String name;
    ContentModel contentModel;

    ElementDecl(String name, ContentModel contentModel) {
        this.name = name;
        this.contentModel = contentModel;
    }

    public String getName() {
        return name;
    }
}

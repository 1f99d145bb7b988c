/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

/** The PUBLIC and SYSTEM identifiers of a document type. */
public class ExternalID {
    String publicId;
    String systemId;

    public ExternalID(String publicId, String systemId) {
        this.publicId = publicId;
        this.systemId = systemId;
    }
}

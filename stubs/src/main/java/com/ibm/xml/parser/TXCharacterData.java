/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

import org.w3c.dom.CharacterData;

/** Character data whose text can be replaced. */
public interface TXCharacterData extends CharacterData {
}

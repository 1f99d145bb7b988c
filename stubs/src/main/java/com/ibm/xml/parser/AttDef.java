/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/** An attribute declaration of a DTD. */
public class AttDef {
    private static final String[] TYPES = {"CDATA", "ID", "IDREF", "IDREFS", "ENTITY",
        "ENTITIES", "NMTOKEN", "NMTOKENS", "NOTATION"};

    private String name;
    private int declaredType = 10;
    private String defaultValue;
    private Vector tokens = new Vector();

    /** Takes the declaration as SAX reports it, e.g. type "(a|b)" or "NOTATION (x|y)". */
    AttDef(String name, String type, String defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
        for (int i = 0; i < TYPES.length; i++) {
            if (type.startsWith(TYPES[i]) && (type.length() == TYPES[i].length()
                    || TYPES[i].equals("NOTATION"))) {
                declaredType = i + 1;
            }
        }
        int open = type.indexOf('(');
        if (open >= 0) {
            StringTokenizer st = new StringTokenizer(type.substring(open), "()| ");
            while (st.hasMoreTokens()) {
                tokens.addElement(st.nextToken());
            }
        }
    }

    public String getName() {
        return name;
    }

    /** 1 CDATA, 2 ID, 3 IDREF, 4 IDREFS, 5 ENTITY, 6 ENTITIES, 7 NMTOKEN, 8 NMTOKENS, 9 NOTATION, 10 a group. */
    public int getDeclaredType() {
        return declaredType;
    }

    public String getDefaultStringValue() {
        return defaultValue;
    }

    /** The tokens of an enumerated or NOTATION type. */
    public Enumeration elements() {
        return tokens.elements();
    }
}

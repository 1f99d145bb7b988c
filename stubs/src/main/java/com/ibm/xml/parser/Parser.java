/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

import java.io.InputStream;
import java.io.StringReader;

import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads XML documents into the document given as element factory, and DTDs on their own, with
 * Xerces' SAX parser: the external DTD is loaded, nothing is validated.
 */
public class Parser {
    private String name;
    private TXDocument factory;
    private boolean endBy1stError = true;

    /** name is the system id of what is read, used to resolve relative references. */
    public Parser(String name) {
        this.name = name;
    }

    public void setElementFactory(TXDocument factory) {
        this.factory = factory;
    }

    public void setEndBy1stError(boolean endBy1stError) {
        this.endBy1stError = endBy1stError;
    }

    /** Reads the declarations of a DTD. */
    public DTD readDTDStream(InputStream in) throws Exception {
        TXDocument owner = factory != null ? factory : new TXDocument();
        Builder builder = new Builder(owner, owner.createDTD(null, new ExternalID(null, name)), in);
        InputSource wrapper = new InputSource(new StringReader(
            "<!DOCTYPE dtd SYSTEM \"" + name + "\"><dtd/>"));
        parse(wrapper, builder);
        return builder.dtd;
    }

    /** Builds the document read from the stream into the element factory, and returns it. */
    public TXDocument readStream(InputStream in) throws Exception {
        TXDocument document = factory != null ? factory : new TXDocument();
        InputSource source = new InputSource(in);
        source.setSystemId(name);
        parse(source, new Builder(document, null, null));
        return document;
    }

    private void parse(InputSource source, Builder builder) throws Exception {
        org.apache.xerces.parsers.SAXParser reader = new org.apache.xerces.parsers.SAXParser();
        reader.setFeature("http://xml.org/sax/features/namespaces", false);
        reader.setFeature("http://xml.org/sax/features/validation", false);
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", builder);
        reader.setProperty("http://xml.org/sax/properties/declaration-handler", builder);
        reader.setContentHandler(builder);
        reader.setErrorHandler(builder);
        reader.setEntityResolver(builder);
        reader.parse(source);
    }

    /** Turns the parser's events into nodes and declarations. */
    private class Builder extends DefaultHandler implements LexicalHandler, DeclHandler {
        TXDocument document;
        DTD dtd;
        /** the DTD stream still to hand out, when a DTD is read on its own */
        InputStream dtdStream;
        /** true when a DTD is read on its own: the wrapper document around it is no content */
        boolean dtdOnly;
        Node current;
        StringBuffer text = new StringBuffer();
        boolean inDTD;

        Builder(TXDocument document, DTD dtd, InputStream dtdStream) {
            this.document = document;
            this.dtd = dtd;
            this.dtdStream = dtdStream;
            dtdOnly = dtdStream != null;
            current = document;
        }

        public InputSource resolveEntity(String publicId, String systemId) {
            if (dtdStream == null) {
                return null;
            }
            InputSource source = new InputSource(dtdStream);
            source.setSystemId(systemId);
            dtdStream = null;
            return source;
        }

        public void startDTD(String name, String publicId, String systemId) {
            inDTD = true;
            if (dtd == null) {
                dtd = document.createDTD(name, new ExternalID(publicId, systemId));
                document.appendChild(dtd);
            }
        }

        public void endDTD() {
            inDTD = false;
        }

        public void elementDecl(String name, String model) {
            dtd.addElementDecl(name, model);
        }

        public void attributeDecl(String eName, String aName, String type, String mode,
                String value) {
            dtd.addAttDef(eName, new AttDef(aName, type, value));
        }

        public void internalEntityDecl(String name, String value) {
        }

        public void externalEntityDecl(String name, String publicId, String systemId) {
        }

        public void startElement(String uri, String localName, String qName,
                Attributes attributes) {
            if (dtdOnly) {
                return;
            }
            flushText();
            TXElement element = (TXElement) document.createElement(qName);
            for (int i = 0; i < attributes.getLength(); i++) {
                element.setAttribute(attributes.getQName(i), attributes.getValue(i));
            }
            current.appendChild(element);
            current = element;
        }

        public void endElement(String uri, String localName, String qName) {
            if (!dtdOnly) {
                flushText();
                current = current.getParentNode();
            }
        }

        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        public void comment(char[] ch, int start, int length) {
            if (!inDTD && !dtdOnly) {
                flushText();
                current.appendChild(document.createComment(new String(ch, start, length)));
            }
        }

        public void startCDATA() {
        }

        public void endCDATA() {
        }

        public void startEntity(String name) {
        }

        public void endEntity(String name) {
        }

        /** Adds the text read since the last node, unless it is only whitespace. */
        private void flushText() {
            if (text.toString().trim().length() > 0) {
                current.appendChild(document.createTextNode(text.toString(), false));
            }
            text.setLength(0);
        }

        public void warning(SAXParseException e) {
            System.err.println("Warning: " + e.getMessage());
        }

        public void error(SAXParseException e) throws SAXException {
            if (endBy1stError) {
                throw e;
            }
            System.err.println("Error: " + e.getMessage());
        }
    }
}

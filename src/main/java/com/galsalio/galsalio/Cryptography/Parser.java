/*
 * Parses an XML RSA key into an XmlFields of modulus and exponent texts. The texts come from the
 * first Modulus and first Exponent elements anywhere in the document, and the document's structure
 * is otherwise not checked.
 */
package com.galsalio.galsalio.Cryptography;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads an RSA public key held as XML,
 * <RSAKeyValue><Modulus>Base64</Modulus><Exponent>Base64</Exponent></RSAKeyValue>. Unreadable
 * XML, or a key without either element, is reported as an IOException.
 */
public class Parser {
    public XmlFields parse(InputStream in) throws IOException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            return new XmlFields(text(document, "Modulus"), text(document, "Exponent"));
        } catch (ParserConfigurationException | SAXException e) {
            // Parser configuration errors and SAX errors become IOException, so callers handle one
            // exception type; an IOException from reading the stream passes through unchanged.
            throw new IOException(e);
        }
    }

    private static String text(Document document, String name) throws IOException {
        NodeList nodes = document.getElementsByTagName(name);
        if (nodes.getLength() == 0) {
            throw new IOException("The key has no " + name);
        }
        // Only the first match counts; getTextContent returns the element's text as it stands,
        // still Base64, with no decoding here.
        return nodes.item(0).getTextContent();
    }
}

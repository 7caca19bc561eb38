/*
 * Stand-in for the SDK's SAX handler, written from SDMParser in this project: builds the
 * SDMParserDocument tree of a namespace-aware parse. Whitespace between child elements is dropped.
 */
package com.sap.mobile.lib.sdmparser;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a tree of SDMParserDocument nodes from SAX events, keeping a stack of open elements and
 * their text; text is kept for leaf elements, and for parents only when it is not all whitespace.
 */
public class SDMParserHandler extends DefaultHandler {

	private final Deque<SDMParserDocument> open = new ArrayDeque<SDMParserDocument>();
	private final Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
	private SDMParserDocument document;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		SDMParserDocument element = new SDMParserDocument(SDMParserDocument.canonicalName(uri, localName, qName));
		for (int i = 0; i < atts.getLength(); i++) {
			element.attributes.put(SDMParserDocument.canonicalName(atts.getURI(i), atts.getLocalName(i), atts.getQName(i)),
					atts.getValue(i));
		}
		if (open.isEmpty()) {
			document = element;
		} else {
			open.peek().children.add(element);
		}
		open.push(element);
		texts.push(new StringBuilder());
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (!texts.isEmpty()) {
			texts.peek().append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		SDMParserDocument element = open.pop();
		String text = texts.pop().toString();
		if (text.length() > 0 && (element.children.isEmpty() || text.trim().length() > 0)) {
			element.value = text;
		}
	}

	public SDMParserDocument getDocument() {
		return document;
	}
}

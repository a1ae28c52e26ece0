/*
 * Parses an RSS or Atom document from the supplied Reader with SAX, acting as its own handler, and
 * returns one map per item or entry element in document order. Each child element inside an item
 * becomes a nested map under its qualified name with colons turned into underscores, holding its
 * trimmed text under "value" and its attributes under "attributes". Character data builds up in
 * one shared buffer that is cleared at every end tag. Parse errors are logged, and whatever items
 * were gathered before the error are still returned.
 */
package com.evrorex.service.util.rss;

import android.util.Log;

import com.evrorex.service.util.CompactMap;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class RssFeedParser extends DefaultHandler {
	
	private static final String PARSER_TAG = "RssFeedParser";
	
	/**
	 * Items are added when their start tag is seen, so an item cut short by a parse error still
	 * appears, holding only the children read so far.
	 */
	private ArrayList<Map<String, Object>> feed;
	/**
	 * Null outside an item or entry, so elements such as the channel title are ignored.
	 */
	private CompactMap<String, Object> currentItem;
	/**
	 * Not cleared at start tags, so for <a>x<b>y</b>z</a> the child b gets "xy" and a gets only
	 * "z".
	 */
	private StringBuffer nodeValue;
	private Reader reader;
	
	public RssFeedParser(Reader reader) {
		this.nodeValue = new StringBuffer();
		this.feed = new ArrayList<Map<String,Object>>();
		this.reader = reader;
	}
	
	public ArrayList<Map<String, Object>> parse() {
		InputSource requestSource = new InputSource(reader);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With no factory the method returns the list still empty.
			if (factory != null) {
				// Feeds never need external entities; parsers that do not know these features keep their defaults
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
				SAXParser parser = factory.newSAXParser();
	            parser.parse(requestSource, this);
			}
		} catch (Exception ex) {
			// getMessage can be null, so it is wrapped to give Log a string.
			Log.e(PARSER_TAG, String.valueOf(ex.getMessage()), ex);
		}
	    return feed;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		this.nodeValue.append(ch, start, length);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) {
		// Case-insensitive match on the qualified name covers both RSS item and Atom entry.
		if (qName.equalsIgnoreCase("item") || qName.equalsIgnoreCase("entry")) {
			this.currentItem = new CompactMap<String, Object>();
			this.feed.add(currentItem);
			if (attributes.getLength() > 0) {
				CompactMap<String, String> attrMap = new CompactMap<String, String>();
				for (int i = 0; i < attributes.getLength(); i++) {
					// A namespaced attribute such as "xml:lang" is stored as "xml_lang"; keys and
					// values are trimmed.
					attrMap.put(attributes.getQName(i).replace(":", "_").trim(), attributes.getValue(i).trim());
				}
				currentItem.put("attributes", attrMap);
			}
		} else if (currentItem != null) {
			String elementName = qName.replace(":", "_");
			// Repeated children with the same name share one map, so for two category elements
			// only the last value survives, and attributes are merged into it.
			if (!currentItem.containsKey(elementName)) {
				currentItem.put(elementName, new CompactMap<String, Object>());
			}
			@SuppressWarnings("unchecked")	CompactMap<String, Object> element = (CompactMap<String, Object>) currentItem.get(elementName);
			if (attributes.getLength() > 0) {
				if (!element.containsKey("attributes")) {
					element.put("attributes", new CompactMap<String, String>());
				}
				@SuppressWarnings("unchecked")	CompactMap<String, String> attrMap = (CompactMap<String, String>) element.get("attributes");
				for (int i = 0; i < attributes.getLength(); i++) {
					attrMap.put(attributes.getQName(i).replace(":", "_").trim(), attributes.getValue(i).trim());
				}
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (currentItem != null) {
			// Closing the item ends collection until the next item or entry start tag.
			if (qName.equalsIgnoreCase("item") || qName.equalsIgnoreCase("entry")) {
				currentItem = null;
			} else {
				String elementName = qName.replace(":", "_");
				if (!currentItem.containsKey(elementName)) {
					currentItem.put(elementName, new CompactMap<String, Object>());
				}
				@SuppressWarnings("unchecked")	CompactMap<String,Object> element = (CompactMap<String,Object>) currentItem.get(elementName);
				element.put("value", nodeValue.toString().trim());
			}
		}
		// Runs for every end tag, inside items or not, so each value holds only text since the
		// previous end tag.
		this.nodeValue.setLength(0);
	}

}

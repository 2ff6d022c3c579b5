/*
 * SAX callbacks collect the text of each string element under its name attribute and store it,
 * trimmed, in the shared properties. startElement opens an entry, characters appends to it, and
 * endElement stores it and closes it.
 */
package com.belmetix.mobile.utilities;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the SDK's strings files, &lt;string name="key"&gt;text&lt;/string&gt; entries, into the
 * given properties; an entry replaces one of the same key.
 */
public class BelmetixStringsHandler extends DefaultHandler {
	private Properties properties;
	private String name = null;
	private StringBuilder text = new StringBuilder();

	public BelmetixStringsHandler(Properties properties) {
		this.properties = properties;
	}

	public Properties getProperties() {
		return properties;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("string".equals(qName)) {
			// A string element without a name attribute leaves name null, so its text is skipped
			// and nothing is stored.
			name = attributes.getValue("name");
			text.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (name != null) {
			// A parser may split one element's text over several calls, so each piece is appended.
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("string".equals(qName) && name != null) {
			properties.setProperty(name, text.toString().trim());
			name = null;
		}
	}
}

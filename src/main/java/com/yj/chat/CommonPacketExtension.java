/*
 * XML element for a Smack packet. toXML writes the opening tag with an optional xmlns and one
 * optional attribute, then the escaped text, then the toXML of each child in the order they were
 * appended, then the closing tag. The element and attribute names are written as given; only
 * values and text are escaped.
 */
package com.yj.chat;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A packet extension element with optional namespace, one optional attribute, text and child elements,
 * such as the message's header element. An empty namespace or attribute name is left out.
 */
public class CommonPacketExtension implements PacketExtension {
	private final String elementName;
	private final String namespace;
	private final String attrName;
	private final String attrValue;
	private String text;
	/**
	 * Children are kept in insertion order, and that is the order in which they appear in the XML.
	 */
	private final List<CommonPacketExtension> children = new ArrayList<CommonPacketExtension>();

	public CommonPacketExtension(String elementName, String namespace, String attrName, String attrValue) {
		this.elementName = elementName;
		this.namespace = namespace;
		this.attrName = attrName;
		this.attrValue = attrValue;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void appendChild(CommonPacketExtension child) {
		children.add(child);
	}

	@Override
	public String getElementName() {
		return elementName;
	}

	@Override
	public String getNamespace() {
		return namespace;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder("<").append(elementName);
		if (!TextUtils.isEmpty(namespace)) {
			sb.append(" xmlns=\"").append(StringUtils.escapeForXML(namespace)).append('"');
		}
		if (!TextUtils.isEmpty(attrName)) {
			// A null attrValue is written as an empty value. For example, ("header", "ns", "t",
			// "1") with the text "a<b" gives <header xmlns="ns" t="1">a&lt;b</header>.
			sb.append(' ').append(attrName).append("=\"").append(StringUtils.escapeForXML(attrValue == null ? "" : attrValue)).append('"');
		}
		sb.append('>');
		// A null text writes nothing between the tags, while a child still follows.
		if (text != null) {
			sb.append(StringUtils.escapeForXML(text));
		}
		for (CommonPacketExtension child : children) {
			sb.append(child.toXML());
		}
		return sb.append("</").append(elementName).append('>').toString();
	}
}

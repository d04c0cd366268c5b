/*
 * Reads and writes AgendaItem through a plain Persister: the element's text becomes the message,
 * and its attributes and children fill the rest.
 */
package com.tortaro.anywherepad.actionitem;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class AgendaItemConverter implements Converter<AgendaItem> {
	Serializer serializer = new Persister();

	public AgendaItem readAgendaItem(InputNode node) throws Exception {
		AgendaItem item = new AgendaItem(node.getValue());
		item = serializer.read(item, node);
		return item;
	}

	public void writeAgendaItem(OutputNode node, AgendaItem value) throws Exception {
		// The given node is removed and the item is written under its parent, so the output
		// element is the one Persister writes from AgendaItem's own annotations.
		node.remove();
		serializer.write(value, node.getParent());
	}

	@Override
	public void write(OutputNode node, AgendaItem value) throws Exception {
		this.writeAgendaItem(node, value);
	}

	@Override
	public AgendaItem read(InputNode node) throws Exception {
		return this.readAgendaItem(node);
	}
}

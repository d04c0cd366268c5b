package com.tortaro.anywherepad.network;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * POJO for individual {@code stg} setting elements.
 */
@Root(name = "stg", strict = false)
public class Setting
    implements Serializable {

    private static final long serialVersionUID = -4188954065112330222L;

    /**
     * The name attribute and the text are both optional, so either getter may return null. The
     * non-strict root ignores unknown content.
     */
    @Attribute(name = "name", required = false)
    private String name;

    @Text(required = false)
    private String text;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }
}

/*
 * Describes one attachment of an announcement as XML attributes. The sizes are kept as strings for
 * the XML mapping and exposed as ints, with an empty value read as 0.
 */
package com.tortaro.anywherepad.announcement.model;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "file", strict = false)
public class AnnouncementFile implements Serializable {

  private static final long serialVersionUID = -6715190965203463096L;
  
  @Attribute(name = "docId", required = false)
  String docId;
  /**
   * seq is a primitive, so a missing attribute leaves it at 0.
   */
  @Attribute(name = "seq", required = false)
  int seq;
  @Attribute(name = "name", required = false)
  String name;
  @Attribute(name = "size", required = false)
  String size;
  @Attribute(name = "convertedSize", required = false)
  String convertedSize;
  
  public String getDocId() {
    return docId;
  }
  
  public void setDocId(String docId) {
    this.docId = docId;
  }
  
  public int getSeq() {
    return seq;
  }

  public void setSeq(int seq) {
    this.seq = seq;
  }

  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  /**
   * A null or empty size is stored as "0" and returned as 0. A non-numeric string throws
   * NumberFormatException.
   */
  public int getSize() {
    if (StringUtils.isEmpty(size)) {
      size = "0";
    }
    return Integer.parseInt(size);
  }
  public void setSize(int size) {
    this.size = Integer.toString(size);
  }
  
  /**
   * Follows the same rule as getSize: empty becomes "0", and non-numeric text throws.
   */
  public int getConvertedSize() {
    if (StringUtils.isEmpty(convertedSize)) {
      convertedSize = "0";
    }
    return Integer.parseInt(convertedSize);
  }
  public void setConvertedSize(int convertedSize) {
    this.convertedSize = Integer.toString(convertedSize);
  }
}

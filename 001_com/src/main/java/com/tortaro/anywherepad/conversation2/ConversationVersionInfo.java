/*
 * Wraps a parsed server Version and answers whether it is at least the version a
 * ConversationFetchType asks for; a null version counts as incompatible with every fetch type.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.anywherepad.version.Version;

public class ConversationVersionInfo {
  private final Version version;

  ConversationVersionInfo(Version version) {
    this.version = version;
  }

  public boolean isCompatibleWith(ConversationFetchType fetchType) {
    if (version == null) {
      return false;
    }
    return version.isAtLeast(fetchType.getConfig());
  }

  public Version getVersion() {
    return version;
  }

  @Override
  public String toString() {
    return "ConversationVersion{" +
               "version=" + version +
               '}';
  }
}

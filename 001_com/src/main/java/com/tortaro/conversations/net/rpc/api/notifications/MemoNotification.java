/*
 * Carries one memo as received in a notification, keeping typed fields plus the raw JSON object
 * they came from. Its nested deserializer parses the typed fields with a given Gson, then attaches
 * the JSON and a shared ArbitraryPropSupplier; the getProp methods pass this object to that
 * supplier to read keys with no typed field. Each getter returns null instead of delegating when
 * no supplier is attached, as happens for objects built by the constructor or restored by Java
 * serialization.
 */
package com.tortaro.conversations.net.rpc.api.notifications;

import com.tortaro.conversations.net.ConversationsSessionCodec;
import com.tortaro.conversations.net.rpc.api.AttachmentNotification;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemoNotification implements Serializable, ConversationsSessionCodec.ArbitraryPropNotif {
  public final String conv_id;
  public final String memo_id;
  public final Long memo_number;
  public final Long sent_timestamp;
  public final Long sender_id;
  public final String memo_text;
  public final List<AttachmentNotification> attachments;
  
  /** beware!!! can be <code>null</code> */
  private transient JsonObject backingJson;
  
  private transient Map<String, Object> cachedArbiProps;
  private transient ConversationsSessionCodec.ArbitraryPropSupplier arbiPropSupplier;
  

  /**
   * Leaves the backing JSON and supplier unset, so toString falls back to Object's form and every
   * getProp method returns null.
   */
  public MemoNotification(String conv_id, String memo_id, Long memo_number, Long sent_timestamp,
                          Long sender_id, String memo_text,
                          List<AttachmentNotification> attachments) {
    this.conv_id = conv_id;
    this.memo_id = memo_id;
    this.memo_number = memo_number;
    this.sent_timestamp = sent_timestamp;
    this.sender_id = sender_id;
    this.memo_text = memo_text;
    this.attachments = attachments;
  }
  
  @Override
  public JsonObject getBackingJson() {
    return backingJson;
  }

  @Override
  public Set<String> getExpectedProps() {
    return EXPECTED_PROPS;
  }
  
  @Override
  public Map<String, Object> getCachedArbitraryProps() {
    return this.cachedArbiProps;
  }
  
  @Override
  public void setCachedArbitraryProps(Map<String, Object> arbiProps) {
    this.cachedArbiProps = arbiProps;
  }
  
  /**
   * With no supplier the answer is null for every key, so a null here does not tell a missing key
   * from an instance that never went through the deserializer.
   */
  public String getPropString(String key) {
    return arbiPropSupplier == null ? null : arbiPropSupplier.getPropString(key, this);
  }
  
  public Long getPropLong(String key) {
    return arbiPropSupplier == null ? null : arbiPropSupplier.getPropLong(key, this);
  }
  
  public Integer getPropInt(String key) {
    return arbiPropSupplier == null ? null : arbiPropSupplier.getPropInt(key, this);
  }
  
  public Map<String, Object> getPropMap(String key) {
    return arbiPropSupplier == null ? null : arbiPropSupplier.getPropMap(key, this);
  }
  
  public List<Object> getPropList(String key) {
    return arbiPropSupplier == null ? null : arbiPropSupplier.getPropList(key, this);
  }
  
  public Map<String, Object> getArbitraryProps() {
    return arbiPropSupplier == null ? null : arbiPropSupplier.getArbitraryProps(this);
  }
  
  /**
   * The given Gson must not send MemoNotification back to this deserializer, since deserialize
   * calls fromJson on it for the same class.
   */
  public static Deserializer newDeserializer(Gson baseGson) {
    return new Deserializer(baseGson);
  }
  
  private static class Deserializer implements JsonDeserializer<MemoNotification> {
    
    private final Gson gson;
    private final ConversationsSessionCodec.ArbitraryPropSupplier arbiPropSupplier;

    public Deserializer(Gson gson) {
      this.gson = gson;
      // Shared by all memos this deserializer creates.
      this.arbiPropSupplier = new ConversationsSessionCodec.ArbitraryPropSupplier(gson);
    }

    @Override
    public MemoNotification deserialize(JsonElement json, Type type,
      JsonDeserializationContext context) throws JsonParseException {
      // Reflective parsing leaves the transient fields unset, so they are filled in after; a
      // non-object element makes getAsJsonObject throw IllegalStateException.
      MemoNotification deserializeResult = gson.fromJson(json, MemoNotification.class);
      deserializeResult.backingJson = json.getAsJsonObject();
      deserializeResult.arbiPropSupplier = arbiPropSupplier;
      return deserializeResult;
    }
    
  }

  /**
   * Derived once from the class at load time and shared by all instances through getExpectedProps.
   */
  private static Set<String> EXPECTED_PROPS = ConversationsSessionCodec.initExpectedProps(MemoNotification.class);

  private static final long serialVersionUID = 3376783009541377999L;
  
  @Override
  public String toString() {
    return backingJson != null ? backingJson.toString() : super.toString();
  }
}

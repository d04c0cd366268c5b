/*
 * Represents one conversation's state as carried in a notification, keeping both typed fields and
 * the raw JSON object they were parsed from. The nested deserializer lets a given Gson fill the
 * typed fields, then attaches the source JSON and a shared ArbitraryPropSupplier, so the getProp
 * methods can read keys that have no matching field. Those getters pass this object to the
 * supplier, and the interface methods give it the backing JSON, the expected property set and a
 * cache slot. Only the deserializer sets the supplier, so instances built with a constructor or
 * restored by Java serialization have none.
 */
package com.tortaro.conversations.net.rpc.api.notifications;

import com.tortaro.conversations.net.ConversationsSessionCodec;
import com.tortaro.conversations.net.rpc.api.AnnotationRectangle;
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

public class ConversationCrudNotification implements Serializable, ConversationsSessionCodec.ArbitraryPropNotif {
	public final String conv_id;
	public final String title;
	public final String visibility;
	public final List<Long> participants;
	public final String meeting_id;
	public final String meeting_type;
	public final String doc_id;
	public final Integer page_no;
	public final List<AnnotationRectangle> annotation_location;
	public final String annotation_color;
	public final Boolean resolved_flag;
	public final MemoNotification latest_memo;
	@Deprecated public final Long last_read_memo_number;
	public final Long update_timestamp;
	public final Long creator;
	public final Long latest_memo_number;
	public final Long create_timestamp;
	public final Long latest_sent_timestamp;
	public final String highlight_id;
	public final Long default_last_read_memo_number;
	
	/** beware!!! can be <code>null</code> */
  private transient JsonObject backingJson;
  
  /**
   * Transient, so neither Java serialization nor Gson's default field handling fills it; it
   * changes only through setCachedArbitraryProps.
   */
  private transient Map<String, Object> cachedArbiProps;
  /**
   * Set only by the deserializer after Gson has filled the typed fields, and null for any other
   * instance.
   */
  private transient ConversationsSessionCodec.ArbitraryPropSupplier arbiPropSupplier;
	
	/**
	 * Builds a placeholder for a conversation known only by id: every typed field but conv_id is
	 * null and the backing JSON holds just that id, so for "c1" toString prints {"conv_id":"c1"}.
	 */
	public ConversationCrudNotification(String convId) {
	  this(convId, null, null, null, null, null, null, null, null, null, null, null,
	      null, null, null, null, null, null, null,
	      null, initDummyJson(convId));
	}
	
	/**
	 * Static because it runs inside the this(...) argument list, before the instance exists.
	 */
	private static final JsonObject initDummyJson(String convId) {
	  JsonObject obj = new JsonObject();
    obj.addProperty("conv_id", convId);
    return obj;
	}
	
	/**
	 * Stores each argument as given, without copying the lists; a null _backingJson makes toString
	 * print only conv_id.
	 */
	public ConversationCrudNotification(String conv_id,
            String title,
            String visibility,
            List<Long> participants,
            String meeting_id,
            String meeting_type,
            String doc_id,
            Integer page_no,
            List<AnnotationRectangle> annotation_location,
	          String annotation_color,
            Boolean resolved_flag,
            MemoNotification latest_memo,
            Long last_read_memo_number,
            Long update_timestamp,
            Long creator,
            Long latest_memo_number,
            Long create_timestamp,
            Long latest_sent_timestamp,
            String highlight_id,
            Long default_last_read_memo_number,
            JsonObject _backingJson) {
    this.conv_id = conv_id;
    this.title = title;
    this.visibility = visibility;
    this.participants = participants;
    this.meeting_id = meeting_id;
    this.meeting_type = meeting_type;	
    this.doc_id = doc_id;
    this.page_no = page_no;
    this.annotation_location = annotation_location;
    this.annotation_color = annotation_color;
    this.resolved_flag = resolved_flag;
    this.latest_memo = latest_memo;
    this.last_read_memo_number = last_read_memo_number;
    this.update_timestamp = update_timestamp;
    this.creator = creator;
    this.latest_memo_number = latest_memo_number;
    this.create_timestamp = create_timestamp;
    this.latest_sent_timestamp = latest_sent_timestamp;
    this.highlight_id = highlight_id;
    this.backingJson = _backingJson;
    this.default_last_read_memo_number = default_last_read_memo_number;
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
    return cachedArbiProps;
  }
  
  @Override
  public void setCachedArbitraryProps(Map<String, Object> arbiProps) {
    this.cachedArbiProps = arbiProps;
  }
  
  /**
   * Requires an instance produced by the deserializer, the only code that sets the supplier.
   */
  public String getPropString(String key) {
    return arbiPropSupplier.getPropString(key, this);
  }
  
  public Long getPropLong(String key) {
    return arbiPropSupplier.getPropLong(key, this);
  }
  
  public Integer getPropInt(String key) {
    return arbiPropSupplier.getPropInt(key, this);
  }
  
  public Map<String, Object> getPropMap(String key) {
    return arbiPropSupplier.getPropMap(key, this);
  }
  
  public List<Object> getPropList(String key) {
    return arbiPropSupplier.getPropList(key, this);
  }
  
  public Map<String, Object> getArbitraryProps() {
    return arbiPropSupplier.getArbitraryProps(this);
  }
	
	/**
	 * The given Gson must not route ConversationCrudNotification back to this deserializer, since
	 * deserialize calls fromJson on it for the same class and would recurse without end.
	 */
	public static Deserializer newDeserializer(Gson baseGson) {
	  return new Deserializer(baseGson);
	}
  
  private static class Deserializer implements JsonDeserializer<ConversationCrudNotification> {
    
    private final Gson gson;
    private final ConversationsSessionCodec.ArbitraryPropSupplier arbiPropSupplier;

    public Deserializer(Gson gson) {
      this.gson = gson;
      // One supplier per deserializer, shared by every notification it produces.
      this.arbiPropSupplier = new ConversationsSessionCodec.ArbitraryPropSupplier(gson);
    }
    
    @Override
    public ConversationCrudNotification deserialize(JsonElement json, Type type,
      JsonDeserializationContext context) throws JsonParseException {
      // Reflective parsing leaves the transient fields empty, so the next two lines attach them;
      // getAsJsonObject throws IllegalStateException if the element is not a JSON object.
      ConversationCrudNotification deserializeResult = gson.fromJson(json, ConversationCrudNotification.class);
      deserializeResult.backingJson = json.getAsJsonObject();
      deserializeResult.arbiPropSupplier = arbiPropSupplier;
      return deserializeResult;
    }
    
  }

  /**
   * Computed once from the class at load time and returned for every instance by getExpectedProps.
   */
  private static Set<String> EXPECTED_PROPS = ConversationsSessionCodec.initExpectedProps(ConversationCrudNotification.class);

  private static final long serialVersionUID = 7088202308093747687L;

  @Override
  public String toString() {
    return backingJson != null ? backingJson.toString() : "ConversationCrudNotification{conv_id=" + conv_id + "}";
  }
}

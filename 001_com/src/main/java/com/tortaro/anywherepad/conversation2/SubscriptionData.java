/*
 * An immutable pairing of a subscription type and an id that behaves as a value. equals and
 * hashCode both use the two fields, so two instances with the same type and id match as map keys
 * or set members.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.conversations.net.rpc.api.SubscriptionType;

import java.util.Objects;

public class SubscriptionData {
	private final SubscriptionType type;
	private final String subscriptionId;
	
	/**
	 * Both arguments are required, and a null throws NullPointerException, so the null branches in
	 * hashCode and equals are never taken for instances built here.
	 */
	public SubscriptionData(SubscriptionType type, String id) {
		this.type = Objects.requireNonNull(type);
		this.subscriptionId = Objects.requireNonNull(id);
	}

	public SubscriptionType getType() {
		return type;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	@Override
	public String toString() {
		return "SubscriptionData [type=" + type + ", id=" + subscriptionId + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((subscriptionId == null) ? 0 : subscriptionId.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class is compared, so an instance of a subclass never equals a
		// SubscriptionData holding the same values.
		if (getClass() != obj.getClass())
			return false;
		SubscriptionData other = (SubscriptionData) obj;
		if (subscriptionId == null) {
			if (other.subscriptionId != null)
				return false;
		} else if (!subscriptionId.equals(other.subscriptionId))
			return false;
		// Types are compared by reference with != rather than with equals.
		if (type != other.type)
			return false;
		return true;
	}
}

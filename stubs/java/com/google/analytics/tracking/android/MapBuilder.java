/*
 * Stand-in for Google Analytics (Android SDK v3): builds the map of a hit's fields that
 * Tracker.send takes.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	private MapBuilder set(String name, Object value) {
		// A null value is stored as the text "null" in this stub, unlike the Analytics SDK, whose
		// builders keep null values as null.
		fields.put(name, String.valueOf(value));
		return this;
	}

	public static MapBuilder createTransaction(String transactionId, String affiliation, Double revenue, Double tax,
			Double shipping, String currencyCode) {
		return new MapBuilder().set("hitType", "transaction").set("transactionId", transactionId)
				.set("affiliation", affiliation).set("revenue", revenue).set("tax", tax).set("shipping", shipping)
				.set("currency", currencyCode);
	}

	public static MapBuilder createItem(String transactionId, String name, String sku, String category, Double price,
			Long quantity, String currencyCode) {
		return new MapBuilder().set("hitType", "item").set("transactionId", transactionId).set("name", name)
				.set("sku", sku).set("category", category).set("price", price).set("quantity", quantity)
				.set("currency", currencyCode);
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("hitType", "event").set("category", category).set("action", action)
				.set("label", label).set("value", value);
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(fields);
	}
}

/*
 * The constructor copies every stored entry of the named preferences file into a sorted map as
 * text. put and get work on that map only, and nothing reaches disk until commit rewrites the file
 * from it. clear empties both the map and the file at once.
 */
package com.belmetix.mobile.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The user's registration data: key/value pairs kept in memory, persisted in a private
 * preferences file on commit.
 */
public class RegistrationStorage {
	private String name;
	/**
	 * A TreeMap keeps the keys sorted, so keys() and commit walk them in String order.
	 */
	private TreeMap<String, String> values = new TreeMap<String, String>();

	public RegistrationStorage(Context context, String name) {
		this.name = name;
		for (Map.Entry<String, ?> entry : getPreferences(context).getAll().entrySet()) {
			// Values of other types in the file are turned into their text form.
			values.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	/**
	 * Null when nothing is stored under the key.
	 */
	public String get(String key) {
		return values.get(key);
	}

	public Set<String> keys() {
		// Returns a copy, so callers may change it without touching the stored keys.
		return new LinkedHashSet<String>(values.keySet());
	}

	public void commit(Context context) {
		// Clearing first drops the keys the map no longer holds. Editor.commit() then writes the
		// file synchronously.
		SharedPreferences.Editor editor = getPreferences(context).edit().clear();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public void clear(Context context) {
		values.clear();
		getPreferences(context).edit().clear().commit();
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}

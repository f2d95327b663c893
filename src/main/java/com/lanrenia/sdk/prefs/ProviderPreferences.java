/*
 * Read-side SharedPreferences over a content provider: each typed getter queries one key, parses
 * the row's type code and text with ValueParser, and returns the default when nothing matches or
 * the type differs. getAll walks every row into a map, while edit hands out a single editor built
 * on the same resolver.
 */
package com.lanrenia.sdk.prefs;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.lanrenia.sdk.provider.PreferenceContract;
import com.lanrenia.sdk.provider.ValueParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences backed by a content provider; values are read through the resolver on each call.
 */
public final class ProviderPreferences implements SharedPreferences {
	private final ContentResolver resolver;
	/**
	 * Projection shared by both queries; the type, key and value columns are then found by name.
	 */
	private final String[] COLUMNS = new String[]{"_id", "key", "type", "value"};
	/**
	 * Filled by getAll and returned directly, so callers get the same map instance each time;
	 * entries are only added or overwritten.
	 */
	private final HashMap cache = new HashMap();
	private ProviderEditor editor = null;

	public ProviderPreferences(Context context) {
		resolver = context.getContentResolver();
	}

	private Object queryValue(String key) {
		Object staging = null;
		try {
			Cursor cursor = resolver.query(PreferenceContract.CONTENT_URI, COLUMNS, "key = ?", new String[]{key}, null);
			// With no cursor, the key counts as absent.
			if (cursor == null) return null;
			int type = cursor.getColumnIndex("type");
			int value = cursor.getColumnIndex("value");
			// Only the first matching row is read; no row leaves staging null, so the getters
			// return their default.
			if (cursor.moveToFirst())
				staging = ValueParser.parse(cursor.getInt(type), cursor.getString(value));
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return staging;
	}

	@Override
	public final Map getAll() {
		try {
			Cursor cursor = resolver.query(PreferenceContract.CONTENT_URI, COLUMNS, null, null, null);
			if (cursor == null) return null;
			int cursorKey = cursor.getColumnIndex("key");
			int cursorType = cursor.getColumnIndex("type");
			int cursorValue = cursor.getColumnIndex("value");
			while (cursor.moveToNext()) {
				Object staging = ValueParser.parse(cursor.getInt(cursorType), cursor.getString(cursorValue));
				cache.put(cursor.getString(cursorKey), staging);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cache;
	}

	@Override
	public final String getString(String key, String def) {
		Object value = queryValue(key);
		// The instanceof check makes a value stored under another type, say an Integer asked for
		// as a String, yield def instead of throwing.
		return value != null && value instanceof String ? (String) value : def;
	}

	@Override
	public final Set<String> getStringSet(String s, Set<String> set) {
		return null;
	}

	@Override
	public final int getInt(String key, int def) {
		Object value = queryValue(key);
		return value != null && value instanceof Integer ? (int) value : def;
	}

	@Override
	public final long getLong(String key, long def) {
		Object value = queryValue(key);
		return value != null && value instanceof Long ? (long) value : def;
	}

	@Override
	public final float getFloat(String key, float def) {
		Object value = queryValue(key);
		return value != null && value instanceof Float ? (float) value : def;
	}

	@Override
	public final boolean getBoolean(String key, boolean def) {
		Object value = queryValue(key);
		return value != null && value instanceof Boolean ? (boolean) value : def;
	}

	@Override
	public final boolean contains(String key) {
		return queryValue(key) != null;
	}

	@Override
	public final Editor edit() {
		// Created on the first call and reused, so every edit returns the same editor.
		if (editor == null)
			editor = new ProviderEditor(resolver);
		return editor;
	}

	@Override
	public final void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {}

	@Override
	public final void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {}

}

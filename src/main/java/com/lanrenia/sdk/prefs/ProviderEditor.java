/*
 * Implements SharedPreferences.Editor on top of a content provider. put and remove calls only
 * stage entries, and commit writes them as rows holding a key, a type code and a text value. A
 * staged null marks a removal, clear sets a flag that commit acts on first, and each commit resets
 * the staging whatever the outcome.
 */
package com.lanrenia.sdk.prefs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;

import com.lanrenia.sdk.provider.PreferenceContract;
import com.lanrenia.sdk.provider.ValueParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * ProviderPreferences 的 Editor: 修改先暂存, commit/apply 时写入内容提供者
 */
public final class ProviderEditor implements SharedPreferences.Editor {

    private final ContentResolver resolver;
    /** key -> 新值; null 表示删除 */
    private final Map<String, Object> pending = new LinkedHashMap<>();
    /**
     * Set by clear; commit deletes every row before it writes the staged entries, so puts made in
     * the same batch survive the clear.
     */
    private boolean clear;

    public ProviderEditor(ContentResolver resolver) {
        this.resolver = resolver;
    }

    private SharedPreferences.Editor put(String key, Object value) {
        // Putting a key again replaces its value but keeps its first position in the
        // LinkedHashMap; putString with null stages a removal, just as remove does.
        pending.put(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        throw new UnsupportedOperationException("string sets are not stored by the provider");
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        return put(key, null);
    }

    @Override
    public SharedPreferences.Editor clear() {
        clear = true;
        return this;
    }

    @Override
    public boolean commit() {
        try {
            if (clear) {
                resolver.delete(PreferenceContract.CONTENT_URI, null, null);
            }
            for (Map.Entry<String, Object> e : pending.entrySet()) {
                String[] key = {e.getKey()};
                // Deleting by key first keeps a single row per key, since a plain insert would add
                // a second row.
                resolver.delete(PreferenceContract.CONTENT_URI, "key = ?", key);
                if (e.getValue() != null) {
                    ContentValues values = new ContentValues();
                    values.put("key", e.getKey());
                    // Stored as text with a type code so ValueParser.parse can rebuild the value:
                    // putFloat 3.5 is saved as type 4 with value 3.5.
                    values.put("type", ValueParser.typeOf(e.getValue()));
                    values.put("value", String.valueOf(e.getValue()));
                    resolver.insert(PreferenceContract.CONTENT_URI, values);
                }
            }
            // Rows are written one at a time, so a failure part way through returns false with the
            // earlier entries already in the provider.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and failure alike, so a failed commit drops the staged changes
            // instead of keeping them for a retry.
            pending.clear();
            clear = false;
        }
    }

    @Override
    public void apply() {
        // Writes synchronously on the calling thread and discards the result.
        commit();
    }
}

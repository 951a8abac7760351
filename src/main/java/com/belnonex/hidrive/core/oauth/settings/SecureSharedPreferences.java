/*
 * Wraps a plain SharedPreferences whose values are stored as encrypted strings. Every getter goes
 * through decrypted, which reads the raw string and passes it to the SecureEncryptor, then parses
 * the text into the requested type, while writes go through the SecureEditor returned by edit. Any
 * failure along the way (a missing key, a non-string entry, text that doesn't decrypt or doesn't
 * parse) gives the caller's default rather than an exception.
 */
package com.belnonex.hidrive.core.oauth.settings;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Preferences whose values are stored encrypted (see SecureEditor): every value is kept as an
 * encrypted string and decrypted on reading. A value that can't be decrypted reads as the default.
 */
public class SecureSharedPreferences implements SharedPreferences {
    private final SharedPreferences preferences;
    private final SecureEncryptor encryptor;

    public SecureSharedPreferences(SharedPreferences preferences, SecureEncryptor encryptor) {
        this.preferences = preferences;
        this.encryptor = encryptor;
    }

    /**
     * Null stands for every kind of miss: an absent key, a raw entry that isn't a string
     * (getString throws ClassCastException then), or text the encryptor rejects with
     * IllegalStateException.
     */
    @Nullable
    private String decrypted(String key) {
        String value;
        try {
            value = preferences.getString(key, null);
        } catch (ClassCastException e) {
            return null;
        }
        if (value == null) {
            return null;
        }
        try {
            return encryptor.decrypt(value);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    /**
     * Returns decrypted values only as strings, whatever type they were written as; keys whose
     * value can't be read as a decryptable string, string sets among them, are left out.
     */
    @Override
    public Map<String, ?> getAll() {
        Map<String, String> all = new HashMap<>();
        for (String key : preferences.getAll().keySet()) {
            String value = decrypted(key);
            if (value != null) {
                all.put(key, value);
            }
        }
        return all;
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        String value = decrypted(key);
        return value != null ? value : defValue;
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        // The set is read raw, and each element is decrypted on its own.
        Set<String> stored = preferences.getStringSet(key, null);
        if (stored == null) {
            return defValues;
        }
        Set<String> values = new HashSet<>();
        // A single element that fails to decrypt turns the whole result into defValues, not a
        // partial set.
        try {
            for (String value : stored) {
                values.add(encryptor.decrypt(value));
            }
        } catch (IllegalStateException e) {
            return defValues;
        }
        return values;
    }

    /**
     * Numbers are kept as decrypted text: "42" gives 42, while "4.2" or a value out of int range
     * gives defValue.
     */
    @Override
    public int getInt(String key, int defValue) {
        String value = decrypted(key);
        try {
            return value != null ? Integer.parseInt(value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public long getLong(String key, long defValue) {
        String value = decrypted(key);
        try {
            return value != null ? Long.parseLong(value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public float getFloat(String key, float defValue) {
        String value = decrypted(key);
        try {
            return value != null ? Float.parseFloat(value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so other decrypted text
     * such as "yes" reads as false, not as the default.
     */
    @Override
    public boolean getBoolean(String key, boolean defValue) {
        String value = decrypted(key);
        return value != null ? Boolean.parseBoolean(value) : defValue;
    }

    @Override
    public boolean contains(String key) {
        // Checks the raw store, so a key whose value can't be decrypted still counts as present
        // while its getters return the default.
        return preferences.contains(key);
    }

    @Override
    public Editor edit() {
        return new SecureEditor(preferences.edit(), encryptor);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // Keys aren't encrypted, so listeners receive the same keys that callers use.
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}

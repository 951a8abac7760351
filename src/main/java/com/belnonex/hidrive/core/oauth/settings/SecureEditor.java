/*
 * Wraps a SharedPreferences.Editor so that each stored value is passed through SecureEncryptor
 * first. Keys are stored unchanged. Ints, longs, floats and booleans become strings through
 * String.valueOf and are saved with putString, so they must be read back as strings and parsed.
 * remove, clear, commit and apply go straight to the inner editor, and nothing is written until
 * commit or apply runs.
 */
package com.belnonex.hidrive.core.oauth.settings;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

class SecureEditor implements SharedPreferences.Editor {
    private SharedPreferences.Editor editor;
    private SecureEncryptor encryptor;

    public SecureEditor(SharedPreferences.Editor editor, SecureEncryptor encryptor) {
        this.editor = editor;
        this.encryptor = encryptor;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        editor.putString(key, encryptor.encrypt(value));
        // Returns the wrapper, not the inner editor, so chained puts stay encrypted.
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        // Each member is encrypted into a new set, so the caller's set is left as it was.
        Set<String> encryptedValues = new HashSet<>();
        for (String value : values) {
            encryptedValues.add(encryptor.encrypt(value));
        }
        editor.putStringSet(key, encryptedValues);
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        // For example, 42 is stored as the encrypted form of "42" under a string entry, not as an
        // int entry.
        editor.putString(key, encryptor.encrypt(String.valueOf(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        editor.putString(key, encryptor.encrypt(String.valueOf(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        editor.putString(key, encryptor.encrypt(String.valueOf(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        editor.putString(key, encryptor.encrypt(String.valueOf(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        editor.remove(key);
        return this;
    }

    @Override
    public SharedPreferences.Editor clear() {
        editor.clear();
        return this;
    }

    @Override
    public boolean commit() {
        return editor.commit();
    }

    @Override
    public void apply() {
        editor.apply();
    }
}

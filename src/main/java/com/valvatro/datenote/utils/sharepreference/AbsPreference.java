/*
 * Base for a named private SharedPreferences file: a subclass supplies the file name, and
 * construction opens that file through the App instance and keeps one editor for all writes. put
 * and remove apply asynchronously, while clearFile commits synchronously. Getters read straight
 * from the preferences with fixed defaults.
 */
package com.valvatro.datenote.utils.sharepreference;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.SharedPreferencesCompat;

import com.valvatro.datenote.main.App;

import java.util.Map;

public abstract class AbsPreference {
    private SharedPreferences.Editor editor;
    private Application mContext;
    private SharedPreferences sharedPreferences;

    protected abstract String getFileName();

    protected AbsPreference() {
        // getFileName runs here, before any subclass constructor body, so it must not depend on
        // subclass fields.
        init();
    }

    private void init() {
        this.mContext = App.getInstance();
        this.sharedPreferences = this.mContext.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
    }

    private void checkEditIsNull() {
        if (this.editor == null) {
            init();
        }
    }

    public void put(String key, Object value) {
        // A null value is ignored; it neither stores nor removes the key.
        if (value != null) {
            checkEditIsNull();
            if (value instanceof String) {
                this.editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                this.editor.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                this.editor.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Float) {
                this.editor.putFloat(key, ((Float) value).floatValue());
            } else if (value instanceof Long) {
                this.editor.putLong(key, ((Long) value).longValue());
            } else {
                // Unlisted types are stored as text, so put("k", 1.5d) saves the String "1.5",
                // which must be read back with getString.
                this.editor.putString(key, value.toString());
            }
            SharedPreferencesCompat.EditorCompat.getInstance().apply(this.editor);
        }
    }

    public String getString(String key) {
        checkEditIsNull();
        // A missing key gives "" here and 0 or false in the other getters, the same as a stored
        // default; contains tells them apart. Reading a key through the wrong typed getter, such
        // as getString on an int, throws ClassCastException.
        return this.sharedPreferences.getString(key, "");
    }

    public int getInt(String key) {
        checkEditIsNull();
        return this.sharedPreferences.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        checkEditIsNull();
        return this.sharedPreferences.getBoolean(key, false);
    }

    public float getFloat(String key) {
        checkEditIsNull();
        return this.sharedPreferences.getFloat(key, 0.0f);
    }

    public long getLong(String key) {
        checkEditIsNull();
        return this.sharedPreferences.getLong(key, 0);
    }

    public void remove(String key) {
        checkEditIsNull();
        this.editor.remove(key);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(this.editor);
    }

    public boolean contains(String key) {
        checkEditIsNull();
        return this.sharedPreferences.contains(key);
    }

    public Map<String, ?> getAll() {
        checkEditIsNull();
        return this.sharedPreferences.getAll();
    }

    public void clearFile() {
        checkEditIsNull();
        this.editor.clear();
        // commit blocks until the file is written; its success flag is ignored.
        this.editor.commit();
    }
}

/*
 * Single lazily created store backed by the "shared_data_by_user" file; creating it on the first
 * getInstance call needs App.getInstance() to be available.
 */
package com.valvatro.datenote.utils.sharepreference;

public class PreferenceByUser extends AbsPreference {
    private static PreferenceByUser _INSTANCE;

    private PreferenceByUser() {
    }

    public static PreferenceByUser getInstance() {
        if (_INSTANCE == null) {
            _INSTANCE = new PreferenceByUser();
        }
        return _INSTANCE;
    }

    @Override
    protected String getFileName() {
        return "shared_data_by_user";
    }
}

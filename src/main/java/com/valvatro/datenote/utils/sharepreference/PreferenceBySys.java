/*
 * Single lazily created store backed by the "shared_data_by_sys" file. The first getInstance call
 * reads App.getInstance(), so the application object must already exist.
 */
package com.valvatro.datenote.utils.sharepreference;

public class PreferenceBySys extends AbsPreference {
    private static PreferenceBySys _INSTANCE;

    private PreferenceBySys() {
    }

    public static PreferenceBySys getInstance() {
        if (_INSTANCE == null) {
            _INSTANCE = new PreferenceBySys();
        }
        return _INSTANCE;
    }

    @Override
    protected String getFileName() {
        return "shared_data_by_sys";
    }
}

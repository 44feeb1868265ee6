/*
 * Shows the preference screen defined in pref_settings inside a framework preference fragment that
 * fills the activity's content area.
 */
package com.evdetec.whatsappsendreminder;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The alarm settings that SendWarningActivity reads: ringtone, vibrate and ring when silent.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_settings);
        }
    }
}

package com.evdetec.whatsappsendreminder;

import android.support.v7.app.AppCompatActivity;

import com.evdetec.whatsappsendreminder.utils.LocaleUtils;

/**
 * Parent of every screen. The locale override is applied in the constructor, before the
 * activity's resources are first used.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Runs for every subclass before its onCreate, so no screen misses the locale override.
     */
    public BaseActivity() {
        LocaleUtils.updateConfig(this);
    }
}

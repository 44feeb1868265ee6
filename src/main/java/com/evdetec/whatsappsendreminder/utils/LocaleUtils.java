/*
 * Keeps one chosen locale in a static field and pushes it into the resource configuration. Call
 * setLocale first: each updateConfig overload does nothing while the locale is null, and their
 * opposite API checks let at most one act on a given device.
 */
package com.evdetec.whatsappsendreminder.utils;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;

import java.util.Locale;

public class LocaleUtils {

    private static Locale sLocale;

    public static void setLocale(Locale locale){
        sLocale = locale;
        if(sLocale != null){
            // Making it the JVM default also changes default formatting.
            Locale.setDefault(sLocale);
        }
    }

    public static void updateConfig(ContextThemeWrapper wrapper){
        if(sLocale != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            Configuration configuration = new Configuration();
            configuration.setLocale(sLocale);
            // This must run before the wrapper's resources are first used, or Android rejects the
            // override.
            wrapper.applyOverrideConfiguration(configuration);
        }
    }
    public static void updateConfig(Application application, Configuration configuration){
        if(sLocale != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
            Configuration config = new Configuration(configuration);
            config.locale = sLocale;
            Resources res = application.getBaseContext().getResources();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}

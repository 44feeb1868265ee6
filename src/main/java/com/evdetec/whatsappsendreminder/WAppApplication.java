package com.evdetec.whatsappsendreminder;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.evdetec.whatsappsendreminder.reciever.MidnightReceiver;
import com.evdetec.whatsappsendreminder.utils.LocaleUtils;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.one.EmojiOneProvider;

/**
 * Sets up what every screen needs: the database, the emoji provider and the locale. It also
 * starts the daily refresh of the alarm schedule.
 */
public class WAppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, before any screen or receiver uses a crud class.
        DatabaseManager.initializeInstance(new WAppDbHelper(this));
        EmojiManager.install(new EmojiOneProvider());
        LocaleUtils.updateConfig(this, getBaseContext().getResources().getConfiguration());

        // Sent on every process start, so the daily refresh is armed whenever the app runs.
        Intent midnight = new Intent(this, MidnightReceiver.class);
        midnight.setAction("com.evdetec.wappsendreminder.receiver.action.MIDNIGHT_RECEIVED");
        sendBroadcast(midnight);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applied on each configuration change so the override is kept.
        LocaleUtils.updateConfig(this, newConfig);
    }
}

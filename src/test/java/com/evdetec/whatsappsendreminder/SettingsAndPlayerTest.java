/*
 * Checks the settings screen's preference keys and defaults, and the audio player's lifecycle. The
 * player test registers a playable path with the shadow media player, toggles playback with the
 * play button, then tears the activity down and checks that the player has reached its end state.
 * A path with no registered media must give a toast and close the screen.
 */
package com.evdetec.whatsappsendreminder;

import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings that the due-reminder screen reads, and the editor's audio player.
 */
public class SettingsAndPlayerTest extends AppHarness {

    @Test
    public void settingsStoreTheKeysTheAlarmScreenReads() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The preference fragment is hosted in the content view, so it is looked up by
        // `android.R.id.content`.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment.findPreference(app.getString(R.string.key_notifications_new_message_ringtone)) instanceof RingtonePreference);
        CheckBoxPreference vibrate = (CheckBoxPreference) fragment.findPreference(app.getString(R.string.key_notifications_vibrate));
        CheckBoxPreference silent = (CheckBoxPreference) fragment.findPreference(app.getString(R.string.key_ring_when_silent));
        // Vibrate and ring-when-silent both default to checked.
        assertTrue(vibrate.isChecked());
        assertTrue(silent.isChecked());

        // Unchecking writes the new value to the default shared preferences at once, where it is
        // read back as false.
        vibrate.setChecked(false);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(app.getString(R.string.key_notifications_vibrate), true));
    }

    @Test
    public void audioPlaysPausesAndIsReleased() {
        String path = "/sdcard/Music/song.mp3";
        // Registers a 5000 ms clip with no preparation delay, so the shadow player can load this
        // path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Intent intent = new Intent(app, AudioPlayerActivity.class).putExtra("audio_path_bundle", path);
        ActivityController<AudioPlayerActivity> controller = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup();
        AudioPlayerActivity activity = controller.get();
        MediaPlayer player = activity.mediaPlayer;
        assertEquals("song.mp3", ((TextView) activity.findViewById(R.id.audioPlayerName)).getText().toString());
        // Playback starts as soon as the activity is set up, and the file name is shown without
        // its folders.
        assertTrue(player.isPlaying());

        // Each click of the play button toggles between playing and paused.
        activity.playBtn.performClick();
        assertFalse(player.isPlaying());
        activity.playBtn.performClick();
        assertTrue(player.isPlaying());

        // A full teardown must release the player (state END) and clear the activity's reference
        // to it.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(activity.mediaPlayer);
    }

    @Test
    public void unplayablePathShowsAToastAndCloses() {
        // No media info is registered for this path, so the shadow player cannot load it.
        Intent intent = new Intent(app, AudioPlayerActivity.class).putExtra("audio_path_bundle", "/sdcard/missing.mp3");
        AudioPlayerActivity activity = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.this_audio_cannot_be_played), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}

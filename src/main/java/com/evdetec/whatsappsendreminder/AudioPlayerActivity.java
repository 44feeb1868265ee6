/*
 * Plays one audio file whose path arrives in the intent. Playback starts as soon as the screen
 * opens, and one button toggles between pause and resume. The player is created in onCreate,
 * driven by onClick and released in onDestroy. If the file cannot be set up or prepared, the
 * screen shows a short message and closes.
 */
package com.evdetec.whatsappsendreminder;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Plays one audio message, whose file path comes as audio_path_bundle.
 */
public class AudioPlayerActivity extends BaseActivity implements View.OnClickListener {

    MediaPlayer mediaPlayer;
    ImageButton playBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);

        TextView nameView = findViewById(R.id.audioPlayerName);
        playBtn = findViewById(R.id.audioPlayerPlay);
        playBtn.setOnClickListener(this);

        String path = getIntent().getStringExtra("audio_path_bundle");
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            // prepare blocks until the file is ready, so start on the next line only runs on a
            // readable file. Any failure jumps to the catch before the file name is shown.
            mediaPlayer.prepare();
            mediaPlayer.start();
            nameView.setText(new File(path).getName());
        } catch (Exception e) {
            // A missing or unreadable file can't be played
            Toast.makeText(this, R.string.this_audio_cannot_be_played, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playBtn.setImageResource(android.R.drawable.ic_media_play);
        } else {
            mediaPlayer.start();
            playBtn.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released once here and the field is cleared, so a second destroy does
        // nothing.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

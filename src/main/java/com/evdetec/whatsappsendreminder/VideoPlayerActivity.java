/*
 * Plays a video full screen from the URI string passed in the video_uri extra. setActivity hands
 * this activity to the player layout. If setting the source throws IOException, the message
 * appears in a long toast. Without extras, nothing is loaded.
 */
package com.evdetec.whatsappsendreminder;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;

import java.io.IOException;

public class VideoPlayerActivity extends BaseActivity {
    FullscreenVideoLayout videoLayout;
    String vPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoLayout = findViewById(R.id.fullScreenVideoLay);
        videoLayout.setActivity(this);

        Bundle bu = getIntent().getExtras();
        if(bu != null) {
            vPath = bu.getString("video_uri");
            try {
                videoLayout.setVideoURI(Uri.parse(vPath));

            } catch (IOException e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}

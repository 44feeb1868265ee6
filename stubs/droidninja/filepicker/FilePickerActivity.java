/*
 * Stand-in for the droidninja media picker screen. It lists the photos (.jpg, .png) and, when
 * asked, the videos (.mp4) under the external storage directory, lets the user tick up to the
 * maximum count, and returns the ticked paths as SELECTED_PHOTOS. Back returns RESULT_CANCELED.
 */
package droidninja.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FilePickerActivity extends AppCompatActivity {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_TITLE = "picker_title";
    static final String EXTRA_SHOW_VIDEOS = "picker_show_videos";
    static final String EXTRA_MAX_COUNT = "picker_max_count";

    final ArrayList<String> paths = new ArrayList<>();
    ListView listView;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(EXTRA_TITLE));
        maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, Integer.MAX_VALUE);
        collectMedia(Environment.getExternalStorageDirectory(), intent.getBooleanExtra(EXTRA_SHOW_VIDEOS, false));
        Collections.sort(paths);

        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        ArrayList<String> selected = intent.getStringArrayListExtra(KEY_SELECTED_PHOTOS);
        if (selected != null) {
            for (String path : selected) {
                int position = paths.indexOf(path);
                if (position >= 0) {
                    listView.setItemChecked(position, true);
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // a tick past the maximum is taken back
                if (listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                }
            }
        });

        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        picked.add(paths.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, picked));
                finish();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    /**
     * Walks the storage tree by file extension, whereas the droidninja library lists media through
     * the MediaStore.
     */
    private void collectMedia(File dir, boolean withVideos) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collectMedia(file, withVideos);
            } else if (name.endsWith(".jpg") || name.endsWith(".png") || (withVideos && name.endsWith(".mp4"))) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}

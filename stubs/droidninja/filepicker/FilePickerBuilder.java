/*
 * Stand-in for the droidninja media picker library, which no registry serves. Only what the app
 * calls: it opens FilePickerActivity for request code 233, which answers with the picked paths
 * in the string list extra SELECTED_PHOTOS.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class FilePickerBuilder {

    public static final int REQUEST_CODE_PHOTO = 233;

    private final Intent intent = new Intent();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setActivityTitle(String title) {
        intent.putExtra(FilePickerActivity.EXTRA_TITLE, title);
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedPaths) {
        intent.putStringArrayListExtra(FilePickerActivity.KEY_SELECTED_PHOTOS, selectedPaths);
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enable) {
        intent.putExtra(FilePickerActivity.EXTRA_SHOW_VIDEOS, enable);
        return this;
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    public void pickPhoto(Activity activity) {
        intent.setClass(activity, FilePickerActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }
}

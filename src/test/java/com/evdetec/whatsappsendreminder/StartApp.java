/*
 * Starts the home screen on a 360x640 dp xhdpi configuration and makes no assertions. It prints
 * the title and the text of each home row, then renders the window's root view into a bitmap with
 * native graphics and writes it to target/home.png. The output path is relative to the working
 * directory.
 */
package com.evdetec.whatsappsendreminder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way the launcher does, on Robolectric as the phone: prints the home rows
 * and saves the screen as target/home.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.homeTargetList);
        System.out.println("Title: " + activity.getTitle());
        // `getChildCount` counts only the rows laid out on screen, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Row " + i + ": " + ((TextView) list.getChildAt(i).findViewById(R.id.homeListText)).getText());
        }
        View root = activity.getWindow().getDecorView().getRootView();
        // The size comes from the laid-out root; a zero width or height would make `createBitmap`
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or `FileOutputStream` throws
        // `FileNotFoundException`.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}

/*
 * Shows a read-only list of SendedModel entries, one row per message, picking text, image, video
 * thumbnail or audio title by the model's numeric type (0 text, 1 image, 2 video, 3 audio). The
 * message body is the text itself for type 0 and a media path for the rest; images and thumbnails
 * load through Glide, and audio titles come from a MediaStore lookup on that path with the file
 * name as fallback. Rows carry no click handlers, and recycled views reuse a ViewHolder held in
 * the view's tag.
 */
package com.evdetec.whatsappsendreminder.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdetec.whatsappsendreminder.R;
import com.evdetec.whatsappsendreminder.models.SendedModel;

import java.util.ArrayList;

public class WithoutEditingAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so count and binding follow the caller's current list.
     */
    private ArrayList<SendedModel> sendedModels;

    public WithoutEditingAdapter(Context context, ArrayList<SendedModel> sendedModels) {
        this.context = context;
        this.sendedModels = sendedModels;
    }

    @Override
    public int getCount() {
        return sendedModels.size();
    }

    @Override
    public Object getItem(int position) {
        return sendedModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses each model's own id, so the row id follows the stored message rather than its
        // position.
        return sendedModels.get(position).getId();
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.without_editing_message_row, parent, false);
            holder = new ViewHolder(view);
            // Keeping the holder in the tag lets recycled rows skip findViewById.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SendedModel model = sendedModels.get(pos);
        final String message = model.getMessageBody();

        // Each case resets the visibility of the groups it uses, since a recycled row may have
        // shown another type; types outside 0 to 3 keep the old row's state.
        switch (model.getType()) {
            case 0: // text
                holder.textView.setVisibility(View.VISIBLE);
                holder.audioLay.setVisibility(View.GONE);
                holder.frame.setVisibility(View.GONE);
                holder.textView.setText(message);
                break;

            case 1: // image
                holder.textView.setVisibility(View.GONE);
                holder.audioLay.setVisibility(View.GONE);
                holder.frame.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.play.setVisibility(View.GONE);

                // centerCrop fills the thumbnail view and crops the overflow.
                Glide.with(context)
                        .load(message)
                        .apply(new RequestOptions().centerCrop())
                        .into(holder.imageView);

                break;

            case 2: // video
                holder.textView.setVisibility(View.GONE);
                holder.audioLay.setVisibility(View.GONE);
                holder.frame.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                // The play icon is shown for videos but no click listener is attached to it in
                // this adapter.
                holder.play.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(message)
                        .apply(new RequestOptions().centerCrop())
                        .into(holder.imageView);

                break;

            case 3: // audio
                holder.textView.setVisibility(View.GONE);
                holder.frame.setVisibility(View.GONE);
                holder.audioLay.setVisibility(View.VISIBLE);

                Uri musicFileUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                // Matches the stored path against the DATA column of the external audio table and
                // reads only TITLE.
                Cursor cursor = context.getContentResolver().query(musicFileUri,
                        new String[]{MediaStore.Audio.Media.TITLE},
                        MediaStore.Audio.Media.DATA + "=?",
                        new String[]{message},
                        null);

                if (cursor != null && cursor.moveToFirst()) {
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    holder.titleView.setText(title);
                } else {
                    // No matching row: the last path segment becomes the title, e.g.
                    // "/sdcard/Music/a.mp3" shows "a.mp3".
                    String[] ms = message.split("/");
                    String title = ms[ms.length - 1];
                    holder.titleView.setText(title);
                }
                // Closed on both branches once the title is set.
                if (cursor != null) cursor.close();
                break;
        }

        return view;
    }


    /**
     * Caches the row's child views once per inflated row.
     */
    class ViewHolder {

        TextView textView;
        ImageView imageView;
        FrameLayout frame;
        ImageButton play;
        RelativeLayout audioLay;
        TextView titleView;
        TextView durationView;

        ViewHolder(View itemView) {
            textView = itemView.findViewById(R.id.listTextView);
            imageView = itemView.findViewById(R.id.listImageView);
            play = itemView.findViewById(R.id.listplayButton);
            frame = itemView.findViewById(R.id.listFrame);

            audioLay = itemView.findViewById(R.id.listAudioLay);
            titleView = itemView.findViewById(R.id.listAudioTitle);
            durationView = itemView.findViewById(R.id.listAudioDuration);

        }
    }
}

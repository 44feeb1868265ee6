/*
 * Binds a list of SendedModel entries into chat-style rows, choosing which child views to show
 * from the model's numeric type: 0 text, 1 image, 2 video, 3 audio. The message body holds the
 * text itself for type 0 and a media path for the others; images and video thumbnails load from it
 * through Glide, and audio rows look up a title in MediaStore by matching that path. Delete,
 * audio-icon and row clicks are forwarded to one OnMessageClickListener, which has to be set
 * through setOnMessageClickListener before any of those clicks happen, while the video play button
 * starts VideoPlayerActivity itself. getView repeats the same binding in ListView style, reusing a
 * ViewHolder stored in the view's tag.
 */
package com.evdetec.whatsappsendreminder.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdetec.whatsappsendreminder.R;
import com.evdetec.whatsappsendreminder.VideoPlayerActivity;
import com.evdetec.whatsappsendreminder.models.SendedModel;

import java.util.ArrayList;
import java.util.List;

public class MessageBodyAdapter extends RecyclerView.Adapter<MessageBodyAdapter.ViewHolder> {


    /**
     * Intent extras key under which the video path is handed to VideoPlayerActivity.
     */
    private static final String VIDEO_URI = "video_uri";
    /**
     * Held by reference from the constructor, so getItemCount and binding always read the caller's
     * current list contents.
     */
    private List<SendedModel> listModels;
    private Context context;
    private OnMessageClickListener listener;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // attachToRoot is false because RecyclerView attaches the row to the parent itself.
            View view = inflater.inflate(R.layout.chat_message_body_row, parent, false);
            return new ViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        // pos is the adapter position of this bind; it is captured by the click listeners below.
        SendedModel model = listModels.get(pos);
        final String message = model.getMessageBody();

        // A type outside 0 to 3 matches no case, so the row keeps the visibility and content left
        // by whatever item the recycled holder showed last.
        switch (model.getType()) {
            case 0: // text
                // Every case sets the visibility of each view group it depends on, because a
                // holder recycled from another type may have left them hidden or shown.
                holder.textView.setVisibility(View.VISIBLE);
                holder.mesContainer.setVisibility(View.GONE);
                holder.textView.setText(message);
                break;

            case 1: // image

                holder.textView.setVisibility(View.GONE);
                holder.mesContainer.setVisibility(View.VISIBLE);
                holder.audioLay.setVisibility(View.GONE);
                // The frame holds the thumbnail and the play button; for images only the thumbnail
                // inside it is shown.
                holder.frame.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.play.setVisibility(View.GONE);
                // centerCrop scales the image to fill the view and crops what overflows.
                Glide.with(context)
                        .load(message)
                        .apply(new RequestOptions().centerCrop())
                        .into(holder.imageView);
                break;

            case 2: // video
                holder.textView.setVisibility(View.GONE);
                holder.mesContainer.setVisibility(View.VISIBLE);
                holder.audioLay.setVisibility(View.GONE);
                holder.frame.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.play.setVisibility(View.VISIBLE);

                // Glide is given the video path itself, so the thumbnail is whatever frame it
                // decodes from that source.
                Glide.with(context)
                        .load(message)
                        .apply(new RequestOptions().centerCrop())
                        .into(holder.imageView);

                // The listener is replaced on every bind so the click captures this item's path
                // and not one from an earlier bind of the same holder.
                holder.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                        intent.putExtra(VIDEO_URI, message);
                        // NEW_TASK is required because context may be a non-Activity context,
                        // which cannot start an activity without it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

                break;

            case 3: // audio
                holder.textView.setVisibility(View.GONE);
                holder.mesContainer.setVisibility(View.VISIBLE);
                holder.frame.setVisibility(View.GONE);
                holder.audioLay.setVisibility(View.VISIBLE);

                // Looks up the external audio table for the row whose DATA column equals the
                // stored path, fetching only its TITLE.
                Uri musicFileUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                Cursor cursor = context.getContentResolver().query(musicFileUri,
                        new String[]{MediaStore.Audio.Media.TITLE},
                        MediaStore.Audio.Media.DATA + "=?",
                        new String[]{message},
                        null);

                // moveToFirst is false on an empty result, so an unknown path falls through to the
                // file-name fallback.
                if (cursor != null && cursor.moveToFirst()) {
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    holder.titleView.setText(title);
                } else {
                    // Uses the last path segment as the title, e.g. "/sdcard/Music/song.mp3" gives
                    // "song.mp3"; a path with no "/" is shown whole.
                    String[] ms = message.split("/");
                    String title = ms[ms.length - 1];
                    holder.titleView.setText(title);
                }
                // The cursor is closed on both branches, whether or not a row matched.
                if (cursor != null) cursor.close();

                holder.musIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands the raw stored path to the listener, which decides how to play it.
                        listener.onAudioClick(message);
                    }
                });

                break;
        }

        // Delete and row clicks are wired for every type, after the switch.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This passes the adapter position captured at bind time, not a database id.
                listener.onDeleteClick(pos);
            }
        });

        holder.rootLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row click carries no position or message, only the fact that a row was
                // tapped.
                listener.onItemClick();
            }
        });

    }

    @Override
    public int getItemCount() {
        return listModels.size();
    }

    /**
     * Callbacks the owning screen implements; all three are invoked without a null check, so a
     * listener must be registered first.
     */
    public interface OnMessageClickListener {
        void onDeleteClick(int position);
        void onAudioClick(String musicData);
        void onItemClick();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnMessageClickListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    public MessageBodyAdapter(Context c, ArrayList<SendedModel> listModels) {
        this.context = c;
        this.listModels = listModels;
    }

    /**
     * Pads to two digits for a mm:ss display, e.g. 5 gives "05" and 12 gives "12".
     */
    private String numberFormat(int i) {
        return (i < 10) ? "0" + i : i + "";
    }

    /**
     * ListView-style binding of the same row layout; unlike onBindViewHolder it never touches
     * mesContainer and wires no row click.
     */
    public View getView(final int pos, @Nullable View view, @NonNull ViewGroup parent) {
        final ViewHolder holder;
        SendedModel model = listModels.get(pos);
        final String message = model.getMessageBody();

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.chat_message_body_row, parent, false);
            holder = new ViewHolder(view);
            // Storing the holder in the tag lets a recycled view skip the findViewById lookups.
            view.setTag(holder);
        } else {
            // A recycled view keeps the listeners and visibilities of its last item until the
            // switch below overwrites them.
            holder = (ViewHolder) view.getTag();
        }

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
                holder.play.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(message)
                        .apply(new RequestOptions().centerCrop())
                        .into(holder.imageView);

                holder.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                        // Same extras key as in onBindViewHolder, so both paths start the player
                        // the same way.
                        intent.putExtra(VIDEO_URI, message);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

                break;

            case 3: // audio
                holder.textView.setVisibility(View.GONE);
                holder.frame.setVisibility(View.GONE);
                holder.audioLay.setVisibility(View.VISIBLE);

                Uri musicFileUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                Cursor cursor = context.getContentResolver().query(musicFileUri,
                        new String[]{MediaStore.Audio.Media.TITLE},
                        MediaStore.Audio.Media.DATA + "=?",
                        new String[]{message},
                        null);

                if (cursor != null && cursor.moveToFirst()) {
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    holder.titleView.setText(title);
                } else {
                    // Same last-segment fallback as in onBindViewHolder when MediaStore has no
                    // matching row.
                    String[] ms = message.split("/");
                    String title = ms[ms.length - 1];
                    holder.titleView.setText(title);
                }
                if (cursor != null) cursor.close();

                holder.musIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAudioClick(message);
                    }
                });

                break;
        }

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at this getView call, like the RecyclerView path.
                listener.onDeleteClick(pos);
            }
        });


        return view;
    }

    /**
     * Fills the audio title and duration from MediaStore when music is true, otherwise shows data
     * as plain title text.
     */
    private void addArchive(final ViewHolder holder,boolean music, final String data) {

        if (music) {
            String name = "";
            String time = "";
            Uri musicFileUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] selectionArgumentArray = {data};
            // Fetches both TITLE and DURATION for the row whose DATA equals the given path; an
            // empty sort order leaves ordering to the provider.
            Cursor cursor = context.getContentResolver().query(musicFileUri,
                    new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION},
                    MediaStore.Audio.Media.DATA + " = ?",
                    selectionArgumentArray, "");
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                time = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            }
            if (cursor != null) cursor.close();
            // DURATION is in milliseconds: e.g. "185000" gives 185 s, then min 3 and s 5, shown as
            // "03:05".
            int s = (int) ((Long.valueOf(time)) / 1000);
            int min = s / 60;
            s %= 60;
            String duration = numberFormat(min) + ":" + numberFormat(s);

            holder.durationView.setText(duration);
            holder.titleView.setText(name);

            // The whole audio block becomes the click target here, unlike the binding methods
            // which use only the icon.
            holder.audioLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAudioClick(data);
                }
            });

        } else {
            holder.titleView.setText(data);
        }
    }

    /**
     * Caches every child view of one row once at inflation so binding only sets content and
     * visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView imageView;
        FrameLayout frame;
        ImageButton play;
        RelativeLayout audioLay;
        TextView titleView;
        TextView durationView;
        ImageButton delete;
        ImageView musIcon;
        RelativeLayout mesContainer;
        RelativeLayout rootLay;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.listTextView);
            imageView = itemView.findViewById(R.id.listImageView);
            play = itemView.findViewById(R.id.listplayButton);
            frame = itemView.findViewById(R.id.listFrame);
            delete = itemView.findViewById(R.id.mesBodyRemove);

            audioLay = itemView.findViewById(R.id.listAudioLay);
            titleView = itemView.findViewById(R.id.listAudioTitle);
            durationView = itemView.findViewById(R.id.listAudioDuration);
            musIcon = itemView.findViewById(R.id.listAudioIcon);
            mesContainer = itemView.findViewById(R.id.mesContainer);

            // Root layout of the row, used as the target for the item-click callback.
            rootLay = itemView.findViewById(R.id.mesBodyMainLay);

        }
    }
}

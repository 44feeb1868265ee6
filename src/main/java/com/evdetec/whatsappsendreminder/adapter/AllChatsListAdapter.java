/*
 * Binds reminder cards to a RecyclerView, one row per CardChatModel, showing its date, recipients
 * and a preview chosen by the model's type: text, image, image with a play button, or audio. For
 * audio marked standard, the row queries the device media store by file path to show a title and a
 * mm:ss duration. Row, send and delete taps go to an OnChatGroupClickListener with the model's
 * time id, and row and delete taps also carry the current adapter position.
 */
package com.evdetec.whatsappsendreminder.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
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
import com.evdetec.whatsappsendreminder.models.CardChatModel;

import droidninja.filepicker.views.SquareRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AllChatsListAdapter extends RecyclerView.Adapter<AllChatsListAdapter.ChatViewHolder> {
    private Context context;
    private ArrayList<CardChatModel> cardChatModels;
    private OnChatGroupClickListener listener;
    /**
     * Formats millisecond timestamps as weekday, month, day and year followed by 24-hour time;
     * Locale.US keeps day and month names in English whatever the device language.
     */
    private SimpleDateFormat dtFormat = new SimpleDateFormat("EEE, MMM dd,yyyy  HH:mm", Locale.US);
    /**
     * Kept as a field: the title of the last successful media store lookup.
     */
    String title = "";


    /**
     * The list is stored by reference, so changes the caller makes to it show once the adapter is
     * notified.
     */
    public AllChatsListAdapter(Context context, ArrayList<CardChatModel> cardChatModels, OnChatGroupClickListener listener) {
        this.context = context;
        this.cardChatModels = cardChatModels;
        this.listener = listener;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the card layout without attaching it, since RecyclerView adds the row itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R.layout.second_show_all_row, parent, false);
            return new ChatViewHolder(view);
        } else {
            return null;
        }

    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, int position) {

        // A recycled holder keeps whatever the previous row set, so each case below resets the
        // visibility of the text, image frame and audio parts; a type outside 0 to 3 matches no
        // case and changes none of them.
        CardChatModel model = cardChatModels.get(position);
        long date = model.getDate();
        final String message = model.getMessage();
        String friendsName = model.getFriendsName();
        String moreMes = model.getMoreMes();
        int type = model.getType();
        final long id = model.getTimeId();
        int sendFlag = model.getSendFlag();
        holder.date.setText(dtFormat.format(date));
        holder.friends.setText(friendsName);
        holder.moreMessage.setText(moreMes);

        // The position is read at click time with getAdapterPosition rather than captured here, so
        // it stays correct after rows above are inserted or removed; the id is captured because it
        // belongs to this model.
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChatClick(id, holder.getAdapterPosition());
            }
        });

        switch (type) {
            case 0:
                holder.cardFrame.setVisibility(View.GONE);
                holder.audioLay.setVisibility(View.GONE);
                holder.fText.setVisibility(View.VISIBLE);
                holder.fText.setText(message);

                break;
            case 1:
                holder.cardFrame.setVisibility(View.VISIBLE);
                holder.fText.setVisibility(View.GONE);
                holder.playBtn.setVisibility(View.GONE);
                holder.audioLay.setVisibility(View.GONE);
                // For image rows the message holds the image location, which Glide loads and
                // center-crops into the frame.
                Glide.with(context).load(message).apply(new RequestOptions().centerCrop()).into(holder.imageView);


                break;
            case 2:
                holder.cardFrame.setVisibility(View.VISIBLE);
                holder.fText.setVisibility(View.GONE);
                // Type 2 differs from type 1 only by showing the play button over the same
                // Glide-loaded preview.
                holder.playBtn.setVisibility(View.VISIBLE);
                holder.audioLay.setVisibility(View.GONE);
                Glide.with(context).load(message).apply(new RequestOptions().centerCrop()).into(holder.imageView);


                break;
            case 3:
                holder.cardFrame.setVisibility(View.GONE);
                holder.fText.setVisibility(View.GONE);
                holder.audioLay.setVisibility(View.VISIBLE);


                try {
                    // A getIsStandard value of 1 marks the message as a file path to look up in
                    // the media store; any other value shows the message itself as the title.
                    boolean isStandard = model.getIsStandard() == 1;

                    if (!isStandard) {
                        holder.title.setText(message);

                    } else {
                        // Standard audio: look up its title and duration in the media store by file path
                        String durationString;
                        // Until the lookup succeeds, the row shows its own path and no duration.
                        holder.title.setText(message);
                        holder.timeAudio.setText("");
                        Cursor cursor = context.getContentResolver().query(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.DURATION},
                                MediaStore.Audio.Media.DATA + " = ?",
                                new String[]{message},
                                "");
                        // A null cursor skips the parsing, leaving the path as the title and the
                        // duration empty.
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                                durationString = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                                cursor.close();
                            } else {
                                cursor.close();
                                // With no matching row, Long.valueOf("") throws
                                // NumberFormatException, and the catch below leaves the path and
                                // empty duration set above.
                                durationString = "";
                            }
                            // Duration comes back in milliseconds; for example 125000 gives 125
                            // seconds, minute 2, second 5, shown as 02:05. Minutes are not wrapped
                            // into hours, so 3725 seconds shows as 62:05.
                            long totalSeconds = Long.valueOf(durationString) / 1000;
                            int minute = (int) (totalSeconds / 60);
                            int second = (int) (totalSeconds % 60);
                            String timeDuration = numberFormat(minute) + ":" + numberFormat(second);
                            holder.timeAudio.setText(timeDuration);
                            holder.title.setText(title);
                        }

                    }
                } catch (Exception ex) {
                    // Any failure in the query or parsing is only logged; the row keeps the text
                    // set before the failure.
                    ex.printStackTrace();
                }

                break;
        }
        // The sent stamp shows only when sendFlag is 1.
        holder.sentLay.setVisibility(sendFlag == 1 ? View.VISIBLE : View.GONE);

        // Send passes only the id, so the listener identifies the reminder without a position.
        holder.cSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSendClick(id);
            }
        });
        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemoveClick(id, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return cardChatModels.size();
    }

    /**
     * Resolves every child view once per inflated row so binding doesn't search the view tree
     * again.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView friends;
        TextView fText;

        TextView moreMessage;
        FrameLayout cardFrame;
        ImageView imageView;
        ImageButton playBtn;
        RelativeLayout mainView;
        TextView timeAudio;
        RelativeLayout audioLay;
        TextView title;
        ImageButton delBtn;
        ImageButton cSendBtn;
        SquareRelativeLayout sentLay;


        ChatViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.cardShowDateTime);
            friends = itemView.findViewById(R.id.cardShowNames);
            fText = itemView.findViewById(R.id.cardFirstIfText);

            moreMessage = itemView.findViewById(R.id.cardPlusMoreMessage);
            cardFrame = itemView.findViewById(R.id.cardFrame);
            imageView = itemView.findViewById(R.id.cardImageView);

            playBtn = itemView.findViewById(R.id.cardPlayBtn);
            mainView = itemView.findViewById(R.id.cardView);

            timeAudio = itemView.findViewById(R.id.cardTimeMusic);
            audioLay = itemView.findViewById(R.id.cardAudioPlayer);
            title = itemView.findViewById(R.id.cardTitle);

            delBtn = itemView.findViewById(R.id.cardDeleteBtn);
            cSendBtn = itemView.findViewById(R.id.cardSendBtn);
            sentLay = itemView.findViewById(R.id.cardSentStamp);
        }
    }

    /**
     * Callbacks from a card; each id is the model's time id, and position is the adapter position
     * at the moment of the tap.
     */
    public interface OnChatGroupClickListener {
        void onChatClick(long id, int position);

        void onSendClick(long id);

        void onRemoveClick(long id, int position);
    }

    /**
     * Pads values below 10 with a leading zero, so 5 becomes "05" and 12 stays "12".
     */
    private String numberFormat(int num) {
        return num < 10 ? "0" + num : "" + num;
    }
}

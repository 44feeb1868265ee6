/*
 * Shows the stored message groups in a RecyclerView, either the past ones or the upcoming ones,
 * and lets the user open, delete or immediately send a group. CollectCardData reads alarms,
 * recipient names and messages on a background thread and builds one card per alarm that has at
 * least one message. It then hands the cards to AllChatsListAdapter together with a
 * MyClickListener, which sends card taps back into this activity. Every send path first writes a
 * batch of send-state keys into the "shared_preferences" file and then starts an explicit
 * ContactPicker intent carrying either the first text or a list of stream URIs. The saved list
 * position and the "model_changed" flag in the same file let onResume reload the list and scroll
 * back to the card that was opened.
 */
package com.evdetec.whatsappsendreminder;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.evdetec.whatsappsendreminder.adapter.AllChatsListAdapter;
import com.evdetec.whatsappsendreminder.crud.NameCrud;
import com.evdetec.whatsappsendreminder.crud.SendedCrud;
import com.evdetec.whatsappsendreminder.crud.TimeCrud;
import com.evdetec.whatsappsendreminder.models.CardChatModel;
import com.evdetec.whatsappsendreminder.models.SendedModel;
import com.evdetec.whatsappsendreminder.models.TimeModel;
import com.evdetec.whatsappsendreminder.utils.Constants;

import java.io.File;
import java.util.ArrayList;

public class ShowAllChatActivity extends BaseActivity {

    /**
     * Extra key under which onChatClick passes the alarm id to ShowChatGroupDetailActivity; the
     * receiving screen has to read exactly this key to find the group.
     */
    private static final String TIME_TRANSFERED = "time_transfered";
    RecyclerView recyclerView;
    AllChatsListAdapter adapter;
    /**
     * Backing list shown by the adapter. onPostExecute swaps it for a new list on every load, and
     * onRemoveClick removes from it by index, so adapter positions always index into this list.
     */
    ArrayList<CardChatModel> globalChatModels = new ArrayList<>();
    /**
     * Assigned in onCreate before any load or click can happen; every other method in the class
     * reads or writes send-state and list-position keys through this one preferences object.
     */
    SharedPreferences preferences;
    /**
     * Position restored from "chatlist_position" in onResume; onPostExecute scrolls to it only
     * when it is smaller than the size of the freshly loaded list.
     */
    int chatPos = 0;
    /**
     * Rewritten by each send method from the recipient count; in the text branches it decides
     * whether chat_screen_mode or send_screen_mode is set to true.
     */
    boolean isOneContact = false;
    /**
     * Snapshot of "model_changed" taken in onResume; onPostExecute reads it to decide whether to
     * scroll back and clear the stored flag. It stays false until the first onResume.
     */
    boolean isChatEdited = false;
    /**
     * Comes from the "is_outdate" launch extra and defaults to false. doInBackground uses it to
     * choose between past and upcoming alarms.
     */
    boolean outdated = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_chat);

        // One private preferences file holds both the list-position keys used by this screen and
        // every send-state key written by the send methods.
        preferences = getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);

        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the activity starts without extras. In that case outdated
        // keeps its false default and the screen lists upcoming messages.
        if (extras != null){
            outdated = extras.getBoolean("is_outdate", false);
        }
        // The title matches the list, set here on the main thread.
        setTitle(outdated ? R.string.past_messages : R.string.messages);


        recyclerView =  findViewById(R.id.allChatList);
        // Vertical and not reversed, so card 0 is at the top and scrollToPosition positions match
        // indices in globalChatModels.
        LinearLayoutManager llManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llManager);
        // The list stays empty until onPostExecute attaches the adapter. adapter is null before
        // that, but no card can be tapped before the adapter exists.
        CollectCardData collectCardData = new CollectCardData();
        collectCardData.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onChatClick writes false before it opens the detail screen, so a true value here means
        // the flag was set to true after that point, while this activity was in the background.
        isChatEdited = preferences.getBoolean("model_changed", false);
        if (isChatEdited) {
            // Position saved by onChatClick when the card was tapped. The reload below uses it to
            // scroll back; the default of 0 means the top of the list.
            chatPos = preferences.getInt("chatlist_position", 0);
            // A fresh CollectCardData load rebuilds the list from the database and clears the
            // flag once it has scrolled back.
            new CollectCardData().execute();
        }
    }

    /**
     * Returns false when the system service cannot be obtained. AccessibilityManager.isEnabled
     * reports whether accessibility is switched on for the device as a whole, not whether a
     * particular service is on.
     */
    private boolean checkIfAccessibilityServiceAllowed(){
        boolean result = false;
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(
                ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null){
            result = accessibilityManager.isEnabled();
        }
        return result;
    }

    /**
     * Yes opens the system accessibility settings screen and No only closes the dialog. Either way
     * nothing is sent, so the user has to press send again after enabling the service.
     */
    private void showEnableAccessibilityDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.for_continue_you_need_to_grant_accessibility_service_for_this_app_do_you_want_this);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_ACCESSIBILITY_SETTINGS opens the general settings list; the user still
                // has to pick and enable the service there.
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Gets the three card actions from AllChatsListAdapter. timeId is the id of the alarm row in
     * the database, and pos is the card's index in globalChatModels at the moment of the tap.
     */
    private class MyClickListener implements AllChatsListAdapter.OnChatGroupClickListener{


        @Override
        public void onSendClick(final long timeId) {
            // Without accessibility enabled only the settings prompt appears; the confirmation and
            // the send are skipped entirely.
            if (!checkIfAccessibilityServiceAllowed()){
                showEnableAccessibilityDialog();
            } else{
                AlertDialog.Builder builder = new AlertDialog.Builder(ShowAllChatActivity.this);
                builder.setMessage(R.string.the_item_not_set_to_send_right_now_are_you_sure);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TimeCrud timeCrud = new TimeCrud();
                        // The alarm row is read synchronously on the main thread when Yes is
                        // pressed, so the ad flag always comes from the database rather than from
                        // the card.
                        TimeModel model = timeCrud.readAlarm(timeId);
                        int adFlag = model.getAdFlag(); // 1 mean it has been watched 0 mean it didnt watched
                        // Only a flag of exactly 1 unlocks the full send. A 0, or any other stored
                        // value, routes the user to the warning dialog.
                        boolean isUnlocked = adFlag == 1;
                        if (isUnlocked) {
                            sendNowClick(timeId);
                        } else {
                            createNotWatchedDialog(timeId);
                        }

                        // The send, or the second dialog, has already started before this dialog
                        // closes; dismiss only removes the confirmation dialog itself.
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        }


        @Override
        public void onChatClick(long timeId, int pos) {
            Intent intent = new Intent(ShowAllChatActivity.this, ShowChatGroupDetailActivity.class);
            intent.putExtra(TIME_TRANSFERED, timeId);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("chatlist_position", pos);
            editor.putBoolean("model_changed", false);
            // apply writes to disk asynchronously but updates the in-memory values at once, so the
            // onResume that follows reads the new position and flag.
            editor.apply();

            startActivity(intent);
        }

        @Override
        public void onRemoveClick(final long timeId, final int pos) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ShowAllChatActivity.this);
            builder.setMessage(R.string.sure_you_want_to_delete);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TimeCrud timeCrud = new TimeCrud();
                    // All three deletes run synchronously on the main thread inside the click
                    // handler, one after another.
                    timeCrud.deleteAlarmWithId(timeId);
                    NameCrud nameCrud = new NameCrud();
                    nameCrud.deleteNamesWhenTimeDeleted(timeId);
                    SendedCrud sendedCrud = new SendedCrud();
                    sendedCrud.deleteMessageWhenAlarmDeleted(timeId);
                    // pos was captured when the delete icon was tapped, and remove(int) removes by
                    // index. Removing card 2 of 5, for example, moves the former cards 3 and 4 to
                    // positions 2 and 3.
                    globalChatModels.remove(pos);
                    // notifyDataSetChanged rebinds every visible card, so the shifted cards show
                    // their new positions.
                    adapter.notifyDataSetChanged();
                    // Receivers registered for this exact action string are told that the database
                    // changed; the string has to match their filter character for character.
                    Intent intent = new Intent("com.evdetec.wappsendreminder.receiver.action.DATABASE_UPDATED");
                    sendBroadcast(intent);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }


    }

    /**
     * Full send for an alarm whose ad flag is 1. It reads the recipient names, writes the common
     * send-state keys, then branches on the type of the first stored message: text, audio, or
     * anything else, which is treated as a file. Audio and file sends also attach the run of
     * same-kind messages that directly follow the first one. Any exception inside the try,
     * including a failed launch, is shown as a long toast.
     */
    private void sendNowClick(long timeId){
        String send;
        ArrayList<String> names = new NameCrud().readAllNames(timeId);
        SharedPreferences.Editor editor = preferences.edit();
        // A null or empty name list writes no keys and launches nothing; only the no-name toast
        // appears.
        if (names != null && names.size()>0) {
            // Exactly one name means a single chat; two or more means a multi-recipient send. The
            // text branch uses this to choose which screen-mode key is true.
            isOneContact = names.size() == 1;
            // true here marks the full send; notUnlockedSendNowClick writes false under the same
            // key.
            editor.putBoolean("set_ad_flag", true);
            editor.putLong("time_id", timeId);
            editor.putBoolean("service_work",true);
            editor.putInt("read_or_write", Constants.WRITE_MODE);
            editor.putInt("service_counter", 0);
            // Every send starts from the same counters: no previous message priority (-1) and
            // service and timer counters at 0, so values left over from an earlier send are
            // replaced.
            editor.putInt("last_message_priority", -1);
            editor.putInt("timer_counter", 0);
            // The common keys are committed first; each branch below adds its own mode keys
            // through the same editor and applies again.
            editor.apply();
            ArrayList<Uri> uris = new ArrayList<>();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // An explicit component targets the ContactPicker activity of the external package. If
            // that activity cannot be found, startActivity throws ActivityNotFoundException, and
            // the catch below shows it as a toast.
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));
            SendedCrud sendedCrud = new SendedCrud();
            try {
                // On an empty message list get(0) throws IndexOutOfBoundsException, which ends up
                // in the toast. The null check only covers a list whose first element is null.
                ArrayList<SendedModel> models = sendedCrud.readMessageWithTimeId(timeId);
                if (models.get(0)!= null){
                    SendedModel model = models.get(0);
                    int type = model.getType(); // 0 text, 1 and 2 image or video, 3 audio
                    switch (type){
                        case 0:
                            String toSend = model.getMessageBody();
                            editor.putBoolean("audio_mode", false);
                            // One recipient gives chat_screen_mode true and also resets
                            // chat_screen_counter. Several recipients give send_screen_mode true
                            // and leave chat_screen_counter as it was.
                            if (isOneContact) {
                                editor.putBoolean("chat_screen_mode", true);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", false);
                                editor.putInt("chat_screen_counter", 0); //Chat mode
                            } else {
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", true);
                                editor.putBoolean("image_video_mode", false);
                            }
                            // The text branch puts only the first message into the intent, so
                            // message_priority is 0 however many messages the alarm holds.
                            editor.putInt("message_priority", 0);
                            editor.apply();
                            sendIntent.putExtra(Intent.EXTRA_TEXT, toSend);
                            sendIntent.setType("text/plain");
                            // The "chat" boolean extra travels alongside EXTRA_TEXT on the plain
                            // ACTION_SEND intent.
                            sendIntent.putExtra("chat",true);
                            startActivity(sendIntent);
                            break;
                        case 3:
                            // A value of 1 means the message body holds a file path that has to be
                            // looked up in the media store. Any other value means getUriMessage
                            // already holds a URI string.
                            int isStandardUri = model.getStandardUri();
                            if (isStandardUri == 1){
                                // The external audio table is queried for the row whose DATA
                                // column equals the path. That row's _ID is appended to the table
                                // URI, so an id of 42 gives the table URI followed by "/42".
                                Uri externalUri = MediaStore.Audio.Media.getContentUri("external");
                                String[] projection = { MediaStore.Audio.Media._ID };
                                String selection = MediaStore.Audio.Media.DATA+ "=?";
                                String audioPath = model.getMessageBody();
                                Cursor mCursor = getContentResolver().query(externalUri, projection, selection, new String[]{audioPath}, null);
                                if (mCursor != null) {
                                    if (mCursor.moveToFirst()) {
                                        int idValue = mCursor.getInt(mCursor.getColumnIndex(projection[0]));
                                        send = externalUri+"/" + idValue;
                                        uris.add(Uri.parse(send));
                                    }
                                    // The cursor is closed whether or not a row matched. A path
                                    // with no row adds nothing, and uris can then be empty.
                                    mCursor.close();
                                }
                                // A path with no media store row attaches nothing.

                                int counter = 0;
                                // Walks the messages after the first, in order, and stops at the
                                // first one that is not audio. The size check runs before each
                                // add, so with 30 URIs already collected one more is added, giving
                                // 31, and the next pass stops.
                                for (int i =1; i<models.size(); i++){
                                    if (uris.size() <= 30) {
                                        SendedModel sendedModelV = models.get(i);
                                        int typeAudio = sendedModelV.getType();
                                        if (typeAudio == 3) {
                                            String audioPathV = sendedModelV.getMessageBody();
                                            // Following paths are matched with LIKE instead of =.
                                            // counter rises even when no row matches, so it can be
                                            // larger than the number of URIs actually added after
                                            // the first.
                                            Cursor mCursorV = getContentResolver().query(externalUri, projection, MediaStore.Audio.Media.DATA + " Like ?", new String[]{audioPathV}, null);
                                            if (mCursorV != null) {
                                                if (mCursorV.moveToFirst()) {
                                                    int idValueV = mCursorV.getInt(mCursorV.getColumnIndex(projection[0]));
                                                    send = externalUri + "/" + idValueV;
                                                    uris.add(Uri.parse(send));
                                                }
                                                mCursorV.close();
                                            }
                                            counter++;
                                        } else {
                                            break;
                                        }
                                    }else {
                                        break; // to break from loop because of max uris exceeded
                                    }
                                }
                                // message_priority holds the number of messages after the first
                                // one. For example, three audio messages in a row give 2.
                                editor.putInt("message_priority", counter);
                                // Only audio_mode is true; the three screen-mode flags are cleared
                                // so none survives from an earlier send.
                                editor.putBoolean("audio_mode", true);
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", false);
                                editor.apply();
                            } else {
                                // Non-standard audio already holds a URI string, so it is parsed
                                // directly without any media store query.
                                String audioPath = model.getUriMessage();
                                uris.add(Uri.parse(audioPath));
                                int counter = 0;
                                for (int i =1; i<models.size(); i++){
                                    // Same stopping rules as the standard branch, but with no
                                    // lookup, so each counted message adds exactly one URI and
                                    // counter equals the size of uris minus one.
                                    if (uris.size() <= 30) {
                                        SendedModel sendedModelV = models.get(i);
                                        int typeAudio = sendedModelV.getType();
                                        if (typeAudio == 3) {
                                            String audioPathV = sendedModelV.getUriMessage();
                                            uris.add(Uri.parse(audioPathV));
                                            counter++;
                                        } else {
                                            break;
                                        }
                                    } else {
                                        break; // to break from loop because max uris exceeded
                                    }
                                }
                                editor.putInt("message_priority", counter);
                                editor.putBoolean("audio_mode", true);
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", false);
                                editor.apply();
                            }
                            // The action changes to ACTION_SEND_MULTIPLE even when only one URI
                            // was collected, because EXTRA_STREAM is supplied as a list.
                            sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            sendIntent.setType("audio/*");
                            startActivity(sendIntent);
                            break;
                        default:
                            // The default branch takes every type other than 0 and 3, including
                            // the image and video types 1 and 2, and treats the message body as a
                            // file path.
                            String filePath = model.getMessageBody();
                            // From API 24 (N) file URIs are built with FileProvider under the
                            // authority package name + ".provider", which has to match a declared
                            // provider. A path outside its configured paths makes getUriForFile
                            // throw, and the catch shows that as a toast.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                File newFile = new File(filePath);
                                Uri uriFile = FileProvider
                                        .getUriForFile(this, getApplicationContext()
                                                .getPackageName() + ".provider", newFile);
                                uris.add(uriFile);
                            } else {
                                uris.add(Uri.fromFile(new File(filePath)));
                            }
                            editor.putBoolean("audio_mode", false);
                            editor.putBoolean("chat_screen_mode", false);
                            editor.putBoolean("send_screen_mode", false);
                            editor.putBoolean("image_video_mode", true);
                            // send_clicked is reset to 0 only on the file paths, not on the text
                            // or audio paths.
                            editor.putInt("send_clicked", 0);
                            int counter = 0;
                            for (int i =1; i<models.size(); i++){
                                if (uris.size() <= 30) {
                                    SendedModel sendedModelV = models.get(i);
                                    int typeVI = sendedModelV.getType();
                                    // Only image or video messages (type 1 or 2) continue the run;
                                    // a text or audio message ends it.
                                    if (typeVI == 1 || typeVI == 2) {
                                        String filePathV = sendedModelV.getMessageBody();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            File newFileV = new File(filePathV);
                                            Uri uriFileV = FileProvider
                                                    .getUriForFile(this, getApplicationContext()
                                                            .getPackageName() + ".provider", newFileV);
                                            uris.add(uriFileV);
                                        } else {
                                            uris.add(Uri.fromFile(new File(filePathV)));
                                        }
                                        counter++;
                                    } else {
                                        break;
                                    }
                                }else {
                                    break; // to break from loop because of max uris exceeded
                                }
                            }
                            // For example, image, video, text, image gives two URIs and a
                            // message_priority of 1, because the run stops at the text and the
                            // last image is never reached.
                            editor.putInt("message_priority", counter);
                            editor.putInt("chat_screen_counter", 0);
                            editor.apply();
                            sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            sendIntent.setType("*/*");
                            startActivity(sendIntent);
                            break;
                    }
                }
            }catch (Exception e){
                // The exception's toString, meaning its class and message, is shown to the user in
                // a long toast and also printed to the log.
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this, getString(R.string.with_no_name_this_app_cannot_send_your_message_s), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Sends only the first message of the alarm, with the same intents and keys as sendNowClick
     * but without the loops that collect later messages. In this class it is called only from
     * createNotWatchedDialog's Continue button.
     */
    private void notUnlockedSendNowClick(long timeId){
        String send;
        // Same guard as sendNowClick: without at least one recipient name nothing is written or
        // launched.
        ArrayList<String> names = new NameCrud().readAllNames(timeId);
        SharedPreferences.Editor editor = preferences.edit();
        if (names != null && names.size()>0) {
            isOneContact = names.size() == 1;
            // false marks this reduced send; sendNowClick writes true under the same key.
            editor.putBoolean("set_ad_flag", false);
            editor.putLong("time_id", timeId);
            editor.putBoolean("service_work",true);
            editor.putInt("read_or_write", Constants.WRITE_MODE);
            editor.putInt("service_counter", 0);
            editor.putInt("last_message_priority", -1);
            editor.putInt("timer_counter", 0);
            editor.apply();
            ArrayList<Uri> uris = new ArrayList<>();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));
            SendedCrud sCrud = new SendedCrud();
            try {
                ArrayList<SendedModel> models = sCrud.readMessageWithTimeId(timeId);
                if (models.get(0) != null) {
                    SendedModel model = models.get(0);
                    int type = model.getType(); // 0 text, 1 and 2 image or video, 3 audio
                    switch (type) {
                        case 0:
                            String toSend = model.getMessageBody();
                            editor.putBoolean("audio_mode", false);
                            if (isOneContact) {
                                editor.putBoolean("chat_screen_mode", true);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", false);
                                editor.putInt("chat_screen_counter", 0); //Chat mode
                            } else {
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", true);
                                editor.putBoolean("image_video_mode", false);
                            }
                            editor.putInt("message_priority", 0);
                            editor.apply();
                            sendIntent.putExtra(Intent.EXTRA_TEXT, toSend);
                            sendIntent.setType("text/plain");
                            // The text case behaves the same as in sendNowClick, including the
                            // one-contact choice of screen mode.
                            sendIntent.putExtra("chat", true);
                            startActivity(sendIntent);
                            break;
                        case 3:
                            int isStandardUri = model.getStandardUri();
                            if (isStandardUri == 1) {
                                Uri externalUri = MediaStore.Audio.Media.getContentUri("external");
                                String[] projection = {MediaStore.Audio.Media._ID};
                                String selection = MediaStore.Audio.Media.DATA + "=?";
                                String audioPath = model.getMessageBody();
                                Cursor mCursor = getContentResolver().query(externalUri, projection, selection, new String[]{audioPath}, null);
                                if (mCursor != null) {
                                    if (mCursor.moveToFirst()) {
                                        int idValue = mCursor.getInt(mCursor.getColumnIndex(projection[0]));
                                        send = externalUri + "/" + idValue;
                                        uris.add(Uri.parse(send));
                                    }
                                    mCursor.close();
                                }
                                // 0 because only the first audio file is attached; no following
                                // messages are collected.
                                editor.putInt("message_priority", 0);
                                editor.putBoolean("audio_mode", true);
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", false);
                                editor.apply();
                            } else {
                                String audioPath = model.getUriMessage();
                                // Non-standard audio is parsed straight from the stored URI
                                // string, the same as in the full send.
                                uris.add(Uri.parse(audioPath));
                                editor.putInt("message_priority", 0);
                                editor.putBoolean("audio_mode", true);
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", false);
                                editor.apply();
                            }
                            sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            sendIntent.setType("audio/*");
                            startActivity(sendIntent);
                            break;
                        default:
                            // Types other than 0 and 3 attach just the first file, built through
                            // FileProvider on API 24 and above.
                            String filePath = model.getMessageBody();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                File newFile = new File(filePath);
                                Uri uriFile = FileProvider
                                        .getUriForFile(this, getApplicationContext()
                                                .getPackageName() + ".provider", newFile);
                                uris.add(uriFile);
                            } else {
                                uris.add(Uri.fromFile(new File(filePath)));
                            }
                            editor.putBoolean("audio_mode", false);
                            editor.putBoolean("chat_screen_mode", false);
                            editor.putBoolean("send_screen_mode", false);
                            editor.putBoolean("image_video_mode", true);
                            editor.putInt("send_clicked", 0);
                            // Always 0 here, because only the first file is attached.
                            editor.putInt("message_priority", 0);
                            editor.putInt("chat_screen_counter", 0);
                            editor.apply();
                            sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            sendIntent.setType("*/*");
                            startActivity(sendIntent);
                            break;
                    }
                }
            } catch (Exception e){
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getString(R.string.with_no_name_this_app_cannot_send_your_message_s), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void sendFasterNow(final long timeId){
        if (!checkIfAccessibilityServiceAllowed()){
            showEnableAccessibilityDialog();
        } else {
            String send;
            // names starts as an empty list, so if readAllNames throws, the exception is logged
            // and the no-name toast is shown instead of a send.
            ArrayList<String> names = new ArrayList<>();
            try {
                names = new NameCrud().readAllNames(timeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = preferences.edit();
            if (names.size()>0) {
                isOneContact = names.size() == 1;
                // set_ad_flag is not written on this path; only time_id and the counters are
                // reset.
                editor.putLong("time_id", timeId);
                editor.putBoolean("service_work",true);
                editor.putInt("read_or_write", Constants.WRITE_MODE);
                editor.putInt("service_counter", 0);
                editor.putInt("last_message_priority", -1);
                editor.putInt("timer_counter", 0);
                editor.apply();
                ArrayList<Uri> uris = new ArrayList<>();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));
                SendedCrud sCrud = new SendedCrud();
                try {
                    ArrayList<SendedModel> models = sCrud.readMessageWithTimeId(timeId);
                    if (models.get(0)!= null){
                        SendedModel model = models.get(0);
                        int type = model.getType(); // 0 text, 1 and 2 image or video, 3 audio
                        // Declared once before the switch because each non-text case assigns and
                        // then stores it as message_priority.
                        int counter;
                        switch (type) {
                            case 0:
                                String toSend = model.getMessageBody();
                                editor.putBoolean("audio_mode", false);
                                if (isOneContact) {
                                    editor.putBoolean("chat_screen_mode", true);
                                    editor.putBoolean("send_screen_mode", false);
                                    editor.putBoolean("image_video_mode", false);
                                    editor.putInt("chat_screen_counter", 0); //Chat mode
                                } else {
                                    editor.putBoolean("chat_screen_mode", false);
                                    editor.putBoolean("send_screen_mode", true);
                                    editor.putBoolean("image_video_mode", false);
                                }
                                editor.putInt("message_priority", 0);
                                editor.apply();
                                sendIntent.putExtra(Intent.EXTRA_TEXT, toSend);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra("chat", true);
                                startActivity(sendIntent);
                                break;
                            case 3:
                                int isStandardUri = model.getStandardUri();
                                if (isStandardUri == 1) {
                                    Uri externalUri = MediaStore.Audio.Media.getContentUri("external");
                                    String[] projection = {MediaStore.Audio.Media._ID};
                                    String audioPath = model.getMessageBody();
                                    Cursor mCursor = getContentResolver().query(externalUri, projection, MediaStore.Audio.Media.DATA + "=?", new String[]{audioPath}, null);
                                    if (mCursor != null) {
                                        if (mCursor.moveToFirst()) {
                                            int idValue = mCursor.getInt(mCursor.getColumnIndex(projection[0]));
                                            send = externalUri + "/" + idValue;
                                            uris.add(Uri.parse(send));
                                        }
                                        mCursor.close();
                                    }
                                    // Mixed run: standard audio is resolved through the media
                                    // store, non-standard audio is parsed, and images and videos
                                    // go through FileProvider. For example, audio, video, audio,
                                    // text, image gives three URIs (when the lookups match) and a
                                    // counter of 2.
                                    counter = 0;
                                    for (int i = 1; i < models.size(); i++) {
                                        SendedModel sendedModelA = models.get(i);
                                        int typeA = sendedModelA.getType();
                                        if (typeA == 3) {
                                            int isStandardUriA = sendedModelA.getStandardUri();
                                            if (isStandardUriA == 1) {
                                                String audioPathV = sendedModelA.getMessageBody();
                                                // A standard audio file with no matching media store
                                                // row still increments counter but adds no URI.
                                                Cursor mCursorV = getContentResolver().query(externalUri, projection, MediaStore.Audio.Media.DATA + " Like ?", new String[]{audioPathV}, null);
                                                if (mCursorV != null) {
                                                    if (mCursorV.moveToFirst()) {
                                                        int idValueV = mCursorV.getInt(mCursorV.getColumnIndex(projection[0]));
                                                        send = externalUri + "/" + idValueV;
                                                        uris.add(Uri.parse(send));
                                                    }
                                                    mCursorV.close();
                                                }
                                                counter++;
                                            } else {
                                                String audioPathV = sendedModelA.getUriMessage();
                                                uris.add(Uri.parse(audioPathV));
                                                counter++;
                                            }
                                        } else {
                                            if (typeA == 1 || typeA == 2) {
                                                String filePathV = sendedModelA.getMessageBody();
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    File newFileV = new File(filePathV);
                                                    Uri uriFileV = FileProvider
                                                            .getUriForFile(this, getApplicationContext()
                                                                            .getPackageName() + ".provider",
                                                                    newFileV);
                                                    uris.add(uriFileV);
                                                } else {
                                                    uris.add(Uri.fromFile(new File(filePathV)));
                                                }
                                                counter++;
                                            } else {
                                                // Any type other than 1, 2 or 3, such as text, ends
                                                // the run; later messages are not attached even if
                                                // they are media.
                                                break;
                                            }
                                        }
                                    }

                                } else {
                                    // Non-standard first audio: the stored URI string is parsed
                                    // directly, and the same mixed-run loop follows.
                                    String audioPath = model.getUriMessage();
                                    uris.add(Uri.parse(audioPath));
                                    counter = 0;
                                    for (int i = 1; i < models.size(); i++) {
                                        SendedModel sendedModelA = models.get(i);
                                        int typeA = sendedModelA.getType();
                                        if (typeA == 3) {
                                            int isStandardUriA = sendedModelA.getStandardUri();
                                            if (isStandardUriA == 1) {
                                                // The standard-branch externalUri and projection are
                                                // not in scope here, so each standard audio in this
                                                // loop builds its own.
                                                Uri externalUri = MediaStore.Audio.Media.getContentUri("external");
                                                String[] projection = {MediaStore.Audio.Media._ID};
                                                String audioPathV = sendedModelA.getMessageBody();
                                                Cursor mCursorV = getContentResolver().query(externalUri, projection, MediaStore.Audio.Media.DATA + " Like ?", new String[]{audioPathV}, null);
                                                if (mCursorV != null) {
                                                    if (mCursorV.moveToFirst()) {
                                                        int idValueV = mCursorV.getInt(mCursorV.getColumnIndex(projection[0]));
                                                        send = externalUri + "/" + idValueV;
                                                        uris.add(Uri.parse(send));
                                                    }
                                                    mCursorV.close();
                                                }
                                                counter++;
                                            } else {
                                                String audioPathV = sendedModelA.getUriMessage();
                                                uris.add(Uri.parse(audioPathV));
                                                counter++;
                                            }
                                        } else {
                                            if (typeA == 1 || typeA == 2) {
                                                String filePathV = sendedModelA.getMessageBody();
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    File newFileV = new File(filePathV);
                                                    Uri uriFileV = FileProvider
                                                            .getUriForFile(this, getApplicationContext()
                                                                            .getPackageName() + ".provider",
                                                                    newFileV);
                                                    uris.add(uriFileV);
                                                } else {
                                                    uris.add(Uri.fromFile(new File(filePathV)));
                                                }
                                                counter++;
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Even when the first message is audio, the keys written are the
                                // image/video ones: audio_mode false and image_video_mode true.
                                editor.putBoolean("audio_mode", false);
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", true);
                                editor.putInt("send_clicked", 0);
                                // counter is the number of messages collected after the first;
                                // with the example above it is 2.
                                editor.putInt("message_priority", counter);
                                editor.putInt("chat_screen_counter", 0);
                                editor.apply();
                                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                sendIntent.setType("*/*");
                                startActivity(sendIntent);
                                break;
                            // Image and video are matched explicitly here, so the default case
                            // below is reached only by types other than 0, 1, 2 and 3.
                            case 1:
                            case 2:
                                // The first file is attached exactly as in the default branch of
                                // sendNowClick, then the same mixed-run loop follows.
                                String filePath = model.getMessageBody();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    File newFile = new File(filePath);
                                    Uri uriFile = FileProvider
                                            .getUriForFile(this, getApplicationContext()
                                                    .getPackageName() + ".provider", newFile);
                                    uris.add(uriFile);
                                } else {
                                    uris.add(Uri.fromFile(new File(filePath)));
                                }
                                counter = 0;
                                for (int i = 1; i < models.size(); i++) {
                                    SendedModel sendedModelA = models.get(i);
                                    int typeA = sendedModelA.getType();
                                    if (typeA == 3) {
                                        int isStandardUriA = sendedModelA.getStandardUri();
                                        if (isStandardUriA == 1) {
                                            Uri externalUri = MediaStore.Audio.Media.getContentUri("external");
                                            String[] projection = {MediaStore.Audio.Media._ID};
                                            String audioPathV = sendedModelA.getMessageBody();
                                            Cursor mCursorV = getContentResolver().query(externalUri, projection, MediaStore.Audio.Media.DATA + " Like ?", new String[]{audioPathV}, null);
                                            if (mCursorV != null) {
                                                if (mCursorV.moveToFirst()) {
                                                    int idValueV = mCursorV.getInt(mCursorV.getColumnIndex(projection[0]));
                                                    send = externalUri + "/" + idValueV;
                                                    uris.add(Uri.parse(send));
                                                }
                                                mCursorV.close();
                                            }
                                            counter++;
                                        } else {
                                            String audioPathV = sendedModelA.getUriMessage();
                                            uris.add(Uri.parse(audioPathV));
                                            counter++;
                                        }
                                    } else {
                                        if (typeA == 1 || typeA == 2) {
                                            String filePathV = sendedModelA.getMessageBody();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                File newFileV = new File(filePathV);
                                                Uri uriFileV = FileProvider
                                                        .getUriForFile(this, getApplicationContext()
                                                                        .getPackageName() + ".provider",
                                                                newFileV);
                                                uris.add(uriFileV);
                                            } else {
                                                uris.add(Uri.fromFile(new File(filePathV)));
                                            }
                                            counter++;
                                        } else {
                                            break;
                                        }
                                    }
                                }
                                editor.putBoolean("audio_mode", false);
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", true);
                                editor.putInt("send_clicked", 0);
                                editor.putInt("message_priority", counter);
                                editor.putInt("chat_screen_counter", 0);
                                editor.apply();
                                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                sendIntent.setType("*/*");
                                startActivity(sendIntent);
                                break;
                            // Unknown first types launch ACTION_SEND_MULTIPLE with an empty URI
                            // list and message_priority 0.
                            default:
                                counter = 0;
                                editor.putBoolean("audio_mode", false);
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", true);
                                editor.putInt("send_clicked", 0);
                                editor.putInt("message_priority", counter);
                                editor.putInt("chat_screen_counter", 0);
                                editor.apply();
                                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                sendIntent.setType("*/*");
                                startActivity(sendIntent);
                                break;
                        }
                    }
                } catch (Exception e){
                    Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, getString(R.string.with_no_name_this_app_cannot_send_your_message_s), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Same as sendFasterNow, except that messages of other types inside the loop are skipped
     * instead of ending it. For example, audio, text, image gives two URIs, and message_priority
     * is 1.
     */
    private void sendExtraFastNow(final long timeId){
        // Same accessibility gate as sendFasterNow: without it only the settings prompt appears.
        if (!checkIfAccessibilityServiceAllowed()){
            showEnableAccessibilityDialog();
        } else {
            String send;
            ArrayList<String> names = new ArrayList<>();
            try {
                // If reading the names throws, the empty list kept here leads to the no-name
                // toast.
                names = new NameCrud().readAllNames(timeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = preferences.edit();
            if (names.size() > 0) {
                isOneContact = names.size() == 1;
                // As in sendFasterNow, set_ad_flag is not written, so any previous value stays.
                editor.putLong("time_id", timeId);
                editor.putBoolean("service_work", true);
                editor.putInt("read_or_write", Constants.WRITE_MODE);
                editor.putInt("service_counter", 0);
                editor.putInt("last_message_priority", -1);
                editor.putInt("timer_counter", 0);
                editor.apply();
                ArrayList<Uri> uris = new ArrayList<>();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));
                SendedCrud sCrud = new SendedCrud();
                try {
                    ArrayList<SendedModel> models = sCrud.readMessageWithTimeId(timeId);
                    if (models.get(0)!= null) {
                        SendedModel model = models.get(0);
                        int type = model.getType(); // 0 text, 1 and 2 image or video, 3 audio
                        int counter;
                        switch (type) {
                            case 0:
                                String toSend = model.getMessageBody();
                                editor.putBoolean("audio_mode", false);
                                if (isOneContact) {
                                    editor.putBoolean("chat_screen_mode", true);
                                    editor.putBoolean("send_screen_mode", false);
                                    editor.putBoolean("image_video_mode", false);
                                    editor.putInt("chat_screen_counter", 0); //Chat mode
                                } else {
                                    editor.putBoolean("chat_screen_mode", false);
                                    editor.putBoolean("send_screen_mode", true);
                                    editor.putBoolean("image_video_mode", false);
                                }
                                editor.putInt("message_priority", 0);
                                editor.apply();
                                sendIntent.putExtra(Intent.EXTRA_TEXT, toSend);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra("chat", true);
                                startActivity(sendIntent);
                                break;
                            case 3:
                                int isStandardUri = model.getStandardUri();
                                if (isStandardUri == 1) {
                                    Uri externalUri = MediaStore.Audio.Media.getContentUri("external");
                                    String[] projection = {MediaStore.Audio.Media._ID};
                                    String audioPath = model.getMessageBody();
                                    Cursor mCursor = getContentResolver().query(externalUri, projection, MediaStore.Audio.Media.DATA + "=?", new String[]{audioPath}, null);
                                    if (mCursor != null) {
                                        if (mCursor.moveToFirst()) {
                                            int idValue = mCursor.getInt(mCursor.getColumnIndex(projection[0]));
                                            send = externalUri + "/" + idValue;
                                            uris.add(Uri.parse(send));
                                        }
                                        mCursor.close();
                                    }
                                    // The loop always runs to the end of the list, with no URI
                                    // limit. Types other than 1, 2 and 3 neither add a URI nor
                                    // raise counter.
                                    counter = 0;

                                    for (int i = 1; i < models.size(); i++) {
                                        SendedModel sendedModelA = models.get(i);
                                        int typeA = sendedModelA.getType();
                                        if (typeA == 3) {
                                            int isStandardUriA = sendedModelA.getStandardUri();
                                            if (isStandardUriA == 1) {
                                                String audioPathV = sendedModelA.getMessageBody();
                                                // LIKE matching is used for following paths, and a
                                                // path with no row still raises counter.
                                                Cursor mCursorV = getContentResolver().query(externalUri, projection, MediaStore.Audio.Media.DATA + " Like ?", new String[]{audioPathV}, null);
                                                if (mCursorV != null) {
                                                    if (mCursorV.moveToFirst()) {
                                                        int idValueV = mCursorV.getInt(mCursorV.getColumnIndex(projection[0]));
                                                        send = externalUri + "/" + idValueV;
                                                        uris.add(Uri.parse(send));
                                                    }
                                                    mCursorV.close();
                                                }
                                                counter++;
                                            } else {
                                                String audioPathV = sendedModelA.getUriMessage();
                                                uris.add(Uri.parse(audioPathV));
                                                counter++;
                                            }
                                        } else {
                                            if (typeA == 1 || typeA == 2) {
                                                String filePathV = sendedModelA.getMessageBody();
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    File newFileV = new File(filePathV);
                                                    Uri uriFileV = FileProvider
                                                            .getUriForFile(this, getApplicationContext()
                                                                            .getPackageName() + ".provider",
                                                                    newFileV);
                                                    uris.add(uriFileV);
                                                } else {
                                                    uris.add(Uri.fromFile(new File(filePathV)));
                                                }
                                                counter++;
                                            }
                                        }
                                    }

                                } else {
                                    // Non-standard first audio, followed by the same
                                    // skip-and-continue loop as the standard branch.
                                    String audioPath = model.getUriMessage();
                                    uris.add(Uri.parse(audioPath));
                                    counter = 0;
                                    for (int i = 1; i < models.size(); i++) {
                                        SendedModel sendedModelA = models.get(i);
                                        int typeA = sendedModelA.getType();
                                        if (typeA == 3) {
                                            int isStandardUriA = sendedModelA.getStandardUri();
                                            if (isStandardUriA == 1) {
                                                Uri externalUri = MediaStore.Audio.Media.getContentUri("external");
                                                String[] projection = {MediaStore.Audio.Media._ID};
                                                String audioPathV = sendedModelA.getMessageBody();
                                                Cursor mCursorV = getContentResolver().query(externalUri, projection, MediaStore.Audio.Media.DATA + " Like ?", new String[]{audioPathV}, null);
                                                if (mCursorV != null) {
                                                    if (mCursorV.moveToFirst()) {
                                                        int idValueV = mCursorV.getInt(mCursorV.getColumnIndex(projection[0]));
                                                        send = externalUri + "/" + idValueV;
                                                        uris.add(Uri.parse(send));
                                                    }
                                                    mCursorV.close();
                                                }
                                                counter++;
                                            } else {
                                                String audioPathV = sendedModelA.getUriMessage();
                                                uris.add(Uri.parse(audioPathV));
                                                counter++;
                                            }
                                        } else {
                                            if (typeA == 1 || typeA == 2) {
                                                String filePathV = sendedModelA.getMessageBody();
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    File newFileV = new File(filePathV);
                                                    Uri uriFileV = FileProvider
                                                            .getUriForFile(this, getApplicationContext()
                                                                            .getPackageName() + ".provider",
                                                                    newFileV);
                                                    uris.add(uriFileV);
                                                } else {
                                                    uris.add(Uri.fromFile(new File(filePathV)));
                                                }
                                                counter++;
                                            }
                                        }
                                    }
                                }
                                editor.putBoolean("audio_mode", false);
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", true);
                                editor.putInt("send_clicked", 0);
                                editor.putInt("message_priority", counter);
                                editor.putInt("chat_screen_counter", 0);
                                editor.apply();
                                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                sendIntent.setType("*/*");
                                startActivity(sendIntent);
                                break;
                            case 1:
                            case 2:
                                // Image or video first; every later audio, image or video message
                                // is added, and any other type is skipped.
                                String filePath = model.getMessageBody();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    File newFile = new File(filePath);
                                    Uri uriFile = FileProvider
                                            .getUriForFile(this, getApplicationContext()
                                                    .getPackageName() + ".provider", newFile);
                                    uris.add(uriFile);
                                } else {
                                    uris.add(Uri.fromFile(new File(filePath)));
                                }
                                counter = 0;
                                for (int i = 1; i < models.size(); i++) {
                                    SendedModel sendedModelA = models.get(i);
                                    int typeA = sendedModelA.getType();
                                    if (typeA == 3) {
                                        int isStandardUriA = sendedModelA.getStandardUri();
                                        if (isStandardUriA == 1) {
                                            Uri externalUri = MediaStore.Audio.Media.getContentUri("external");
                                            String[] projection = {MediaStore.Audio.Media._ID};
                                            String audioPathV = sendedModelA.getMessageBody();
                                            Cursor mCursorV = getContentResolver().query(externalUri, projection, MediaStore.Audio.Media.DATA + " Like ?", new String[]{audioPathV}, null);
                                            if (mCursorV != null) {
                                                if (mCursorV.moveToFirst()) {
                                                    int idValueV = mCursorV.getInt(mCursorV.getColumnIndex(projection[0]));
                                                    send = externalUri + "/" + idValueV;
                                                    uris.add(Uri.parse(send));
                                                }
                                                mCursorV.close();
                                            }
                                            counter++;
                                        } else {
                                            String audioPathV = sendedModelA.getUriMessage();
                                            uris.add(Uri.parse(audioPathV));
                                            counter++;
                                        }
                                    } else {
                                        if (typeA == 1 || typeA == 2) {
                                            String filePathV = sendedModelA.getMessageBody();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                File newFileV = new File(filePathV);
                                                Uri uriFileV = FileProvider
                                                        .getUriForFile(this, getApplicationContext()
                                                                        .getPackageName() + ".provider",
                                                                newFileV);
                                                uris.add(uriFileV);
                                            } else {
                                                uris.add(Uri.fromFile(new File(filePathV)));
                                            }
                                            counter++;
                                        }
                                    }
                                }
                                editor.putBoolean("audio_mode", false);
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", true);
                                editor.putInt("send_clicked", 0);
                                editor.putInt("message_priority", counter);
                                editor.putInt("chat_screen_counter", 0);
                                editor.apply();
                                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                sendIntent.setType("*/*");
                                startActivity(sendIntent);
                                break;
                            // Unknown first types launch with no attachments and message_priority
                            // 0.
                            default:
                                counter = 0;
                                editor.putBoolean("audio_mode", false);
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", true);
                                editor.putInt("send_clicked", 0);
                                editor.putInt("message_priority", counter);
                                editor.putInt("chat_screen_counter", 0);
                                editor.apply();
                                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                sendIntent.setType("*/*");
                                startActivity(sendIntent);
                                break;
                        }
                    }
                } catch (Exception e){
                    Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, getString(R.string.with_no_name_this_app_cannot_send_your_message_s), Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    /**
     * Reached from onSendClick only after the accessibility check and the first confirmation have
     * passed. Continue sends only the first message through notUnlockedSendNowClick, and Cancel
     * closes the dialog without writing anything.
     */
    private void createNotWatchedDialog(final long mTimeId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ShowAllChatActivity.this);
        builder.setMessage(R.string.press_cancel_and_later_watch_video_or_you_have_not_watched_the_video_if_you_continue_only_the_first_message_is_sent);
        builder.setPositiveButton(R.string.continu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reduced send runs and may start the other app before this dialog is
                // dismissed.
                notUnlockedSendNowClick(mTimeId);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Loads the cards for the list. doInBackground reads the database off the main thread, and
     * onPostExecute runs on the main thread, where it writes globalChatModels and adapter. As a
     * non-static inner class it reads outdated and preferences directly from the activity.
     */
    class CollectCardData extends AsyncTask<Void, Void, ArrayList<CardChatModel>>{
        @Override
        protected ArrayList<CardChatModel> doInBackground(Void... params) {
            ArrayList<CardChatModel> models = new ArrayList<>();
            TimeCrud timeCrud = new TimeCrud();
            ArrayList<TimeModel> timeModels;
            // One timestamp is taken and passed to the chosen query as the cut-off between past
            // and upcoming alarms.
            long systemTime = System.currentTimeMillis();
            // The "is_outdate" extra read in onCreate chooses past or upcoming alarms.
            if (outdated){
                timeModels = timeCrud.readOutdateAlarms(systemTime);
            } else {
                timeModels = timeCrud.readUpdateAlarms(systemTime);
            }

            int allDataSize = timeModels.size();
            for (int i =0; i<allDataSize; i++){
                CardChatModel cardChatModel;
                TimeModel timeModel = timeModels.get(i);
                long timeMill = timeModel.getAlarmTime();
                long id = timeModel.getId();
                // The send flag is copied onto the card unchanged; this class does not interpret
                // its value.
                int sendFlag = timeModel.getSendFlag();
                // Names and messages are read once per alarm, so one load makes two extra queries
                // for every alarm.
                NameCrud nameCrud = new NameCrud();
                ArrayList<String> names = nameCrud.readAllNames(id);
                String sendNames;
                // With more than three names only the first three are joined by ", " and " ... "
                // is appended, so A, B, C, D gives "A, B, C ... ". Three or fewer are all joined,
                // so A, B gives "A, B", and no names give "".
                if (names.size() > 3){

                    StringBuilder sb = new StringBuilder();

                    for (int a = 0; a < 3; a++){
                        String s = names.get(a);
                        if (a == 0) {
                            sb.append(s);
                        } else {
                            sb.append(", ").append(s);
                        }
                    }
                    sb.append(" ... ");
                    sendNames = sb.toString();
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (int c = 0; c< names.size(); c++){
                        String st = names.get(c);
                        if (c == 0) {
                            sb.append(st);
                        } else {
                            sb.append(", ").append(st);
                        }
                    }
                    sendNames = sb.toString();
                }
                SendedCrud sendedCrud = new SendedCrud();
                ArrayList<SendedModel> messages = sendedCrud.readMessageWithTimeId(id);
                // An alarm without messages produces no card, so a card's position can differ from
                // the alarm's index in timeModels.
                if (messages.size() > 0) {
                    SendedModel model = messages.get(0);
                    // lastIndex is the number of messages after the first: four messages give "+ 3
                    // more message(s)" and one message gives "+ 0 more message(s)".
                    int lastIndex = messages.size() - 1;
                    // The card shows the first message's body, which for media messages is the
                    // stored path or text rather than a preview.
                    String m = model.getMessageBody();
                    String ms = "+ " + lastIndex + " more message(s)";
                    int type = model.getType();
                    int isStandUri = model.getStandardUri();

                    cardChatModel = new CardChatModel();
                    cardChatModel.setFriendsName(sendNames);
                    cardChatModel.setMessage(m);
                    cardChatModel.setType(type);
                    cardChatModel.setMoreMes(ms);
                    cardChatModel.setDate(timeMill);
                    cardChatModel.setTimeId(id);
                    cardChatModel.setIsStandard(isStandUri);
                    cardChatModel.setSendFlag(sendFlag);
                    models.add(cardChatModel);
                }
            }
            return models;
        }

        @Override
        protected void onPostExecute(ArrayList<CardChatModel> cardChatModels) {
            super.onPostExecute(cardChatModels);
            // The list reference is replaced rather than cleared, and a new adapter and
            // MyClickListener are created on every load, so positions from before the reload no
            // longer apply.
            globalChatModels = cardChatModels;
            adapter = new AllChatsListAdapter(ShowAllChatActivity.this, globalChatModels, new MyClickListener());
            recyclerView.setAdapter(adapter);

            if (isChatEdited){
                // If the saved position lies outside the new list, for example chatPos 5 when only
                // four cards remain, there is no scroll and the stored flag stays true, so the
                // next resume reloads again.
                if (chatPos < cardChatModels.size()) {
                    recyclerView.scrollToPosition(chatPos);
                    // The flag is cleared only after the scroll, so a later resume does not
                    // trigger another reload for the same edit.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("model_changed", false);
                    editor.apply();
                }
            }
        }
    }
}

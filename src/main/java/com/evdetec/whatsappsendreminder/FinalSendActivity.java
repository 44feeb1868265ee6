/*
 * Shows one scheduled send job, chosen by a time id passed in the intent, and hands its messages
 * to another app's contact picker through a share intent. An AsyncTask loads the recipients,
 * messages and alarm record and fills the views. The floating button then checks that
 * accessibility is on and, unless an unearned reward ad blocks it, starts the full send. Before
 * each share intent the job's mode and counters are written to the "shared_preferences" file. A
 * timer clicks the button 1.5 s after creation, and onRestart clicks it again while sendAutomatic
 * holds. Without a stored reward the user may send only the first message or watch an InMobi ad,
 * with AdMob used once the InMobi load fails.
 */
package com.evdetec.whatsappsendreminder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.evdetec.whatsappsendreminder.adapter.WithoutEditingAdapter;
import com.evdetec.whatsappsendreminder.crud.NameCrud;
import com.evdetec.whatsappsendreminder.crud.SendedCrud;
import com.evdetec.whatsappsendreminder.crud.TimeCrud;
import com.evdetec.whatsappsendreminder.models.SendedModel;
import com.evdetec.whatsappsendreminder.models.TimeModel;
import com.evdetec.whatsappsendreminder.utils.Constants;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FinalSendActivity extends BaseActivity {


    SharedPreferences preferences;
    TextView dateView;
    TextView friendView;
    ListView messageListView;
    FloatingActionButton fab;
    /**
     * Id of the alarm row the job belongs to, read from the "time_transfered" extra; it stays 0
     * without extras, and the button ignores clicks while it is 0.
     */
    long timeId;
    /**
     * Starts true and the 60 s timer sets it false; because every button click cancels that timer,
     * a click within the first 60 s leaves the flag true for good, and each later onRestart clicks
     * again.
     */
    boolean sendAutomatic;
    /**
     * One-shot 60 s timer that closes the automatic re-click window; the first click cancels it
     * and sets it to null.
     */
    Timer timer;
    Handler handler;
    /**
     * One-shot timer behind the 1.5 s auto-click; a manual click cancels it first, so no automatic
     * click follows a manual one.
     */
    private Timer resTimer;
    // 1 resumed, 2 paused, 3 stopped
    int lifecycleState = 0;
    boolean accessAllowed = false;
    InMobiInterstitial inMobiInterstitial;
    RewardedVideoAd rewardedVideoAd;
    /**
     * Set by the loader task when the job has messages and no reward is recorded; while true, a
     * click opens the not-watched dialog instead of sending. It starts false, so a click that
     * lands before the task finishes sends everything.
     */
    boolean needShowAd = false;
    /**
     * True until the InMobi load fails; decides which network the show-video button uses.
     */
    boolean inMobiRewardSuccess = true;
    /**
     * Set by the load callback of either network; only the InMobi branch of the dialog reads it.
     */
    private boolean canShowAd = false;
    /**
     * Seeded in the loader task from the alarm's ad flag, where 1 means viewed, and set by both
     * reward callbacks.
     */
    private boolean isAdViewed = false;
    /**
     * Alarm record loaded in the background; it is null until the task has run, and the reward
     * callbacks set its ad flag to 1 and store it back.
     */
    private TimeModel globalTimeModel = null;


    /**
     * Wires the views, starts the loader task only when extras exist, and arms the two timers. The
     * handler is created here on the main thread so the timer threads can post their work to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_send);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The same file the send methods write the job state to and onRewarded writes is_ad_viewed
        // to.
        preferences = getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);

        dateView = findViewById(R.id.finalSendDate);
        friendView = findViewById(R.id.finalNames);
        messageListView = findViewById(R.id.finalListView);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 0 is the fallback when the extra is absent, and the button treats 0 as no job.
            timeId = bundle.getLong("time_transfered", 0l);
            new CollectAndPopulateTask().execute(timeId);
        }

        sendAutomatic = true;
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both timers are stopped first, so neither an automatic click nor the 60 s flag
                // change can follow this click.
                if (timeId != 0) {

                    if (resTimer != null) {
                        resTimer.cancel();
                        resTimer = null;
                    }

                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    // Re-checked on every click, so the state after a return from the settings
                    // screen is picked up.
                    accessAllowed = checkIfAccessibilityServiceAllowed();

                    if (!accessAllowed)
                        showEnableAccessibilityDialog();
                    else {

                        if (needShowAd)
                            createNotWatchedDialog();
                        else {
                            // finish() runs right after the send method returns, so the screen
                            // closes even when the send failed and showed only a toast.
                            sendMessagesNow();
                            finish();
                        }
                    }
                }


            }
        });

        // Auto-click after 1.5 s; TimerTask runs on a timer thread, so the click is posted to the
        // main-thread handler.
        resTimer = new Timer();
        handler = new Handler();
        TimerTask timerTaskRem = new TimerTask() {
            @Override
            public void run() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Clicks only when lifecycleState is 1 (resumed). If the user left within
                        // 1.5 s, nothing happens.
                        if (lifecycleState == 1) fab.performClick();
                    }
                });
            }
        };
        resTimer.schedule(timerTaskRem, 1500);


        // After 60 s, onRestart stops clicking automatically, unless a click has already cancelled
        // this timer.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        sendAutomatic = false;

                    }
                });
            }
        };
        timer.schedule(timerTask, 60000);

    }


    @Override
    protected void onResume() {
        super.onResume();
        lifecycleState = 1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleState = 2;
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleState = 3;
    }

    @Override
    protected void onDestroy() {
        // Leaving before a click leaves both timers pending; they end with the screen.
        if (resTimer != null) resTimer.cancel();
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Runs when the user comes back, for example from the accessibility settings opened by the
        // dialog; while sendAutomatic holds, the click repeats the whole check-and-send path.
        super.onRestart();

        if (sendAutomatic)
            fab.performClick();

    }


    //--------------------------------------------------------------------------------------------------------------------


    private void showEnableAccessibilityDialog() {

        // Yes opens the system accessibility settings; the button is not pressed from here, that
        // happens through onRestart on return.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.for_continue_you_need_to_grant_accessibility_service_for_this_app_do_you_want_this);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * AccessibilityManager.isEnabled reports whether accessibility is on at all, that is whether
     * any service is enabled, not whether one particular service is; a null manager counts as not
     * allowed.
     */
    private boolean checkIfAccessibilityServiceAllowed() {

        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);

        if (accessibilityManager != null) {

            return accessibilityManager.isEnabled();
        }
        return false;
    }


    //-----------------------------------------------------------------------------------------------------------------------


    private void sendMessagesNow() {

        // Builds and launches one share intent for the job: the first message picks the mode, and
        // following messages of the same kind are bundled with it. State keys are written with
        // apply(), which updates the in-memory preferences at once, before startActivity runs.
        int nameSize;
        // the last resolved uri; an audio that the media store does not have is not attached
        String uriStringAudioVideo;

        //1) create list of names to be send messages first
        ArrayList<String> names = new NameCrud().readAllNames(timeId);


        SharedPreferences.Editor editor = preferences.edit();
        // No recipients means nothing is written and no intent is started.
        if (names.size() > 0) {

            boolean chatScreensMode = true;
            nameSize = names.size();

            // One recipient selects chat screen mode and more than one selects send screen mode;
            // only the text case uses this choice.
            if (nameSize > 1) {
                chatScreensMode = false;
            }

            // set_ad_flag true marks a full send, against false in notWatchedAdSendMessagesNow;
            // the counters restart at 0 for each job.
            editor.putBoolean("set_ad_flag", true);
            editor.putLong("time_id", timeId);
            editor.putBoolean("service_work", true);
            editor.putInt("read_or_write", Constants.WRITE_MODE);
            editor.putInt("service_counter", 0);
            editor.putInt("last_message_priority", 0);
            editor.apply();


            final ArrayList<Uri> uris = new ArrayList<Uri>();
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Explicit component of the other app's contact picker; startActivity throws
            // ActivityNotFoundException when it is not installed, and the catch below shows that
            // as a toast.
            intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));


            SendedCrud sendedCrud = new SendedCrud();
            try {

                ArrayList<SendedModel> sendedMessages = sendedCrud.readMessageWithTimeId(timeId);
                // An empty list makes get(0) throw. The catch below shows it, and nothing is
                // sent.
                if (sendedMessages.get(0) != null) {

                    SendedModel sendedModel = sendedMessages.get(0);
                    // Type 0 is text, 3 is audio, and every other value goes to the attachment
                    // branch; for the following rows, only types 1 and 2 are bundled there.
                    int type = sendedModel.getType();

                    switch (type) {


                        //text
                        case 0:

                            String messageBody = sendedModel.getMessageBody();
                            editor.putBoolean("audio_mode", false);
                            if (chatScreensMode) {

                                editor.putBoolean("chat_screen_mode", true);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", false);
                                editor.putInt("chat_screen_counter", 0);
                            } else {

                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", true);
                                editor.putBoolean("image_video_mode", false);


                            }

                            // Text is sent alone, so no later message is bundled and the priority
                            // is 0.
                            editor.putInt("message_priority", 0);
                            editor.apply();


                            intent.putExtra(Intent.EXTRA_TEXT, messageBody);
                            intent.setType("text/plain");
                            intent.putExtra("chat", true);
                            startActivity(intent);

                            break;

                        //audio attachment
                        case 3:


                            // A standard uri value of 1 means the body holds a file path that must
                            // be resolved to a media store content uri through its _ID.
                            if (sendedModel.getStandardUri() == 1) {

                                Uri audioUri = MediaStore.Audio.Media.getContentUri("external");
                                String[] mediaProjection = {MediaStore.Audio.Media._ID};

                                messageBody = sendedModel.getMessageBody();

                                // A path the media store does not know yields no row, so nothing
                                // is added and uris can end up empty.
                                Cursor cursor = getContentResolver().query(audioUri, mediaProjection, "_data=?", new String[]{messageBody}, null);

                                if (cursor != null && cursor.moveToFirst()) {

                                    int id = cursor.getInt(cursor.getColumnIndex(mediaProjection[0]));
                                    uriStringAudioVideo = audioUri + "/" + id;
                                    uris.add(Uri.parse(uriStringAudioVideo));

                                }
                                if (cursor != null) cursor.close();

                                int audioPriority = 0;

                                // Bundles the following audio rows until a non-audio row or the
                                // size check stops it; the check runs before each add, so the add
                                // at size 30 makes 31 uris and the next pass breaks.
                                for (int i = 1; sendedMessages.size() > i; i++) {


                                    if (uris.size() <= 30) {


                                        SendedModel sendedModel1 = sendedMessages.get(i);
                                        if (sendedModel1.getType() == 3) {

                                            // Counts every audio row taken, even one whose path
                                            // does not resolve, so the priority can exceed
                                            // uris.size() - 1. Example: rows [3, 3, 3, 0] give
                                            // priority 2 and three uris when all resolve, and the
                                            // loop stops at the text row.
                                            ++audioPriority;

                                            messageBody = sendedModel1.getMessageBody();

                                            // Later rows are matched with LIKE, unlike the
                                            // equality used for the first row.
                                            cursor = getContentResolver().query(audioUri, mediaProjection,
                                                    "_data LIKE ?", new String[]{messageBody}, null);

                                            if (cursor != null && cursor.moveToFirst()) {

                                                int id = cursor.getInt(cursor.getColumnIndex(mediaProjection[0]));
                                                uriStringAudioVideo = audioUri + "/" + id;
                                                uris.add(Uri.parse(uriStringAudioVideo));

                                            }
                                            if (cursor != null) cursor.close();

                                        } else
                                            break;

                                    } else
                                        break;

                                }


                                // message_priority is the number of rows after the first that were
                                // taken into this batch.
                                editor.putInt("message_priority", audioPriority);
                                editor.putBoolean("audio_mode", true);
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", false);
                                editor.apply();

                            } else {


                                // Otherwise the stored uri string is parsed and used directly,
                                // with no media store lookup.
                                messageBody = sendedModel.getUriMessage();

                                Uri uri = Uri.parse(messageBody);
                                uris.add(uri);

                                int audioPriority = 0;

                                for (int i = 1; sendedMessages.size() > i; i++) {

                                    if (uris.size() <= 30) {


                                        SendedModel sendedModel1 = sendedMessages.get(i);
                                        if (sendedModel1.getType() == 3) {

                                            ++audioPriority;
                                            messageBody = sendedModel1.getUriMessage();

                                            uri = Uri.parse(messageBody);
                                            uris.add(uri);

                                        } else
                                            break;
                                    } else
                                        break;

                                }

                                editor.putInt("message_priority", audioPriority);
                                editor.putBoolean("audio_mode", true);
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", false);
                                editor.apply();

                            }


                            // The intent was created as ACTION_SEND; attachments switch it to
                            // SEND_MULTIPLE so EXTRA_STREAM can carry a list.
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            intent.setType("audio/*");
                            startActivity(intent);

                            break;

                        //image ,video attachment

                        default:

                            messageBody = sendedModel.getMessageBody();
                            // Files are shared through this app's FileProvider under the authority
                            // package name + ".provider"; a path outside the provider's configured
                            // roots makes getUriForFile throw IllegalArgumentException, which is
                            // caught below.
                            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(messageBody));

                            int imagePriority = 0;
                            editor.putBoolean("audio_mode", false);
                            editor.putBoolean("chat_screen_mode", false);
                            editor.putBoolean("send_screen_mode", false);
                            editor.putBoolean("image_video_mode", true);

                            // send_clicked is reset only in the attachment branches.
                            editor.putInt("send_clicked", 0);
                            uris.add(uri);

                            // Images and videos (types 1 and 2) may mix in one batch; any other
                            // type ends it, under the same 31-uri limit as audio.
                            for (int i = 1; sendedMessages.size() > i; i++) {

                                if (uris.size() <= 30) {

                                    SendedModel sendedModel1 = sendedMessages.get(i);
                                    type = sendedModel1.getType();
                                    if (type == 1 || type == 2) {

                                        sendedModel = sendedMessages.get(i);
                                        messageBody = sendedModel.getMessageBody();
                                        uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(messageBody));
                                        ++imagePriority;
                                        uris.add(uri);
                                    } else
                                        break;
                                } else
                                    break;
                            }

                            // imagePriority counts the rows bundled after the first; for example,
                            // rows [1, 2, 1, 3] give 2.
                            editor.putInt("message_priority", imagePriority);
                            editor.putInt("chat_screen_counter", 0);
                            editor.apply();

                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            intent.setType("*/*");

                            startActivity(intent);
                            break;
                    }
                }

            } catch (Exception e) {
                // Every failure, including an empty message list, ends here with the exception
                // text shown; preferences applied before the failure, such as service_work, stay
                // set.
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                e.printStackTrace();

            }

        }


    }


    /**
     * Follows the same path as sendMessagesNow with three differences: set_ad_flag is false, only
     * the first message goes into the intent, and message_priority is always 0.
     */
    private void notWatchedAdSendMessagesNow() {

        int nameSize;
        String uriStringAudioVideo;

        NameCrud nameCrud = new NameCrud();
        //1) create list of names to be send messages first
        ArrayList<String> names = nameCrud.readAllNames(timeId);


        SharedPreferences.Editor editor = preferences.edit();
        if (names.size() > 0) {

            boolean chatScreensMode = true;
            nameSize = names.size();

            if (nameSize > 1) {
                chatScreensMode = false;
            }

            editor.putBoolean("set_ad_flag", false);
            editor.putLong("time_id", timeId);
            editor.putBoolean("service_work", true);
            editor.putInt("read_or_write", Constants.WRITE_MODE);
            editor.putInt("service_counter", 0);
            editor.putInt("last_message_priority", 0);
            editor.apply();


            final ArrayList<Uri> uris = new ArrayList<Uri>();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));


            SendedCrud sendedCrud = new SendedCrud();
            try {

                ArrayList<SendedModel> sendedMessages = sendedCrud.readMessageWithTimeId(timeId);
                if (sendedMessages.get(0) != null) {

                    SendedModel sendedModel = sendedMessages.get(0);
                    int type = sendedModel.getType();

                    switch (type) {


                        //text
                        case 0:

                            String messageBody = sendedModel.getMessageBody();
                            editor.putBoolean("audio_mode", false);
                            if (chatScreensMode) {

                                editor.putBoolean("chat_screen_mode", true);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", false);
                                editor.putInt("chat_screen_counter", 0);
                            } else {

                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", true);
                                editor.putBoolean("image_video_mode", false);


                            }

                            editor.putInt("message_priority", 0);
                            editor.apply();


                            intent.putExtra(Intent.EXTRA_TEXT, messageBody);
                            intent.setType("text/plain");
                            intent.putExtra("chat", true);
                            startActivity(intent);

                            break;

                        //audio attachment
                        case 3:


                            if (sendedModel.getStandardUri() == 1) {

                                Uri audioUri = MediaStore.Audio.Media.getContentUri("external");
                                String[] mediaProjection = {MediaStore.Audio.Media._ID};

                                messageBody = sendedModel.getMessageBody();

                                Cursor cursor = getContentResolver().query(audioUri, mediaProjection, "_data=?", new String[]{messageBody}, null);

                                if (cursor != null && cursor.moveToFirst()) {

                                    int id = cursor.getInt(cursor.getColumnIndex(mediaProjection[0]));
                                    uriStringAudioVideo = audioUri + "/" + id;
                                    uris.add(Uri.parse(uriStringAudioVideo));

                                }
                                if (cursor != null) cursor.close();

                                // There is no bundling in this path, so the priority stays 0 even
                                // when more audio rows follow.
                                editor.putInt("message_priority", 0);
                                editor.putBoolean("audio_mode", true);
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", false);
                                editor.apply();

                            } else {


                                messageBody = sendedModel.getUriMessage();

                                uris.add(Uri.parse(messageBody));

                                editor.putInt("message_priority", 0);
                                editor.putBoolean("audio_mode", true);
                                editor.putBoolean("chat_screen_mode", false);
                                editor.putBoolean("send_screen_mode", false);
                                editor.putBoolean("image_video_mode", false);
                                editor.apply();

                            }


                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            intent.setType("audio/*");
                            startActivity(intent);

                            break;

                        //image ,video attachment

                        default:

                            messageBody = sendedModel.getMessageBody();
                            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(messageBody));

                            editor.putBoolean("audio_mode", false);
                            editor.putBoolean("chat_screen_mode", false);
                            editor.putBoolean("send_screen_mode", false);
                            editor.putBoolean("image_video_mode", true);

                            editor.putInt("send_clicked", 0);
                            uris.add(uri);


                            editor.putInt("message_priority", 0);
                            editor.putInt("chat_screen_counter", 0);
                            editor.apply();

                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            intent.setType("*/*");

                            startActivity(intent);
                            break;
                    }
                }

            } catch (Exception e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                e.printStackTrace();

            }

        }


    }


    //-----------------------------------------------------------------------------------------------------------------------

    private void createErrorLoadAdDialog(@StringRes int msg) {

        // A plain notice with a single OK button; it sends nothing and leaves the user on this
        // screen to press the button again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    private void createNotWatchedDialog() {

        // Continue sends only the first message and closes the screen. Show video picks the
        // network by inMobiRewardSuccess, using InMobi while its load has not failed and AdMob
        // after that; an ad that is not ready yet gives the error dialog instead.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.final_send_activity_you_have_not_watched_the_video_if_you_continue_only_the_first_message_is_sent_or_press_cancel_and_then_select_unlock_1_from_the_menu_above);
        alertDialogBuilder.setPositiveButton(R.string.continu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                notWatchedAdSendMessagesNow();

                dialog.dismiss();
                finish();
            }
        });

        alertDialogBuilder.setNegativeButton(R.string.show_video, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // AdMob only loads after an InMobi failure, which clears inMobiRewardSuccess, so
                // in this branch canShowAd can only come from the InMobi load.
                if (inMobiRewardSuccess) {
                    if (inMobiInterstitial != null && canShowAd)
                        inMobiInterstitial.show();
                    else
                        createErrorLoadAdDialog(R.string.and_try_again_final_send_activity_can_not_load_video_if_your_device_s_internet_is_off_turn_it_on_and_try_again_in_a_few_moments);

                } else {
                    // AdMob's own isLoaded() is checked here, not canShowAd.
                    if (rewardedVideoAd != null && rewardedVideoAd.isLoaded())
                        rewardedVideoAd.show();
                    else
                        createErrorLoadAdDialog(R.string.and_try_again_final_send_activity_can_not_load_video_if_your_device_s_internet_is_off_turn_it_on_and_try_again_in_a_few_moments);

                }
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    private void setupRewarded() {

        // Called by the loader task only when an ad is needed; the listener field is set by a
        // field initializer, so it is not null by the time this runs.
        inMobiInterstitial = new InMobiInterstitial(this, 1000000000000L, listener);
        inMobiInterstitial.load();

    }


    /**
     * AdMob callbacks; only the load and reward events do anything.
     */
    private class RewardedAdMobListener implements RewardedVideoAdListener {

        @Override
        public void onRewardedVideoAdLoaded() {

            // Shares the flag with InMobi, although the dialog checks AdMob through isLoaded
            // instead.
            canShowAd = true;
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdClosed() {

        }

        @Override
        public void onRewarded(RewardItem rewardItem) {


            // Records the reward in memory, under is_ad_viewed, and in the alarm row through its
            // ad flag. Unlike the InMobi callback, nothing is sent here, and needShowAd keeps its
            // value.
            isAdViewed = true;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("is_ad_viewed", true);
            editor.apply();

            if (globalTimeModel != null) {

                globalTimeModel.setAdFlag(1);
                TimeCrud timeCrud = new TimeCrud();
                timeCrud.updateAlarm(globalTimeModel);
            }


        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {

        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    }


    /**
     * A field initialized before onCreate runs, so setupRewarded can pass it to the interstitial.
     */
    InMobiInterstitial.InterstitialAdListener2 listener = new InMobiInterstitial.InterstitialAdListener2() {
        @Override
        public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards) {
            // On reward, the flag is stored on the alarm row, then the full send runs and the
            // screen closes, so no button press is needed after the ad.
            isAdViewed = true;

            if (globalTimeModel != null) {

                globalTimeModel.setAdFlag(1);
                TimeCrud timeCrud = new TimeCrud();
                timeCrud.updateAlarm(globalTimeModel);
            }

            sendMessagesNow();
            finish();
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial ad) {
            canShowAd = true;
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {

            // Switches the dialog to AdMob and starts loading it; canShowAd stays false until that
            // load succeeds.
            inMobiRewardSuccess = false;
            loadAdMobReward();
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial ad) {

        }

        @Override
        public void onAdReceived(InMobiInterstitial ad) {

        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial ad) {

        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial ad) {
        }


        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {

        }

    };

    private void loadAdMobReward() {

        // The listener is set before loadAd so the load callbacks reach it.
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedAdMobListener());
        rewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());

    }


    //----------------------------------------------------------------------------------------------------------------------

    @SuppressLint("StaticFieldLeak")
    private class CollectAndPopulateTask extends AsyncTask<Long, Void, Void> {

        /**
         * Loads the job on a background thread and fills the views on the main thread.
         * doInBackground also writes the activity's globalTimeModel and isAdViewed, which the
         * click path and the ad callbacks read later.
         */
        ArrayList<String> friends = null;
        ArrayList<SendedModel> sendedModels = null;
        long alarmTime = 0;
        /**
         * Built up as "name ; " per recipient, so [x, y] becomes "x ; y ; " with a trailing
         * separator.
         */
        String names = "";


        @Override
        protected Void doInBackground(final Long... ids) {

            // Only the first id is read; execute is called with the single timeId.
            long id = ids[0];
            TimeCrud timeCrud = new TimeCrud();
            NameCrud nameCrud = new NameCrud();
            SendedCrud sendedCrud = new SendedCrud();

            friends = nameCrud.readAllNames(id);
            sendedModels = sendedCrud.readMessageWithTimeId(id);
            globalTimeModel = timeCrud.readAlarm(id);
            alarmTime = globalTimeModel.getAlarmTime();
            // An ad flag of 1 means the reward was already earned for this alarm, so no ad is
            // asked for.
            isAdViewed = globalTimeModel.getAdFlag() == 1;


            int size = friends.size();
            StringBuilder namesBuilder = new StringBuilder(names);
            for (int i = 0; i < size; i++) {
                namesBuilder.append(friends.get(i) + " ; ");
            }
            names = namesBuilder.toString();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // populate the views here

            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd,yyyy  HH:mm", Locale.US);

            // An ad is required only when the job has at least one message and no reward is
            // stored; the InMobi load starts here, so it is not ready right after the screen
            // opens.
            if (sendedModels.size() > 0 && !isAdViewed) {

                needShowAd = true;
                setupRewarded();
            }

            // alarmTime 0 leaves the date view as laid out; Locale.US keeps the day and month
            // names in English whatever the device language.
            if (alarmTime != 0)
                dateView.setText(dateFormat.format(alarmTime));

            if (friends != null)
                friendView.setText(names);

            if (sendedModels != null) {
                // Lists the messages in the order readMessageWithTimeId returned them, the same
                // order the send methods use when building batches.
                WithoutEditingAdapter adapter = new WithoutEditingAdapter(FinalSendActivity.this, sendedModels);
                messageListView.setAdapter(adapter);
            }

        }
    }


}

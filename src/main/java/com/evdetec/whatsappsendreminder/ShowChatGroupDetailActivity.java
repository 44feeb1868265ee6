/*
 * Screen for one scheduled chat. It loads the alarm row whose id arrives in the "time_transfered"
 * extra and shows that alarm's date and time, its recipient names in a horizontal list and its
 * messages in a vertical list. The user can edit all three, and each change is saved at once
 * through TimeCrud, NameCrud or SendedCrud. Names come back through onNewIntent after a handover
 * to WhatsApp, with mode values passed in the "shared_preferences" file. Sending writes mode flags
 * and counters to the same file, then starts WhatsApp's contact picker with the first message and,
 * on the unlocked path, a run of matching messages after it. A rewarded ad, InMobi first and AdMob
 * once InMobi fails to load, sets the alarm's ad flag, which decides between the full send and the
 * first-message-only send.
 */
package com.evdetec.whatsappsendreminder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.evdetec.whatsappsendreminder.adapter.GridRecyclerAdapter;
import com.evdetec.whatsappsendreminder.adapter.MessageBodyAdapter;
import com.evdetec.whatsappsendreminder.crud.NameCrud;
import com.evdetec.whatsappsendreminder.crud.SendedCrud;
import com.evdetec.whatsappsendreminder.crud.TimeCrud;
import com.evdetec.whatsappsendreminder.models.NameModel;
import com.evdetec.whatsappsendreminder.models.SendedModel;
import com.evdetec.whatsappsendreminder.models.TimeModel;
import com.evdetec.whatsappsendreminder.utils.Constants;
import com.evdetec.whatsappsendreminder.utils.PermissionsHelper;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The activity is the one click listener for every clickable view bound in onCreate, and onClick
 * tells them apart by comparing the view reference with the fields. A new clickable view therefore
 * needs both a setOnClickListener call and its own branch in onClick, or its taps do nothing.
 */
public class ShowChatGroupDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference key that onBackPressed sets to 0 when the user leaves without any change; 0 is
     * the only value this class writes under it.
     */
    private static final String CHATLIST_POSITION = "chatlist_position";
    /**
     * Preference key for the changed flag: onCreate seeds modelChanged from it, and onBackPressed
     * writes true under it whenever something was edited on this screen.
     */
    private static final String MODEL_CHANGED = "model_changed";
    // Set global TextView view to show the alarm selected date and time
    TextView dateView,viewTime,justText;
    /**
     * messageView shows the messages top to bottom and friendsView shows the names side by side;
     * both layout managers are set in onCreate before the adapters are attached.
     */
    RecyclerView messageView,friendsView;
    MessageBodyAdapter adapter;
    /**
     * Messages of this chat in display order. It is null until PopulateMessagesTask finishes, then
     * it is the very list object the adapter shows, so every add or remove here must be followed
     * by adapter.notifyDataSetChanged().
     */
    ArrayList<SendedModel> sendedModelArrayList;
    /**
     * Contact names already in this chat, kept beside nameModels so the duplicate checks in
     * onNewIntent are a plain contains() on strings; every add and remove keeps the two lists in
     * step.
     */
    ArrayList<String> names = new ArrayList<>();
    /**
     * Paths of photos and videos already in this chat, filled from the loaded messages and from
     * each pick, so a file picked a second time in one visit is not saved twice.
     */
    ArrayList<String> mediaPaths = new ArrayList<>();
    ImageButton addFriend,frOptionsBtn;
    Button addMessage;
    // Adapter for the names row of this chat
    GridRecyclerAdapter recyclerAdapter;
    // Control AccessibilityService setting on or off in device setting
    boolean accessAllowed = false;
    // Make global TimeModel for alarm data handling
    TimeModel globalTimeModel = null;
    // Declare send button here to set onclick listener
    Button send,editSummary;

    /**
     * Formats for the two header views. Locale.US keeps weekday and month names in English
     * whatever the device language, and "HH:mm" shows 24-hour times such as 09:05 or 21:40,
     * matching the 24-hour time picker.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd,yyyy",Locale.US),
            timeFormat = new SimpleDateFormat("HH:mm",Locale.US);
    // Priority of the last message of this chat, new messages get the next one
    final AtomicInteger priority = new AtomicInteger(-1);
    // if there is only 1 contact then change chat mode
    boolean isOneContact = false;
    // Set when names, messages or time of this chat change; stored on back press
    boolean modelChanged = false;
    // Set true when an ad listener reports that the ad is loaded, otherwise false.
    boolean canShowAd = false;
    // this is make flag to control if user viewed the ad for first time or not!
    boolean isAdViewed = false;
    // AdMob rewarded video, used when the InMobi ad fails to load
    RewardedVideoAd rewardedVideoAd;
    /**
     * InMobi interstitial that is tried first for the reward; it is created and loaded once in
     * onCreate, and only while the alarm's ad flag is unset.
     */
    InMobiInterstitial inMobiInterstitial;

    // make emoji panel like whatsapp
    EmojiEditText emojiEditText;
    /**
     * addTextBtn saves the typed text as a message and emojiIcon opens or closes the emoji panel.
     */
    ImageButton addTextBtn, emojiIcon;
    /**
     * textAddLay is the inline text entry row, hidden by most taps; rootView is the layout root
     * that anchors the emoji panel.
     */
    LinearLayout textAddLay,rootView;
    /**
     * Handle to the "shared_preferences" file, used to read the stored changed flag and to pass
     * mode flags and counters before WhatsApp is opened.
     */
    SharedPreferences preferences;

    // Pass alarm id to crud to query name and messages corresponding to this time
    long mTimeId = -1;
    // Alarm time of this chat
    long alarmTime = 0;

    // check permission granted or not in version >= marshmallow
    boolean permissionGranted = false;

    // Check for no name contact then set another dialog instead of ad watched dialog
    boolean noContact = false;
    // if user change any date or time then the send flag is reset to 0 and
    // a database update broadcast is sent on back press
    private boolean dateChanged = false;
    /**
     * Emoji panel bound to rootView and emojiEditText in setupEmoji; emojiIcon opens or closes it
     * and a tap on the text field closes it.
     */
    EmojiPopup emojiPopup;

    /**
     * Starts true and becomes false only when InMobi reports a load failure. While it is true the
     * show paths use the InMobi interstitial, afterwards the AdMob rewarded video.
     */
    boolean inMobiRewardSuccess = true;

    // Ad code start here...
    private void setupRewarded(){
        // The listener field is initialised when the activity object is constructed, before
        // onCreate runs, so it is already set here. load() only starts the request; canShowAd
        // turns true later in onAdLoadSucceeded.
        inMobiInterstitial = new InMobiInterstitial(this, Constants.PLACEMENT_ID,
                listener);
        inMobiInterstitial.load();
    }

    /**
     * Asks the user to watch the reward video. PopulateMessagesTask calls it once the messages are
     * shown and the ad flag is still unset.
     */
    private void createAdDialog(){
        AlertDialog.Builder watchBuilder = new AlertDialog.Builder(this);
        watchBuilder.setMessage(R.string.you_must_watch_a_video_to_send_all_these_messages_otherwise_only_the_first_message_will_be_sent);
        watchBuilder.setPositiveButton(R.string.show_video,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Chooses the network from how loading went: InMobi while it has not failed and
                // canShowAd is set, otherwise AdMob when its video reports isLoaded(). A missing
                // ad on either side gives the error dialog instead.
                if (inMobiRewardSuccess){
                    if (inMobiInterstitial != null && canShowAd) {
                        inMobiInterstitial.show();
                    }
                    else {
                        createErrorLoadAdDialog(R.string.can_not_load_video_if_your_device_s_internet_is_off_turn_it_on_and_try_again_in_a_few_moments_use_unlock_1_from_top_menu);
                    }
                }
                else {
                    if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                        rewardedVideoAd.show();
                    } else {
                        createErrorLoadAdDialog(R.string.can_not_load_video_if_your_device_s_internet_is_off_turn_it_on_and_try_again_in_a_few_moments_use_unlock_1_from_top_menu);
                    }
                }

                // The ask dialog is dismissed in every case, after the ad or the error dialog has
                // been requested.
                dialog.dismiss();
            }
        });
        watchBuilder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = watchBuilder.create();
        dialog.show();
    }

    /**
     * Single-button dialog for ad load errors and for the already-unlocked notice in
     * onOptionsItemSelected; the message is a string resource id.
     */
    private void createErrorLoadAdDialog(@StringRes int message){
        AlertDialog.Builder errorAdLoadBuilder = new AlertDialog.Builder(this);
        errorAdLoadBuilder.setMessage(message);
        errorAdLoadBuilder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog adDialog = errorAdLoadBuilder.create();
        adDialog.show();
    }

    /**
     * Binds the views, hooks up the clicks, then loads the chat whose alarm id arrives in the
     * extras. Without any extras nothing is loaded: mTimeId stays -1, and globalTimeModel,
     * nameModels and the message list stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_chat_group_detail);

        dateView = findViewById(R.id.afterShowDate);
        viewTime = findViewById(R.id.afterShowTime);
        messageView = findViewById(R.id.afterMessageShow);
        addFriend = findViewById(R.id.afterPlusName);
        friendsView = findViewById(R.id.afterNameShow);
        addMessage = findViewById(R.id.afterShowAddMessage);
        send = findViewById(R.id.afterShowSendMessage);
        rootView = findViewById(R.id.allChatRootView);
        emojiEditText = findViewById(R.id.textAddEditText);
        addTextBtn = findViewById(R.id.textAddSend);
        emojiIcon = findViewById(R.id.textAddemojiIcon);
        textAddLay = findViewById(R.id.afterShowTextAddLay);
        editSummary = findViewById(R.id.afterEditSummary);
        justText = findViewById(R.id.justFriendsLable);
        frOptionsBtn = findViewById(R.id.afterFrOptions);

        // The text entry row starts hidden; only the add-message menu shows it.
        textAddLay.setVisibility(View.GONE);

        // setupEmoji needs rootView and emojiEditText, so it must run after the findViewById calls
        // above.
        setupEmoji();

        preferences = getSharedPreferences("shared_preferences",Context.MODE_PRIVATE);
        // Starts from the stored flag, so a change recorded by an earlier visit still counts as
        // changed on this visit's back press.
        modelChanged = preferences.getBoolean(MODEL_CHANGED,false);
        // now set onClickListener to the date and time views, addMessage, addFriends,
        // send button and the text input views
        addMessage.setOnClickListener(this);
        addFriend.setOnClickListener(this);
        send.setOnClickListener(this);
        dateView.setOnClickListener(this);

        emojiEditText.setOnClickListener(this);
        addTextBtn.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);

        viewTime.setOnClickListener(this);
        editSummary.setOnClickListener(this);

        frOptionsBtn.setOnClickListener(this);
        // Now set layout manager for messages
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        messageView.setLayoutManager(layoutManager);
        // Now get the alarm id from intent so that we know which time is selected
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // A missing key gives 0, not -1, so an intent that has other extras but no id loads
            // the alarm with id 0.
            mTimeId = bundle.getLong("time_transfered",0);
            // get timeModel from TimeCrud to initialize globalTimeModel
            globalTimeModel = new TimeCrud().readAlarm(mTimeId);
            // Keep the alarm time of this chat
            alarmTime = globalTimeModel.getAlarmTime();
            // Set date and time to TextViews
            dateView.setText(dateFormat.format(alarmTime));
            viewTime.setText(timeFormat.format(alarmTime));
            // Set isAdViewed if ad flag is viewed by user otherwise ignore!
            isAdViewed = globalTimeModel.getAdFlag()==1;
            // The ad is loaded only for a chat whose ad flag is unset, so no request is made once
            // the reward has been recorded.
            if (!isAdViewed){
                setupRewarded();
            }
            // Now pass that id to the crud and get a list of messages
            new PopulateMessagesTask(messageView,this).execute(mTimeId);

            // Let's get ready for name field just so name are visible for this selected alarm
            nameModels = new NameCrud().readNameModels(mTimeId);
            // The adapter shares the nameModels list object, so changing that list and then
            // calling notifyDataSetChanged() is how the name row updates.
            recyclerAdapter = new GridRecyclerAdapter(this,nameModels);
            recyclerAdapter.setOnRecItemClickListener(new NameClick());
            LinearLayoutManager nameLinearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
            friendsView.setLayoutManager(nameLinearLayoutManager);
            friendsView.setAdapter(recyclerAdapter);
            // Now get all names and set it in global names ArrayList so that a newly
            // added name is only saved if it does not already exist
            for (NameModel nameModel : nameModels){
                String name = nameModel.getContactName();
                names.add(name);
            }
        }
    }

    /**
     * Names of this chat as stored rows, in the order NameCrud returned them. Their indexes match
     * the adapter's positions, which NameClick.onCloseClick relies on when it removes by position.
     */
    ArrayList<NameModel> nameModels;
    /**
     * Dispatches on the identity of the tapped view. Most branches first hide the text entry row;
     * the addTextBtn branch leaves it open, so several texts can be added one after another.
     */
    @Override
    public void onClick(View v) {
        if (v == addFriend){
            // We need the accessibility service to read names from WhatsApp
            // so check it first and ask for it if not enabled
            textAddLay.setVisibility(View.GONE);

            // Each tap checks again instead of trusting the field, because the user may have
            // turned accessibility on in Settings since the last tap.
            accessAllowed = checkIfAccessibilityServiceAllowed();
            if (!accessAllowed){
                // Ask user to grant access first
                showEnableAccessibilityDialog();
            }else {
                // Launch WhatsApp so the service can read the selected names
                Intent acIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                // Without WhatsApp there is nothing to launch, so the tap does nothing.
                if (acIntent == null) return;
                // These prefs tell the accessibility service to read names and to return to
                // this activity, the same one passed as which_activity_to_group below.
                SharedPreferences.Editor editor = preferences.edit();
                // The values are applied before startActivity, and apply() updates the in-memory
                // preferences at once while writing the file later. service_work and READ_MODE set
                // the name-reading mode, with chat_screen_counter starting at 0.
                editor.putBoolean("service_work",true);
                editor.putInt("read_or_write",Constants.READ_MODE);
                editor.putInt("chat_screen_counter",0);
                editor.putInt("caller_activity",Constants.SHOW_GROUP_CHAT_ACTIVITY);
                editor.apply();
                // NEW_TASK is needed to start another app's launcher intent.
                acIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Selected names come back to this activity through onNewIntent()
                startActivity(acIntent);
            }
        }
        else if (v == addMessage){

            textAddLay.setVisibility(View.GONE);

            // Show a pop up menu to add media, audio or text
            addMessage.post(new Runnable() {
                @Override
                public void run() {
                    PopupMenu popupMenu = new PopupMenu(ShowChatGroupDetailActivity.this,addMessage);
                    // Now inflate menu file for this popup menu
                    popupMenu.getMenuInflater().inflate(R.menu.add_mes_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Audio goes through the system content picker, text opens the inline
                            // row, and photos and videos go through the file picker library.
                            switch (menuItem.getItemId()){
                                case R.id.add_new_sound:
                                    // The permission request does not wait for an answer. The
                                    // result handlers check both storage permissions again before
                                    // saving anything.
                                    PermissionsHelper.getFilePermissions(ShowChatGroupDetailActivity.this);
                                    Intent audioIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                    audioIntent.setType("audio/*");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                        // EXTRA_ALLOW_MULTIPLE exists only from API 18. When
                                        // several files come back they arrive as ClipData, which
                                        // saveAudioResult reads before falling back to getData().
                                        audioIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                    }
                                    startActivityForResult(audioIntent,ADD_NEW_AUDIO_CODE);
                                    break;
                                case R.id.add_new_text:
                                    textAddLay.setVisibility(View.VISIBLE);
                                    break;
                                case R.id.add_new_media:

                                    PermissionsHelper.getFilePermissions(ShowChatGroupDetailActivity.this);
                                    // The picker starts with no preselected files and allows up to
                                    // 30 per pick. Its result is handled by the PICK_MEDIA_CODE
                                    // branch of onActivityResult, which reads the list under
                                    // "SELECTED_PHOTOS".
                                    ArrayList<String> paths = new ArrayList<>(0);
                                    FilePickerBuilder.getInstance()
                                            .setActivityTitle("Select Media")
                                            .setSelectedFiles(paths)
                                            .enableVideoPicker(true)
                                            .setMaxCount(30)
                                            .pickPhoto(ShowChatGroupDetailActivity.this);
                            }
                            return false;
                        }
                    });
                    // finally
                    popupMenu.show();
                }
            });
        }
        else if (v == dateView){

            textAddLay.setVisibility(View.GONE);

            // The date comes first and onDateSet then opens the time picker, so a confirmed date
            // pick always leads on to the time pick.
            openDatePickerDialog(alarmTime);
        }
        else if (v == viewTime){

            textAddLay.setVisibility(View.GONE);

            openTimePickerDialog(alarmTime);
        }
        else if (v == emojiEditText){
            textAddLay.setVisibility(View.GONE);
            // Tapping the text field closes an open emoji panel and leaves a closed one alone.
            if (emojiPopup != null && emojiPopup.isShowing()){
                emojiPopup.dismiss();
            }
        }
        else if (v == emojiIcon){
            textAddLay.setVisibility(View.GONE);
            // Works as an open and close switch: an open panel is dismissed and a closed one is
            // opened through toggle().
            if (emojiPopup != null){
                if (emojiPopup.isShowing()){
                    emojiPopup.dismiss();
                }else{
                    emojiPopup.toggle();
                }
            }
        }
        else if (v == addTextBtn){
            // Empty input adds nothing. Otherwise the text is saved with the next priority and
            // appended to the shown list, and the field is cleared. For example, after a load of
            // three messages the priority is 2, so this text gets 3.
            if (emojiEditText.getText().length() > 0){
                String messageBody = emojiEditText.getText().toString();
                emojiEditText.setText("");
                SendedModel model = new SendedModel();
                SendedCrud crud = new SendedCrud();
                model.setMessageBody(messageBody);
                model.setType(0); // for texting type is 0
                model.setPriority(priority.incrementAndGet());
                crud.saveMessage(model,mTimeId);
                // Needs PopulateMessagesTask to have finished, because sendedModelArrayList and
                // adapter are only created in its onPostExecute.
                sendedModelArrayList.add(model);
                adapter.notifyDataSetChanged();
                modelChanged = true;
            }
        }
        else if (v == send){

            textAddLay.setVisibility(View.GONE);

            //First of all check if Accessibility service is on or not
            accessAllowed = checkIfAccessibilityServiceAllowed();
            // Sending drives WhatsApp through the accessibility service, so the settings dialog
            // replaces the confirmation while accessibility is off.
            if (!accessAllowed){
                // if not on then show a dialog that can open the accessibility settings
                showEnableAccessibilityDialog();
            }else {
                AlertDialog.Builder sendChatBuilder = new AlertDialog.Builder(ShowChatGroupDetailActivity.this);
                sendChatBuilder.setMessage(R.string.the_item_not_set_to_send_right_now_are_you_sure);
                sendChatBuilder.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The full send runs when the ad was watched or when exactly one message
                        // exists, since with one message there is nothing past the first to
                        // unlock. Otherwise the user is offered the first-message-only send.
                        if (isAdViewed || sendedModelArrayList.size()==1){
                            sendNowClick();
                        }else{
                            // Show dialog that you must watch the ad when you add more than one message!
                            createNotWatchedDialog();
                        }
                        dialog.dismiss();
                    }
                });
                sendChatBuilder.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = sendChatBuilder.create();
                dialog.show();
            }
        }
        else if (v == frOptionsBtn){

            textAddLay.setVisibility(View.GONE);

            frOptionsBtn.post(new Runnable() {
                @Override
                public void run() {
                    PopupMenu popupMenu = new PopupMenu(ShowChatGroupDetailActivity.this,frOptionsBtn);
                    // Now inflate menu file for this popup menu
                    popupMenu.getMenuInflater().inflate(R.menu.launcher_friens_option_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()){
                                case R.id.lanchSaveAsGroup:
                                    // Saving as a group needs at least one name.
                                    // FriendsGroupActivity receives this alarm's id under
                                    // "time_id" together with the add-group purpose.
                                    if (names.size() > 0) {
                                        Intent saveIntent = new Intent(ShowChatGroupDetailActivity.this,FriendsGroupActivity.class);
                                        saveIntent.putExtra("launching_purpose",Constants.ADD_GROUP_PURPOSE);
                                        saveIntent.putExtra("time_id",mTimeId);
                                        startActivity(saveIntent);
                                    } else
                                        Toast.makeText(ShowChatGroupDetailActivity.this, "No names to save as group!", Toast.LENGTH_SHORT).show();
                                    break;
                                // Picks a saved group. FriendsGroupActivity is told which screen
                                // asked, and the "names_array_list" branch of onNewIntent is where
                                // such names are taken in.
                                case R.id.launFromfriendgroup:
                                    // Launch a group from FriendsGroupActivity
                                    Intent intent = new Intent(ShowChatGroupDetailActivity.this, FriendsGroupActivity.class);
                                    intent.putExtra("launching_purpose", Constants.SELECTING_PURPOSE);
                                    intent.putExtra("which_activity_to_group",Constants.SHOW_GROUP_CHAT_ACTIVITY);
                                    startActivity(intent);
                            }
                            return false;
                        }
                    });
                    // finally
                    popupMenu.show();
                }
            });
        }
    }

    // if not watched ad and contains more than 1 message then show this message
    private void createNotWatchedDialog(){
        // Continue runs notUnlockedSendNowClick, which hands over only the first message; Cancel
        // just closes the dialog, and the menu's unlock item can be used before sending again.
        AlertDialog.Builder watchBuilder = new AlertDialog.Builder(this);
        watchBuilder.setMessage(R.string.you_have_not_watched_the_video_if_you_continue_only_the_first_message_is_sent_or_press_cancel_and_then_select_unlock_1_from_the_menu_above);
        watchBuilder.setPositiveButton(R.string.continu,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Continue with the first message only
                notUnlockedSendNowClick();
                dialog.dismiss();
            }
        });
        watchBuilder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = watchBuilder.create();
        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_group_activity_menu,menu);
        return true;
    }

    /**
     * The unlock menu item rereads the ad flag from globalTimeModel, which the reward callbacks
     * set to 1. It then either reports that the chat is already unlocked or shows whichever ad is
     * ready, choosing the network the same way createAdDialog does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_unlock1){
            isAdViewed = globalTimeModel.getAdFlag()==1;
            if (isAdViewed){
                createErrorLoadAdDialog(R.string.already_unlocked_you_can_add_undefined_messages_now);
            }
            else{
                // show ad
                if (inMobiRewardSuccess){
                    if (inMobiInterstitial != null && canShowAd) {
                        inMobiInterstitial.show();
                    }
                    else {
                        createErrorLoadAdDialog(R.string.can_not_load_video_if_your_device_s_internet_is_off_turn_it_on_and_try_again_in_a_few_moments_use_unlock_1_from_top_menu);
                    }
                }
                else {
                    if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                        rewardedVideoAd.show();
                    } else {
                        createErrorLoadAdDialog(R.string.can_not_load_video_if_your_device_s_internet_is_off_turn_it_on_and_try_again_in_a_few_moments_use_unlock_1_from_top_menu);
                    }
                }
            }
        }
        // Every item, the unlock one included, is also passed to the superclass.
        return super.onOptionsItemSelected(item);

    }

    // Global method for check whether accessibility is on or off
    private boolean checkIfAccessibilityServiceAllowed() {
        // AccessibilityManager.isEnabled() reports whether accessibility is on at all, so it is
        // true when any enabled service on the device is running, not only this app's.
        AccessibilityManager accessibilityManager = (AccessibilityManager)
                getSystemService(ACCESSIBILITY_SERVICE);
        return accessibilityManager != null && accessibilityManager.isEnabled();
    }

    // global method to show enable accessibility service dialog if service is not on
    private void showEnableAccessibilityDialog() {
        // Yes opens the system accessibility settings. Nothing here waits for the user to come
        // back, so the user has to tap the button again afterwards.
        AlertDialog.Builder showAcBuilder = new AlertDialog.Builder(this);
        showAcBuilder.setMessage(R.string.for_continue_you_need_to_grant_accessibility_service_for_this_app_do_you_want_this);
        showAcBuilder.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        showAcBuilder.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = showAcBuilder.create();
        dialog.show();
    }

    /**
     * Receives names after the add-friend handover or from the group picker. service_work is
     * cleared first, whatever the extras hold, so the name-reading mode ends as soon as this
     * screen comes back to the front.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("service_work",false);
        editor.apply();

        Bundle bundle = intent.getExtras();
        if (bundle != null){
            // A single name and a list of names are handled one or the other: the list is looked
            // at only when no "contact_name" string is present.
            if (bundle.getString("contact_name")!=null){
                String contactName = bundle.getString("contact_name");
                // A name made only of spaces, such as "  ", is refused with a toast and a
                // duplicate gets its own toast. A new name is saved under mTimeId, added to both
                // lists and shown.
                if (contactName != null && contactName.trim().length() ==0){
                    Toast.makeText(this, R.string.no_name, Toast.LENGTH_SHORT).show();
                }
                else {
                    if (!names.contains(contactName)) {
                        names.add(contactName);
                        NameModel model = new NameModel();
                        model.setContactName(contactName);
                        new NameCrud().saveName(model,mTimeId);
                        nameModels.add(model);
                        recyclerAdapter.notifyDataSetChanged();
                        modelChanged = true;
                    }
                    else Toast.makeText(this, R.string.this_name_already_exist, Toast.LENGTH_SHORT).show();
                }
            }
            else if (bundle.get("names_array_list") != null){
                // Each new name is saved and shown one at a time. With ["A","B","A"] coming in and
                // "B" already present, only the first "A" is added: the second "A" is already in
                // names by the time it is checked.
                ArrayList<String> theNames = bundle.getStringArrayList("names_array_list");
                if (theNames != null){
                    NameCrud nameCrud = new NameCrud();
                    for (String name:theNames){
                        // Names already in this chat are skipped without a message.
                        if (!names.contains(name)) {
                            names.add(name);
                            NameModel model = new NameModel();
                            model.setContactName(name);
                            nameCrud.saveName(model,mTimeId);
                            nameModels.add(model);
                            recyclerAdapter.notifyDataSetChanged();
                            modelChanged = true;
                        }
                    }
                }
            }
        }
    }

    // global method for open a date picker dialog for select date by user
    private void openDatePickerDialog(long times){
        // The picker opens on the alarm's current date. onDateSet keeps the alarm's hour and
        // minute and sets the seconds to 0, while the milliseconds stay those of the moment cal
        // was created. So an alarm at 09:45 moved to another day becomes 09:45:00 on that day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(times);
        final Calendar cal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                cal.set(year, month, dayOfMonth
                        , calendar.get(Calendar.HOUR_OF_DAY)
                        , calendar.get(Calendar.MINUTE)
                        , 0);
                alarmTime = cal.getTimeInMillis();
                // set time in global
                globalTimeModel.setAlarmTime(alarmTime);
                // The model is saved at once with sendFlag 0, so the moved alarm counts as not yet
                // sent. dateChanged then tells onBackPressed that this reset has already been
                // done.
                globalTimeModel.setSendFlag(0);
                // update alarm in database
                new TimeCrud().updateAlarm(globalTimeModel);
                // Set date in the TextView
                dateView.setText(dateFormat.format(alarmTime));
                modelChanged = true;
                dateChanged = true;
                // And now invoke the TimePicker
                openTimePickerDialog(alarmTime);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    // Open TimePicker dialog for select time by user
    private void openTimePickerDialog(long times){
        // cal starts as a copy of the alarm, so only the hour and minute change; the date, seconds
        // and milliseconds of the alarm are kept. The picker runs in 24-hour mode, matching the
        // HH:mm text.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(times);
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(calendar.getTimeInMillis());

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                cal.set(Calendar.HOUR_OF_DAY,hourOfDay);
                cal.set(Calendar.MINUTE,minute);
                alarmTime = cal.getTimeInMillis();
                // Set time value in the global textView
                viewTime.setText(timeFormat.format(alarmTime));
                // The new time should be reflected to the database so update it in time table
                globalTimeModel.setAlarmTime(alarmTime);
                // Saved as in onDateSet, with sendFlag 0 and an immediate update. Because the date
                // was already saved, cancelling this picker after a date pick still keeps the new
                // date.
                globalTimeModel.setSendFlag(0);
                TimeCrud timeCrud = new TimeCrud();
                timeCrud.updateAlarm(globalTimeModel);

                modelChanged = true;
                dateChanged = true;
            }
        }, calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),true);

        timePickerDialog.show();
    }

    /**
     * Request code of the audio picker, which onActivityResult uses to route the result to
     * saveAudioResult.
     */
    private static final int ADD_NEW_AUDIO_CODE = 51;
    // Request code used by the file picker for photos and videos
    private static final int PICK_MEDIA_CODE = 233;
    /**
     * Cap used by sendNowClick's follow-on loops, which keep adding while uris.size() is at most
     * this value.
     */
    private static final int MAXIMUM_DATA_SENDABLE = 30;

    /**
     * Only successful results that carry data are handled. Audio goes through saveAudioResult, and
     * each picked photo or video is saved in the background, once per visit because of mediaPaths.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode == Activity.RESULT_OK){

            if (resultData != null){
                if (requestCode == ADD_NEW_AUDIO_CODE){
                    saveAudioResult(resultData);
                    modelChanged = true;
                }
                else if (requestCode == PICK_MEDIA_CODE){

                    // The storage permissions asked for in the add menu may have been refused, so
                    // from API 23 nothing is saved unless both READ and WRITE are granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        permissionGranted = (
                                (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                        &&
                                        (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        );
                    }
                    else permissionGranted = true;

                    if (permissionGranted) {
                        ArrayList<String> paths = resultData.getStringArrayListExtra("SELECTED_PHOTOS");
                        for (String path : paths) {
                            // Paths already in the chat are skipped. Picking a.jpg and b.jpg while
                            // a.jpg is already shown starts a single task, for b.jpg.
                            if (!mediaPaths.contains(path)) {
                                mediaPaths.add(path);
                                // execute() runs tasks one after another on a single background
                                // thread, so the paths get their priorities in the order they were
                                // picked.
                                new SaveMediaTask().execute(path);
                                modelChanged = true;
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Saves one picked photo or video off the main thread and adds it to the shown list when it
     * returns. A path not ending in jpg, jpeg, png or mp4 is dropped without a message. A new task
     * is needed for each path, as an AsyncTask runs only once and the flags belong to the
     * instance.
     */
    private class SaveMediaTask extends AsyncTask<String,Void,SendedModel>{

        /**
         * Both flags stay false for an unknown ending, which makes doInBackground return null.
         */
        boolean isVideo = false,isImg = false;

        @Override
        protected SendedModel doInBackground(String... strings) {
            SendedCrud crud = new SendedCrud();
            String path = strings[0];
            // The extension test ignores case, so "photo.JPG" and "photo.jpeg" are images too.
            String lowerPath = path.toLowerCase(Locale.ROOT);
            if (lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("png")){
                isImg = true;
                isVideo = false;
            }
            else if (lowerPath.endsWith("mp4")){
                isImg = false;
                isVideo = true;
            }
            if (isImg){

                SendedModel model = new SendedModel();
                model.setMessageBody(path);
                model.setType(1); // image type is 1
                // priority is incremented on the background thread, while text and audio additions
                // increment it on the main thread; the atomic increment gives each its own value.
                model.setPriority(priority.incrementAndGet());
                // The database write runs here on the background thread; only the list and adapter
                // update waits for onPostExecute on the main thread.
                crud.saveMessage(model,mTimeId);
                return model;
            }
            else if (isVideo){

                SendedModel model = new SendedModel();
                model.setMessageBody(path);
                model.setType(2); // video type is 2
                model.setPriority(priority.incrementAndGet());
                crud.saveMessage(model,mTimeId);
                return model;
            }
            return null;
        }

        @Override
        protected void onPostExecute(SendedModel model) {
            super.onPostExecute(model);
            // A null result, which comes from an unsupported ending, leaves the shown list
            // untouched.
            if (model != null) {
                sendedModelArrayList.add(model);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setupEmoji() {
        // Called once from onCreate. The same popup then serves both emojiIcon and the text field.
        emojiPopup = EmojiPopup.Builder.fromRootView(rootView).build(emojiEditText);
    }

    /**
     * Full send. It reads names and messages fresh from the database by mTimeId, writes the
     * handover values to preferences, then starts WhatsApp's contact picker. The first message
     * sets the mode: text goes alone as EXTRA_TEXT, audio takes the run of audio after it, and any
     * other type takes the run of photos and videos after it. Each run ends at the first message
     * of another kind or at the cap.
     */
    private void sendNowClick() {
        // Holds the media store uri of each audio found; one not found there is not attached
        String message;

        // Names are read from the database rather than from the names field; with no names the
        // only result is the toast at the end.
        ArrayList<String> allNames = new NameCrud().readAllNames(mTimeId);
        SharedPreferences.Editor editor = preferences.edit();
        if (allNames != null && allNames.size() > 0) {
            // check for forward/single sending feature
            isOneContact = allNames.size() == 1;

            // set_ad_flag true marks the full, unlocked send. notUnlockedSendNowClick writes
            // false.
            editor.putBoolean("set_ad_flag",true);
            // These values are applied before any startActivity below, so they are already in
            // memory when WhatsApp opens. WRITE_MODE, in place of the READ_MODE used by the
            // add-friend handover, selects sending, and the counters start again from 0 and -1.
            editor.putLong("time_id", mTimeId);
            editor.putBoolean("service_work", true);
            editor.putInt("read_or_write", Constants.WRITE_MODE);
            editor.putInt("service_counter", 0);
            editor.putInt("last_message_priority", -1);
            editor.putInt("timer_counter",0);
            editor.apply();

            ArrayList<Uri> uris = new ArrayList<>();
            // Send the messages to WhatsApp's contact picker
            Intent listLaunchIntent = new Intent(Intent.ACTION_SEND);
            // The explicit component skips the share chooser. If that package or activity is
            // missing, startActivity throws and the catch below shows the exception text.
            listLaunchIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));

            SendedCrud sendedCrud = new SendedCrud();
            try {
                // An empty list makes get(0) throw IndexOutOfBoundsException, which ends in the
                // same catch and toast.
                ArrayList<SendedModel> models = sendedCrud.readMessageWithTimeId(mTimeId);
                // 0 type means this message is text
                // 1 type means this message is photo
                // 2 type means this message is video
                // 3 type means this message is audio
                // and get the path from SendedModel.messageBody
                if (models.get(0) != null){
                    SendedModel model = models.get(0);
                    int modelType = model.getType();
                    if (modelType == 0){
                        String textMessage = model.getMessageBody();
                        // Finally send text message
                        editor.putBoolean("audio_mode", false);
                        // One recipient sets chat_screen_mode, with its counter at 0; several
                        // recipients set send_screen_mode. Text reports message_priority 0 because
                        // nothing is sent after it.
                        if (isOneContact){
                            editor.putBoolean("chat_screen_mode",true);
                            editor.putBoolean("send_screen_mode",false);
                            editor.putBoolean("image_video_mode",false);
                            editor.putInt("chat_screen_counter",0);
                        }
                        else{
                            editor.putBoolean("chat_screen_mode",false);
                            editor.putBoolean("send_screen_mode",true);
                            editor.putBoolean("image_video_mode",false);
                        }
                        editor.putInt("message_priority", 0);
                        editor.apply();

                        listLaunchIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
                        listLaunchIntent.setType("text/plain");
                        listLaunchIntent.putExtra("chat", true);
                        startActivity(listLaunchIntent);
                    }
                    else if (modelType == 3){
                        // getStandardUri() of 1 marks audio added through saveAudioResult, whose
                        // messageBody is a file path. That path is turned into a media store
                        // content uri by finding the row whose DATA column equals it.
                        if (model.getStandardUri() == 1){
                            // look up the media store id of the audio by its path
                            Uri mediaUri = MediaStore.Audio.Media.getContentUri("external");
                            String[] projection = {MediaStore.Audio.Media._ID};
                            String path = model.getMessageBody();
                            Cursor cursor = getContentResolver().query(mediaUri,projection,MediaStore.Audio.Media.DATA + "=?",new String[]{path},null);
                            if(cursor != null) {
                                if(cursor.moveToFirst()) {
                                    int idx = cursor.getInt(cursor.getColumnIndex(projection[0]));
                                    message = mediaUri + "/" + idx;
                                    uris.add(Uri.parse(message));
                                }
                                cursor.close();
                            }

                            // The loop stops at the first follower that is not audio, or once uris
                            // holds more than MAXIMUM_DATA_SENDABLE entries. Followers are matched
                            // with LIKE, which in SQLite ignores ASCII case and treats % and _ as
                            // wildcards.
                            int count = 0;
                            // Add the following audio messages too
                            for (int i = 1; models.size()>i&&uris.size()<=MAXIMUM_DATA_SENDABLE; i++) {
                                SendedModel sendedModel = models.get(i);
                                if (sendedModel.getType() != 3) break;
                                path = sendedModel.getMessageBody();
                                cursor = getContentResolver().query(mediaUri,projection,MediaStore.Audio.Media.DATA + " Like ?",new String[]{path},null);
                                if(cursor != null) {
                                    if(cursor.moveToFirst()) {
                                        int idx = cursor.getInt(cursor.getColumnIndex(projection[0]));
                                        message = mediaUri + "/" + idx;
                                        uris.add(Uri.parse(message));
                                    }
                                    cursor.close();
                                }
                                // count is the number of followers visited, found in the media
                                // store or not. An audio followed by two audios and then a text
                                // gives 2.
                                count++;
                            }
                            editor.putInt("message_priority", count);
                            editor.putBoolean("audio_mode", true);
                            editor.putBoolean("chat_screen_mode",false);
                            editor.putBoolean("send_screen_mode",false);
                            editor.putBoolean("image_video_mode",false);
                            editor.apply();
                        }
                        else {
                            // a non-standard audio already holds its uri
                            uris.add(Uri.parse(model.getUriMessage()));
                            // An audio with any other standardUri value already holds a uri
                            // string, which is parsed as it is. Its followers are parsed from
                            // getUriMessage() too, whatever their own standardUri.
                            int count = 0;
                            // Add the following audio messages too
                            for (int i = 1; models.size()>i&&uris.size()<=MAXIMUM_DATA_SENDABLE; i++) {

                                SendedModel sendedModel = models.get(i);
                                if (sendedModel.getType() != 3) break;
                                uris.add(Uri.parse(sendedModel.getUriMessage()));
                                count++;
                            }
                            editor.putInt("message_priority", count);
                            editor.putBoolean("audio_mode", true);
                            editor.putBoolean("chat_screen_mode",false);
                            editor.putBoolean("send_screen_mode",false);
                            editor.putBoolean("image_video_mode",false);
                            editor.apply();
                        }
                        // Finally send multiple audio
                        listLaunchIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        // ACTION_SEND_MULTIPLE with an EXTRA_STREAM list replaces the ACTION_SEND
                        // set when the intent was created; no text extra is set on this path.
                        listLaunchIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        listLaunchIntent.setType("audio/*");
                        startActivity(listLaunchIntent);
                    }
                    else {
                        // for media and other type files process here
                        String path = model.getMessageBody();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            File file = new File(path);
                            Uri myUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                            // add the uri to list for processing!
                            uris.add(myUri);
                        }
                        else {
                            File file = new File(path);
                            Uri myUri = Uri.fromFile(file);
                            uris.add(myUri);
                        }
                        // Following photos and videos are added until the first other kind or the
                        // cap. Photo, video, photo, text attaches three items and gives count 2.
                        int count = 0;
                        // Add the following images and videos too
                        for (int i = 1; models.size()>i&&uris.size()<=MAXIMUM_DATA_SENDABLE; i++) {

                            SendedModel sendedModel = models.get(i);
                            int type = sendedModel.getType();

                            if (type == 1 || type == 2){
                                String txtPath = sendedModel.getMessageBody();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    File itemFile = new File(txtPath);
                                    Uri myUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", itemFile);
                                    // add the uri to list for processing!
                                    uris.add(myUri);
                                    count++;
                                }
                                else {
                                    File itemFile = new File(txtPath);
                                    Uri myUri = Uri.fromFile(itemFile);
                                    // add the uri to list for processing!
                                    uris.add(myUri);
                                    count++;
                                }
                            }
                            else break;
                        }
                        editor.putInt("message_priority", count);
                        editor.putBoolean("audio_mode", false);
                        editor.putBoolean("chat_screen_mode",false);
                        editor.putBoolean("send_screen_mode",false);
                        editor.putBoolean("image_video_mode",true);
                        editor.putInt("send_clicked", 0);
                        editor.putInt("chat_screen_counter",0);
                        editor.apply();
                        listLaunchIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        listLaunchIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        listLaunchIntent.setType("*/*");
                        startActivity(listLaunchIntent);
                    }
                }
            } catch (Exception e) {
                // Failures in the database reads, the uri work or startActivity all end here. The
                // handover values already applied above stay in preferences.
                Toast.makeText(ShowChatGroupDetailActivity.this, e.toString(),
                        Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            // At least one name is needed to send the messages
            Toast.makeText(ShowChatGroupDetailActivity.this, R.string.with_no_name_this_app_cannot_send_your_message_s, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same handover as sendNowClick, but set_ad_flag is false and only models.get(0) is attached,
     * so message_priority is always 0 and there are no follow-on loops.
     */
    private void notUnlockedSendNowClick() {
        // Holds the media store uri of each audio found; one not found there is not attached
        String message;

        ArrayList<String> allNames = new NameCrud().readAllNames(mTimeId);
        final SharedPreferences.Editor editor = preferences.edit();
        if (allNames != null && allNames.size() > 0) {
            // check for forward/single sending feature
            isOneContact = allNames.size() == 1;

            editor.putBoolean("set_ad_flag",false);
            editor.putLong("time_id", mTimeId);
            editor.putBoolean("service_work", true);
            editor.putInt("read_or_write", Constants.WRITE_MODE);
            editor.putInt("service_counter", 0);
            editor.putInt("last_message_priority", -1);
            editor.putInt("timer_counter",0);
            editor.apply();

            // uris stays empty on the text path and gets one entry on the audio and file paths.
            ArrayList<Uri> uris = new ArrayList<>();
            // Send only the first message to WhatsApp's contact picker
            Intent listLaunchIntent = new Intent(Intent.ACTION_SEND);
            listLaunchIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));

            SendedCrud sendedCrud = new SendedCrud();
            try {
                ArrayList<SendedModel> models = sendedCrud.readMessageWithTimeId(mTimeId);
                // 0 type means this message is text
                // 1 type means this message is photo
                // 2 type means this message is video
                // 3 type means this message is audio
                // and get the path from SendedModel.messageBody
                if (models.get(0) != null){
                    SendedModel model = models.get(0);
                    int modelType = model.getType();
                    if (modelType == 0){
                        String textMessage = model.getMessageBody();
                        // Finally send text message
                        editor.putBoolean("audio_mode", false);
                        if (isOneContact){
                            editor.putBoolean("chat_screen_mode",true);
                            editor.putBoolean("send_screen_mode",false);
                            editor.putBoolean("image_video_mode",false);
                            editor.putInt("chat_screen_counter",0);
                        }
                        else{
                            editor.putBoolean("chat_screen_mode",false);
                            editor.putBoolean("send_screen_mode",true);
                            editor.putBoolean("image_video_mode",false);
                        }
                        editor.putInt("message_priority", 0);
                        editor.apply();

                        listLaunchIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
                        listLaunchIntent.setType("text/plain");
                        listLaunchIntent.putExtra("chat", true);
                        startActivity(listLaunchIntent);
                    }
                    else if (modelType == 3){
                        // Only the first audio is looked up. A path missing from the media store
                        // leaves uris empty, and the intent is then started with an empty stream
                        // list.
                        if (model.getStandardUri() == 1){
                            // look up the media store id of the audio by its path
                            Uri mediaUri = MediaStore.Audio.Media.getContentUri("external");
                            String[] projection = {MediaStore.Audio.Media._ID};
                            String path = model.getMessageBody();
                            Cursor cursor = getContentResolver().query(mediaUri,projection,MediaStore.Audio.Media.DATA + "=?",new String[]{path},null);
                            if(cursor != null) {
                                if(cursor.moveToFirst()) {
                                    int idx = cursor.getInt(cursor.getColumnIndex(projection[0]));
                                    message = mediaUri + "/" + idx;
                                    uris.add(Uri.parse(message));
                                }
                                cursor.close();
                            }

                            editor.putInt("message_priority", 0);
                            editor.putBoolean("audio_mode", true);
                            editor.putBoolean("chat_screen_mode",false);
                            editor.putBoolean("send_screen_mode",false);
                            editor.putBoolean("image_video_mode",false);
                            editor.apply();
                        }
                        else {
                            // a non-standard audio already holds its uri
                            uris.add(Uri.parse(model.getUriMessage()));
                            editor.putInt("message_priority", 0);
                            editor.putBoolean("audio_mode", true);
                            editor.putBoolean("chat_screen_mode",false);
                            editor.putBoolean("send_screen_mode",false);
                            editor.putBoolean("image_video_mode",false);
                            editor.apply();
                        }
                        listLaunchIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        listLaunchIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        listLaunchIntent.setType("audio/*");
                        startActivity(listLaunchIntent);
                    }
                    else {
                        // for media and other type files process here
                        String path = model.getMessageBody();
                        // The uri is chosen by API level as in sendNowClick; photos, videos and
                        // any type other than 0 and 3 take this path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            File file = new File(path);
                            Uri myUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                            // add the uri to list for processing!
                            uris.add(myUri);
                        }
                        else {
                            File file = new File(path);
                            Uri myUri = Uri.fromFile(file);
                            uris.add(myUri);
                        }
                        // The mode values match the full send's image and video path, with
                        // message_priority fixed at 0.
                        editor.putBoolean("audio_mode", false);
                        editor.putBoolean("chat_screen_mode",false);
                        editor.putBoolean("send_screen_mode",false);
                        editor.putBoolean("image_video_mode",true);
                        editor.putInt("send_clicked", 0);
                        editor.putInt("message_priority", 0);
                        editor.putInt("chat_screen_counter",0);
                        editor.apply();
                        listLaunchIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        listLaunchIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        listLaunchIntent.setType("*/*");
                        startActivity(listLaunchIntent);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(ShowChatGroupDetailActivity.this, e.toString(),
                        Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            // At least one name is needed to send the messages
            Toast.makeText(ShowChatGroupDetailActivity.this, R.string.with_no_name_this_app_cannot_send_your_message_s, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the chat of a given alarm id without the ad check and without writing set_ad_flag, and
     * checks accessibility itself. Text goes alone as in sendNowClick. Any other first message is
     * sent in image and video mode together with the following audio, photos and videos, up to the
     * first text or unknown type, with no cap.
     */
    private void sendFasterNow(long id){
        // A local variable, so the accessAllowed field keeps its earlier value.
        boolean accessAllowed = checkIfAccessibilityServiceAllowed();
        if (!accessAllowed){
            // Ask user to grant access first
            showEnableAccessibilityDialog();
        }else {
            // Holds the media store uri of each audio found; one not found there is not attached
            String message;

            // Starts as an empty list, so a read that throws leaves size() at 0 and ends in the
            // no-name toast.
            ArrayList<String> allNames = new ArrayList<>();
            try {
                allNames = new NameCrud().readAllNames(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = preferences.edit();
            if (allNames.size() > 0) {
                // check for forward/single sending feature
                isOneContact = allNames.size() == 1;

                // set_ad_flag is not written here, so the value left by the last send stays in
                // preferences.
                editor.putLong("time_id", id);
                editor.putBoolean("service_work", true);
                editor.putInt("read_or_write", Constants.WRITE_MODE);
                editor.putInt("service_counter", 0);
                editor.putInt("last_message_priority", -1);
                editor.putInt("timer_counter",0);
                editor.apply();

                ArrayList<Uri> uris = new ArrayList<>();
                // Send the messages to WhatsApp's contact picker
                Intent listLaunchIntent = new Intent(Intent.ACTION_SEND);
                listLaunchIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));

                SendedCrud sendedCrud = new SendedCrud();
                try {
                    ArrayList<SendedModel> models = sendedCrud.readMessageWithTimeId(id);
                    // 0 type means this message is text
                    // 1 type means this message is photo
                    // 2 type means this message is video
                    // 3 type means this message is audio
                    // and get the path from SendedModel.messageBody
                    if (models.get(0) != null) {
                        SendedModel model = models.get(0);
                        int modelType = model.getType();
                        if (modelType == 0) {
                            String textMessage = model.getMessageBody();
                            // Finally send text message
                            editor.putBoolean("audio_mode", false);
                            if (isOneContact) {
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

                            listLaunchIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
                            listLaunchIntent.setType("text/plain");
                            listLaunchIntent.putExtra("chat", true);
                            startActivity(listLaunchIntent);
                        } else {
                            int count;
                            if (modelType == 3) {
                                // A standard first audio is looked up by exact path as in
                                // sendNowClick. Followers of any media kind are then added, with
                                // LIKE lookups for standard audio.
                                if (model.getStandardUri() == 1) {
                                    // look up the media store id of the audio by its path
                                    Uri mediaUri = MediaStore.Audio.Media.getContentUri("external");
                                    String[] projection = {MediaStore.Audio.Media._ID};
                                    String path = model.getMessageBody();
                                    Cursor cursor = getContentResolver().query(mediaUri, projection, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
                                    if (cursor != null) {
                                        if (cursor.moveToFirst()) {
                                            int idx = cursor.getInt(cursor.getColumnIndex(projection[0]));
                                            message = mediaUri + "/" + idx;
                                            uris.add(Uri.parse(message));
                                        }
                                        cursor.close();
                                    }

                                    count = 0;
                                    // Add the following audio, image and video messages too
                                    for (int i = 1; models.size() > i; i++) {
                                        SendedModel sendedModel = models.get(i);
                                        int type = sendedModel.getType();
                                        // In all follower loops of this method, audio, photos and
                                        // videos each add to count, while any other type stops the
                                        // loop.
                                        if (type == 3) {
                                            if (sendedModel.getStandardUri() == 1) {
                                                path = sendedModel.getMessageBody();
                                                cursor = getContentResolver().query(mediaUri, projection, MediaStore.Audio.Media.DATA + " Like ?", new String[]{path}, null);
                                                if (cursor != null) {
                                                    if (cursor.moveToFirst()) {
                                                        int idx = cursor.getInt(cursor.getColumnIndex(projection[0]));
                                                        message = mediaUri + "/" + idx;
                                                        uris.add(Uri.parse(message));
                                                    }
                                                    cursor.close();
                                                }
                                                count++;
                                            } else {
                                                // a non-standard audio already holds its uri
                                                String uriMessage = sendedModel.getUriMessage();
                                                uris.add(Uri.parse(uriMessage));
                                                count++;
                                            }
                                        } else if (type == 1 || type == 2) {
                                            String txtPath = sendedModel.getMessageBody();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                File itemFile = new File(txtPath);
                                                Uri itemUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", itemFile);
                                                uris.add(itemUri);
                                                count++;
                                            } else {
                                                File itemFile = new File(txtPath);
                                                Uri itemUri = Uri.fromFile(itemFile);
                                                uris.add(itemUri);
                                                count++;
                                            }
                                        }
                                        else break;
                                    }

                                } else {
                                    // a non-standard audio already holds its uri
                                    uris.add(Uri.parse(model.getUriMessage()));
                                    // A non-standard first audio is parsed from its stored uri.
                                    // The loop that follows matches the standard case, except that
                                    // it builds the media store uri and projection for each
                                    // follower.
                                    count = 0;
                                    // Add the following audio, image and video messages too
                                    for (int i = 1; models.size() > i; i++) {

                                        SendedModel sendedModel = models.get(i);
                                        int type = sendedModel.getType();

                                        if (type == 3) {
                                            if (sendedModel.getStandardUri() == 1) {
                                                String path = sendedModel.getMessageBody();
                                                Uri mediaUri = MediaStore.Audio.Media.getContentUri("external");
                                                String[] projection = {MediaStore.Audio.Media._ID};
                                                Cursor cursor = getContentResolver().query(mediaUri, projection, MediaStore.Audio.Media.DATA + " Like ?", new String[]{path}, null);
                                                if (cursor != null) {
                                                    if (cursor.moveToFirst()) {
                                                        int idx = cursor.getInt(cursor.getColumnIndex(projection[0]));
                                                        message = mediaUri + "/" + idx;
                                                        uris.add(Uri.parse(message));
                                                    }
                                                    cursor.close();
                                                }
                                                count++;
                                            } else {
                                                // a non-standard audio already holds its uri
                                                String path = sendedModel.getUriMessage();
                                                uris.add(Uri.parse(path));
                                                count++;
                                            }
                                        } else if (type == 1 || type == 2) {
                                            String txtPath = sendedModel.getMessageBody();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                File itemFile = new File(txtPath);
                                                Uri myUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", itemFile);
                                                uris.add(myUri);
                                                count++;
                                            } else {
                                                File itemFile = new File(txtPath);
                                                Uri myUri = Uri.fromFile(itemFile);
                                                uris.add(myUri);
                                                count++;
                                            }
                                        }
                                        else break;
                                    }
                                }
                            } else if (modelType != 1 && modelType != 2) {
                                // A first message of an unknown type attaches nothing and leaves
                                // count at 0, and the intent below is started with an empty stream
                                // list.
                                count = 0;
                            } else {
                                // for image and video files process here
                                String path = model.getMessageBody();
                                // A photo or video first message gets its uri by API level as
                                // above, followed by the same mixed run of followers.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    File file = new File(path);
                                    Uri myUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                                    // add the uri to list for processing!
                                    uris.add(myUri);
                                } else {
                                    File file = new File(path);
                                    Uri myUri = Uri.fromFile(file);
                                    uris.add(myUri);
                                }
                                count = 0;

                                // Add the following audio, image and video messages too
                                for (int i = 1; models.size() > i; i++) {

                                    SendedModel sendedModel = models.get(i);
                                    int type = sendedModel.getType();

                                    if (type == 3) {
                                        if (sendedModel.getStandardUri() == 1) {
                                            Uri mediaUri = MediaStore.Audio.Media.getContentUri("external");
                                            String[] projection = {MediaStore.Audio.Media._ID};
                                            path = sendedModel.getMessageBody();
                                            Cursor cursor = getContentResolver().query(mediaUri, projection, MediaStore.Audio.Media.DATA + " Like ?", new String[]{path}, null);
                                            if (cursor != null) {
                                                if (cursor.moveToFirst()) {
                                                    int idx = cursor.getInt(cursor.getColumnIndex(projection[0]));
                                                    message = mediaUri + "/" + idx;
                                                    uris.add(Uri.parse(message));
                                                }
                                                cursor.close();
                                            }
                                            count++;
                                        } else {
                                            // a non-standard audio already holds its uri
                                            String uriMessage = sendedModel.getUriMessage();
                                            uris.add(Uri.parse(uriMessage));
                                            count++;
                                        }
                                    } else if (type == 1 || type == 2) {
                                        String txtPath = sendedModel.getMessageBody();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            File itemFile = new File(txtPath);
                                            Uri myUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", itemFile);
                                            // add the uri to list for processing!
                                            uris.add(myUri);
                                            count++;
                                        } else {
                                            File itemFile = new File(txtPath);
                                            Uri myUri = Uri.fromFile(itemFile);
                                            // add the uri to list for processing!
                                            uris.add(myUri);
                                            count++;
                                        }
                                    }
                                    else break;
                                }
                            }
                            // Mixed runs are marked as image and video sends whatever kinds they
                            // hold. Photo, audio, video, text gives three uris, when the audio
                            // resolves, and message_priority 2.
                            editor.putBoolean("audio_mode", false);
                            editor.putBoolean("chat_screen_mode",false);
                            editor.putBoolean("send_screen_mode",false);
                            editor.putBoolean("image_video_mode",true);
                            editor.putInt("send_clicked", 0);
                            editor.putInt("message_priority", count);
                            editor.putInt("chat_screen_counter",0);
                            editor.apply();
                            listLaunchIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            listLaunchIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            listLaunchIntent.setType("*/*");
                            startActivity(listLaunchIntent);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(ShowChatGroupDetailActivity.this, e.toString(),
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                // At least one name is needed to send the messages
                Toast.makeText(ShowChatGroupDetailActivity.this, getString(R.string.with_no_name_this_app_cannot_send_your_message_s), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Like sendFasterNow, but the loops have no break: text and unknown messages are skipped, and
     * every later audio, image and video is attached.
     */
    private void sendExtraFastNow(long id){
        // Same set-up as sendFasterNow; only the follower loops differ.
        boolean accessAllowed = checkIfAccessibilityServiceAllowed();
        if (!accessAllowed){
            // Ask user to grant access first
            showEnableAccessibilityDialog();
        }else {
            // Holds the media store uri of each audio found; one not found there is not attached
            String message;

            ArrayList<String> allNames = new ArrayList<>();
            try {
                allNames = new NameCrud().readAllNames(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = preferences.edit();
            // As in sendFasterNow, a failed name read ends in the no-name toast, and set_ad_flag
            // is left unchanged.
            if (allNames.size() > 0) {
                // check for forward/single sending feature
                isOneContact = allNames.size() == 1;

                editor.putLong("time_id", id);
                editor.putBoolean("service_work", true);
                editor.putInt("read_or_write", Constants.WRITE_MODE);
                editor.putInt("service_counter", 0);
                editor.putInt("last_message_priority", -1);
                editor.putInt("timer_counter",0);
                editor.apply();

                ArrayList<Uri> uris = new ArrayList<>();
                // Send the messages to WhatsApp's contact picker
                Intent listLaunchIntent = new Intent(Intent.ACTION_SEND);
                listLaunchIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));

                SendedCrud sendedCrud = new SendedCrud();
                try {
                    ArrayList<SendedModel> models = sendedCrud.readMessageWithTimeId(id);
                    // 0 type means this message is text
                    // 1 type means this message is photo
                    // 2 type means this message is video
                    // 3 type means this message is audio
                    // and get the path from SendedModel.messageBody
                    if (models.get(0) != null) {
                        SendedModel model = models.get(0);
                        int modelType = model.getType();
                        if (modelType == 0) {
                            String textMessage = model.getMessageBody();
                            // Finally send text message
                            editor.putBoolean("audio_mode", false);
                            if (isOneContact) {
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

                            listLaunchIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
                            listLaunchIntent.setType("text/plain");
                            listLaunchIntent.putExtra("chat", true);
                            startActivity(listLaunchIntent);
                        } else {
                            int count;
                            if (modelType == 3) {
                                if (model.getStandardUri() == 1) {
                                    // look up the media store id of the audio by its path
                                    Uri mediaUri = MediaStore.Audio.Media.getContentUri("external");
                                    String[] projection = {MediaStore.Audio.Media._ID};
                                    String path = model.getMessageBody();
                                    Cursor cursor = getContentResolver().query(mediaUri, projection, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
                                    if (cursor != null) {
                                        if (cursor.moveToFirst()) {
                                            int idx = cursor.getInt(cursor.getColumnIndex(projection[0]));
                                            message = mediaUri + "/" + idx;
                                            uris.add(Uri.parse(message));
                                        }
                                        cursor.close();
                                    }

                                    // Because the loop has no break, texts between media are
                                    // passed over. Audio, text, video attaches the audio and the
                                    // video and gives count 1.
                                    count = 0;
                                    // Add all following audio, image and video messages, skipping others
                                    for (int i = 1; models.size() > i; i++) {
                                        SendedModel sendedModel = models.get(i);
                                        int type = sendedModel.getType();
                                        if (type == 3) {
                                            if (sendedModel.getStandardUri() == 1) {
                                                path = sendedModel.getMessageBody();
                                                cursor = getContentResolver().query(mediaUri, projection, MediaStore.Audio.Media.DATA + " Like ?", new String[]{path}, null);
                                                if (cursor != null) {
                                                    if (cursor.moveToFirst()) {
                                                        int idx = cursor.getInt(cursor.getColumnIndex(projection[0]));
                                                        message = mediaUri + "/" + idx;
                                                        uris.add(Uri.parse(message));
                                                    }
                                                    cursor.close();
                                                }
                                                count++;
                                            } else {
                                                // a non-standard audio already holds its uri
                                                String uriMessage = sendedModel.getUriMessage();
                                                uris.add(Uri.parse(uriMessage));
                                                count++;
                                            }
                                        } else if (type == 1 || type == 2) {
                                            String txtPath = sendedModel.getMessageBody();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                File itemFile = new File(txtPath);
                                                Uri itemUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", itemFile);
                                                uris.add(itemUri);
                                                count++;
                                            } else {
                                                File itemFile = new File(txtPath);
                                                Uri itemUri = Uri.fromFile(itemFile);
                                                uris.add(itemUri);
                                                count++;
                                            }
                                        }
                                    }

                                } else {
                                    // a non-standard audio already holds its uri
                                    uris.add(Uri.parse(model.getUriMessage()));
                                    // The non-standard first audio is handled as in sendFasterNow,
                                    // with the loop running to the end of the list.
                                    count = 0;
                                    // Add all following audio, image and video messages, skipping others
                                    for (int i = 1; models.size() > i; i++) {

                                        SendedModel sendedModel = models.get(i);
                                        int type = sendedModel.getType();

                                        if (type == 3) {
                                            if (sendedModel.getStandardUri() == 1) {
                                                String path = sendedModel.getMessageBody();
                                                Uri mediaUri = MediaStore.Audio.Media.getContentUri("external");
                                                String[] projection = {MediaStore.Audio.Media._ID};
                                                Cursor cursor = getContentResolver().query(mediaUri, projection, MediaStore.Audio.Media.DATA + " Like ?", new String[]{path}, null);
                                                if (cursor != null) {
                                                    if (cursor.moveToFirst()) {
                                                        int idx = cursor.getInt(cursor.getColumnIndex(projection[0]));
                                                        message = mediaUri + "/" + idx;
                                                        uris.add(Uri.parse(message));
                                                    }
                                                    cursor.close();
                                                }
                                                count++;
                                            } else {
                                                // a non-standard audio already holds its uri
                                                String path = sendedModel.getUriMessage();
                                                uris.add(Uri.parse(path));
                                                count++;
                                            }
                                        } else if (type == 1 || type == 2) {
                                            String txtPath = sendedModel.getMessageBody();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                File itemFile = new File(txtPath);
                                                Uri myUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", itemFile);
                                                uris.add(myUri);
                                                count++;
                                            } else {
                                                File itemFile = new File(txtPath);
                                                Uri myUri = Uri.fromFile(itemFile);
                                                uris.add(myUri);
                                                count++;
                                            }
                                        }
                                    }
                                }
                            } else if (modelType != 1 && modelType != 2) {
                                // An unknown first type attaches nothing, as in sendFasterNow.
                                count = 0;
                            } else {
                                // for image and video files process here
                                String path = model.getMessageBody();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    File file = new File(path);
                                    Uri myUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                                    // add the uri to list for processing!
                                    uris.add(myUri);
                                } else {
                                    File file = new File(path);
                                    Uri myUri = Uri.fromFile(file);
                                    uris.add(myUri);
                                }
                                // Every later audio, photo and video is attached, however many
                                // texts or unknown types lie between them, and each one adds to
                                // count.
                                count = 0;

                                // Add all following audio, image and video messages, skipping others
                                for (int i = 1; models.size() > i; i++) {

                                    SendedModel sendedModel = models.get(i);
                                    int type = sendedModel.getType();

                                    if (type == 3) {
                                        if (sendedModel.getStandardUri() == 1) {
                                            Uri mediaUri = MediaStore.Audio.Media.getContentUri("external");
                                            String[] projection = {MediaStore.Audio.Media._ID};
                                            path = sendedModel.getMessageBody();
                                            Cursor cursor = getContentResolver().query(mediaUri, projection, MediaStore.Audio.Media.DATA + " Like ?", new String[]{path}, null);
                                            if (cursor != null) {
                                                if (cursor.moveToFirst()) {
                                                    int idx = cursor.getInt(cursor.getColumnIndex(projection[0]));
                                                    message = mediaUri + "/" + idx;
                                                    uris.add(Uri.parse(message));
                                                }
                                                cursor.close();
                                            }
                                            count++;
                                        } else {
                                            // a non-standard audio already holds its uri
                                            String uriMessage = sendedModel.getUriMessage();
                                            uris.add(Uri.parse(uriMessage));
                                            count++;
                                        }
                                    } else if (type == 1 || type == 2) {
                                        String txtPath = sendedModel.getMessageBody();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            File itemFile = new File(txtPath);
                                            Uri myUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", itemFile);
                                            // add the uri to list for processing!
                                            uris.add(myUri);
                                            count++;
                                        } else {
                                            File itemFile = new File(txtPath);
                                            Uri myUri = Uri.fromFile(itemFile);
                                            // add the uri to list for processing!
                                            uris.add(myUri);
                                            count++;
                                        }
                                    }
                                }
                            }
                            // Same image and video handover as sendFasterNow, with
                            // message_priority set to the number of attached followers.
                            editor.putBoolean("audio_mode", false);
                            editor.putBoolean("chat_screen_mode",false);
                            editor.putBoolean("send_screen_mode",false);
                            editor.putBoolean("image_video_mode",true);
                            editor.putInt("send_clicked", 0);
                            editor.putInt("message_priority", count);
                            editor.putInt("chat_screen_counter",0);
                            editor.apply();
                            listLaunchIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            listLaunchIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            listLaunchIntent.setType("*/*");
                            startActivity(listLaunchIntent);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(ShowChatGroupDetailActivity.this, e.toString(),
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                // At least one name is needed to send the messages
                Toast.makeText(ShowChatGroupDetailActivity.this, getString(R.string.with_no_name_this_app_cannot_send_your_message_s), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decides what happens to the chat when the user leaves. Without changes, only the list
     * position is reset. With changes, the flag is stored first. A chat with no messages is then
     * deleted together with its names. A chat with messages but no names asks whether to delete it
     * or to stay. Any other chat gets a database update broadcast, plus a sendFlag reset when no
     * date or time pick made one already.
     */
    @Override
    public void onBackPressed() {
        if (modelChanged){
            // set value of changed to shared preference
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(MODEL_CHANGED,true);
            editor.apply();

            // Counts the in-memory list, which already reflects every add and delete made on this
            // screen.
            int mSize = sendedModelArrayList.size();
            boolean noMessage = mSize <= 0;
            if (!noMessage){
                // noContact comes from the name adapter's size callback, so it is true only after
                // the adapter has reported zero names.
                if (noContact){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.you_have_not_selected_any_recipient_click_no_matter_to_remove_this_chat_or_click_need_to_add_and_add_some_friends);
                    builder.setPositiveButton(R.string.no_matter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // delete alarm and all messages associate with this alarm
                            if (globalTimeModel != null) new TimeCrud().deleteAlarm(globalTimeModel);
                            // now delete messages if there are any
                            if (sendedModelArrayList.size() > 0) new SendedCrud().deleteMessageWhenAlarmDeleted(globalTimeModel);

                            // Inside the listener a plain super would refer to the anonymous
                            // class, so the qualified ShowChatGroupDetailActivity.super is needed
                            // to finish the activity normally.
                            ShowChatGroupDetailActivity.super.onBackPressed();
                            dialog.dismiss();
                        }
                    });
                    // Need to add only closes the dialog, and the user stays on the screen with
                    // the chat kept.
                    builder.setNegativeButton(R.string.need_to_add, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else{

                    // A date or time pick has already saved sendFlag 0, so only the broadcast is
                    // needed. Otherwise the reset is done here, so an edited chat also counts as
                    // not yet sent.
                    if (dateChanged){
                        // The broadcast carries no extras; the action string alone tells receivers
                        // that alarm rows changed.
                        sendBroadcast(new Intent("com.evdetec.wappsendreminder.receiver.action.DATABASE_UPDATED"));
                        super.onBackPressed();
                    }
                    else {
                        globalTimeModel.setSendFlag(0);
                        new TimeCrud().updateAlarm(globalTimeModel);
                        sendBroadcast(new Intent("com.evdetec.wappsendreminder.receiver.action.DATABASE_UPDATED"));
                        super.onBackPressed();
                    }
                }
            }
            else{
                // No messages. So delete alarm and names and broadcast the database update
                if (globalTimeModel != null)
                    new TimeCrud().deleteAlarm(globalTimeModel);
                // now delete names if there are any
                if (nameModels.size() > 0){
                    // Names are deleted by the alarm model, after the alarm row itself.
                    new NameCrud().deleteNamesWhenTimeDeleted(globalTimeModel);
                }
                sendBroadcast(new Intent("com.evdetec.wappsendreminder.receiver.action.DATABASE_UPDATED"));
                super.onBackPressed();
            }
        }
        else{
            // zero out the chat list position
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(CHATLIST_POSITION,0);
            editor.apply();

            super.onBackPressed();
        }
    }

    /**
     * Turns picked audio uris into saved messages. Each uri is turned into a file path: file uris
     * directly, provider document uris by the digits of their last segment, media store uris by
     * their _data column, and external-storage document uris by splitting volume and relative
     * path. Other content uris give a toast. Only audio with a path is saved and shown, as type 3
     * with standardUri 1.
     */
    private void saveAudioResult(Intent resultData) {

        // Checked again here because the request in the add menu may have been refused; from API
        // 23 nothing is saved without both storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionGranted = (
                    (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            &&
                            (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            );
        }
        else permissionGranted = true;

        if (permissionGranted){

            // A multiple selection returns ClipData. A single pick may come only through
            // getData(), which the else branch handles.
            if (resultData.getClipData() != null){

                ClipData clipData = resultData.getClipData();
                int references = clipData.getItemCount();

                for (int j = 0; j < references; j++) {

                    ClipData.Item item = clipData.getItemAt(j);
                    Uri audioUri = item.getUri();

                    if (audioUri != null){
                        // Resolve the file path and file uri of the audio for the known uri forms
                        String uri = audioUri.toString();
                        String realPath = null;
                        String returnUri = null;
                        if (audioUri.getScheme().equals("file")){
                            returnUri = uri;
                            realPath = audioUri.getPath();
                        }
                        else if (audioUri.getScheme().equals("content")) {

                            if (uri.startsWith("content://com.android.providers")) {
                                // Take the digits of the last path segment as the media id
                                int index = audioUri.getPathSegments().size() - 1;
                                String docId = audioUri.getPathSegments().get(index);
                                audioUri = Uri.parse("content://media/external/audio/media/" + docId.replaceAll("\\D+", ""));
                                String[] filePathCol = {"_data"};
                                if (audioUri != null) {
                                    Cursor cursor = getContentResolver().query(audioUri, filePathCol, null, null, null);
                                    if (cursor != null) {
                                        if (cursor.moveToFirst()) {
                                            int columnIndex = cursor.getColumnIndex(filePathCol[0]);
                                            realPath = cursor.getString(columnIndex);
                                        }
                                        cursor.close();
                                    }
                                }
                            }
                            // content://media/external/audio/media/N where N is a series of digits
                            else if (uri.startsWith("content://media/external/audio/media/")) {
                                // get the file path from the media store
                                String[] filePathCol = {"_data"};
                                // A media store uri is queried directly. On this path and the one
                                // above, returnUri stays null, so only the file path is stored.
                                Cursor cursor = getContentResolver().query(audioUri, filePathCol, null, null, null);
                                if (cursor != null) {
                                    if (cursor.moveToFirst()) {
                                        int columnIndex = cursor.getColumnIndex(filePathCol[0]);
                                        realPath = cursor.getString(columnIndex);
                                    }
                                    cursor.close();
                                }
                            }
                            // Document uri of the external storage provider: "<volume>:<relative path>"
                            else if (uri.startsWith("content://com.android.externalstorage")) {
                                // A last segment like "primary:Music/song.mp3" splits into the
                                // volume "primary" and "Music/song.mp3". primary maps to the
                                // external storage directory, and any other volume, as in
                                // "SD01:Music/song.mp3", maps to /storage/SD01/Music/song.mp3.
                                List<String> paths = audioUri.getPathSegments();
                                String docId = paths.get(paths.size() - 1);
                                String[] path = docId.split(":");
                                String type = path[0];
                                String relativePath = path[1];
                                if ("primary".equalsIgnoreCase(type)) {
                                    realPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + relativePath;
                                    returnUri = "file://" + realPath;
                                } else {
                                    realPath = docId.replace(":", "/");
                                    realPath = "/storage/" + realPath;
                                    returnUri = "file://" + realPath;
                                }
                            }
                            else {
                                // this app does not support this audio resource type/location
                                Toast.makeText(this, getString(R.string.this_audio_not_supported), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Only an audio whose file path was found is saved and shown.
                        // setStandardUri(1) makes the send code look the audio up in the media
                        // store by this path.
                        if (realPath != null) {
                            // currentUseUri keeps the uri string taken before any rewrite, while
                            // uriMessage holds returnUri, which is null for media store sources.
                            SendedModel model = new SendedModel();
                            SendedCrud crud = new SendedCrud();
                            model.setMessageBody(realPath);
                            model.setUriMessage(returnUri);
                            model.setCurrentUseUri(uri);
                            model.setStandardUri(1);
                            model.setType(3); // for audio type is 3
                            model.setPriority(priority.incrementAndGet());
                            // Without an alarm id the audio is shown but not saved.
                            if (mTimeId!=-1)crud.saveMessage(model,mTimeId);
                            sendedModelArrayList.add(model);
                            adapter.notifyDataSetChanged();
                            // Scrolls to the position whose number equals the newest priority.
                            messageView.scrollToPosition(priority.get());
                        }
                    }
                }
            }
            else {

                // Only one audio was selected
                Uri uri = resultData.getData();
                // Single pick: the same resolution as the loop above, applied to getData(); a null
                // uri adds nothing.
                if (uri!=null){
                    // Resolve the file path and file uri of the audio for the known uri forms
                    String uriString = uri.toString();
                    // external storage path and uri as string, stored in db
                    String realPath = null;
                    String returnUri = null;

                    if (uri.getScheme().equals("file")){
                        returnUri = uriString;
                        realPath = uri.getPath();
                    }
                    else if (uri.getScheme().equals("content")) {

                        if (uriString.startsWith("content://com.android.providers")) {
                            // Take the digits of the last path segment as the media id
                            int index = uri.getPathSegments().size() - 1;
                            String docId = uri.getPathSegments().get(index);
                            // uri is replaced here, but uriString still holds the picked form,
                            // which is later stored as currentUseUri.
                            uri = Uri.parse("content://media/external/audio/media/" + docId.replaceAll("\\D+", ""));
                            String[] filePathCol = {"_data"};
                            if (uri != null) {
                                Cursor cursor = getContentResolver().query(uri, filePathCol, null, null, null);
                                if (cursor != null) {
                                    if (cursor.moveToFirst()) {
                                        int columnIndex = cursor.getColumnIndex(filePathCol[0]);
                                        realPath = cursor.getString(columnIndex);
                                    }
                                    cursor.close();
                                }
                            }
                        }
                        // content://media/external/audio/media/N where N is a series of digits
                        else if (uriString.startsWith("content://media/external/audio/media/")) {
                            // get the file path from the media store
                            String[] filePathCol = {"_data"};
                            Cursor cursor = getContentResolver().query(uri, filePathCol, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndex(filePathCol[0]);
                                    realPath = cursor.getString(columnIndex);
                                }
                                cursor.close();
                            }
                        }
                        // Document uri of the external storage provider: "<volume>:<relative path>"
                        else if (uriString.startsWith("content://com.android.externalstorage")) {
                            List<String> paths = uri.getPathSegments();
                            String docId = paths.get(paths.size() - 1);
                            String[] path = docId.split(":");
                            String type = path[0];
                            String relativePath = path[1];

                            if ("primary".equalsIgnoreCase(type)) {
                                realPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + relativePath;
                                returnUri = "file://" + realPath;
                            } else {
                                // type is reused to hold the volume-and-path form, for example
                                // "SD01/Music/song.mp3".
                                type = docId.replace(":", "/");
                                realPath = "/storage/" + type;
                                returnUri = "file://" + realPath;
                            }
                        }
                        else {
                            // this app does not support this audio resource type/location
                            Toast.makeText(this, R.string.this_audio_not_supported, Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (realPath != null) {
                        SendedModel model = new SendedModel();
                        SendedCrud crud = new SendedCrud();
                        model.setMessageBody(realPath);
                        model.setUriMessage(returnUri);
                        model.setCurrentUseUri(uriString);
                        model.setStandardUri(1);
                        model.setType(3); // for audio type is 3
                        model.setPriority(priority.incrementAndGet());
                        // Saved only with an alarm id, as in the loop above; unlike the loop, the
                        // list is not scrolled after adding.
                        if (mTimeId!=-1)crud.saveMessage(model,mTimeId);
                        sendedModelArrayList.add(model);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Fallback load started from onAdLoadFailed. Its callbacks go to RewardedAdMobListener, whose
     * load callback sets the same canShowAd flag that the InMobi listener uses.
     */
    private void loadAdMobReward(){

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedAdMobListener());
        rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",new AdRequest.Builder().build());
    }

    /**
     * Callbacks of the InMobi interstitial. Only load success, load failure and the reward action
     * do anything. Success allows showing, failure switches to AdMob for the rest of this screen's
     * life, and a completed reward marks this chat unlocked in memory and in the database.
     */
    InMobiInterstitial.InterstitialAdListener2 listener = new InMobiInterstitial.InterstitialAdListener2() {
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {

            canShowAd = true;
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {

            // fall back to the AdMob rewarded video
            inMobiRewardSuccess = false;
            loadAdMobReward();
        }

        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

            // isAdViewed is set at once, so a send tapped after the ad closes takes the full path
            // without rereading the model.
            isAdViewed = true;
            if (globalTimeModel != null) {
                globalTimeModel.setAdFlag(1);
                // and the user is rewarded let's set reward completed to database
                new TimeCrud().updateAlarm(globalTimeModel);
            }
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

        }
    };


    /**
     * AdMob counterpart of the InMobi listener. Loading sets canShowAd, and a reward sets
     * isAdViewed and the alarm's ad flag; the other callbacks are empty.
     */
    private class RewardedAdMobListener implements RewardedVideoAdListener{


        @Override
        public void onRewardedVideoAdLoaded() {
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
            isAdViewed = true;
            //make set ad viewed to true when user viewed the ad;
            SharedPreferences.Editor editor = preferences.edit();
            // Besides the alarm's own flag, the AdMob reward also writes an "is_ad_viewed"
            // preference, which the InMobi reward path does not write.
            editor.putBoolean("is_ad_viewed",true);
            editor.apply();

            if (globalTimeModel != null) {
                globalTimeModel.setAdFlag(1);
                // and the user is rewarded let's set reward completed to database
                new TimeCrud().updateAlarm(globalTimeModel);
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
     * Loads this alarm's messages off the main thread. When it returns, it installs them as
     * sendedModelArrayList and in a new MessageBodyAdapter, sets the priority counter, records the
     * media paths and offers the ad. Until then the text, audio and media adds and the send dialog
     * have no list to use.
     */
    private class PopulateMessagesTask extends AsyncTask<Long,Void,ArrayList<SendedModel>>{

        /**
         * The list view is held weakly, so a finished activity's view can be collected while the
         * read is running; the context is held strongly.
         */
        WeakReference<RecyclerView> listViewWeakReference;
        Context context;

        PopulateMessagesTask(RecyclerView messageView, Context context){
            this.listViewWeakReference = new WeakReference<>(messageView);
            this.context = context;
        }

        @Override
        protected ArrayList<SendedModel> doInBackground(Long... ids) {
            long id = ids[0];
            return new SendedCrud().readMessageWithTimeId(id);
        }

        @Override
        protected void onPostExecute(ArrayList<SendedModel> sendedModels) {
            super.onPostExecute(sendedModels);
            // now set the list to the global message list and to the adapter
            // together with the listener to delete messages
            sendedModelArrayList = sendedModels;
            // new messages are added after this last priority
            priority.set(sendedModels.size() - 1);
            // Priority was just reset to size - 1: five loaded messages give 4, so the next
            // addition gets 5, whatever priorities the stored rows hold.
            adapter = new MessageBodyAdapter(context, sendedModels);
            adapter.setOnMessageClickListener(new BodyClick());

            RecyclerView listView = listViewWeakReference.get();
            if (listView != null) {
                listView.setAdapter(adapter);
            }

            for (SendedModel model : sendedModels){
                // remember paths of images and videos so the same file is not added twice
                int type = model.getType();

                // Only photo and video paths are recorded, matching the duplicate check in
                // onActivityResult.
                if (type == 1 || type == 2)
                    mediaPaths.add(model.getMessageBody());
            }
            // The flag is reread because a reward may have come in while the messages were
            // loading; the ask dialog appears only for a chat that is still locked.
            isAdViewed = globalTimeModel.getAdFlag() == 1;
            if (!isAdViewed){
                createAdDialog();
            }
        }
    }

    /**
     * Callbacks from the name row adapter. A removal deletes by position from nameModels and the
     * database and by string from names, which keeps both lists in step.
     */
    private class NameClick implements GridRecyclerAdapter.OnRecItemClick{

        @Override
        public void onCloseClick(int pos) {
            // now we will delete the name from the database and the list
            NameModel model = nameModels.get(pos);
            String name = model.getContactName();
            // remove(Object) drops only the first equal string; names holds each name once, since
            // every add checks contains() first.
            names.remove(name);
            new NameCrud().deleteName(model);
            nameModels.remove(model);
            recyclerAdapter.notifyDataSetChanged();
            modelChanged = true;
        }

        @Override
        public void isModelsSizeZero(int size) {
            // now we will handle when the list size goes to zero
            justText.setVisibility(size==0?View.VISIBLE:View.GONE);
            // This callback is the only place that sets noContact, and onBackPressed reads it.
            noContact = size == 0;
        }
    }

    /**
     * Callbacks from the message list adapter. A deletion removes by position from the database
     * and from sendedModelArrayList, which is also the adapter's list, and the other messages keep
     * their priorities.
     */
    private class BodyClick implements MessageBodyAdapter.OnMessageClickListener{

        @Override
        public void onDeleteClick(int position) {
            // Finally we will delete the message from database as you click
            SendedModel sendedModel = sendedModelArrayList.get(position);
            new SendedCrud().deleteMessage(sendedModel);
            // then we will delete it from the list and notify the adapter
            sendedModelArrayList.remove(position);
            adapter.notifyDataSetChanged();
            modelChanged = true;
        }

        @Override
        public void onAudioClick(String path) {
            // open the audio player with the path of this audio
            Intent intent = new Intent(ShowChatGroupDetailActivity.this,AudioPlayerActivity.class);
            // AudioPlayerActivity receives the path supplied by the adapter under
            // "audio_path_bundle".
            intent.putExtra("audio_path_bundle", path);
            startActivity(intent);
        }

        @Override
        public void onItemClick() {
            // Tapping a message hides the text entry row, as most other taps do.
            textAddLay.setVisibility(View.GONE);
        }
    }
}

/*
 * Serves as the home screen. It shows a fixed list of entries and opens the matching screen or
 * system page when one is tapped. It also shows interstitial ads. An InMobi interstitial is loaded
 * first, and if that load fails, a Google Mobile Ads interstitial is loaded instead. While
 * nextShowAd is set, onResume shows whichever ad is ready and then clears the flag. A handler sets
 * the flag again three minutes later, so at most one ad is shown per three minutes when the user
 * returns here. The listener callbacks and onResume work through the same shared flags.
 */
package com.evdetec.whatsappsendreminder;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evdetec.whatsappsendreminder.adapter.HomeListAdapter;
import com.evdetec.whatsappsendreminder.utils.Constants;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    /**
     * Titles for the list, read from a string array in onCreate. Their order must match the cases
     * in onItemClick.
     */
    String []targetTexts;
    ListView listView;
    HomeListAdapter adapter;
    private InterstitialAd interstitialAd;
    InMobiInterstitial interstitial;
    /**
     * Replaces the interstitial with a new one and starts its load. The result arrives through
     * adListener2, which is already set here because field initializers run when the activity
     * object is built, before onCreate.
     */
    private void setupInterstitial() {
        // InMobi placement id
        interstitial = new InMobiInterstitial(this, 0L, adListener2);
        interstitial.load();
    }
    Handler handler = new Handler();
    /**
     * Starts true and is set false once an InMobi load fails. After that, onResume only tries the
     * Google ad.
     */
    boolean inMobiLoadSuccess = true;
    /**
     * Set by onAdLoadSucceeded. onResume shows the InMobi ad only after this is true.
     */
    private boolean intAdAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.home);

        //reset the ad viewed flag on every launch
        SharedPreferences preferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_ad_viewed", false);
        editor.apply();

        // The stored value defaults to 0, so the battery-optimization advice dialog appears on the
        // first launch only. Storing 1 afterwards keeps it from showing again.
        int recent = preferences.getInt("first_app_launch", 0);
        if(recent == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.recomended);
            builder.setMessage(R.string.request_user_battry_optimizatio_ignore);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            editor.putInt("first_app_launch", 1);
            editor.apply();
        }

        setupInterstitial();
        targetTexts = getResources().getStringArray(R.array.home_list_view_titles);
        listView = findViewById(R.id.homeTargetList);

        adapter = new HomeListAdapter(this, targetTexts);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Setting this here lets the first onResume in which an ad has finished loading show it.
        nextShowAd = true;

    }

    /**
     * Opens a mail composer with the given recipients and subject. If no installed app can handle
     * the mailto intent, resolveActivity returns null and nothing happens.
     */
    private void composeEmail(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
    /**
     * Creates a fresh Google interstitial and starts loading it. onResume checks isLoaded before
     * showing, so while this load is pending there is simply no Google ad to show.
     */
    private void loadAdMobInters(){

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adInterRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adInterRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position is the index into targetTexts. Positions 2 and 3 open the same chat list,
        // told apart by the is_outdate extra, and any position above 6 does nothing.
        switch(i){
            case 0:
                Intent jumpToAlarmCreate = new Intent(this, LauncherActivity.class);
                startActivity(jumpToAlarmCreate);
                break;
            case 1:
                Intent goToFriendsList = new Intent(this, FriendsGroupActivity.class);
                goToFriendsList.putExtra("launching_purpose", Constants.VIEW_MORE_PURPOSE);
                startActivity(goToFriendsList);
                break;
            case 2:
                Intent goToShowAllChats = new Intent(this, ShowAllChatActivity.class);
                goToShowAllChats.putExtra("is_outdate", false);
                startActivity(goToShowAllChats);
                break;

            case 3:
                Intent goToShowAllOutdatedChats = new Intent(this, ShowAllChatActivity.class);
                goToShowAllOutdatedChats.putExtra("is_outdate", true);
                startActivity(goToShowAllOutdatedChats);
                break;

            case 4:
                try{
                    // Opens the system app-details page for this package. If no activity handles
                    // it, the exception is only logged.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
                break;
            case 5:
                composeEmail(new String[] {"feedback@app.example"}, "WhatsApp send reminder feedback");
                break;
            case 6:
                Intent goToSettings = new Intent(this, SettingsActivity.class);
                startActivity(goToSettings);
                break;

        }
    }
    /**
     * Gate for showing an ad in onResume. It is cleared when an ad is shown and set again by a
     * handler callback 180000 ms (three minutes) later.
     */
    private boolean nextShowAd = false;
    private InMobiInterstitial.InterstitialAdListener2 adListener2 = new InMobiInterstitial.InterstitialAdListener2() {
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            intAdAvailable = true;
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            // Marks the InMobi source as unusable so onResume falls back to the Google ad, whose
            // load starts here.
            inMobiLoadSuccess = false;
            loadAdMobInters();
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            // The shown ad is dropped and a new one loaded for next time. nextShowAd, cleared by
            // onResume, is restored after the same three-minute delay used for the Google ad.
            interstitial = null;
            setupInterstitial();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextShowAd = true;
                }
            }, 180000);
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

        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // InMobi is tried first. The Google ad is shown only when the InMobi ad has not loaded or
        // its load failed.
        if(nextShowAd) {
            if(inMobiLoadSuccess && interstitial != null && intAdAvailable) {
                interstitial.show();
                nextShowAd = false;
            }else if(interstitialAd != null && interstitialAd.isLoaded()){
                interstitialAd.show();
                nextShowAd = false;
                // A new Google ad starts loading at once so one can be ready when the three-minute
                // wait ends.
                loadAdMobInters();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextShowAd = true;
                    }
                }, 180000);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // A pending three-minute wait ends with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

/*
 * Holds the string keys and integer codes that the app's services, receivers, activities and
 * stored preferences share, with no behaviour of its own. Senders and readers of an intent or
 * preference entry must use the same constant, so the string values, not the field names, must
 * stay fixed.
 */
package com.evdetec.whatsappsendreminder.utils;

public class Constants {
    //service constants
    public static final String ACTION_SET_ALARM = "com.sampledev.wappsendreminder.services.action.SET_ALARM";
    public static final String ACTION_DISABLE_WORKABLE = "com.sampledev.wappsendreminder.services.action.ACTION_DISABLE_WORKABLE";
    public static final String ACTION_CHECK_READ = "com.sampledev.wappsendreminder.services.action.ACTION_CHECK_READ";

    public static final String EXTRA_TIME_ID = "com.sampledev.wappsendreminder.services.extra.EXTRA_TIME_ID";
    public static final String EXTRA_PRIORITY = "com.sampledev.wappsendreminder.services.extra.EXTRA_PRIORITY";

    //receiver constants
    public static final String MIDNIGHT_RECEIVED = "com.sampledev.wappsendreminder.receiver.action.MIDNIGHT_RECEIVED";
    public static final String ACTION_DATABASE_UPDATED = "com.sampledev.wappsendreminder.receiver.action.DATABASE_UPDATED";

    //Variables for storing some informations about the message / Shared Preferences
    public static final String MESSAGE_PRIORITY = "message_priority";
    public static final String LAST_MESSAGE_PRIORITY = "last_message_priority";
    public static final String TIME_TRANSFERED = "time_transfered";
    public static final String TIME_ID = "time_id";
    public static final String SHARED_PREFERENCES = "shared_preferences";
    /**
     * The stored key is "date_received", which does not follow from the field name, so code must
     * refer to this constant rather than spell out the string.
     */
    public static final String TIME_ID_RECEIVED = "date_received";

    public static final String AUDIO_PATH_BUNDLE = "audio_path_bundle";
    public static final String NAMES_ARRAY_LIST = "names_array_list";
    public static final String CONTACT_NAME = "contact_name";
    public static final String CALLER_ACTIVITY = "caller_activity";

    /**
     * These two values are upper case, unlike most keys here, so they cannot be inferred from the
     * lower-case pattern of the others.
     */
    public static final String MIN_DATE = "MIN_DATE";
    public static final String MAX_DATE = "MAX_DATE";

    public static final String SERVICE_WORK = "service_work";

    //Enter the chatScreen for reading or writing
    public static final String READ_OR_WRITE = "read_or_write";
    public static final String CHAT_SCREEN_MODE = "chat_screen_mode";
    public static final int READ_MODE = 1;
    public static final int WRITE_MODE = 0;

    public static final String SERVICE_COUNTER = "service_counter";
    public static final String TIMER_COUNTER = "timer_counter";
    public static final String CHAT_SCREEN_COUNTER = "chat_screen_counter";
    public static final String SEND_SCREEN_MODE = "send_screen_mode";
    public static final String AUDIO_MODE = "audio_mode";
    public static final String IMAGE_VIDEO_MODE = "image_video_mode";
    public static final String VIDEO_URI = "video_uri";

    public static final String IS_OUTDATE = "is_outdate";

    public static final String MODEL_CHANGED = "model_changed";

    /**
     * The int codes in this class, 16, 17, 18, 19, 32 and 64, are all different from each other,
     * so any two can be told apart when passed under the same key.
     */
    public static final int SHOW_GROUP_CHAT_ACTIVITY = 32;
    public static final int FRIENDS_GROUP_ACTIVITY = 64;

    public static final String CHATLIST_POSITION = "chatlist_position";
    public static final String FIRST_APP_LAUNCH = "first_app_launch";

    //Constants for decide which activity should be launched to group
    public static final int LAUNCHER_ACTIVITY = 16;
    public static final String WHICH_ACTIVITY_TO_GROUP = "which_activity_to_group";

    public static final String SEND_CLICKED = "send_clicked";
    public static final int SELECTING_PURPOSE = 17;
    public static final int VIEW_MORE_PURPOSE = 18;
    public static final int ADD_GROUP_PURPOSE = 19;
    public static final String LAUNCHING_PURPOSE = "launching_purpose";

    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static final String REWARD_ADMOB = "YOUR_ADMOB_REWARD_UNIT_ID";
    public final static String TEST_ADMOB_INTERS = "ca-app-pub-3940256099942544/1033173712";
    public final static String TEST_ADMOB_REWARD = "ca-app-pub-3940256099942544/5224354917";
    public final static String IS_AD_VIEWED = "is_ad_viewed";
    public final static String SET_AD_FLAG = "set_ad_flag";
    /**
     * Both placement ids exceed the int maximum of 2147483647, so the literals need the L suffix
     * to compile.
     */
    public final static long PLACEMENT_ID = 1534617464772L;
    public final static long INTERS_PLACEMENT_ID = 1536922354312L;
}

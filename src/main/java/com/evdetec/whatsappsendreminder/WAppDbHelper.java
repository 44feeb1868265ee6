/*
 * Defines the SQLite schema of the app database and creates it as four tables: alarms, contacts,
 * messages and friend groups. The contacts and message tables each carry an alarm_id column
 * declared as a foreign key to the alarm table's _id, tying each row to one reminder. Column name
 * constants are public so other code can build queries with them. SQLiteOpenHelper calls onCreate
 * only when the database file does not yet exist.
 */
package com.evdetec.whatsappsendreminder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WAppDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "wappDatabse";
    /**
     * Passed to SQLiteOpenHelper. Raising it makes the helper call onUpgrade on an existing
     * database.
     */
    private static final int VERSION = 1;
    /**
     * Both type strings start with a space, so ALARM_TIME + INTEGER yields alarm_time INTEGER.
     */
    private static final String TEXT = " TEXT";
    private static final String INTEGER = " INTEGER";
    public static final String _ID = "_id";
    public static final String ALARM_TIME = "alarm_time";
    public static final String SUMMARY = "summary";
    public static final String AD_COMPLETED_SHOW_FLAG = "ad_completed_show_flag";
    public static final String DATE_CREATED = "date_created";
    public static final String DATE_MODIFIED = "date_modified";
    public static final String SEND_DATE = "send_date";
    public static final String SEND_BEFORE = "send_before";
    public static final String NAME_OF_CONTACT = "name_of_contact";
    public static final String ID_ALARM = "alarm_id";
    public static final String MESSAGE_TABLE = "message_table";
    public static final String ONLY_MESSAGE = "only_message";
    public static final String URI_MESSAGE = "uri_message";
    public static final String IV_CAPTION = "iv_caption";
    public static final String CURRENT_USE_URI = "current_use_uri";
    public static final String MESSAGE_SENT_FLAG = "message_sent_flag";
    public static final String TYPE_OF_MESSAGE = "type_of_message";
    public static final String IS_STANDARD = "is_standard";
    public static final String PRIORITY_OF_MESSAGE = "priority_of_message";
    public static final String GROUP_TITLE = "group_title";
    public static final String GROUP_IMAGE = "group_image";
    public static final String NAMES_SEQUENCE = "names_sequence";
    public static final String ALARM_TABLE = "alarm_table";
    /**
     * Every column except summary is INTEGER. Declaring _id as INTEGER PRIMARY KEY makes it
     * SQLite's row id, which is assigned on insert when not given.
     */
    private static final String CREATE_ALARM_TABLE = "CREATE TABLE " + ALARM_TABLE+ "("+_ID
            + " INTEGER PRIMARY KEY, "+ALARM_TIME + INTEGER+", "
            +SUMMARY + TEXT+", "
            +AD_COMPLETED_SHOW_FLAG+INTEGER+", "
            +DATE_CREATED+INTEGER+", "
            +DATE_MODIFIED+INTEGER+", "
            +SEND_DATE + INTEGER+", "
            +SEND_BEFORE+INTEGER+" )";
    public WAppDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    public static final String CONTACTS_TABLE = "contacts_table";
    /**
     * The FOREIGN KEY clause runs into REFERENCES without a space, giving FOREIGN
     * KEY(alarm_id)REFERENCES alarm_table(_id). SQLite still parses this after the closing
     * parenthesis.
     */
    private static final String CREATE_CONTACTS_TABLE = "CREATE TABLE "+ CONTACTS_TABLE +"(" +_ID
            + " INTEGER PRIMARY KEY, " + NAME_OF_CONTACT + TEXT+", "
            +ID_ALARM + INTEGER + ", FOREIGN KEY("+ID_ALARM+")"
            +"REFERENCES "+ALARM_TABLE+"("+_ID+"))";

    private static final String CREATE_MESSAGE_TABLE = "CREATE TABLE "+ MESSAGE_TABLE +"(" +_ID
            + " INTEGER PRIMARY KEY, " + ONLY_MESSAGE + TEXT+", "
            + URI_MESSAGE + TEXT+", "+IV_CAPTION+ TEXT+", "
            +CURRENT_USE_URI + TEXT+", "
            +MESSAGE_SENT_FLAG+INTEGER+", "
            +TYPE_OF_MESSAGE+INTEGER+", "
            +IS_STANDARD+INTEGER+", "
            +PRIORITY_OF_MESSAGE+INTEGER+", "
            +ID_ALARM + INTEGER + ", FOREIGN KEY("+ID_ALARM+")"
            +"REFERENCES "+ALARM_TABLE+"("+_ID+"))";

    public static final String FRIENDS_TABLE = "friends_table";
    /**
     * Friend groups reuse the date_created and date_modified column names also used by the alarm
     * table.
     */
    private static final String CREATE_FRIENDS_TABLE = "CREATE TABLE " + FRIENDS_TABLE+ "("+_ID
            + " INTEGER PRIMARY KEY, "+GROUP_TITLE + TEXT+", "
            +GROUP_IMAGE + TEXT+", "
            +DATE_CREATED + INTEGER + ", "
            +DATE_MODIFIED + INTEGER + ", "
            +NAMES_SEQUENCE + TEXT+" )";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_ALARM_TABLE);
        db.execSQL(CREATE_CONTACTS_TABLE);
        db.execSQL(CREATE_MESSAGE_TABLE);
        db.execSQL(CREATE_FRIENDS_TABLE);
    }
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=TRUE;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

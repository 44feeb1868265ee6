/*
 * Holds message, name, date and int flag fields as plain private state, each with a getter and
 * setter that store values without checks, so null strings are accepted. It implements Parcelable:
 * the public static CREATOR builds instances through the protected Parcel constructor and
 * allocates typed arrays, and describeContents reports no special contents.
 */
package com.evdetec.whatsappsendreminder.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CardChatModel implements Parcelable {
    private String message;
    private String moreMes;
    private String friendsName;
    private long date;
    private int type;
    private long timeId;
    private int isStandard;
    private int sendFlag;

    public String getMoreMes() {
        return moreMes;
    }

    public void setMoreMes(String moreMes) {
        this.moreMes = moreMes;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFriendsName() {
        return friendsName;
    }

    public void setFriendsName(String friendsName) {
        this.friendsName = friendsName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimeId() {
        return timeId;
    }

    public void setTimeId(long timeId) {
        this.timeId = timeId;
    }

    public int getIsStandard() {
        return isStandard;
    }

    public void setIsStandard(int isStandard) {
        this.isStandard = isStandard;
    }

    public int getSendFlag() {
        return sendFlag;
    }

    public void setSendFlag(int sendFlag) {
        this.sendFlag = sendFlag;
    }

    /**
     * Android looks this field up by its exact name when rebuilding the object from a parcel, so
     * its name and its public static modifiers must stay as they are.
     */
    public static final Creator<CardChatModel> CREATOR = new Creator<CardChatModel>() {
        @Override
        public CardChatModel createFromParcel(Parcel in) {
            return new CardChatModel(in);
        }

        @Override
        public CardChatModel[] newArray(int size) {
            return new CardChatModel[size];
        }
    };

    public CardChatModel() {
    }

    protected CardChatModel(Parcel in) {

    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}

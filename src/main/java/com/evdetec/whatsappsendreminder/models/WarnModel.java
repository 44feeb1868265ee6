/*
 * Holds a summary string, a long date and six int fields as private state, each exposed through a
 * getter and setter that store values without checks. It implements Parcelable through a public
 * static CREATOR, which builds instances with the protected Parcel constructor and allocates typed
 * arrays; describeContents reports no file descriptors.
 */
package com.evdetec.whatsappsendreminder.models;

import android.os.Parcel;
import android.os.Parcelable;

public class WarnModel implements Parcelable{
    private String summary;
    private long date;
    private int allMes;
    private int textMes;
    private int imageMes;
    private int videoMes;
    private int soundMes;
    private int receiverNum;

    public int getReceiverNum() {
        return receiverNum;
    }

    public void setReceiverNum(int receiverNum) {
        this.receiverNum = receiverNum;
    }

    public int getSoundMes() {
        return soundMes;
    }

    public void setSoundMes(int soundMes) {
        this.soundMes = soundMes;
    }

    public int getVideoMes() {
        return videoMes;
    }

    public void setVideoMes(int videoMes) {
        this.videoMes = videoMes;
    }

    public int getImageMes() {
        return imageMes;
    }

    public void setImageMes(int imageMes) {
        this.imageMes = imageMes;
    }

    public int getTextMes() {
        return textMes;
    }

    public void setTextMes(int textMes) {
        this.textMes = textMes;
    }

    public int getAllMes() {
        return allMes;
    }

    public void setAllMes(int allMes) {
        this.allMes = allMes;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Android finds this field by its exact name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<WarnModel> CREATOR = new Creator<WarnModel>() {
        @Override
        public WarnModel createFromParcel(Parcel in) {
            return new WarnModel(in);
        }

        @Override
        public WarnModel[] newArray(int size) {
            return new WarnModel[size];
        }
    };

    /**
     * Leaves every number at zero and the summary null until the setters run.
     */
    public WarnModel() {
    }

    protected WarnModel(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}

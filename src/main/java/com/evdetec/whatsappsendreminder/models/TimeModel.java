/*
 * Carries one reminder's row values between the database, the screens and the services, and it can
 * travel in an Intent or Bundle as a Parcelable. The eight fields are written to and read from a
 * Parcel in one fixed order. The Parcel constructor and writeToParcel must therefore change
 * together.
 */
package com.evdetec.whatsappsendreminder.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of alarm_table: when a reminder is due, whether it was sent, and whether its ad unlock
 * was watched (adFlag 1).
 */
public class TimeModel implements Parcelable {
    private long id;
    private long alarmTime;
    private int sendFlag;
    /**
     * summary is the only object field, and writeString and readString carry null through, so an
     * unset summary survives parceling.
     */
    private String summary;
    private long createdDate;
    private long modifiedDate;
    private long sendDate;
    private int adFlag;

    public TimeModel() {
    }

    /**
     * CREATOR builds instances through this constructor. Each read takes the next value in the
     * Parcel, so one field read out of order shifts and corrupts every field after it.
     */
    protected TimeModel(Parcel in) {
        // read in the same order as writeToParcel writes
        id = in.readLong();
        alarmTime = in.readLong();
        sendFlag = in.readInt();
        summary = in.readString();
        createdDate = in.readLong();
        modifiedDate = in.readLong();
        sendDate = in.readLong();
        adFlag = in.readInt();
    }

    /**
     * Android finds this public static field by its name when it unparcels a TimeModel, so the
     * field must keep this exact name and type.
     */
    public static final Creator<TimeModel> CREATOR = new Creator<TimeModel>() {
        @Override
        public TimeModel createFromParcel(Parcel in) {
            return new TimeModel(in);
        }

        @Override
        public TimeModel[] newArray(int size) {
            return new TimeModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The times are epoch milliseconds kept as longs and the two flags are ints. A new field
        // must be added here and read at the same position in the constructor.
        dest.writeLong(id);
        dest.writeLong(alarmTime);
        dest.writeInt(sendFlag);
        dest.writeString(summary);
        dest.writeLong(createdDate);
        dest.writeLong(modifiedDate);
        dest.writeLong(sendDate);
        dest.writeInt(adFlag);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public int getSendFlag() {
        return sendFlag;
    }

    public void setSendFlag(int sendFlag) {
        this.sendFlag = sendFlag;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public long getSendDate() {
        return sendDate;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public int getAdFlag() {
        return adFlag;
    }

    public void setAdFlag(int adFlag) {
        this.adFlag = adFlag;
    }
}

/*
 * Carries one record's fields, including a nested TimeModel, between Android components as a
 * Parcelable, with getters and setters that store values unchecked. The parcel constructor and
 * writeToParcel must change together. A field added to one needs the same kind of read or write at
 * the same position in the other, or every later value is read from the wrong bytes. CREATOR is
 * the entry point Android uses to rebuild instances through that constructor.
 */
package com.evdetec.whatsappsendreminder.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field crosses a parcel, in the order writeToParcel writes them.
 */
public class SendedModel implements Parcelable {
    private long id;
    private String messageBody;
    private int type;
    private int sentFlag;
    private int priority;
    private TimeModel timeModel;
    private String uriMessage;
    private int standardUri;
    private String currentUseUri;
    private String ivCaption;

    public SendedModel() {
    }

    protected SendedModel(Parcel in) {
        // read in the same order as writeToParcel writes
        id = in.readLong();
        type = in.readInt();
        priority = in.readInt();
        // readString returns null for a string that was written as null, so null text fields
        // survive the round trip.
        messageBody = in.readString();
        sentFlag = in.readInt();
        // The nested model is read with TimeModel's own class loader so its CREATOR can be found;
        // a null timeModel written by writeParcelable comes back as null.
        timeModel = in.readParcelable(TimeModel.class.getClassLoader());
        uriMessage = in.readString();
        standardUri = in.readInt();
        currentUseUri = in.readString();
        ivCaption = in.readString();
    }

    /**
     * Both rebuilding a single object and creating typed arrays go through here; createFromParcel
     * depends on the fixed read order in the protected constructor.
     */
    public static final Creator<SendedModel> CREATOR = new Creator<SendedModel>() {
        @Override
        public SendedModel createFromParcel(Parcel in) {
            return new SendedModel(in);
        }

        @Override
        public SendedModel[] newArray(int size) {
            return new SendedModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is handed on to the nested TimeModel write so that it gets the same write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeInt(getType());
        dest.writeInt(getPriority());
        dest.writeString(getMessageBody());
        dest.writeInt(getSentFlag());
        // The writes match the read order in the parcel constructor.
        dest.writeParcelable(getTimeModel(),flags);
        dest.writeString(getUriMessage());
        dest.writeInt(getStandardUri());
        dest.writeString(getCurrentUseUri());
        dest.writeString(getIvCaption());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public TimeModel getTimeModel() {
        return timeModel;
    }

    public void setTimeModel(TimeModel timeModel) {
        this.timeModel = timeModel;
    }

    public String getUriMessage() {
        return uriMessage;
    }

    public void setUriMessage(String uriMessage) {
        this.uriMessage = uriMessage;
    }

    public int getStandardUri() {
        return standardUri;
    }

    public void setStandardUri(int standardUri) {
        this.standardUri = standardUri;
    }

    public String getCurrentUseUri() {
        return currentUseUri;
    }

    public void setCurrentUseUri(String currentUseUri) {
        this.currentUseUri = currentUseUri;
    }

    public String getIvCaption() {
        return ivCaption;
    }

    public void setIvCaption(String ivCaption) {
        this.ivCaption = ivCaption;
    }

    public int getSentFlag() {
        return sentFlag;
    }

    public void setSentFlag(int sentFlag) {
        this.sentFlag = sentFlag;
    }
}

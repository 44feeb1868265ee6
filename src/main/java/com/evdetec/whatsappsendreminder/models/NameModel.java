package com.evdetec.whatsappsendreminder.models;

/**
 * One row of contacts_table: a recipient's name under an alarm.
 */
public class NameModel {
    /**
     * 0 on a new model. The alarm id is passed separately to saveName, not held here.
     */
    private long id;
    private String contactName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
}

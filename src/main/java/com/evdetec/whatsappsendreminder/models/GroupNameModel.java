/*
 * Plain holder for a friend group's id, title, joined names and image value. The crud and screen
 * code fill and read it, and it has no logic of its own.
 */
package com.evdetec.whatsappsendreminder.models;

/**
 * One row of friends_table: a named group whose names are joined in friendsSequence with ", ".
 */
public class GroupNameModel {
    private long id;
    private String title;
    /**
     * The names come back out by splitting on the same separator, so "Ann, Bob" yields Ann and
     * Bob.
     */
    private String friendsSequence;
    private String groupImage;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFriendsSequence() {
        return friendsSequence;
    }

    public void setFriendsSequence(String friendsSequence) {
        this.friendsSequence = friendsSequence;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }
}

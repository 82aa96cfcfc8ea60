/*
 * Parcelable record of one played game in the history. It carries display data (name, icon,
 * package URL, version) plus frequency, last play time, total play time, creation time and
 * favorite state. It is a mutable bean filled field by field through setters. It crosses Android
 * component boundaries by writing every field to a Parcel and reading them back in the same order.
 */
package com.zalteto.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable history row. gameId starts at 0 and the other fields keep Java defaults until set.
 */
public class PlayRecord implements Parcelable {

    private String name;
    /**
     * Unlike GameBean, the id is an int here, so converting between the two types means parsing or
     * formatting the value.
     */
    private int gameId = 0;
    private String icon;
    private String packageUrl;
    private String version;
    private int frequency;
    private long lastPlayTime;
    private int favoriteState;
    private long playTime;
    private long createTime;

    public PlayRecord() {
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public int getGameId() {
        return gameId;
    }

    public int getFavoriteState() {
        return favoriteState;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public String getName() {
        return name;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public long getPlayTime() {
        return playTime;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int describeContents() {
        // Returns 0 because every field is a String, int or long and none is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the parcel layout. The Parcel constructor must read the same ten
        // values in exactly this order and with the same types, otherwise every later field shifts
        // and reads return wrong values.
        dest.writeString(this.name);
        dest.writeInt(this.gameId);
        dest.writeString(this.icon);
        dest.writeString(this.packageUrl);
        dest.writeString(this.version);
        dest.writeInt(this.frequency);
        dest.writeLong(this.lastPlayTime);
        dest.writeInt(this.favoriteState);
        dest.writeLong(this.playTime);
        dest.writeLong(this.createTime);
    }

    /**
     * Mirrors writeToParcel field by field, so a new field must be added at the same position in
     * both methods.
     */
    protected PlayRecord(Parcel in) {
        this.name = in.readString();
        this.gameId = in.readInt();
        this.icon = in.readString();
        this.packageUrl = in.readString();
        this.version = in.readString();
        this.frequency = in.readInt();
        this.lastPlayTime = in.readLong();
        this.favoriteState = in.readInt();
        this.playTime = in.readLong();
        this.createTime = in.readLong();
    }

    /**
     * Android finds this static field by the name CREATOR when unmarshalling; PlayRecordCreator
     * handles creation.
     */
    public static final Parcelable.Creator<PlayRecord> CREATOR = new PlayRecordCreator();

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFavoriteState(int favoriteState) {
        this.favoriteState = favoriteState;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }
}

package com.zalteto.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable history row. position starts at 0 and the other fields keep Java defaults until set.
 */
public class PlayRecord implements Parcelable {

    private String title;
    private int position = 0;
    private String gameId;
    private String name;
    private String icon;
    private int order;
    private long createTime;
    private int playCount;
    private long lastPlayTime;
    private long addTime;

    public PlayRecord() {
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGameId() {
        return gameId;
    }

    public int getPosition() {
        return position;
    }

    public int getPlayCount() {
        return playCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: String, int, three Strings, int, long, int, long, long.
        // The Parcel constructor must read the same types in the same sequence, or every later
        // field is misread.
        dest.writeString(this.title);
        dest.writeInt(this.position);
        dest.writeString(this.gameId);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeInt(this.order);
        dest.writeLong(this.createTime);
        dest.writeInt(this.playCount);
        dest.writeLong(this.lastPlayTime);
        dest.writeLong(this.addTime);
    }

    /**
     * Mirror of writeToParcel. A new field must be added at the matching point in both.
     */
    protected PlayRecord(Parcel in) {
        this.title = in.readString();
        this.position = in.readInt();
        this.gameId = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.order = in.readInt();
        this.createTime = in.readLong();
        this.playCount = in.readInt();
        this.lastPlayTime = in.readLong();
        this.addTime = in.readLong();
    }

    /**
     * Android looks up this static field by the exact name CREATOR when unparcelling.
     */
    public static final Parcelable.Creator<PlayRecord> CREATOR = new PlayRecordCreator();

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getAddTime() {
        return addTime;
    }

    public int getOrder() {
        return order;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }
}

package com.zalteto.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a PlayRecord from the parcel its writeToParcel wrote.
 */
class PlayRecordCreator implements Parcelable.Creator<PlayRecord> {

    @Override
    public PlayRecord createFromParcel(Parcel source) {
        return new PlayRecord(source);
    }

    @Override
    public PlayRecord[] newArray(int size) {
        return new PlayRecord[size];
    }
}

/*
 * Holds one recording's file path, full and short names, timestamp and selection flag, and moves
 * it between components as a Parcelable. The Creator rebuilds it through the Parcel constructor,
 * which must mirror writeToParcel field for field.
 */
package com.velradex.voicediary.audiorecorder;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class Recording implements Parcelable {
    /**
     * Fields are package-private, so classes in this package can set them directly without the
     * setters; timestamp has no accessor here.
     */
    String name;
    String shortName;
    String path;
    long timestamp;
    boolean selected;



    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Fields are read in the order writeToParcel writes them: path, name, shortName, timestamp,
     * selected. Reordering either side corrupts every field after the change.
     */
    public Recording(Parcel in) {
        path = in.readString();
        name = in.readString();
        shortName=in.readString();
        timestamp= in.readLong();
        // The flag's encoding depends on the SDK level: readBoolean/writeBoolean on Q and later,
        // one byte of 1 or 0 before. Both sides test the same level, so a parcel written and read
        // on one device matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selected = in.readBoolean();
        } else {
            selected = in.readByte() != 0;
        }
    }

    public static final Creator<Recording> CREATOR = new Creator<Recording>() {
        @Override
        public Recording createFromParcel(Parcel in) {
            return new Recording(in);
        }

        @Override
        public Recording[] newArray(int size) {
            return new Recording[size];
        }
    };

    public Recording() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeLong(timestamp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(selected);
        } else {
            dest.writeByte((byte) (selected ? 1 : 0));
        }
    }
}

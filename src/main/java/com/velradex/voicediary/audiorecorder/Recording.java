package com.velradex.voicediary.audiorecorder;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class Recording implements Parcelable {
    String filePath;
    String date;
    String title;
    /**
     * Has no accessor here but is still carried through the parcel.
     */
    long timestamp;
    boolean selected;



    public String getFilePath() {
        return filePath;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Other names callers use: the path is the title, the name is filePath and the short name is
     * the date.
     */
    public String getPath() { return getTitle(); }
    public void setPath(String path) { setTitle(path); }
    public String getName() { return getFilePath(); }
    public void setName(String name) { setFilePath(name); }
    public void setShortName(String shortName) { setDate(shortName); }

    /**
     * Fields are read in the order writeToParcel writes them: title, filePath, date, timestamp,
     * selected. Reordering either side corrupts every field after the change.
     */
    public Recording(Parcel in) {
        title = in.readString();
        filePath = in.readString();
        date=in.readString();
        timestamp= in.readLong();
        // Both sides choose the boolean encoding with the same SDK check, so writer and reader
        // must run at the same API level to agree.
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
        dest.writeString(title);
        dest.writeString(filePath);
        dest.writeString(date);
        dest.writeLong(timestamp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(selected);
        } else {
            dest.writeByte((byte) (selected ? 1 : 0));
        }
    }
}

/*
 * Carries only the path string through a Parcel: writeToParcel writes it and the Parcel
 * constructor reads it back, so both must handle the same fields in the same order. CREATOR is how
 * Android rebuilds single items and arrays.
 */
package com.velradex.voicediary.image;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture picked in the gallery, held as its URI string.
 */
public class PhotoItem implements Parcelable {
    private String path;

    public PhotoItem() {
    }

    protected PhotoItem(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };
}

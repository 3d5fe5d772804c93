/*
 * Carries selection options, a limit plus camera and video flags, between components as a
 * Parcelable; both constructors are private, so instances come from newInstance or the Creator.
 */
package com.velradex.voicediary.config;

import android.os.Parcel;
import android.os.Parcelable;

public final class InstagramSelectionConfig implements Parcelable {

    private int limit = 0;
    private boolean showCamera = true;
    private boolean showVideos = true;

    private InstagramSelectionConfig() {
    }

    public static InstagramSelectionConfig newInstance() {
        return new InstagramSelectionConfig();
    }


    /**
     * Returns this so calls chain after newInstance.
     */
    public InstagramSelectionConfig setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One int then two bytes; the Parcel constructor reads them in this order, so both sides
        // must change together.
        dest.writeInt(this.limit);
        dest.writeByte(this.showCamera ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showVideos ? (byte) 1 : (byte) 0);
    }

    private InstagramSelectionConfig(Parcel in) {
        this.limit = in.readInt();
        this.showCamera = in.readByte() != 0;
        this.showVideos = in.readByte() != 0;
    }

    public static final Creator<InstagramSelectionConfig> CREATOR = new Creator<InstagramSelectionConfig>() {
        @Override
        public InstagramSelectionConfig createFromParcel(Parcel source) {
            return new InstagramSelectionConfig(source);
        }

        @Override
        public InstagramSelectionConfig[] newArray(int size) {
            return new InstagramSelectionConfig[size];
        }
    };
}

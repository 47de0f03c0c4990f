/*
 * Parcelable holder for one document's path string, so it can travel between components in a
 * Bundle and be shown as a thumbnail.
 */
package com.alvevex.simswap.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvevex.simswap.helper.BitmapHelper;

public class Document implements Parcelable {

    String url;

    public Document(String url){
        this.url = url;
    }

    public Document(Parcel in) {
        // Reads back the single string written by writeToParcel; both sides must keep the same
        // order if fields are added.
        url = in.readString();
    }

    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    public String getRealPath() {
        return url;
    }

    public Bitmap getThumbnail() {
        try {
            return BitmapHelper.getThumbnail(url);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}

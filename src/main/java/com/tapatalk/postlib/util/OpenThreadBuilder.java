package com.tapatalk.postlib.util;

import android.os.Parcel;
import android.os.Parcelable;

/** Opens a thread; ThreadParams says which one. */
public class OpenThreadBuilder {

    /** The thread to open: its forum and topic. */
    public static class ThreadParams implements Parcelable {
        public int forumId;
        public String topicId;

        public ThreadParams(String topicId) {
            this.topicId = topicId;
        }

        ThreadParams(Parcel in) {
            forumId = in.readInt();
            topicId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(forumId);
            out.writeString(topicId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ThreadParams> CREATOR = new Creator<ThreadParams>() {
            @Override
            public ThreadParams createFromParcel(Parcel in) {
                return new ThreadParams(in);
            }

            @Override
            public ThreadParams[] newArray(int size) {
                return new ThreadParams[size];
            }
        };
    }
}

/*
 * Carries what is needed to open a thread (forum id, topic id, how the open was triggered, push
 * data) between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order. The Topic object is not written whole: only its
 * post id is written, and on reading a new Topic is built from topicId and that post id.
 */
package com.tapatalk.postlib.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.tapatalk.base.cache.dao.entity.PushNotification;
import com.tapatalk.postlib.model.Topic;

/** Opens a thread; ThreadParams says which one. */
public class OpenThreadBuilder {

    /** The thread to open: its forum and topic. */
    public static class ThreadParams implements Parcelable {
        public int forumId;
        public String topicId;
        public int initType;
        public boolean fromPush;
        /**
         * Only this topic's post id crosses a parcel, so any other Topic data is gone on the
         * reading side.
         */
        public Topic topic;
        public int topicType;
        public int openFrom;
        public String event;
        public PushNotification pushNotification;
        public boolean isTopTopic;

        public ThreadParams(String topicId) {
            this.topicId = topicId;
        }

        /**
         * Reads in the order writeToParcel writes; adding or moving a field on one side alone
         * shifts every later read.
         */
        ThreadParams(Parcel in) {
            forumId = in.readInt();
            topicId = in.readString();
            initType = in.readInt();
            // Booleans travel as ints, with 1 for true; any other value reads as false.
            fromPush = in.readInt() == 1;
            topicType = in.readInt();
            openFrom = in.readInt();
            event = in.readString();
            isTopTopic = in.readInt() == 1;
            // Matches writeSerializable on the writing side; a null notification comes back as
            // null.
            pushNotification = (PushNotification) in.readSerializable();
            // This post id is the last value written; when topicId is null no Topic is built, the
            // post id is dropped and topic stays null.
            String postId = in.readString();
            if (topicId != null) {
                topic = new Topic();
                topic.setId(topicId);
                topic.setPostId(postId);
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(forumId);
            out.writeString(topicId);
            out.writeInt(initType);
            out.writeInt(fromPush ? 1 : 0);
            out.writeInt(topicType);
            out.writeInt(openFrom);
            out.writeString(event);
            out.writeInt(isTopTopic ? 1 : 0);
            out.writeSerializable(pushNotification);
            // Writes null when there is no topic, which the reading side accepts.
            out.writeString(topic == null ? null : topic.getPostId());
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

// Stand-in for the mParticle analytics SDK's MPEvent: a named, typed event with attributes and an
// optional duration.
package com.mparticle;

import java.util.HashMap;
import java.util.Map;

public class MPEvent {
    private final String mEventName;
    private final MParticle.EventType mEventType;
    private final Map<String, String> mInfo;
    private final String mCategory;
    private final long mDurationMs;

    private MPEvent(Builder builder) {
        mEventName = builder.mEventName;
        mEventType = builder.mEventType;
        mInfo = builder.mInfo;
        mCategory = builder.mCategory;
        mDurationMs = builder.mStartTime > 0 && builder.mEndTime >= builder.mStartTime ? builder.mEndTime - builder.mStartTime : 0;
    }

    public String getEventName() {
        return mEventName;
    }

    public MParticle.EventType getEventType() {
        return mEventType;
    }

    public Map<String, String> getInfo() {
        return mInfo;
    }

    public String getCategory() {
        return mCategory;
    }

    public long getDurationMs() {
        return mDurationMs;
    }

    public static class Builder {
        private final String mEventName;
        private final MParticle.EventType mEventType;
        private Map<String, String> mInfo;
        private String mCategory;
        private long mStartTime;
        private long mEndTime;

        public Builder(String eventName, MParticle.EventType eventType) {
            mEventName = eventName;
            mEventType = eventType;
        }

        public Builder info(Map<String, String> info) {
            mInfo = info == null ? null : new HashMap<>(info);
            return this;
        }

        public Builder category(String category) {
            mCategory = category;
            return this;
        }

        public Builder startTime() {
            mStartTime = System.currentTimeMillis();
            return this;
        }

        public Builder endTime() {
            mEndTime = System.currentTimeMillis();
            return this;
        }

        public MPEvent build() {
            return new MPEvent(this);
        }
    }
}

/*
 * Holds one parsed preference set: a start and end date, the top-level entities, named messages,
 * an active flag and an identifier. Two lookups are derived from that state: messageMap, a
 * name-to-value map built from the messages, and preferenceItemsByCategory, which gathers by
 * category the preference items of every question placed directly in a top-level group.
 * findConflicts scans that index for duplicate items in one category that belong to different
 * questions and resets the older question to its default. Parcel writing and reading use the same
 * field order, with 0 standing for a null date.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SPGPrefHolder implements Parcelable, Serializable {

    private static final Logger logger = LoggerFactory.getLogger(SPGPrefHolder.class);

    /**
     * Null when unset; setStartHour needs it non-null.
     */
    private DateTime startDate;
    private DateTime endDate;
    /**
     * Top-level entities; groups among them supply the questions that are indexed.
     */
    private List<SPGPrefEntity> entities;

    private List<SPGPrefMessage> messages;
    /**
     * Null until buildMessageMap runs, which getMessage tolerates by returning null.
     */
    private HashMap<String, String> messageMap;
    private boolean active;
    private String identifier;
    /**
     * Category to every indexed item in that category, across all indexed questions.
     */
    private HashMap<String, ArrayList<SPGPrefPreferenceItem>> preferenceItemsByCategory;

    /**
     * Entities are still null here, so the index starts empty.
     */
    public SPGPrefHolder() {
        buildItemIndex();
    }

    /**
     * Parcel constructor
     */
    public SPGPrefHolder(Parcel in) {

        // A 0L stands for a null date
        long fromParcel = in.readLong();
        // A stored 0 is read as null, so a date at epoch millisecond 0 also comes back as null.
        if (fromParcel == 0L) {
            this.startDate = null;
        } else {
            this.startDate = new DateTime(fromParcel);
        }

        fromParcel = in.readLong();
        if (fromParcel == 0L) {
            this.endDate = null;
        } else {
            this.endDate = new DateTime(fromParcel);
        }

        // Lists are read into the lazily created lists in the order writeToParcel wrote them.
        in.readList(getEntities(), SPGPrefEntity.class.getClassLoader());
        in.readList(getMessages(), SPGPrefMessage.class.getClassLoader());
        // Built right after the messages are read so getMessage works on the restored object.
        buildMessageMap();
        this.active = in.readInt() == 1 ? true : false;
        this.identifier = in.readString();
        // Runs last, once the entities are restored, so their questions can be indexed.
        buildItemIndex();
    }

    /**
     * The lists are stored as given; messages must not be null here because buildMessageMap
     * iterates it directly.
     */
    public SPGPrefHolder(DateTime startDate, DateTime endDate, List<SPGPrefEntity> entities,
            List<SPGPrefMessage> messages, boolean active) {

        this.startDate = startDate;
        this.endDate = endDate;
        this.entities = entities;
        this.messages = messages;
        this.active = active;
        buildMessageMap();
        buildItemIndex();
    }

    /**
     * Rebuilds the map from scratch; for duplicate names the later message's value wins, as
     * HashMap.put replaces it.
     */
    private void buildMessageMap() {
        messageMap = new HashMap<>();
        for (SPGPrefMessage message : messages) {
            messageMap.put(message.getName(), message.getValue());
        }
    }

    /**
     * Only questions sitting directly in a top-level group are indexed; nested subgroups and
     * entities that are not groups are skipped, and each question adds its own items through
     * indexItems.
     */
    private void buildItemIndex() {
        preferenceItemsByCategory = new HashMap<>();
        if (entities != null) {
            for (SPGPrefEntity e : entities) {
                if (e instanceof SPGPrefGroup) {
                    for (SPGPrefEntity e2 : ((SPGPrefGroup) e).getQuestions()) {
                        if (e2 instanceof SPGPrefQuestion) {
                            ((SPGPrefQuestion) e2).indexItems(preferenceItemsByCategory);
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds conflicting preference items of different questions and returns
     * the categories in which they were found
     */
    public HashSet<String> findConflicts(boolean caseSensitive) {
        // Empty when no conflict is found.
        HashSet<String> keysToClear = new HashSet<>();

        // A category with one item cannot conflict, so only lists of two or more are scanned.
        for (ArrayList<SPGPrefPreferenceItem> cat : preferenceItemsByCategory.values()) {
            if (cat.size() > 1) {
                // Every ordered pair is visited, so each pair is seen both ways and the timestamp
                // test below lets only the newer-first order through.
                for (int i = 0; i < cat.size(); i += 1) {
                    for (int j = 0; j < cat.size(); j += 1) {
                        SPGPrefPreferenceItem item1 = cat.get(i);
                        SPGPrefPreferenceItem item2 = cat.get(j);
                        // Checking questions is the easy way to avoid
                        // comparing two values from the same question
                        if (!item1.getQuestion().getId().equalsIgnoreCase(item2.getQuestion().getId())) {
                            // Strictly greater, so two questions with equal timestamps never
                            // conflict; for example A with timestamp 5 and B with 3 in one
                            // category pass only as (A, B), and B's question is reset.
                            if (item1.getQuestion().getTimestamp() > item2.getQuestion().getTimestamp()) {
                                if (item1.isDuplicateOf(item2, caseSensitive)) {
                                    logger.debug("Conflict found in category: " + item1.getCategory()
                                            + " \nFirst val: " + item1.getValue() + " \nSecond Val: "
                                            + item2.getValue());
                                    // Confusing, but in this case, item1 is in
                                    // fact the newer item
                                    keysToClear.add(item1.getCategory());
                                    // Unsatisfy the older question
                                    item2.getQuestion().selectDefault();

                                }
                            }
                        }
                    }
                }
            }
        }
        // Holds categories only; the older questions have already been reset as a side effect.
        return keysToClear;

    }

    public List<SPGPrefEntity> getEntities() {
        if (entities == null) {
            entities =
                    new ArrayList<SPGPrefEntity>();
        }
        return entities;
    }

    /**
     * Keeps the day of the current start date and sets its time to hour:00:00.000, so a start of
     * 14:35 with hour 9 becomes 09:00 of the same day.
     */
    public void setStartHour(int hour) {
        setStartDate(getStartDate().withTime(hour, 0, 0, 0));

    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setEntities(List<SPGPrefEntity> entities) {
        this.entities = entities;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    /**
     * Returns null both for an unknown name and before any map was built.
     */
    public String getMessage(String name) {
        return messageMap == null ? null : messageMap.get(name);
    }

    /**
     * Never returns null, creating an empty list on first use.
     */
    public List<SPGPrefMessage> getMessages() {
        if (messages == null) {
            messages =
                    new ArrayList<SPGPrefMessage>();
        }
        return messages;
    }

    public void setEndHour(int hour) {
        setEndDate(getStartDate().withTime(hour, 0, 0, 0));
    }

    /**
     * Rebuilds the lookup so getMessage matches the new list at once.
     */
    public void setMessages(List<SPGPrefMessage> messages) {
        this.messages = messages;
        buildMessageMap();
    }

    public void setEndDate(DateTime endDate) {
        this.endDate = endDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean isActive() {
        return active;
    }

    public static final Parcelable.Creator<SPGPrefHolder> CREATOR = new ParcelCreator();

    static final class ParcelCreator implements Parcelable.Creator<SPGPrefHolder> {

        public SPGPrefHolder parseParcel(Parcel source) {

            return new SPGPrefHolder(source);
        }

        public SPGPrefHolder[] newTypedArray(int size) {
            return new SPGPrefHolder[size];
        }

        @Override
        public SPGPrefHolder createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public SPGPrefHolder[] newArray(int size) {
            return newTypedArray(size);
        }

    }

    public DateTime getStartDate() {
        return startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    /**
     * Each null date is written as 0L, the value the parcel constructor turns back into null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (getStartDate() != null) {
            dest.writeLong(getStartDate().getMillis());
        } else {
            dest.writeLong(0L);
        }

        if (getEndDate() != null) {
            dest.writeLong(getEndDate().getMillis());
        } else {
            dest.writeLong(0L);
        }
        // The getters are used so lists are never written as null.
        dest.writeList(getEntities());
        dest.writeList(getMessages());
        dest.writeInt(active ? 1 : 0);
        dest.writeString(getIdentifier());

    }
}

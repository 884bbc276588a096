/*
 * Holds a reservation's preference state: arrival and departure times, preference entities, server
 * messages, a past-deadline flag, free-text other requests and a boolean flag. Messages are
 * indexed by name, and the questions directly under top-level groups are collected into a map from
 * category to the preference items in it. findConflicts scans that map, records each category
 * where a more recently touched question clashes with an older one, and resets the older question.
 * A null time is encoded as zero millis in parcels.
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

public class PrefHolder implements Parcelable, Serializable {

	private static final long serialVersionUID = -5984490113152474445L;
	private static final Logger log = LoggerFactory.getLogger(PrefHolder.class);

	public static final String MSG_CONFLICT_CATEGORY = "conflictCategory";
	public static final String MSG_CUTOFF_TXT = "cutoffText";
	public static final String MSG_NOT_SELECTED = "notSelected";
	public static final String MSG_NEW = "new";

	public static final String ARG_PREF_ENTITIES = "prefEntities";
	public static final String ARG_MESSAGES = "messages";
	public static final String ARG_OTHER_REQUESTS = "other_requests";

	/**
	 * Maps message name to value and is rebuilt from mMessages by generateMessageMap. It stays
	 * null after the no-argument constructor.
	 */
	private HashMap<String, String> mMessageMap;
	/**
	 * Maps each category to the preference items in it and is filled by generateConflictMap.
	 * findConflicts reads only this map, not mPrefEntities.
	 */
	private HashMap<String, ArrayList<PrefPreferenceItem>> mConflictMap;

	private DateTime mArrivalTime;
	private DateTime mDepartureTime;
	private List<PrefEntity> mPrefEntities;
	private List<PrefMessage> mMessages;
	private boolean mIsPastEditableDeadline;
	private String mOtherRequests;
	private boolean mMagc;

	public PrefHolder() {
		generateConflictMap();
	}

	/**
	 * Reads fields in the order writeToParcel writes them. A stored zero means no time was set, so
	 * an instant of exactly zero millis also comes back as null.
	 */
	public PrefHolder(Parcel parcel) {
		long arrivalMillis = parcel.readLong();
		if (arrivalMillis != 0) mArrivalTime = new DateTime(arrivalMillis);
		else mArrivalTime = null;

		long departureMillis = parcel.readLong();
		if (departureMillis != 0) mDepartureTime = new DateTime(departureMillis);
		else mDepartureTime = null;

		parcel.readList(getPrefEntities(), PrefEntity.class.getClassLoader());
		parcel.readList(getMessages(), PrefMessage.class.getClassLoader());
		// Each derived map is rebuilt right after its source list is read, because the maps
		// themselves are not written to the parcel.
		generateMessageMap();
		mIsPastEditableDeadline = parcel.readInt() == 1 ? true : false;
		mOtherRequests = parcel.readString();
		generateConflictMap();

		mMagc = parcel.readInt() == 1 ? true : false;
	}

	/**
	 * Stores the given lists by reference, so later changes to them show through this holder. The
	 * two derived maps are built only here.
	 */
	public PrefHolder(DateTime arrivalTime, DateTime departureTime, List<PrefEntity> prefEntities,
	                  List<PrefMessage> messages, boolean isPastEditableDeadline) {

		mArrivalTime = arrivalTime;
		mDepartureTime = departureTime;
		mPrefEntities = prefEntities;
		mMessages = messages;
		mIsPastEditableDeadline = isPastEditableDeadline;
		generateMessageMap();
		generateConflictMap();
	}

	/**
	 * Looks only one level deep, at questions directly inside top-level groups. Subgroup questions
	 * and entities that are not groups add nothing. A multiple-choice question adds one item for
	 * each answer that has an item.
	 */
	private void generateConflictMap() {
		mConflictMap = new HashMap<>();
		if (mPrefEntities != null) {
			for (PrefEntity entity : mPrefEntities) {
				if (entity instanceof PrefGroup) {
					PrefGroup group = (PrefGroup) entity;
					for (PrefEntity question : group.getQuestions()) {
						if (question instanceof PrefQuestion) {
							((PrefQuestion) question).addToPotentialConflictMap(mConflictMap);
						}
					}
				}
			}
		}
	}

	/**
	 * If a name repeats, the value of the last message with that name wins.
	 */
	private void generateMessageMap() {
		mMessageMap = new HashMap<>();
		for (PrefMessage m : mMessages) {
			mMessageMap.put(m.getName(), m.getValue());
		}
	}

	/**
	 * Keeps the date and zone and sets the time to the start of the given hour, so 14:35 with
	 * hourOfDay 9 becomes 09:00:00.000. The arrival time must already be set, and Joda rejects
	 * hours outside 0 to 23.
	 */
	public void changeArrivalTime(int hourOfDay) {
		setArrivalTime(getArrivalTime().withTime(hourOfDay, 0, 0, 0));
	}

	public void changeDepartureTime(int hourOfDay) {
		setDepartureTime(getDepartureTime().withTime(hourOfDay, 0, 0, 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Checks pref questions for conflicting values.
	 *
	 * @return A Set containing all the categories in which any conflicts exist
	 *
	 * @deprecated use findConflicts(boolean) instead
	 */
	@Deprecated
	public HashSet<String> findConflicts() {
		return findConflicts(false);
	}


	/**
	 * Checks pref questions for conflicting values.
	 *
	 * @param checkProfile - set to true to check preference values against profile entries if no value exists
	 *                     in reservation
	 *
	 * @return A Set containing all the categories in which any conflicts exist
	 */
	public HashSet<String> findConflicts(boolean checkProfile) {

		HashSet<String> conflictCatSet = new HashSet<>();

		// go through each category collection and see if there is any conflicts
		// within that category
		for (ArrayList<PrefPreferenceItem> list : mConflictMap.values()) {
			if (list.size() > 1) {
				// look for conflicts in this category
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < list.size(); j++) {
						PrefPreferenceItem item1 = list.get(i);
						PrefPreferenceItem item2 = list.get(j);

						// don't check a question against itself
						final String parent1Id = item1.getParent().getId();
						final String parent2Id = item2.getParent().getId();
						// Items of the same question never conflict with each other; questions are
						// compared by id, ignoring case.
						final boolean isDifferentQuestion = !(parent1Id.equalsIgnoreCase(parent2Id));

						if (isDifferentQuestion) {
							// don't bother looking for conflicts if a question was last touched
							// before the other
							final long parent1Touched = item1.getParent().getLastTouchedTime();
							final long parent2Touched = item2.getParent().getLastTouchedTime();

							// With item A's question touched at 200 and item B's at 100, the pair
							// (A, B) is tested and on a conflict B's question is reset, while (B,
							// A) is skipped. Equal times skip both orders.
							if (parent1Touched > parent2Touched) {

								if (item1.conflictsWith(item2, checkProfile)) {
									log.debug("Conflict found in category: " + item1.getCat()
										+ " \nFirst val: " + item1.getVal()
										+ " \nSecond Val: " + item2.getVal());
									conflictCatSet.add(item1.getCat());
									// The reset happens inside the loop, so later pairs already
									// see the older question at its no-preference value. The
									// method therefore changes question state as well as reporting
									// categories.
									item2.getParent().resetToNoPreference();
								}
							}
						}
					}
				}
			}
		}

		return conflictCatSet;
	}

	public DateTime getArrivalTime() {
		return mArrivalTime;
	}

	public HashMap<String, ArrayList<PrefPreferenceItem>> getConflictMap() {
		return mConflictMap;
	}

	public DateTime getDepartureTime() {
		return mDepartureTime;
	}

	/**
	 * Returns null both when no message map exists and when the key is absent.
	 */
	public String getMessage(String key) {
		return (mMessageMap == null) ? null : mMessageMap.get(key);
	}

	public List<PrefMessage> getMessages() {
		if (mMessages == null) mMessages = new ArrayList<>();
		return mMessages;
	}

	public String getOtherRequests() {
		return mOtherRequests;
	}

	public List<PrefEntity> getPrefEntities() {
		if (mPrefEntities == null) mPrefEntities = new ArrayList<>();
		return mPrefEntities;
	}

	public boolean isMagc() {
		return mMagc;
	}

	public boolean isPastEditableDeadline() {
		return mIsPastEditableDeadline;
	}

	public void setArrivalTime(DateTime arrivalTime) {
		mArrivalTime = arrivalTime;
	}

	public void setDepartureTime(DateTime departureTime) {
		mDepartureTime = departureTime;
	}

	public void setMagc(boolean mMagc) {
		this.mMagc = mMagc;
	}

	public void setMessages(List<PrefMessage> messages) {
		mMessages = messages;
		generateMessageMap();
	}

	public void setOtherRequests(String otherRequests) {
		this.mOtherRequests = otherRequests;
	}

	/**
	 * Only replaces the list; the conflict map is not rebuilt, so findConflicts keeps using the
	 * items gathered earlier.
	 */
	public void setPrefEntities(List<PrefEntity> prefEntities) {
		mPrefEntities = prefEntities;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Zero stands for a missing time, as the Parcel constructor expects.
		if (getArrivalTime() != null) parcel.writeLong(getArrivalTime().getMillis());
		else parcel.writeLong(0);

		if (getDepartureTime() != null) parcel.writeLong(getDepartureTime().getMillis());
		else parcel.writeLong(0);

		parcel.writeList(getPrefEntities());
		parcel.writeList(getMessages());
		parcel.writeInt(mIsPastEditableDeadline ? 1 : 0);
		parcel.writeString(getOtherRequests());

		parcel.writeInt(mMagc ? 1 : 0);
	}

	public static final Creator<PrefHolder> CREATOR = new Creator<PrefHolder>() {

		@Override
		public PrefHolder createFromParcel(Parcel in) {
			return new PrefHolder(in);
		}

		@Override
		public PrefHolder[] newArray(int size) {
			return new PrefHolder[size];
		}
	};
}

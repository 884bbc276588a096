package com.draneria.shared.provider;

/** Meeting rooms are rows of the feature table (content://&lt;authority&gt;/facility); the name the property service uses. */
public class MeetingRoomContract extends SharedProviderContract.Tables.FeatureColumns {
}

package com.draneria.shared.provider;

/** The room (roomType) table under the name the property service uses; its Uri and columns are {@link SharedProviderContract.Tables.RoomTypeTable}'s. */
public class RoomContract extends SharedProviderContract.Tables.RoomTypeTable {
}

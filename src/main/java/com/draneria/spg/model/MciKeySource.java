package com.draneria.spg.model;

import android.content.Context;

import com.draneria.shared.model.UserReservation;
import com.draneria.spg.mci.MciRegistrationCallbacks;
import com.draneria.spg.mci.MciUpdateCallbacks;

import java.util.ArrayList;

/**
 * Handles interaction with the individual key providers.
 */
public interface MciKeySource
{
	/**
	 * isOfType compares against these values. TYPE_ASSA_ABLOY is currently the only one.
	 */
	public enum KeylessType
	{
		TYPE_ASSA_ABLOY,
	}

	/**
	 * Called to register a new key, given the registration string.
	 * @param context
	 * @param extra this is the extra scanned from the QR code.
	 */
	public boolean register(Context context, String extra, MciRegistrationCallbacks listener);

	/**
	 * Returns true if this source was the source of creation for the keys requested
	 * @param type
	 * @return
	 */
	public boolean isOfType(KeylessType type);

	/**
	 * Returns an arraylist of all possible keys of this type that can be used at this point in time
	 * @return
	 */
	public ArrayList getKeys();

	/**
	 * Per-call method to update the model with the key model.
	 * @param context
	 */
	public void update(Context context);

	/**
	 * Per-call method to update the model with the key model.
	 * @param context
	 * @param sdkListener, a listener to receive the completed update event.
	 */
	public void update(Context context, MciUpdateCallbacks sdkListener);

	/**
	 * Returns the number of keys online or offline, as reported by the last update command
	 * @param online if true, only count online keys
	 * @return
	 */
	public int getKeyCount(boolean online, Context context);

	/**
	 * Per-application method to initialize the key
	 * @param context
	 * @return
	 */
	public boolean initialize(Context context);

	//	returns true if this source has a key for the given reservation
	public boolean hasKey(Context context, UserReservation reservation);
}

/*
 * Stores and looks up the signed-in member's identity, level and upcoming stays. The membership
 * number and its salted SHA-256 hash are kept in a private preferences file. The other lookups
 * take that stored number and query the user info content provider for the matching row, so they
 * find nothing until setMembershipNumber has run. Level codes become display strings by their
 * position in LEVEL_ABBRS, and sign-out and refresh are passed to LoginService as intents.
 * Reservations are read into a StayCollection, and LoadMemberAccountInfoTask reads the user row
 * off the main thread.
 */
package com.draneria.spg.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.draneria.spg.R;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.spg.service.LoginService;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;

public class UserTools {

	/**
	 * One-letter level codes, which getUserLevelTitle and getUserLevelDescription match
	 * case-insensitively.
	 */
	public static final String LEVEL_NON = "N";
    public static final String LEVEL_PREF = "A";
    public static final String LEVEL_PREF_PLUS = "B";
    public static final String LEVEL_VIP = "V";
    public static final String LEVEL_GOLD = "G";
    public static final String LEVEL_CHARITY = "S";
    public static final String LEVEL_PLATINUM = "P";
    public static final String LEVEL_DRANERIA = "E";
    public static final String LEVEL_CORP_PREF = "C";
    public static final String LEVEL_MASTER = "Q";
    public static final String LEVEL_OTHER = "O";
    
    // Order matches the level title and description string arrays
    public static final String[] LEVEL_ABBRS = new String[]{
        LEVEL_PLATINUM,
        LEVEL_CORP_PREF,
        LEVEL_PREF,
        LEVEL_VIP,
        LEVEL_GOLD,
        LEVEL_DRANERIA,
        LEVEL_CHARITY,
        LEVEL_NON,
        LEVEL_PREF_PLUS,
        LEVEL_MASTER,
        LEVEL_OTHER,
};
	
	private static final String TAG = UserTools.class.getSimpleName();

    /**
     * Used as both the preferences file name and the key for the plain membership number in it;
     * the hash is kept in the same file under PREF_HASHED_USER_ID.
     */
    private static final String PREF_USER_ID = "pref_user_id";
    private static final String PREF_HASHED_USER_ID = "pref_hashed_user_id";

    public static void setMembershipNumber(Context applicationContext, String mbrNum) {
        SharedPreferences sp =
                applicationContext.getSharedPreferences(PREF_USER_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // This only stages the number in the editor. Nothing is written until the commit at the
        // end, so if SHA-256 is unavailable neither value is saved.
        editor.putString(PREF_USER_ID, mbrNum);

        // Create a SHA-256 hash of the mbr number
        MessageDigest digest = null;
        try {
            digest  = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Just exit out gracefully.
            Log.e(TAG, "SHA-256 doesn't exist.");
            return;
        }
        digest.reset();
        // getBytes uses the platform default charset; with mbrNum "123" the digested text is
        // "spg:123".
        String str = "spg:" + mbrNum; // Salt the number before hashing
        byte[] hash = digest.digest(str.getBytes());
        // Signum 1 reads the 32 digest bytes as a non-negative number. The width 32*2 = 64 in
        // "%064X" restores leading zero digits, giving a fixed 64-character uppercase hex string.
        BigInteger bigInt = new BigInteger(1,hash);
        // A null number still hashes "spg:null" above, but the value stored is null rather than
        // that digest.
        String hashedMbrNum = mbrNum == null ? null : String.format("%0" + (hash.length*2) + "X", bigInt);
        // and commit it
        editor.putString(PREF_HASHED_USER_ID, hashedMbrNum);
        editor.commit();
    }

    /**
     * Returns "" when no number has been stored; only a null context yields null.
     */
    public static String getUserId(Context applicationContext) {
        if (applicationContext == null) {
            return null;
        }
        SharedPreferences sp =
                applicationContext.getSharedPreferences(PREF_USER_ID, Context.MODE_PRIVATE);
        return sp.getString(PREF_USER_ID, "");
    }

    /**
     * Needs a non-null context. Returns "" when no hash has been stored.
     */
    public static String getHashedUserId(Context applicationContext) {
        SharedPreferences sp =
                applicationContext.getSharedPreferences(PREF_USER_ID, Context.MODE_PRIVATE);
        return sp.getString(PREF_HASHED_USER_ID, "");
    }

    /**
     * Returns the "lvl" column of the first row whose mbrshpNum matches the stored number, or ""
     * when the query finds no row.
     */
    public static String getUserLevel(Context applicationContext) {

        String level = "";
		String userId = UserTools.getUserId(applicationContext);
		ContentResolver resolver = applicationContext.getContentResolver();

		String selection = "mbrshpNum LIKE ?";
		String [] selectionArgs = new String[]{ userId};
		Cursor c = resolver.query(UserInfoContentProvider.USER_CONTENT_URI, UserInfoContentProvider.USER_DEFAULT_PROJECTION, selection, selectionArgs, null);
		if(c!=null && c.getCount()>0){
			c.moveToFirst();
			level = c.getString(c.getColumnIndex("lvl"));
		}
		if(c!=null){
			c.close();
		}

        return level;
    }

    /**
     * Same lookup as getUserLevel, but reads the "corpNumber" column and returns null, not "",
     * when no row is found.
     */
    public static String getCorpAccountNumber(Context applicationContext) {
        if (applicationContext == null) {
            return null;
        }

        String accountNumber = null;
        String userId = UserTools.getUserId(applicationContext);
        ContentResolver resolver = applicationContext.getContentResolver();

        String selection = "mbrshpNum LIKE ?";
        String [] selectionArgs = new String[]{ userId};
        Cursor c = resolver.query(UserInfoContentProvider.USER_CONTENT_URI, UserInfoContentProvider.USER_DEFAULT_PROJECTION, selection, selectionArgs, null);
        if(c!=null && c.getCount()>0) {
            c.moveToFirst();
            accountNumber = c.getString(c.getColumnIndex("corpNumber"));
        }
        if(c!=null) {
            c.close();
        }

        return accountNumber;
    }

    /**
     * Finds the code's position in LEVEL_ABBRS and returns the title at that index of the chosen
     * string array, so both resource arrays must list levels in LEVEL_ABBRS order. For example,
     * "c" matches LEVEL_CORP_PREF at index 1 and yields the second title. An unknown code gives
     * "", and a null context or code gives null.
     */
    public static String getUserLevelTitle(Context applicationContext, String memberLevelCode, boolean forCard) {
		if (applicationContext == null||memberLevelCode == null) {
			return null;
		}
		String[] mLevelTitles;
		if(forCard) {
			mLevelTitles = applicationContext.getResources().getStringArray(R.array.level_titles_for_card);
		} else {
			mLevelTitles = applicationContext.getResources().getStringArray(R.array.level_titles);
		}
		for (int i = 0; i <LEVEL_ABBRS.length; i++) {
			if (LEVEL_ABBRS[i].trim().equalsIgnoreCase(memberLevelCode)) {
				return mLevelTitles[i];
			}
		}
		return "";
	}
    
	/**
	 * Same positional lookup as getUserLevelTitle, against R.array.levels.
	 */
	public static String getUserLevelDescription(Context applicationContext, String memberLevelCode) {
		if (applicationContext == null||memberLevelCode == null) {
			return null;
		}
		String[] mLevels = applicationContext.getResources().getStringArray(R.array.levels);
		for (int i = 0; i <LEVEL_ABBRS.length; i++) {
			if (LEVEL_ABBRS[i].trim().equalsIgnoreCase(memberLevelCode)) {
				return mLevels[i];
			}
		}
		return "";
	}
	
	/**
	 * Starts LoginService with action 1 and returns at once; whatever the service does runs there,
	 * not on this call.
	 */
	public static void signOut(Context applicationContext) {		
		Intent load = new Intent(applicationContext, LoginService.class);
		load.putExtra("action", 1);
		applicationContext.startService(load);
	}
    
    /**
     * Does nothing unless a membership number is stored and its user row yields a non-empty
     * txnToken plus resToken. In that case it starts LoginService with action 0, that username and
     * a null result receiver.
     */
    public static void refreshUserData(Context applicationContext) {
        
        String currentUser = getUserId(applicationContext);
        
        if (!TextUtils.isEmpty(currentUser)) {
            
            // fetch the stored tokens so we can make an API call to log in
            String loginToken = null;
			ContentResolver cr = applicationContext.getContentResolver();
    		String selVal[] = {currentUser};
    		
    		Cursor cursor = cr.query(UserInfoContentProvider.USER_CONTENT_URI, 
    		        new String[]{"txnToken",
    		        		"resToken"}, 
    		        		"mbrshpNum LIKE ?", selVal, null);
    		
    		if (cursor != null && cursor.getCount() > 0) {
    		    
    		    cursor.moveToFirst();

    		    String txnToken = cursor.getString(cursor.getColumnIndex("txnToken"));
    		    String resToken = cursor.getString(cursor.getColumnIndex("resToken"));
    		    // A missing token counts as "", so one present token is enough: txnToken null and
    		    // resToken "r1" gives "r1".
    		    loginToken = (txnToken == null ? "" : txnToken) + (resToken == null ? "" : resToken);
    		    
    		}

    		if (cursor != null)
    		    cursor.close();
    		
    		// login if we have the tokens
    		if (!TextUtils.isEmpty(loginToken)) {

				Intent load = new Intent(applicationContext, LoginService.class);
				load.putExtra("username", currentUser);
				load.putExtra("action", 0);
				load.putExtra("result_receiver", (ResultReceiver)null);
				applicationContext.startService(load);
    		}
            
        }
        
        
        
    }
    
    /**
     * Plain holder for one reservation's display values; every field starts null until set.
     */
    public static class StayInfo{
    	private String hotelCode;
    	private String hotelName;
    	private String dates;
    	private String location;
    	private String confirmationNumber;
    	private String hotelPhone;
    	
    	public void setHotelCode(String hotelCode){
    		this.hotelCode = hotelCode;
    	}
    	public String getHotelCode(){
    		return hotelCode;
    	}
    	
    	public void setHotelName(String hotelName){
    		this.hotelName = hotelName;
    	}
    	public String getHotelName(){
    		return hotelName;
    	}
    	
    	public void setConfNum(String confNum){
    		this.confirmationNumber = confNum;
    	}
    	public String getConfNum(){
    		return confirmationNumber;
    	}
    	
    	public void setLocation(String location){
    		this.location = location;
    	}
    	public String getLocation(){
    		return location;
    	}
    	
    	public void setDates(String dates){
    		this.dates = dates;
    	}
    	public String getDates(){
    		return dates;
    	}

		public String getHotelPhone() {
			return hotelPhone;
		}

		public void setHotelPhone(String hotelPhone) {
			this.hotelPhone = hotelPhone;
		}
    	

    }
	
	/**
	 * Keeps StayInfo entries in insertion order; get throws IndexOutOfBoundsException outside
	 * 0..size()-1.
	 */
	public static class StayCollection{
		private ArrayList<StayInfo> mInfos;
		
		public StayCollection(){
			mInfos = new ArrayList<StayInfo>();
		}
		
		public int size(){
			return mInfos.size();
		}
		
		public void add(String hotelCode, String hotelName, String location, String dates, long _id,
				String confirmationNumber, String hotelPhone){
			StayInfo bi = new StayInfo();
			bi.setHotelCode(hotelCode);
			bi.setHotelName(hotelName);
			bi.setLocation(location);
			bi.setDates(dates);
			bi.setConfNum(confirmationNumber);
			bi.setHotelPhone(hotelPhone);
	    	mInfos.add(bi);
		}
		
		public StayInfo get(int position){
			return mInfos.get(position);
		}
	}

	public static interface LoadMemberAccountInfoTaskReceiver {
    	public void loadComplete(UserInfo memberAcctInfo);
    	public Context getContext();
    }
    
    /**
     * Reads the first user row on a background thread and delivers it to the receiver passed to
     * execute. The receiver is held only through a weak reference, so the task does not keep a
     * discarded host alive.
     */
    public static class LoadMemberAccountInfoTask extends AsyncTask<LoadMemberAccountInfoTaskReceiver, Integer, UserInfo>{
    	private  WeakReference<LoadMemberAccountInfoTaskReceiver> mActivityReference;

		@Override
		protected UserInfo doInBackground(LoadMemberAccountInfoTaskReceiver... params) {
			UserInfo memberInfo = null;
			// Cache a weak reference to the host
			mActivityReference = new WeakReference<LoadMemberAccountInfoTaskReceiver>(params[0]);
			Context context = mActivityReference.get().getContext();
			// onPostExecute still runs in this case and calls loadComplete(null).
			if(context == null){
				return null;
			}
			String selection = null;
			String[] selectionArgs = null;
			String sortOrder = null;
	        // With no selection or sort order, whichever row the provider returns first becomes
	        // the result; the result is null when there are no rows.
	        Cursor userCursor = context.getContentResolver().query(
	        		UserInfoContentProvider.USER_CONTENT_URI,
	        		UserInfoContentProvider.USER_DEFAULT_PROJECTION,
	        		selection,
	        		selectionArgs,
	        		sortOrder
	        );
	        if(userCursor!= null && userCursor.getCount()>0){
	        	userCursor.moveToFirst();
		        if(!userCursor.isAfterLast()){
		        	memberInfo = new UserInfo(userCursor);
		        }
	        }
	        if(userCursor!= null){
	        	userCursor.close();
	        }
			return memberInfo;
		}
		
		@Override
		protected void onPostExecute(UserInfo result) {
			// Runs on the main thread. If the receiver was collected in the meantime, the result
			// is dropped.
			if(mActivityReference != null){
				LoadMemberAccountInfoTaskReceiver activity = mActivityReference.get();
				if(activity != null){
					activity.loadComplete(result);
				}
			}
		}
    	
    }
	
	/**
	 * Returns up to max stays whose check-in is after the current time, ordered by check-in. The
	 * query drops rows whose check-out is not after the DateTools value, and the loop skips rows
	 * whose check-in has passed. Example with max 2 and check-ins [earlier today, tomorrow, next
	 * week, next month]: the first is skipped, the next two are added and the loop stops. A max of
	 * 0 or less never equals the size after an add, so every qualifying row is returned.
	 */
	public static StayCollection loadUpcomingStays(ContentResolver cr, int max){
		StayCollection bc = new StayCollection();
		String selection = "checkOutDateMillis > ?";
		String [] selectionArgs = new String[]{String.valueOf(DateTools.getCurrentTimeAsIfItWereGMTYesterday())};
		String sortOrder = "checkInDateMillis ASC";
		Cursor cursor = cr.query(
				UserInfoContentProvider.RESERVATION_CONTENT_URI,
				UserInfoContentProvider.RESERVATION_DEFAULT_PROJECTION,
				selection, 
				selectionArgs, 
				sortOrder
		);
		
		Log.d(TAG, "Cursor came back with "+(cursor != null ? cursor.getCount() : 0)+" entries.");
		
		// Only take reservations whose check-in is still ahead, up to max of them.
		boolean foundMax = false;
		Date now = new Date(System.currentTimeMillis());
		if(cursor!= null && cursor.getCount()>0){
	        cursor.moveToFirst();
	        while(!cursor.isAfterLast() && !foundMax){
	        	Date checkInDate = new Date(cursor.getLong(cursor.getColumnIndex("checkInDateMillis")));
	        	// Check to see if the reservation is after right now.
	        	if(checkInDate.after(now)){

		        	Date checkOutDate = new Date(cursor.getLong(cursor.getColumnIndex("checkOutDateMillis")));
                    long _ID = cursor.getLong(cursor.getColumnIndex("_id"));
		        	String confirmationNumber = cursor.getString(cursor.getColumnIndex("confNum"));
		        	String hotelCode = cursor.getString(cursor.getColumnIndex("propID"));
		        	String hotelName = cursor.getString(cursor.getColumnIndex("hotelName"));
		        	String hotelLocation = cursor.getString(cursor.getColumnIndex("hotelCityStateZip"));
		        	String dates = DateTools.formatReservationDateRange(checkInDate, checkOutDate);
                    String hotelPhone = cursor.getString(cursor.getColumnIndex("hotelPhone"));
		        	bc.add(hotelCode, hotelName, hotelLocation, dates, _ID, confirmationNumber, hotelPhone);
		        	// Checked right after each add, so the loop stops as soon as max stays are
		        	// collected and reads no further rows.
		        	if(bc.size() == max){
		        		foundMax = true;
		        	}
	        	}
				cursor.moveToNext();
	        }
		}
		if(cursor!= null){
			cursor.close();
		}
		Log.d(TAG, "Parsed the stays and found "+bc.size()+" stays");
		return bc;
	}

}

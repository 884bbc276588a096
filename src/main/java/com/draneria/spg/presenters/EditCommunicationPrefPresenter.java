/*
 * Edits email preferences through four opt-in switches and one opt-out switch. present stores the
 * caller's preference objects and builds a parallel Boolean list of pending states indexed by the
 * category constants. It fills titles and descriptions from the LookupServiceManager opt-in list
 * and sets the switches. Only then does it attach one shared listener, so the initial state raises
 * no callbacks. Turning opt-out on clears all four opt-ins, and checking an opt-in while opted out
 * clicks opt-out off. The preference objects are not changed until getUpdatedUserInfo copies the
 * pending states back, matching them by category id.
 */
package com.draneria.spg.presenters;

import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.torlator.ui.brfont.BRFontTextView;
import com.draneria.shared.model.Email;
import com.draneria.shared.model.lookupservice.LookupServiceManager;
import com.draneria.shared.model.lookupservice.SpgOptIns;
import com.draneria.spg.R;
import com.draneria.spg.common.view.LockableScrollView;

import java.util.ArrayList;

public class EditCommunicationPrefPresenter {
	private static final String TAG = EditCommunicationPrefPresenter.class.getSimpleName();
	/**
	 * Each constant is both a category id, compared with getCategoryId and OptIn.getId, and a
	 * position in mPrimEmailPrefTemp.
	 */
	private static final int EMAIL_OPT_OUT_PREF = 0;
	private static final int ESTATEMENT_PREF = 1;
	private static final int PROMOTIONS_PREF = 2;
	private static final int FEATURES_PREF = 3;
	private static final int SURVEY_PREF = 4;
	/**
	 * Stored by reference in present, so getUpdatedUserInfo mutates the caller's own preference
	 * objects.
	 */
	private ArrayList<Email.EmailPreference> mPrimEmailPref;
	/**
	 * Pending switch states, positioned by the category constants rather than by where each
	 * category sits in mPrimEmailPref.
	 */
	private ArrayList<Boolean> mPrimEmailPrefTemp;
	private CompoundButton.OnCheckedChangeListener mCheckChangeListener;
	/**
	 * Static, so shared by every instance of this presenter; present overwrites it from the loaded
	 * data each time.
	 */
	private static boolean mIsEmailOptOut  = false;
	
	// Information for titles
	private ArrayList<SpgOptIns.OptIn> mOptIns;
	
	public void present(final Callbacks callbacks, final EditCommunicationPrefViewHolder viewHolder,
			ArrayList<Email.EmailPreference> primEmailPref){
		mPrimEmailPref = primEmailPref;
		mPrimEmailPrefTemp = new ArrayList<Boolean>();
		
		// Must follow the assignment of mPrimEmailPref, because initializeList reads it through
		// getIsChecked.
		initializeList();
		
		// Each id 0–4 must appear in the opt-in list; a missing one makes
		// getArrayIndexForTitleAndDescription return -1 and get(-1) throws
		// IndexOutOfBoundsException.
		SpgOptIns optIns = LookupServiceManager.getInstance().getOptIns();
		mOptIns = optIns.getEmailOptinQuestionList();
		
		// Set titles and descriptions
		PresenterTools.setText(viewHolder.mEstatementTitle, 
				mOptIns.get(getArrayIndexForTitleAndDescription(ESTATEMENT_PREF)).getTitle());
		PresenterTools.setText(viewHolder.mEstatementBody, 
				mOptIns.get(getArrayIndexForTitleAndDescription(ESTATEMENT_PREF)).getDescription());
		PresenterTools.setText(viewHolder.mPromotionsTitle, 
				mOptIns.get(getArrayIndexForTitleAndDescription(PROMOTIONS_PREF)).getTitle());
		PresenterTools.setText(viewHolder.mPromotionsBody, 
				mOptIns.get(getArrayIndexForTitleAndDescription(PROMOTIONS_PREF)).getDescription());
		PresenterTools.setText(viewHolder.mFeaturesTitle, 
				mOptIns.get(getArrayIndexForTitleAndDescription(FEATURES_PREF)).getTitle());
		PresenterTools.setText(viewHolder.mFeaturesBody, 
				mOptIns.get(getArrayIndexForTitleAndDescription(FEATURES_PREF)).getDescription());
		PresenterTools.setText(viewHolder.mSurveyTitle, 
				mOptIns.get(getArrayIndexForTitleAndDescription(SURVEY_PREF)).getTitle());
		PresenterTools.setText(viewHolder.mSurveyBody, 
				mOptIns.get(getArrayIndexForTitleAndDescription(SURVEY_PREF)).getDescription());
		PresenterTools.setText(viewHolder.mEmailOptOutTitle, 
				mOptIns.get(getArrayIndexForTitleAndDescription(EMAIL_OPT_OUT_PREF)).getTitle());
		PresenterTools.setText(viewHolder.mEmailOptOutBody, 
				mOptIns.get(getArrayIndexForTitleAndDescription(EMAIL_OPT_OUT_PREF)).getDescription());
		
		
		/*
		 * Create switch listeners
		 */
		mCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// All five switches share this listener, so the view id selects which pending
				// state to update.
				switch(buttonView.getId()){
				case R.id.estatement_switch:
					// An opt-in records its pending state, may then switch opt-out off through
					// setEmailSwitch, and finally reports a change.
					mPrimEmailPrefTemp.set(ESTATEMENT_PREF, isChecked);
					setEmailSwitch(viewHolder, isChecked);
					// Tell the caller a switch has been clicked
					callbacks.onUserCommunicationPreferenceChanged(true);
					break;
				case R.id.promotions_switch:
					mPrimEmailPrefTemp.set(PROMOTIONS_PREF, isChecked);
					setEmailSwitch(viewHolder, isChecked);
					callbacks.onUserCommunicationPreferenceChanged(true);
					break;
				case R.id.features_switch:
					mPrimEmailPrefTemp.set(FEATURES_PREF, isChecked);
					setEmailSwitch(viewHolder, isChecked);
					callbacks.onUserCommunicationPreferenceChanged(true);
					break;
				case R.id.survey_switch:
					mPrimEmailPrefTemp.set(SURVEY_PREF, isChecked);
					setEmailSwitch(viewHolder, isChecked);
					callbacks.onUserCommunicationPreferenceChanged(true);
					break;
					
				case R.id.email_optout_switch:
					// Turning opt-out on unchecks the four opt-in switches. Each setChecked(false)
					// re-enters this listener, and setEmailDefaultInObject then clears their
					// pending states.
					if(isChecked){
						mPrimEmailPrefTemp.set(EMAIL_OPT_OUT_PREF, true);
						mIsEmailOptOut = true;
						setSwitchesDefault(viewHolder);
						setEmailDefaultInObject();
					}else{
						// Turning opt-out off leaves the four opt-ins unchecked; the user
						// re-enables each one individually.
						mIsEmailOptOut = false;
						mPrimEmailPrefTemp.set(EMAIL_OPT_OUT_PREF, false);
					}
					// setChecked fires the listener only on a real change, so turning opt-out on
					// while all four opt-ins are on yields five callbacks: four from the
					// re-entrant unchecks, then this one.
					callbacks.onUserCommunicationPreferenceChanged(true);
					break;
				}
				
			}
			
		};
		
		
		
		// Set all switches to true or false
		mIsEmailOptOut = getIsChecked(EMAIL_OPT_OUT_PREF);
		if(mIsEmailOptOut){
			viewHolder.mEmailOptOuttSwitch.setChecked(mIsEmailOptOut);
		}else{
			viewHolder.mEmailOptOuttSwitch.setChecked(mIsEmailOptOut);
			setSwitches(viewHolder, primEmailPref);
		}
		
		
		/*
		 * Listen for changes
		 */
		viewHolder.mEstatementSwitch.setOnCheckedChangeListener(mCheckChangeListener);
		viewHolder.mPromotionsSwitch.setOnCheckedChangeListener(mCheckChangeListener);
		viewHolder.mFeaturesSwitch.setOnCheckedChangeListener(mCheckChangeListener);
		viewHolder.mSurveySwitch.setOnCheckedChangeListener(mCheckChangeListener);
		viewHolder.mEmailOptOuttSwitch.setOnCheckedChangeListener(mCheckChangeListener);
		
	}
	

	/**
	 * Initialize list of booleans
	 */
	private void initializeList() {
		// Sized to mPrimEmailPref and filled with false; the set calls below need at least five
		// entries or they throw IndexOutOfBoundsException.
		for(int i = 0; i < mPrimEmailPref.size(); i++){
			mPrimEmailPrefTemp.add(false);	
		}
		
		// Values are read by category id, e.g. category 2 lands at index 2 even if it is the first
		// element of mPrimEmailPref.
		mPrimEmailPrefTemp.set(ESTATEMENT_PREF, getIsChecked(ESTATEMENT_PREF));
		mPrimEmailPrefTemp.set(PROMOTIONS_PREF, getIsChecked(PROMOTIONS_PREF));
		mPrimEmailPrefTemp.set(FEATURES_PREF, getIsChecked(FEATURES_PREF));
		mPrimEmailPrefTemp.set(SURVEY_PREF, getIsChecked(SURVEY_PREF));
		mPrimEmailPrefTemp.set(EMAIL_OPT_OUT_PREF, getIsChecked(EMAIL_OPT_OUT_PREF));
	}

	
	/**
	 * Verify if opti-in switch has been clicked, then the opt-out should not be clicked
	 */
	private void setEmailSwitch(EditCommunicationPrefViewHolder viewHolder, boolean isChecked){
		// Example: while opted out, turning survey on calls performClick, which unchecks opt-out.
		// That re-enters the listener with isChecked false, clearing mIsEmailOptOut and the
		// pending opt-out, so later opt-ins do not click again.
		if(isChecked){
			if(mIsEmailOptOut){
				viewHolder.mEmailOptOuttSwitch.performClick();
			}
		}

	}

	
	/**
	 * Just iterates through list and sets appropriate toggle to
	 * true or false
	 */
	private void setSwitches(EditCommunicationPrefViewHolder viewHolder, ArrayList<Email.EmailPreference> primeEmailPref) {
		// A null list falls back to all four opt-ins off.
		if (primeEmailPref != null) {
			viewHolder.mEstatementSwitch.setChecked(getIsChecked(ESTATEMENT_PREF));
			viewHolder.mPromotionsSwitch.setChecked(getIsChecked(PROMOTIONS_PREF));
			viewHolder.mFeaturesSwitch.setChecked(getIsChecked(FEATURES_PREF));
			viewHolder.mSurveySwitch.setChecked(getIsChecked(SURVEY_PREF));
		} else {
			setSwitchesDefault(viewHolder);
		}
	}
	
	
	/**
	 * Make sure all switches are off
	 */
	private void setSwitchesDefault(EditCommunicationPrefViewHolder viewHolder) {
		// Once the listener is attached, each switch that actually changes re-enters it with
		// isChecked false.
		viewHolder.mEstatementSwitch.setChecked(false);
		viewHolder.mPromotionsSwitch.setChecked(false);
		viewHolder.mFeaturesSwitch.setChecked(false);
		viewHolder.mSurveySwitch.setChecked(false);
	}
	
	
	/**
	 * Verify if the opt-out is clicked, then make sure all the opt-ins should be false
	 */
	private void setEmailDefaultInObject(){
		// Clears pending opt-ins directly, matching the switches unchecked just before.
		mPrimEmailPrefTemp.set(ESTATEMENT_PREF, false);
		mPrimEmailPrefTemp.set(PROMOTIONS_PREF, false);
		mPrimEmailPrefTemp.set(FEATURES_PREF, false);
		mPrimEmailPrefTemp.set(SURVEY_PREF, false);
	}

	
	/**
	 * Returns the list of EmailPreferences updated with the current switch states
	 * @return ArrayList<EmailPreference>
	 */
	public ArrayList<Email.EmailPreference> getUpdatedUserInfo() {
		
		
		// Writes in place by category id; a category missing from mPrimEmailPref gives getIndex -1
		// and get(-1) throws.
		mPrimEmailPref.get(getIndex(EMAIL_OPT_OUT_PREF)).setIsOptIn(mPrimEmailPrefTemp.get(EMAIL_OPT_OUT_PREF));
		mPrimEmailPref.get(getIndex(ESTATEMENT_PREF)).setIsOptIn(mPrimEmailPrefTemp.get(ESTATEMENT_PREF));
		mPrimEmailPref.get(getIndex(PROMOTIONS_PREF)).setIsOptIn(mPrimEmailPrefTemp.get(PROMOTIONS_PREF));
		mPrimEmailPref.get(getIndex(FEATURES_PREF)).setIsOptIn(mPrimEmailPrefTemp.get(FEATURES_PREF));
		mPrimEmailPref.get(getIndex(SURVEY_PREF)).setIsOptIn(mPrimEmailPrefTemp.get(SURVEY_PREF));
		return mPrimEmailPref;
	}
	
	
	/**
	 * Return boolean of each category
	 * @param categoryId
	 * @return boolean
	 */
	public boolean getIsChecked(long categoryId){
		// First match wins; a category absent from the list reads as false, e.g. a list without id
		// 4 shows survey unchecked.
		for(Email.EmailPreference preference: mPrimEmailPref){
			if(preference.getCategoryId() == categoryId){
				return preference.isOptIn();
			}
		}
		return false;
	}
	
	
	/**
	 * Finds the corresponding index in EmailPreference
	 * @param categoryId
	 * @return EmailPreference index
	 */
	public int getIndex(long categoryId){
		// Returns -1 when no preference has the category id.
		for(int i = 0; i < mPrimEmailPref.size(); i++){
			if(mPrimEmailPref.get(i).getCategoryId() == categoryId){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Gets the corresponding index in ArrayList<OptIn>
	 * @param categoryId
	 * @return ArrayList<OptIn> index
	 */
	public int getArrayIndexForTitleAndDescription(long categoryId){
		// Returns -1 when absent; requires mOptIns, which present sets before the first lookup.
		for(int i = 0; i < mOptIns.size(); i++){
			if(mOptIns.get(i).getId() == categoryId){
				return i;
			}
		}
		return -1;
	}
	
	
	/**
	 * A callback allows the view to communicate back to the 
	 * caller that a switch as been clicked
	 */
	public interface Callbacks{
		/**
		 * Every call in this class passes true.
		 */
		public void onUserCommunicationPreferenceChanged(Boolean isPrefChanged);
	}
	
	
	
	/**
	 * View Holder
	 */
	public static class EditCommunicationPrefViewHolder {
		
		/**
		 * Package-private fields read directly by the presenter; the constructor fills them
		 * through getViews.
		 */
		ViewGroup mRoot;
		LockableScrollView mScrollView;
		BRFontTextView mEmailOptOutTitle;
		BRFontTextView mEstatementTitle;
		BRFontTextView mEstatementBody;
		BRFontTextView mPromotionsTitle;
		BRFontTextView mPromotionsBody;
		BRFontTextView mFeaturesTitle;
		BRFontTextView mFeaturesBody;
		BRFontTextView mSurveyTitle;
		BRFontTextView mSurveyBody;
		BRFontTextView mEmailOptOutBody;
		
		SwitchCompat mEstatementSwitch;
		SwitchCompat mPromotionsSwitch;
		SwitchCompat mFeaturesSwitch;
		SwitchCompat mSurveySwitch;
		SwitchCompat mEmailOptOuttSwitch;

		
		public EditCommunicationPrefViewHolder(ViewGroup root) {
			getViews(root);
		}

		public void getViews(ViewGroup root) {
			mRoot = root;
			
			mEstatementTitle = (BRFontTextView) root.findViewById(R.id.estatement_title_text);
			mEstatementBody = (BRFontTextView) root.findViewById(R.id.estatement_body_text);
			mPromotionsTitle = (BRFontTextView) root.findViewById(R.id.promotions_title_text);
			mPromotionsBody = (BRFontTextView) root.findViewById(R.id.promotions_body_text);
			mFeaturesTitle = (BRFontTextView) root.findViewById(R.id.features_title_text);
			mFeaturesBody = (BRFontTextView) root.findViewById(R.id.features_body_text);
			mSurveyTitle = (BRFontTextView) root.findViewById(R.id.survey_title_text);
			mSurveyBody = (BRFontTextView) root.findViewById(R.id.survey_body_text);
			mEmailOptOutTitle = (BRFontTextView) root.findViewById(R.id.email_optout_title_text);
			mEmailOptOutBody = (BRFontTextView) root.findViewById(R.id.email_optout_body_text);

			mEstatementSwitch = (SwitchCompat) root.findViewById(R.id.estatement_switch);
			mPromotionsSwitch = (SwitchCompat) root.findViewById(R.id.promotions_switch);
			mFeaturesSwitch = (SwitchCompat) root.findViewById(R.id.features_switch);
			mSurveySwitch = (SwitchCompat) root.findViewById(R.id.survey_switch);
			mEmailOptOuttSwitch = (SwitchCompat) root.findViewById(R.id.email_optout_switch);

			mScrollView = (LockableScrollView) root.findViewById(R.id.scroll_container);
		}
	}



}

/*
 * Renders a preference form into a caller's LinearLayout from a PrefHolder and copies user edits
 * back into that holder's entities and times. Each present call clears the anchor and resets the
 * summary flags. It then adds the arrival and departure times, then either a cutoff message or the
 * recursive entity tree followed by an intro, then the other-requests box and, on reservation
 * screens, a branded button. While the tree is built, processSingle, processMulti and processGroup
 * raise the shared flags mPrefSet, mStayRelatedSet, mBrandedAvailable and mBrandedSet, which
 * present reads afterwards to pick the intro text and decide on the button. Each question view is
 * tagged with its entity and categories so that conflictResolution can later find and redraw
 * conflicting rows. onSave and onCancel end the hosting Activity with a result.
 */
package com.draneria.spg.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draneria.shared.model.PrefEntity;
import com.draneria.shared.model.PrefGroup;
import com.draneria.shared.model.PrefHolder;
import com.draneria.shared.model.PrefMultiChoice;
import com.draneria.shared.model.PrefPreferenceAnswer;
import com.draneria.shared.model.PrefPreferenceItem;
import com.draneria.shared.model.PrefQuestion;
import com.draneria.shared.model.PrefSingleChoice;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.StringTools;
import com.draneria.spg.ExceptionUtils;
import com.draneria.spg.R;
import com.draneria.spg.book.BookingStateEngine;
import com.draneria.spg.brands.BrandTheme;
import com.draneria.spg.brands.BrandThemeFactory;
import com.draneria.spg.presenters.PresenterTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the preference section inside a LinearLayout anchor from an PrefHolder, and chooses
 * layouts and editability from the HostScreen. Edits go straight into the holder's entities, so
 * the holder always reflects what is on screen.
 */
public class SPGPrefPresenter {

	/**
	 * Tag key under which each description or label keeps its starting text colour;
	 * getAllViewsFromViewGroup reads the same resource id to put that colour back on every
	 * traversal.
	 */
	public static final int DEFAULT_COLOR_TAG = R.integer.preference_tag_color;

	private LayoutInflater mInflater;
	/**
	 * Null means no brand tint is applied. The constructor sets it to null, and only the
	 * four-argument present changes it; the value then stays for later present calls on this
	 * instance.
	 */
	private String mBrandCode;
	private Context mContext;
	private static final String TAG = SPGPrefPresenter.class.getSimpleName();
	private static final Logger log = LoggerFactory.getLogger(SPGPrefPresenter.class);

	private HostScreen mHostScreen;
	private PrefHolder mHolder;
	/**
	 * These four flags are cleared at the start of each present and only ever OR-ed upward while
	 * views are built, so they describe the whole current rendering.
	 */
	private boolean mBrandedAvailable;
	private boolean mBrandedSet;
	private boolean mPrefSet;
	private boolean mStayRelatedSet;
	/**
	 * Root container of the current rendering; getOtherRequests, the time updaters and
	 * conflictResolution all search it by id, so present must have run before any of them.
	 */
	private LinearLayout mAnchor;
	private BrandTheme mBrandTheme;

	private OnPreferencesBrandedCTAListener mOnPreferencesBrandedCTAListener;
	private OnPreferencesEditListener mOnPreferencesEditListener;
	private OnPreferenceChangedListener mOnPreferenceChangedListener;

	/**
	 * The host screen used for display
	 */
	public enum HostScreen {
		BOOKING_EDIT,       //The preferences can be edited as a part of the booking path. On screen edit button is hidden.
		RESERVATION_CONFIRMATION,    //The preferences can not be edited.
		BOOKING_REVIEW,     //The preferences are not edited here. On screen edit button is displayed.
		/**
		 * Read-only; uses the reservation-details layouts and shows no intro. This is one of the
		 * two screens that can show the branded button.
		 */
		RESERVATION_DETAIL,
		/**
		 * Read-only. No time views, intro or other-requests box are added, and unchecked single
		 * choices are hidden entirely.
		 */
		PROFILE_VIEW,
		/**
		 * Editable, but without the time views or the intro; detected conflicts are also reported
		 * through onConflictDetected.
		 */
		PROFILE_EDIT
	};

	public interface OnPreferencesEditListener {
		public void onEditClicked();
	};
	
	public interface OnPreferencesBrandedCTAListener {
		public void onBrandedCTAClicked();
	};

	public interface OnPreferenceChangedListener {
		/**
		 * Receives the category and value that were in effect before the edit, followed by the
		 * pair selected now.
		 */
		void onPreferenceChanged(String oldQCategory, String oldQValue, String newQCategory, String newQValue);
		/**
		 * Called only on PROFILE_EDIT, with the same conflict text that is shown under the edited
		 * row.
		 */
		void onConflictDetected(String conflictMessage);
	};

	/**
	 * Maximum number of characters kept in the other-requests box; longer input is cut back by the
	 * text watcher.
	 */
	public static final int OTHER_REQUESTS_LENGTH = 60;
	
	/**
	 * View tag keys that let conflictResolution map a row on screen back to its entity and its
	 * question categories.
	 */
	public static final int ENTITY_TAG = R.integer.preference_tag_entity;
	public static final int CATEGORY_LIST_TAG = R.integer.preference_tag_category;

	/**
	 * Intent extra key under which onSave returns the parcelled holder.
	 */
	public static final String EXTRA_PREFERENCE_HOLDER = "preferenceHolder";

	/**
	 * An Activity's own inflater keeps that activity's theme; any other context falls back to the
	 * system inflater service.
	 */
	public SPGPrefPresenter(Context context){
		mContext = context;
		if (context instanceof Activity) {
			mInflater = ((Activity) context).getLayoutInflater();
		}else {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		mBrandCode = null;
		// A theme is fetched for the null code, so brand-free rendering still has a BrandTheme
		// object to call.
		mBrandTheme = BrandThemeFactory.getBrandTheme(mBrandCode);
	}

	/**
	 * The engine must be non-null, because getPrefHolder is called on it before any argument check
	 * runs.
	 */
	public void present(LinearLayout anchor, BookingStateEngine engine, HostScreen hostScreen) throws ExceptionUtils.NullArgumentException{
		present(anchor, engine.getPrefHolder(), hostScreen);
	}

	public void present(LinearLayout anchor, PrefHolder holder, HostScreen hostScreen) throws ExceptionUtils.NullArgumentException{
		// Both checks throw NullArgumentException before the anchor is touched, so a bad call
		// leaves the existing views in place.
		ExceptionUtils.verifyArgument(holder, PrefHolder.class);
		ExceptionUtils.verifyArgument(anchor, LinearLayout.class);

		// Clearing first lets repeated calls rebuild from scratch instead of appending a second
		// copy of the form.
		anchor.removeAllViews();
		mAnchor = anchor;
		mHostScreen = hostScreen;
		mHolder = holder;

		mBrandedAvailable = false;
		mBrandedSet = false;
		mPrefSet = false;
		mStayRelatedSet = false;
	
		// Time views go in first, and generatePreferenceIntro later inserts at index 0, so on
		// screen the intro sits above the times.
		generateTimeViews(mAnchor, mHolder);
		// Past the holder's deadline, no preference entities are rendered at all; only the cutoff
		// text from the holder is shown, or the built-in 24-hour warning when that text is empty.
		if (isPastEditableDeadline()) {
			String intro = mHolder.getMessage("cutoffText");
			if (TextUtils.isEmpty(intro)) {
				intro = mContext.getString(R.string.preferences_24hr_warning);
			}
			generatePreferenceIntro(mAnchor, intro);
		} else {
			// Entities must be processed before the intro is chosen because they set mPrefSet. At
			// this point only the time spinners can have set mStayRelatedSet; the other-requests
			// box is built afterwards.
			processPrefEntities(anchor, mHolder.getPrefEntities());
			// The intro may stay empty, and generatePreferenceIntro then hides its text. Example:
			// preferences set, no stay-related choice, BOOKING_REVIEW gives preferences_intro; the
			// same data on RESERVATION_CONFIRMATION gives an empty string.
			StringBuilder intro = new StringBuilder(64);
			if (!mPrefSet) {
				intro.append(mContext.getString(R.string.preferences_no_preferences_intro));
			} else if(!mStayRelatedSet && useProfileValue()){
				intro.append(mContext.getString(R.string.preferences_intro));
			} 
			generatePreferenceIntro(anchor, intro.toString());
		}
		// The box appears on editable screens other than PROFILE_EDIT, or wherever the holder
		// already has text. Example: RESERVATION_DETAIL with stored text shows it read-only, and
		// with no text omits it; PROFILE_EDIT shows it only when text exists.
		if ((isEditable() && mHostScreen != HostScreen.PROFILE_EDIT) ||
				(mHolder.getOtherRequests() != null && !mHolder.getOtherRequests().isEmpty())){
			generateOtherRequestsViews(mAnchor);
		}
		
		// Added last, so the branded button sits below everything else in the anchor.
		if (displayBrandedCTA()){
			generateBrandedCTA(mAnchor);
		}
	}

	public void present(LinearLayout anchor, BookingStateEngine engine, HostScreen hostScreen, String brandCode) throws ExceptionUtils.NullArgumentException{
		// The code and theme are set before delegating so every generate step tints with this
		// brand.
		mBrandCode = brandCode;
		mBrandTheme = BrandThemeFactory.getBrandTheme(mBrandCode);
		present(anchor, engine, hostScreen);
	}

	/**
	 * Determines if the current screen displays the branded CTA. 
	 */
	private boolean displayBrandedCTA(){
		// True only when at least one branded single choice was rendered, none of them is checked,
		// and the screen is a reservation detail or confirmation.
		return  mBrandedAvailable && !mBrandedSet &&
				(mHostScreen == HostScreen.RESERVATION_DETAIL ||
				mHostScreen == HostScreen.RESERVATION_CONFIRMATION);
	}

	/**
	 * Passed as the boolean argument to the model's isChecked, getSelectedIndex and
	 * getSelectedVal; it is false only on the two reservation screens.
	 */
	private boolean useProfileValue(){
		return mHostScreen == HostScreen.BOOKING_REVIEW ||
				mHostScreen == HostScreen.BOOKING_EDIT ||
				mHostScreen == HostScreen.PROFILE_VIEW ||
				mHostScreen == HostScreen.PROFILE_EDIT;
	}

	private boolean isReservationDetail(){
		return mHostScreen == HostScreen.RESERVATION_DETAIL;
	}

	/**
	 * Determines if the current screen contains the edit button. 
	 */
	private boolean hasEditButton(){
		return mHostScreen == HostScreen.BOOKING_REVIEW;
	}

	/**
	 * Determines if the current screen can be edited. 
	 */
	private boolean isEditable(){
		return mHostScreen == HostScreen.BOOKING_EDIT ||
				mHostScreen == HostScreen.PROFILE_EDIT;
	}
	
	/**
	 * Define an edit listener.
	 * @param listener
	 */
	public void setOnPreferencesEditListener(OnPreferencesEditListener listener){
		mOnPreferencesEditListener = listener;
	}
	
	/**
	 * Define a branded CTA listener.
	 * @param listener
	 */
	public void setOnPreferencesBrandedCTAListener(OnPreferencesBrandedCTAListener listener){
		mOnPreferencesBrandedCTAListener = listener;
	}

	public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener){
		mOnPreferenceChangedListener = listener;
	}

	/**
	 * Get the text in the other requests
	 * @return null if the view cannot be found
	 */
	public String getOtherRequests(){
		// Searches the whole anchor, so the result is null whenever no other-requests box was
		// added, as on PROFILE_VIEW or when a non-editable screen had no stored text.
		EditText editRequests = (EditText) mAnchor.findViewById(R.id.editOtherRequests);
		return (editRequests != null && editRequests.getText() != null)? editRequests.getText().toString() : null;
	}

	/**
	 * Generate preference intro
	 * @param root
	 * @param text
	 */
	private void generatePreferenceIntro(LinearLayout root, String text){
		// No intro is built on PROFILE_VIEW, PROFILE_EDIT or RESERVATION_DETAIL.
		if (mHostScreen != HostScreen.PROFILE_VIEW && mHostScreen != HostScreen.RESERVATION_DETAIL && mHostScreen != HostScreen.PROFILE_EDIT) {
			View prefIntro = mInflater.inflate(R.layout.include_preference_intro, root, false);

			TextView preferenceIntroText = (TextView) prefIntro.findViewById(R.id.pref_intro);
			// Empty text hides only the text view; the intro row itself and its edit button are
			// still added.
			if (!TextUtils.isEmpty(text)) {
				preferenceIntroText.setText(text);
				if (!isReservationDetail()) {
					preferenceIntroText.setTextAppearance(mContext, R.style.Text);
				}
			} else {
				PresenterTools.setVisibility(preferenceIntroText, View.GONE);
			}
			
			//Determine if the edit button is to be hidden.
			View editBtn = prefIntro.findViewById(R.id.btn_edit_preferences);
			if (editBtn != null) {
				// The button stays visible only on BOOKING_REVIEW. Its click forwards to the edit
				// listener, and an error is logged if no listener was set.
				if (isEditable() || !hasEditButton()) {
					PresenterTools.setVisibility(editBtn, View.GONE);
				} else {
					PresenterTools.setOnClickListener(editBtn, new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							if (mOnPreferencesEditListener != null) {
								mOnPreferencesEditListener.onEditClicked();
							}else {
								log.error("Error, no listener to the edit button");
							}
						}
					});
				}
			}
			// Index 0 puts the intro above the time views that were already added.
			root.addView(prefIntro, 0);
		}
	}
	
	private void generateTimeViews(LinearLayout root, PrefHolder holder){
		// Times are shown on booking and reservation screens but never on the profile screens.
		if (mHostScreen != HostScreen.PROFILE_VIEW && mHostScreen != HostScreen.PROFILE_EDIT) {

			View preferenceTime;

			// The reservation detail screen shows plain formatted times, with the to-be-determined
			// string for a null time, and no spinners.
			if (mHostScreen == HostScreen.RESERVATION_DETAIL) {
				preferenceTime = mInflater.inflate(R.layout.include_reservation_details_preference_times, root, false);
				if (mBrandCode != null) {
					TextView text = (TextView) preferenceTime.findViewById(R.id.arrival_and_departure_text);
					PresenterTools.setTextColor(text, mBrandTheme.getBrandPrimaryColor(mContext));
				}
				TextView arrivalTextView = (TextView) preferenceTime.findViewById(R.id.arrival_text_time);
				TextView departureTextView = (TextView) preferenceTime.findViewById(R.id.departure_text_time);

				if (holder.getArrivalTime() == null) {
					PresenterTools.setText(arrivalTextView, R.string.to_be_determined);
				} else {
					PresenterTools.setText(arrivalTextView, DateTools.formatHMM(holder.getArrivalTime()));
				}

				if (holder.getDepartureTime() == null) {
					PresenterTools.setText(departureTextView, R.string.to_be_determined);

				} else {
					PresenterTools.setText(departureTextView, DateTools.formatHMM(holder.getDepartureTime()));
				}

			} else {
				// On other screens each spinner shows a string array, and a parallel int array
				// maps each position to an hour.
				preferenceTime = mInflater.inflate(R.layout.include_preference_times, root, false);

				TextView arrivalTextView = (TextView) preferenceTime.findViewById(R.id.arrival_text_time);
				TextView departureTextView = (TextView) preferenceTime.findViewById(R.id.departure_text_time);
				Spinner arrivalSpinner = (Spinner) preferenceTime.findViewById(R.id.arrival_spinner);
				Spinner departureSpinner = (Spinner) preferenceTime.findViewById(R.id.departure_spinner);

				String[] arrivalTimeStrArray = mContext.getResources().getStringArray(R.array.arrival_times);
				CustomSpinnerAdapter<String> arrivalSpinnerAdapter = new CustomSpinnerAdapter<String>(mContext, R.layout.
					spinner_item, arrivalTimeStrArray);
				PresenterTools.setAdapter(arrivalSpinner, arrivalSpinnerAdapter);
					
				String[] departureTimeStrArray = mContext.getResources().getStringArray(R.array.departure_times);
				CustomSpinnerAdapter<String> departureSpinnerAdapter = new CustomSpinnerAdapter<String>(mContext, R.layout.
					spinner_item, departureTimeStrArray);
				PresenterTools.setAdapter(departureSpinner, departureSpinnerAdapter);

				setSpinnerCurrentItem(arrivalSpinner, holder.getArrivalTime(), mContext.getResources().getIntArray(R.array.arrival_times_logic));
				setSpinnerCurrentItem(departureSpinner, holder.getDepartureTime(), mContext.getResources().getIntArray(R.array.departure_times_logic));

				// The spinners are only enabled on editable screens; on others they are hidden
				// further down, after their selection has been read.
				PresenterTools.setEnabled(arrivalSpinner, isEditable());
				PresenterTools.setEnabled(departureSpinner, isEditable());

				// Position 0 is also where a null time lands in setSpinnerCurrentItem, so any
				// other position counts as a stay-related choice.
				if (arrivalSpinner != null && departureSpinner != null &&
						(arrivalSpinner.getSelectedItemPosition() != 0 ||
						 departureSpinner.getSelectedItemPosition() != 0)) {
					mStayRelatedSet = true;
				}

				// The listeners are attached after the initial selection is made. Each selection
				// calls updateArrivalTime or updateDepartureTime, which push the mapped hour into
				// the holder.
				PresenterTools.setOnItemSelectedListener(arrivalSpinner, new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						updateArrivalTime();
					}
					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}

				});

				PresenterTools.setOnItemSelectedListener(departureSpinner, new AdapterView.OnItemSelectedListener(){						
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						updateDepartureTime();
					}
					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});

				// Read-only screens copy the spinner's selected label into the text view and hide
				// the spinner, so the label always matches the mapping used in edit mode.
				if(isEditable()){
					PresenterTools.setVisibility(arrivalTextView, View.GONE);     
					PresenterTools.setVisibility(departureTextView, View.GONE);
				}else{
					PresenterTools.setText(arrivalTextView, arrivalSpinner.getSelectedItem().toString());
					PresenterTools.setText(departureTextView, departureSpinner.getSelectedItem().toString());
					PresenterTools.setVisibility(arrivalSpinner, View.GONE);     
					PresenterTools.setVisibility(departureSpinner, View.GONE);
				}
			}
			root.addView(preferenceTime);
		}
	}

	/**
	 * A null date selects position 0. Otherwise the first index whose value equals the hour is
	 * selected, and minutes are ignored. Example: timelogic {12, 14, 15} with 15:30 selects index
	 * 2; with 13:00 nothing matches and the spinner keeps its current selection.
	 */
	private void setSpinnerCurrentItem(Spinner spinner, DateTime dateSelected, int timelogic[]){
		if (dateSelected == null) {
			PresenterTools.setSelection(spinner, 0);
			return;
		}
		for(int i=0; i<timelogic.length; i++ ){
			if(timelogic[i]==dateSelected.getHourOfDay()){
				PresenterTools.setSelection(spinner, i);
				break;
			}
		}
	}

	private void generateOtherRequestsViews(LinearLayout root){
		// Never built on PROFILE_VIEW.
		if (mHostScreen != HostScreen.PROFILE_VIEW){
			
			View otherRequests;
			if (mHostScreen == HostScreen.RESERVATION_DETAIL) {
				otherRequests = mInflater.inflate(R.layout.include_reservation_details_preference_requests, root, false);
			} else {
				otherRequests = mInflater.inflate(
					R.layout.include_preference_requests, root, false);
			}
			// Only the label is tinted with the brand colour, and only when a brand code is set.
			if (mBrandCode != null) {
				int brandColor = mBrandTheme.getBrandPrimaryColor(mContext);
				TextView label = (TextView) otherRequests.findViewById(R.id.other_requests_label);
				PresenterTools.setTextColor(label, brandColor);
			}
			EditText requests = (EditText) otherRequests.findViewById(R.id.editOtherRequests);
			TextView requestsText = (TextView) otherRequests.findViewById(R.id.textOtherRequests);
			// Read-only mode drops the key listener so the field cannot be typed into, clears the
			// hint, and shows the stored text in the separate TextView.
			if (!isEditable()){
				requests.setKeyListener(null);
				requests.setHint("");
				PresenterTools.setVisibility(requestsText, View.VISIBLE);
				PresenterTools.setText(requestsText, mHolder.getOtherRequests());
			} else{
				PresenterTools.setVisibility(requests, View.VISIBLE);
				PresenterTools.setText(requests, mHolder.getOtherRequests());
				PresenterTools.addTextChangedListener(requests, new TextWatcher(){
					@Override
					public void afterTextChanged(Editable s) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						//Truncate the request text to the maximum length
						int len = requests.length();
						// Example: pasting 75 characters cuts the text to its first 60 and puts
						// the cursor at the end. The setText call re-enters this callback with
						// length 60, which then stores the shortened text.
						if (len > OTHER_REQUESTS_LENGTH){
							PresenterTools.setText(requests, ""+requests.getText().subSequence(0, OTHER_REQUESTS_LENGTH));
							requests.setSelection(OTHER_REQUESTS_LENGTH);
						}
						// Every keystroke is written to the holder, so it holds the box's text
						// without waiting for onSave.
						if (requests != null){
							mHolder.setOtherRequests(requests.getText().toString());
						}
					}
				}

					);
			}
			// Stored text counts as a stay-related choice, but the intro has already been chosen
			// by the time this runs.
			if (!TextUtils.isEmpty(mHolder.getOtherRequests())){
				mStayRelatedSet = true;
			}
			root.addView(otherRequests);
		}
	}

	/**
	 * Generate Branded CTA
	 * @param root
	 */
	private void generateBrandedCTA(LinearLayout root){
		// The default layout is inflated first and then replaced on RESERVATION_DETAIL by the
		// redesign layout tinted with brand colours. The button reference is reassigned so that
		// the click handler lands on the view actually added.
		View brandedCTA = mInflater.inflate(R.layout.include_preferences_branded, root, false);
		Button brandedCTABtn = (Button) brandedCTA.findViewById(R.id.

			branded_cta);
		
		if (mHostScreen == HostScreen.RESERVATION_DETAIL) {
			brandedCTA = mInflater.inflate(R.layout.include_preferences_branded_redesign, root, false);
			brandedCTABtn = (Button) brandedCTA.findViewById(R.id.branded_cta);
			PresenterTools.setTextColor(brandedCTABtn, mBrandTheme.getBrandButtonTextColor(mContext));
			PresenterTools.setBackgroundColor(brandedCTABtn, mBrandTheme.getBrandPrimaryColor(mContext));
		}
		root.addView(brandedCTA);
		
		// Without a listener the button is shown but has no click handler.
		if(mOnPreferencesBrandedCTAListener != null){
			PresenterTools.setOnClickListener(brandedCTABtn,
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						mOnPreferencesBrandedCTAListener.onBrandedCTAClicked();
					}
				}
				);
		}
	}

	/**
	 * Every entity is processed, even after one has reported itself displayed, so all views are
	 * built and all flags are raised. The result is true if any entity is displayed.
	 */
	private boolean processPrefEntities(LinearLayout ll, List<PrefEntity> data){
		boolean displayedChild=false;
		for (PrefEntity prefItem :data){
			boolean entityDisplayedChild = processPrefEntity(ll, prefItem);

			if (entityDisplayedChild || displayedChild) {
				displayedChild = true;
			}
		}
		return displayedChild;
	}

	private boolean processPrefEntity(LinearLayout ll, PrefEntity prefItem){
		boolean displayedChild = false;
		// Each view is added to the parent before it is processed, so the processing can hide it.
		// An entity of any other kind adds no view and counts as not displayed.
		if (prefItem instanceof PrefGroup) {
			// Groups, multi choices and single choices each pick one of four layouts by screen;
			// the booking screens and confirmation share the generic layouts.
			int layout;
			if (mHostScreen == HostScreen.PROFILE_VIEW) {
				layout = R.layout.include_profile_preferences_group;
			} else if(mHostScreen == HostScreen.PROFILE_EDIT) {
				layout = R.layout.include_edit_profile_preferences_group;
			} else if (mHostScreen == HostScreen.RESERVATION_DETAIL) {
				layout = R.layout.include_reservation_details_preferences_group;
			} else {
				layout = R.layout.include_preferences_group;
			}
			View group = mInflater.inflate(layout, ll, false);
			ll.addView(group);
			displayedChild = processGroup(group, prefItem);
		} else if (prefItem instanceof PrefMultiChoice){
			int layout;
			if (mHostScreen == HostScreen.PROFILE_VIEW) {
				layout = R.layout.include_profile_preferences_multi;
			} else if(mHostScreen == HostScreen.PROFILE_EDIT) {
				layout = R.layout.include_edit_profile_preferences_multi;
			} else if(mHostScreen == HostScreen.RESERVATION_DETAIL){
				layout = R.layout.include_reservation_details_preferences_multi;
			} else {
				// Among the screens that reach this branch, only BOOKING_EDIT is editable, so it
				// alone gets the edit layout.
				layout = isEditable()?R.layout.include_preferences_multi_edit:R.layout.include_preference_multi;
			}
			View multi = mInflater.inflate(layout, ll, false);
			ll.addView(multi);
			displayedChild = processMulti(multi, prefItem);
		} else if (prefItem instanceof PrefSingleChoice){
			int layout;
			if (mHostScreen == HostScreen.PROFILE_VIEW) {
				layout = R.layout.include_profile_preferences_single;
			} else if(mHostScreen == HostScreen.PROFILE_EDIT) {
				layout = R.layout.include_edit_profile_preferences_single;
			} else if(mHostScreen == HostScreen.RESERVATION_DETAIL){
				layout = R.layout.include_reservation_details_preferences_single;
			} else {
				layout = isEditable()? R.layout.include_preferences_single_edit : R.layout.include_preferences_single;
			}
			View single = mInflater.inflate(layout, ll, false);
			ll.addView(single);
			displayedChild = processSingle(single, prefItem);
		}

		return displayedChild;
	}

	/**
	 * Also called again by conflictResolution on an existing row, to redraw it from its entity's
	 * current state. Each run re-sets tags, text, listeners and the shared flags. The result is
	 * true when the row should count as displayed.
	 */
	private boolean processSingle(View single, PrefEntity prefItem){
		final PrefSingleChoice spgpSingle = (PrefSingleChoice)prefItem;
		final SingleViewHolder holder = new SingleViewHolder();
		holder.getViews(single);

		// These tags are what conflictResolution uses to find this row and re-run this method on
		// it.
		single.setTag(ENTITY_TAG, prefItem);
		HashSet<String> categories = spgpSingle.getQuestionCategories();
		single.setTag(CATEGORY_LIST_TAG, categories);

		// The new icon shows only on editable screens, and only when no enclosing group is already
		// marked new.
		PresenterTools.setVisibility(holder.mNewIcon, spgpSingle.isDisplayAsNew() && isEditable() && !mNewParent?View.VISIBLE:View.GONE);

		// A checked branded choice on a read-only screen becomes an underlined link that opens the
		// true item's content URL with ACTION_VIEW.
		if (spgpSingle.isBranded() && spgpSingle.isChecked(false) && !isEditable()) {
			PresenterTools.setText(holder.mDescription, StringTools.convertToUnderlined(spgpSingle.getText()), TextView.BufferType.SPANNABLE);
			PresenterTools.setOnClickListener(holder.mDescription, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(spgpSingle.getTrueItem().getContentDeliveryUrl()));
					mContext.startActivity(i);
				}
			});
		} else {
			PresenterTools.setText(holder.mDescription, spgpSingle.getText());
		}
		//Set the default text color as a tag, so if we change it, we can revert it if necessary
		PresenterTools.setTag(holder.mDescription, DEFAULT_COLOR_TAG, new Integer(holder.mDescription.getCurrentTextColor()));

		// The footer is shown only when it is non-empty and the screen is editable or
		// PROFILE_VIEW.
		if (spgpSingle.getFooter() != null && !(spgpSingle.getFooter().isEmpty()) && (isEditable() || mHostScreen == HostScreen.PROFILE_VIEW)){
			PresenterTools.setVisibility(holder.mFooter, View.VISIBLE);
			PresenterTools.setText(holder.mFooter, spgpSingle.getFooter());
		}

		// The value read for this screen is written back with setChecked, so later reads of the
		// entity start from what is displayed.
		boolean singleChecked = spgpSingle.isChecked(useProfileValue());
		spgpSingle.setChecked(singleChecked);

		// Read-only rows hide both toggles and are not clickable; an unchecked row also hides its
		// description.
		if (!isEditable()) {
			PresenterTools.setOnClickListener(holder.mRoot, null);

			PresenterTools.setVisibility(holder.mSingleCheckbox, View.GONE);
			PresenterTools.setVisibility(holder.mSingleSwitch, View.GONE);

			if(!singleChecked) {
				PresenterTools.setVisibility(holder.mDescription, View.GONE);
			}

		} else {
			//Allow the entire row to be selected
			PresenterTools.setOnClickListener(holder.mRoot, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					PresenterTools.toggleChecked(holder.mSingleCheckbox);
					PresenterTools.toggleChecked(holder.mSingleSwitch);
				}
			});

			// On the first build no change listener is attached yet, so setting the initial state
			// does not report a change.
			PresenterTools.setChecked(holder.mSingleCheckbox, singleChecked);
			PresenterTools.setChecked(holder.mSingleSwitch, singleChecked);

			PresenterTools.setEnabled(holder.mSingleCheckbox, isEditable());
			PresenterTools.setEnabled(holder.mSingleSwitch, isEditable());

			// The listener updates the entity and stamps its touch time. It then runs conflict
			// resolution with this row as the source and reports the change: checking reports the
			// false item as old and the true item as new, and unchecking reports the reverse.
			CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					spgpSingle.setChecked(isChecked);
					spgpSingle.setLastTouchedTime();

					conflictResolution(single);
					if (mOnPreferenceChangedListener != null) {
						PrefPreferenceItem changedItem;
						String oldCat, oldVal;
						if (isChecked){
							changedItem = spgpSingle.getTrueItem();
							oldCat = spgpSingle.getFalseItem().getCat();
							oldVal = spgpSingle.getFalseItem().getVal();
						}else{
							changedItem = spgpSingle.getFalseItem();
							oldCat = spgpSingle.getTrueItem().getCat();
							oldVal = spgpSingle.getTrueItem().getVal();
						}
						mOnPreferenceChangedListener.onPreferenceChanged(oldCat, oldVal, changedItem.getCat(), changedItem.getVal());
					}
				}
			};

			PresenterTools.setOnCheckedChangeListener(holder.mSingleCheckbox, listener);
			PresenterTools.setOnCheckedChangeListener(holder.mSingleSwitch, listener);
		}

		//Notify presence of CTA
		mBrandedAvailable = mBrandedAvailable || spgpSingle.isBranded();
		//Check if CTA is already set
		mBrandedSet = mBrandedSet || (spgpSingle.isBranded() && spgpSingle.isChecked(false));

		//Do not display branded on the booking review and booking edit screens
		boolean displayBranded = !(spgpSingle.isBranded() && (mHostScreen == HostScreen.BOOKING_REVIEW || mHostScreen == HostScreen.BOOKING_EDIT));

		// Branded choices are hidden on BOOKING_REVIEW and BOOKING_EDIT, but they still raise the
		// branded flags above.
		if (!displayBranded) {
			PresenterTools.setVisibility(single, View.GONE);
		}
		// PROFILE_VIEW lists only the choices that are switched on.
		if (mHostScreen == HostScreen.PROFILE_VIEW && !singleChecked) {
			PresenterTools.setVisibility(single, View.GONE);
		}

		mPrefSet = mPrefSet || spgpSingle.isChecked(useProfileValue());

		// Example: an unchecked, non-branded row on RESERVATION_DETAIL returns false, so a group
		// holding only that row is hidden by processGroup.
		boolean displaySingle = isEditable() || spgpSingle.isChecked(useProfileValue());
		return displaySingle && displayBranded;
	}

	/**
	 * Like processSingle, this runs both on the first build and again from conflictResolution to
	 * redraw a row from its entity. It returns whether the row is shown.
	 */
	private boolean processMulti(View multi, PrefEntity prefItem){
		final PrefMultiChoice spgpMulti = (PrefMultiChoice)prefItem;
		final MultiViewHolder holder = new MultiViewHolder();
		holder.getViews(multi);

		multi.setTag(ENTITY_TAG, prefItem);
		HashSet<String> categories = spgpMulti.getQuestionCategories();
		multi.setTag(CATEGORY_LIST_TAG, categories);

		PresenterTools.setVisibility(holder.mNewIcon, spgpMulti.isDisplayAsNew() && isEditable() && !mNewParent?View.VISIBLE:View.GONE);

		if (mBrandCode != null) {
			int brandColor = mBrandTheme.getBrandPrimaryColor(mContext);
			PresenterTools.setTextColor(holder.mLabel, brandColor);
		}

		// The colour is stored after the brand tint is applied, so a later colour restore brings
		// back the brand colour rather than the layout's own.
		PresenterTools.setTag(holder.mLabel, DEFAULT_COLOR_TAG, Integer.valueOf(holder.mLabel.getCurrentTextColor()));
		PresenterTools.setText(holder.mLabel, spgpMulti.getLabel());
		PresenterTools.setVisibility(holder.mLabel, View.VISIBLE);

		if (spgpMulti.getFooter() != null && !(spgpMulti.getFooter().isEmpty()) && (isEditable() || mHostScreen == HostScreen.PROFILE_VIEW)){
			PresenterTools.setText(holder.mFooter, spgpMulti.getFooter());
			PresenterTools.setVisibility(holder.mFooter, View.VISIBLE);
		}

		List<PrefPreferenceAnswer> prefAnswerList = spgpMulti.getAnswerList();
		// The array is kept for the selection listener, so a spinner position maps straight back
		// to its answer; the adapter shows each answer's toString.
		final PrefPreferenceAnswer[] answers = prefAnswerList.toArray(new PrefPreferenceAnswer[prefAnswerList.size()]);
		CustomSpinnerAdapter<PrefPreferenceAnswer> adapter;
		if (mHostScreen == HostScreen.PROFILE_EDIT) {
			adapter = new CustomSpinnerAdapter<PrefPreferenceAnswer>(mContext, R.layout.edit_preference_spinner_item, answers);
		} else {
			adapter = new CustomSpinnerAdapter<PrefPreferenceAnswer>(mContext, R.layout.spinner_item, answers);
		}
		PresenterTools.setAdapter(holder.mMultiChoice, adapter);
		// The initial selection is made before the listener is attached, using the screen's
		// profile or reservation value.
		PresenterTools.setSelection(holder.mMultiChoice, spgpMulti.getSelectedIndex(useProfileValue()));

		PresenterTools.setOnItemSelectedListener(holder.mMultiChoice,
			new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(
					AdapterView<?> parent, View view, int position, long id) {

					// The old category and value are read before the index changes, so the report
					// carries the previous choice.
					String oldCat = spgpMulti.getSelectedCategory(true);
					String oldVal = spgpMulti.getSelectedVal(true);

					spgpMulti.setSelectedIndex(position);
					spgpMulti.setLastTouchedTime();

					conflictResolution(multi);

					// Positions index the same answers array the adapter was built from.
					PrefPreferenceItem changedItem = answers[position].getItem();
					if (mOnPreferenceChangedListener != null) {
						mOnPreferenceChangedListener.onPreferenceChanged(oldCat, oldVal, changedItem.getCat(), changedItem.getVal());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			}
			);

		// The read-only label copies the spinner's selected text, so the answer list is expected
		// to hold at least one answer.
		PresenterTools.setText(holder.mMultiChoiceText, holder.mMultiChoice.getSelectedItem().toString());

		if(isEditable()){
			PresenterTools.setVisibility(holder.mMultiChoiceText, View.GONE);
			PresenterTools.setVisibility(holder.mMultiChoice, View.VISIBLE);
		}else{
			PresenterTools.setVisibility(holder.mMultiChoiceText, View.VISIBLE);
			PresenterTools.setVisibility(holder.mMultiChoice, View.GONE);
		}

		//"NPRF" marks that no preference is selected
		boolean hasPref = !spgpMulti.getSelectedVal(useProfileValue()).equals("NPRF");
		mPrefSet = mPrefSet || hasPref;

		// Example: on a read-only screen a question whose value is "NPRF" hides its row and
		// returns false; on an editable screen it stays visible.
		boolean displayMulti = isEditable() || hasPref;
		PresenterTools.setVisibility(multi, displayMulti? View.VISIBLE : View.GONE);
		return displayMulti;
	}

	/**
	 * True while the descendants of any group marked new are being processed. It suppresses nested
	 * new icons, and processGroup saves and restores it around each group.
	 */
	private boolean mNewParent;
	private boolean processGroup(View group, PrefEntity prefItem){
		PrefGroup spgpGroup = (PrefGroup)prefItem;
		GroupViewHolder holder = new GroupViewHolder();
		holder.getViews(group);

		if (mBrandCode != null) {
			int brandColor = mBrandTheme.getBrandPrimaryColor(mContext);
			PresenterTools.setTextColor(holder.mHeader, brandColor);
		}

		// The header is upper-cased, so getHeader must be non-null.
		PresenterTools.setText(holder.mHeader, spgpGroup.getHeader().toUpperCase());
		PresenterTools.setText(holder.mTopText, spgpGroup.getText());

		if (holder.mTopText != null) {
			// The top text is shown only on editable screens, and only when non-empty.
			PresenterTools.setVisibility(holder.mTopText, holder.mTopText.getText().toString().isEmpty() || !isEditable()?View.GONE:View.VISIBLE);
		}
		PresenterTools.setVisibility(holder.mNewIcon, spgpGroup.isDisplayAsNew() && isEditable() && !mNewParent?View.VISIBLE:View.GONE);
		PresenterTools.setText(holder.mFooter, spgpGroup.getFooter());
		PresenterTools.setVisibility(holder.mFooter, holder.mFooter.getText().toString().isEmpty()?
			View.GONE: View.VISIBLE);

		//If there is a display new anywhere upstream, all questions are 'new'
		final boolean grandparentNew = mNewParent;
		// Questions are processed directly into mQuestions, and subgroups later into mSubGroups.
		mNewParent = mNewParent || spgpGroup.isDisplayAsNew();

		boolean displayedChild = false;
		if (spgpGroup.getQuestions().size() >0) {
			displayedChild = processPrefEntities(holder.mQuestions, spgpGroup.getQuestions());
		}

		// On PROFILE_EDIT the footers of the direct questions are appended to the group footer,
		// separated by newlines. Example: group footer "A" and question footers "B", "", "C" give
		// "A\nB\nC".
		if (mHostScreen == HostScreen.PROFILE_EDIT) {
			String footerNotes = spgpGroup.getFooter();
			for (PrefEntity entity : spgpGroup.getQuestions()) {
				String footer = entity.getFooter();
				if (!TextUtils.isEmpty(footer)) {
					if (!TextUtils.isEmpty(footerNotes)) {
						footerNotes += "\n" + footer;
					} else {
						footerNotes = footer;
					}
				}
			}
			if (!TextUtils.isEmpty(footerNotes)) {
				PresenterTools.setText(holder.mFooter, footerNotes);
				PresenterTools.setVisibility(holder.mFooter, View.VISIBLE);
			}
		}

		if (spgpGroup.getSubGroups().size() > 0) {
			// The OR comes after the call, so subgroups are always processed even when a question
			// was already displayed.
			displayedChild = processPrefEntities(holder.mSubGroups, spgpGroup.getSubGroups()) || displayedChild;
		}
		//Reset display new to the original state
		mNewParent = grandparentNew;
		// A group whose questions and subgroups all stay hidden is hidden itself; through the
		// recursion, an empty subtree hides every group above it that has nothing else to show.
		PresenterTools.setVisibility(group, displayedChild? View.VISIBLE : View.GONE);
		return displayedChild;
	}

	/**
	 * Get HashMap with a category and a value (final category/ value, after editing).
	 * @param entities the list of preference entities, searched recursively through groups
	 */
	public HashMap<String, String> getCategoryValueMap(List<PrefEntity> entities) {
		HashMap<String, String> results = new HashMap<String, String>();

		for (PrefEntity entity : entities) {
			if (entity instanceof PrefQuestion) {
				if (entity instanceof PrefSingleChoice) {
					PrefSingleChoice questionItem = (PrefSingleChoice) entity;
					if (questionItem.isChecked(true)) {
						results.put(questionItem.getTrueItem().getCat(),
							questionItem.getTrueItem().getVal());
					} else {
						results.put(questionItem.getFalseItem().getCat(),
							questionItem.getFalseItem().getVal());
					}
				} else if (entity instanceof PrefMultiChoice) {
					PrefMultiChoice questionItem = (PrefMultiChoice) entity;
					results.put(questionItem.getSelectedCategory(true),
						questionItem.getSelectedVal(true));
				}
			} else if (entity instanceof PrefGroup) {
				PrefGroup groupItem = (PrefGroup) entity;
				HashMap<String, String> grpResults = getCategoryValueMap(groupItem.getQuestions());
				results.putAll(grpResults);
				
				HashMap<String, String> subGroupResults = getCategoryValueMap(groupItem.getSubGroups());
				results.putAll(subGroupResults);
			}
		}

		return results;
	}

	/**
	 * Does nothing unless the context is an Activity. It copies the box text into the holder,
	 * which must be Parcelable for the cast, and returns the holder under result code 19283 rather
	 * than RESULT_OK, so the launching screen must check for that code.
	 */
	public void onSave() {
		if (mContext instanceof Activity) {
			mHolder.setOtherRequests(getOtherRequests());
			Intent resultIntent = new Intent();
			resultIntent.putExtra(EXTRA_PREFERENCE_HOLDER, (Parcelable) mHolder);
			((Activity)mContext).setResult(19283, resultIntent);
			((Activity)mContext).finish();
		}
	}

	/**
	 * Ends the Activity with RESULT_CANCELED and leaves the holder as it is; edits already written
	 * into it are not undone here.
	 */
	public void onCancel() {
		if (mContext instanceof Activity) {
			((Activity)mContext).setResult(Activity.RESULT_CANCELED);
			((Activity)mContext).finish();
		}
	}

	/**
	 * Saves arrival time.
	 */
	private void updateArrivalTime(){
		// Maps the selected position through the parallel int array. A mapped value of -1 leaves
		// the holder's arrival time unchanged.
		Spinner prefArrivalTime_spinner = (Spinner)mAnchor.findViewById(R.id.arrival_spinner);

		int arrivalTimeLogicMapping[] = mContext.getResources().getIntArray(R.array.arrival_times_logic);

		int newArrivalOption = arrivalTimeLogicMapping[prefArrivalTime_spinner.getSelectedItemPosition()];

		if (newArrivalOption != -1) {
			mHolder.changeArrivalTime(newArrivalOption);
		}
	}

	/**
	 * Saves departure time.
	 */
	private void updateDepartureTime(){
		// Same mapping as for arrival: a -1 entry leaves the departure time unchanged.
		Spinner prefDepartureTime_spinner = (Spinner) mAnchor.findViewById(R.id.departure_spinner);
		int departTimeLogicMapping[] = mContext.getResources().getIntArray(R.array.departure_times_logic);

		int newDeparturetOption = departTimeLogicMapping[prefDepartureTime_spinner.getSelectedItemPosition()];

		if (newDeparturetOption != -1) {
			mHolder.changeDepartureTime(newDeparturetOption);
		}
	}

	private boolean isPastEditableDeadline(){
		return mHolder.isPastEditableDeadline();
	}

	/**
	 * Asks the holder for conflicting categories, passing true only on PROFILE_EDIT, then walks
	 * every view in the anchor. Each tagged row other than the edited one that shares a category
	 * is redrawn from its entity, and the edited row shows the conflict message. Example: template
	 * "Conflicts with {0}" and the other row labelled Pillow give: Conflicts with "Pillow".
	 */
	private void conflictResolution(View recentlyChangedView){
		boolean profileValue = mHostScreen == HostScreen.PROFILE_EDIT;
		HashSet<String> conflictCategory = mHolder.findConflicts(profileValue);

		// Walking the tree also restores each stored text colour, undoing any colour changed since
		// the last walk.
		ArrayList<View> viewsOnScreen = getAllViewsFromViewGroup(mAnchor);

		for (View viewToState : viewsOnScreen) {
			HashSet<String> viewCategories = (HashSet<String>)viewToState.getTag(CATEGORY_LIST_TAG);
			if (viewCategories != null) {
				for (String conflict : conflictCategory) {
					if (viewCategories.contains(conflict)) { 
						// The edited row itself is skipped, so its controls keep what the user
						// just chose.
						if (viewToState != recentlyChangedView) {
							PresenterTools.setVisibility((TextView)viewToState.findViewById(R.id.conflict_message), View.GONE);
							PrefEntity viewEntity = (PrefEntity)viewToState.getTag(ENTITY_TAG);

							String changedValue="";
							if (viewEntity instanceof PrefSingleChoice){
								processSingle(viewToState, viewEntity);
								changedValue = viewEntity.getText();
							}
							if (viewEntity instanceof PrefMultiChoice){
								processMulti(viewToState, viewEntity);
								changedValue = ((PrefMultiChoice)viewEntity).getLabel();
							}
							// The message is rebuilt for every conflicting row, so when several
							// rows conflict, the edited row ends up showing the text for the last
							// one found.
							String message = mHolder.getMessage("conflictCategory");
							message = message.replace("{0}", "\"" + changedValue + "\"");

							TextView conflictTextView = (TextView) recentlyChangedView.findViewById(R.id.conflict_message);
							PresenterTools.setVisibility(conflictTextView, View.VISIBLE);
							PresenterTools.setText(conflictTextView, message);

							if (mHostScreen == HostScreen.PROFILE_EDIT &&
									mOnPreferenceChangedListener != null) {
								mOnPreferenceChangedListener.onConflictDetected(message);
							}
							log.debug("Caught conflict while updating preferences: " + message);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a depth-first list holding the starting view, every nested group and every leaf.
	 * Leaf TextViews that carry a stored colour have that colour restored as they are visited.
	 */
	private ArrayList<View> getAllViewsFromViewGroup(View viewGroup) {
		ArrayList<View> viewArrayList = new ArrayList<View>();
		if (viewGroup instanceof ViewGroup) {
			viewArrayList.add(viewGroup);
			for (int i = 0; i < ((ViewGroup) viewGroup).getChildCount(); i++) {
				viewArrayList.addAll(getAllViewsFromViewGroup(((ViewGroup) viewGroup).getChildAt(i)));
			}
		} else {
			//Restore the default text color stored in the tag
			if (viewGroup instanceof TextView && viewGroup.getTag(R.integer.preference_tag_color) != null) {
				PresenterTools.setTextColor((TextView) viewGroup, (Integer)viewGroup.getTag(R.integer.preference_tag_color));
			}
			viewArrayList.add(viewGroup);
		}
		return viewArrayList;
	}

	/**
	 * The class is non-static so it can read mHostScreen. The resource id goes to ArrayAdapter,
	 * but both overrides choose their own layout by screen and expect a TextView with id textView.
	 */
	public class CustomSpinnerAdapter<T> extends ArrayAdapter<T> {

		private LayoutInflater mInflater;

		public CustomSpinnerAdapter(Context context, int resourceID, T[] objects) {
			super(context, resourceID, objects);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as it is; a new one is inflated only when none is passed
			// in.
			if (convertView == null) {
				if (mHostScreen == HostScreen.PROFILE_EDIT) {
					convertView = mInflater.inflate(R.layout.edit_preference_spinner_item, parent, false);
				} else {
					convertView = mInflater.inflate(R.layout.spinner_item, parent, false);
				}
			}
			TextView txtView = (TextView) convertView.findViewById(R.id.textView);
			PresenterTools.setText(txtView, getItem(position).toString());
			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				if (mHostScreen == HostScreen.PROFILE_EDIT){
					convertView = mInflater.inflate(R.layout.edit_preference_spinner_item, parent, false);
				} else {
					// The closed spinner uses the bottom-border layout outside PROFILE_EDIT, while
					// the open list uses spinner_item.
					convertView = mInflater.inflate(R.layout.spinner_bottom_border, parent, false);
				}
			}
			TextView txtView = (TextView) convertView.findViewById(R.id.textView);
			PresenterTools.setText(txtView, getItem(position).toString());
			return convertView;
		}
	}
	
	/**
	 * Holds the views found by id in one single-choice row; it is filled by getViews and used only
	 * within one processSingle call.
	 */
	private static class SingleViewHolder {
		private View mRoot;
		private ImageView mNewIcon;
		private TextView mDescription;
		private CheckBox mSingleCheckbox;
		private SwitchCompat mSingleSwitch;
		private TextView mFooter;

		public void getViews(View v) {
			mRoot = v.findViewById(R.id.single);
			mNewIcon = (ImageView) v.findViewById(R.id.new_icon);
			mDescription = (TextView) v.findViewById(R.id.description);
			mSingleCheckbox = (CheckBox) v.findViewById(R.id.single_choice);
			mSingleSwitch = (SwitchCompat) v.findViewById(R.id.single_switch);
			mFooter = (TextView) v.findViewById(R.id.footer_message);
		}

	}

	private static class MultiViewHolder {
		private TextView mLabel;
		private Spinner mMultiChoice;
		private TextView mMultiChoiceText;
		private TextView mFooter;
		private ImageView mNewIcon;

		public void getViews(View v) {
			mLabel = (TextView) v.findViewById(R.id.description);
			mNewIcon = (ImageView) v.findViewById(R.id.new_icon);
			mMultiChoice = (Spinner) v.findViewById(R.id.multi_choice);
			// On releases before Lollipop the spinner gets a replacement background drawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				//Adjust the spinner drawable for < 5 OS
				PresenterTools.setBackgroundResource(mMultiChoice, R.drawable.spinner_mtrl_am);
			}
			mMultiChoiceText = (TextView) v.findViewById(R.id.multi_choice_text);
			mFooter = (TextView) v.findViewById(R.id.footer_message);
		}

	}

	/**
	 * mQuestions and mSubGroups are the containers that processGroup fills through recursive
	 * processPrefEntities calls.
	 */
	private static class GroupViewHolder {
		TextView mHeader;
		LinearLayout mSubGroups;
		LinearLayout mQuestions;
		TextView mFooter;
		ImageView mNewIcon;
		TextView mTopText;

		public void getViews(View v) {
			mHeader = (TextView) v.findViewById(R.id.header_text);
			mNewIcon = (ImageView) v.findViewById(R.id.new_icon);
			mTopText = (TextView) v.findViewById(R.id.top_text);
			mSubGroups = (LinearLayout) v.findViewById(R.id.subgroup);
			mQuestions = (LinearLayout) v.findViewById(R.id.questions);
			mFooter = (TextView) v.findViewById(R.id.footer_text);
		}
	}

}

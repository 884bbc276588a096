/*
 * Shows one room's add-on preferences as toggle buttons in guaranteed, bedding and other sections,
 * and passes the user's choices between a per-room presenter and the parent fragment. onCreate
 * reads the arguments written by getInstance, builds the presenter and casts the parent fragment
 * to the parent view. onViewCreated binds the containers and then calls the presenter's initView,
 * which can call back into populateAddOns and the show methods. Each preference toggle carries its
 * AddOns as its tag, so clicks, resets and selections find buttons by that object. State shared
 * across rooms, such as the selected preferences per room and the apply-to-all-rooms flag, is read
 * from and forwarded to the parent fragment.
 */
package com.pelridor.mrt.features.book_stay.reservation.room_preferences.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.PreferenceFragmentContract;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.RoomPreferenceContract;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.addons.RoomPreferencePresenterImpl;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableToggleButton;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A simple {@link Fragment} subclass.
 */
public class RoomPreferenceFragment extends MarriottBaseFragment implements View.OnClickListener, RoomPreferenceContract.RoomPreferenceView {

    public static final String EXTRA_BOOKING_OBJECT = "extra_booking_object";
    private static final String TAG = RoomPreferenceFragment.class.getSimpleName();
    private static final String EXTRA_ADDONS_LIST = "bundle_addons_list";
    /**
     * Holds the one-based room number, not the zero-based pager position.
     */
    private static final String EXTRA_ROOM_NUMBER = "ROOM_NUMBER";
    private static final String EXTRA_KEYS_TO_PROFILE = "extra_keys_to_profile";
    private static final String EXTRA_PRE_SELECTED_BUNDLE = "extra_pre_selected_bundle";
    private static final String EXTRA_TOTAL_NO_OF_ROOMS = "extra_total_no_of_rooms";

    /**
     * Section containers filled by populateAddOns; the guaranteed and bedding sections, with their
     * dividers and headers, are hidden there when they end up with no rows.
     */
    private ViewGroup mGuaranteedPrefContainer;
    private View mGuaranteedPrefContainerDivider;
    private ViewGroup mBeddingPrefContainer;
    private View mBeddingPrefContainerDivider;
    private ViewGroup mOtherPrefContainer;

    private ViewGroup mGuaranteedPrefHeaderContainer;
    private ViewGroup mBeddingPrefHeaderContainer;
    private ViewGroup mOtherPrefHeaderContainer;

    private FontableToggleButton mSaveToProfileToggleBtn;
    private ViewGroup mSaveToProfileContainer;

    /**
     * Set in onCreate by casting the parent fragment, so any parent must implement
     * PreferenceFragmentContract.PreferenceFragmentView or onCreate throws ClassCastException.
     */
    private PreferenceFragmentContract.PreferenceFragmentView mParentView;
    private RoomPreferenceContract.RoomPreferencePresenter mPresenter;

    private FontableToggleButton mApplyToAllRoomsToggleBtn;
    private ViewGroup mApplyToAllRoomsContainer;

    /**
     * Filled by the inject call in onCreate, which runs before the presenter is built because the
     * presenter receives this field.
     */
    @Inject
    TargetFeatureFlags mFeatureFlagManager;

    public RoomPreferenceFragment() {
        // Required empty public constructor.
    }

    /**
     * Packs all inputs into the arguments Bundle so the fragment can be rebuilt from them when the
     * system recreates it.
     */
    public static final RoomPreferenceFragment getInstance(ArrayList<AddOns> addOns,
                                                           int roomPosition,
                                                           Bundle preSelectedPrefs,
                                                           ArrayList<CharSequence> keysToProfile,
                                                           int totalRooms,
                                                           BookingObject bookingObject) {
        final RoomPreferenceFragment roomPreferenceFragment = new RoomPreferenceFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_ADDONS_LIST, addOns);
        // Pager position 2 is stored as room 3; this one-based value is what the presenter gets as
        // the room number.
        bundle.putInt(EXTRA_ROOM_NUMBER, roomPosition + 1);
        bundle.putBundle(EXTRA_PRE_SELECTED_BUNDLE, preSelectedPrefs);
        bundle.putCharSequenceArrayList(EXTRA_KEYS_TO_PROFILE, keysToProfile);
        bundle.putInt(EXTRA_TOTAL_NO_OF_ROOMS, totalRooms);
        bundle.putParcelable(EXTRA_BOOKING_OBJECT, bookingObject);
        roomPreferenceFragment.setArguments(bundle);
        return roomPreferenceFragment;
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before the presenter is constructed below, since
        // mFeatureFlagManager is passed into it.
        final MainApplication application = (MainApplication) getActivity().getApplicationContext();
        application.getMainComponent().inject(this);
        final Bundle bundle = getArguments();
        ArrayList<AddOns> addOns = null;
        ArrayList<CharSequence> keysToProfile = null;
        // Fallbacks for a fragment with no arguments: room 1 of 1 with null lists and booking
        // object.
        int roomPosition = 1;
        Bundle prefBundle = null;
        int totalRooms = 1;
        BookingObject bookingObject = null;
        if(bundle != null) {
            addOns = bundle.getParcelableArrayList(EXTRA_ADDONS_LIST);
            keysToProfile = bundle.getCharSequenceArrayList(EXTRA_KEYS_TO_PROFILE);
            roomPosition = bundle.getInt(EXTRA_ROOM_NUMBER);
            prefBundle = bundle.getBundle(EXTRA_PRE_SELECTED_BUNDLE);
            totalRooms = bundle.getInt(EXTRA_TOTAL_NO_OF_ROOMS);
            bookingObject = bundle.getParcelable(EXTRA_BOOKING_OBJECT);
        }
        // Built in onCreate rather than onViewCreated, so the same presenter serves initView,
        // restoreState and saveState even when the view is destroyed and rebuilt.
        mPresenter  = new RoomPreferencePresenterImpl(addOns, this, roomPosition, prefBundle,
                                                        keysToProfile, totalRooms, mFeatureFlagManager, bookingObject);
        mParentView = (PreferenceFragmentContract.PreferenceFragmentView) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_room_preferences, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGuaranteedPrefContainer = (ViewGroup) view.findViewById(R.id.fragment_room_preferences_guranteed_preferences_container_linear_layout);
        mGuaranteedPrefContainerDivider = view.findViewById(R.id.fragment_room_preferences_guranteed_preferences_container_divider);
        mBeddingPrefContainer = (ViewGroup) view.findViewById(R.id.fragment_room_preferences_bedding_preferences_container_linear_layout);
        mBeddingPrefContainerDivider = view.findViewById(R.id.fragment_room_preferences_bedding_preferences_container_divider);
        mOtherPrefContainer = (ViewGroup) view.findViewById(R.id.fragment_room_preferences_other_preferences_container_linear_layout);

        mGuaranteedPrefHeaderContainer = (ViewGroup) view.findViewById(R.id.fragment_room_preference_parent_guranteed_pref_header_linear_layout);
        mBeddingPrefHeaderContainer = (ViewGroup) view.findViewById(R.id.fragment_room_preference_parent_bedding_pref_header_linear_layout);
        mOtherPrefHeaderContainer = (ViewGroup) view.findViewById(R.id.fragment_room_preference_parent_other_pref_header_linear_layout);

        mSaveToProfileContainer      = (ViewGroup) view.findViewById(R.id.fragment_room_preference_save_profile_linear_layout);
        // The toggle is searched inside its container, so the container id must exist in this
        // layout or this line throws NullPointerException.
        mSaveToProfileToggleBtn = (FontableToggleButton) mSaveToProfileContainer.findViewById(R.id.fragment_room_preference_save_to_profile_toggle_button);

        mApplyToAllRoomsContainer      = (ViewGroup) view.findViewById(R.id.fragment_room_preference_apply_to_all_rooms_linear_layout);
        mApplyToAllRoomsToggleBtn = (FontableToggleButton) mApplyToAllRoomsContainer.findViewById(R.id.fragment_room_preference_apply_to_all_rooms_toggle_button);

        mSaveToProfileToggleBtn.setOnClickListener(this);
        mApplyToAllRoomsToggleBtn.setOnClickListener(this);

        // Called only after every field is bound and both option listeners are set, because the
        // presenter's callbacks such as populateAddOns and showSaveToProfileOption use those
        // fields.
        mPresenter.initView();
        // Screen readers read the option label followed by its explanatory message.
        mSaveToProfileToggleBtn.setContentDescription(getString(R.string.string_save_to_profile) + ", " + getString(R.string.string_save_profile_message));
        mApplyToAllRoomsToggleBtn.setContentDescription(getString(R.string.string_apply_to_all_rooms) + ", " + getString(R.string.string_apply_to_all_rooms_message));

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Android calls this after onViewCreated, so the presenter restores its state after
        // initView has run.
        mPresenter.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its own state into the same Bundle that restoreState later
        // receives.
        mPresenter.saveState(outState);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {

    }

    /**
     * Walks the add-ons in order, asks the parent for each one's category letter and appends it to
     * the matching section; 'x' in lastCategory marks that there is no previous item yet, so the
     * first item never counts as a new category. When the category changes, the previous item's
     * row, found through the id tag set in addViewInGroup, loses its background. Example:
     * categories G, G, B give isNewCategory true at index 2, so row 1 loses its background and
     * item 2 goes to the bedding section. Letters other than G, B and O add no row.
     */
    @Override
    public void populateAddOns(List<AddOns> addOns) {
        boolean isNewCategory = false;
        char currentCategory;
        char lastCategory = 'x';

        // With an empty list the loop does nothing and both checks below hide the guaranteed and
        // bedding sections.
        for( int i = 0; i < addOns.size(); i++ ) {
            final AddOns addOnsVal = addOns.get(i);
            currentCategory = mParentView.getAddOnCategoryType(addOnsVal);
            if(lastCategory != 'x') {
                isNewCategory = lastCategory != currentCategory;
            }
            if(isNewCategory) {
               final View viewToChangeBg =  getView().findViewWithTag(addOns.get(i - 1).getId());
                viewToChangeBg.setBackground(null);
            }
            switch (currentCategory) {
                case 'G':
                    addViewInGroup(mGuaranteedPrefContainer, mGuaranteedPrefHeaderContainer, addOnsVal, isNewCategory, i);
                    break;

                case 'B':
                    addViewInGroup(mBeddingPrefContainer, mBeddingPrefHeaderContainer, addOnsVal, isNewCategory, i);
                    break;

                case 'O':
                    addViewInGroup(mOtherPrefContainer, mOtherPrefHeaderContainer, addOnsVal, isNewCategory, i);
                    break;
            }
            lastCategory = currentCategory;
        }

        // Only the guaranteed and bedding sections are hidden when empty; the other section keeps
        // its visibility.
        if(mGuaranteedPrefContainer.getChildCount() == 0) {
            mGuaranteedPrefContainer.setVisibility(View.GONE);
            mGuaranteedPrefContainerDivider.setVisibility(View.GONE);
            mGuaranteedPrefHeaderContainer.setVisibility(View.GONE);
        }

        if(mBeddingPrefContainer.getChildCount() == 0) {
            mBeddingPrefContainer.setVisibility(View.GONE);
            mBeddingPrefContainerDivider.setVisibility(View.GONE);
            mBeddingPrefHeaderContainer.setVisibility(View.GONE);
        }
    }

    /**
     * findViewWithTag matches the tag with equals, so the AddOns passed in must equal the one set
     * on the button; nothing changes if no button matches.
     */
    @Override
    public void resetPreferenceView(AddOns addOns) {
        FontableToggleButton preferenceView = (FontableToggleButton)getView().findViewWithTag(addOns);
        if(preferenceView != null) {
            preferenceView.setChecked(false);
            mPresenter.removePreference(addOns);
        }
    }

    /**
     * Checks or unchecks the matching toggle and mirrors that in the presenter; does nothing for a
     * null add-on, before the view exists, or when no button has this tag.
     */
    @Override
    public void selectPreference(AddOns addOns, boolean isApplyingPreferences) {
        if(addOns != null && getView() != null) {
            FontableToggleButton preferenceView = (FontableToggleButton)getView().findViewWithTag(addOns);
            if(preferenceView != null) {
                preferenceView.setChecked(isApplyingPreferences);
                if(isApplyingPreferences) {
                    mPresenter.addPreference(addOns);
                } else {
                    mPresenter.removePreference(addOns);
                }
            }
        }
    }

    @Override
    public void showSaveToProfileOption() {
        // Does nothing if called before onViewCreated has bound the container.
        if(mSaveToProfileContainer != null) {
            mSaveToProfileContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showApplyToAllRoomsOption() {
        if(mApplyToAllRoomsContainer != null) {
            mApplyToAllRoomsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSaveToProfileOptionState(boolean isOptionSelected) {
        // Does nothing if called before onViewCreated has bound the toggle.
        if(mSaveToProfileToggleBtn != null) {
            mSaveToProfileToggleBtn.setChecked(isOptionSelected);
        }
    }

    /**
     * Inflates one row, tags the row with the add-on id for the divider lookup in populateAddOns,
     * and tags the toggle with the AddOns object itself for onClick, selectPreference and
     * resetPreferenceView; returns without adding anything when viewGroup is null.
     */
    private void addViewInGroup(ViewGroup viewGroup, ViewGroup viewGroupHeaderContainer, AddOns addOns, boolean isNewCategory, int position) {
        if(viewGroup == null) return;
        final View prefItemView           = LayoutInflater.from(getContext()).inflate(R.layout.layout_room_preference_item, viewGroup, false);
        final FontableToggleButton btn    = (FontableToggleButton) prefItemView.findViewById(R.id.layout_room_preference_item_pref_toggle_button);

        // Within one fragment the room number is fixed, so different positions give different ids;
        // for room 2, positions 0 to 3 give 2, 3, 0 and 1.
        btn.setId(mPresenter.getRoomNumber() ^position);
        prefItemView.setTag(addOns.getId());
        btn.setTag(addOns);
        btn.setOnClickListener(this);

        final TextView txPrefName         = (TextView) prefItemView.findViewById(R.id.layout_room_preference_item_pref_name_text_view);
        if(txPrefName != null) {
            txPrefName.setText(mPresenter.formatDescription(addOns));
            // The toggle's accessibility text is the formatted preference name.
            btn.setContentDescription(txPrefName.getText().toString());
        }

        // Runs only when this item begins a new category run and the target group already holds
        // rows from an earlier run.
        if(isNewCategory && viewGroup.getChildCount() > 0) {
            //remove the divider background of the last item in the group
            int count = viewGroup.getChildCount();
            viewGroup.getChildAt(count - 1).setBackground(null);
        }
        viewGroup.addView(prefItemView);
        viewGroup.setVisibility(View.VISIBLE);
        // Headers are made visible only when isValhallaProperty returns false.
        if (!mPresenter.isValhallaProperty()) {
            viewGroupHeaderContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tells clicks apart by view id first and by type second; both option toggles are
     * FontableToggleButtons too, so they must be matched by id before the instanceof branch or
     * they would be taken for preferences. The save-to-profile toggle reports the room number as a
     * string with its checked state, the apply-to-all toggle notifies the parent and then the
     * presenter, and any other toggle is a preference whose tag holds its AddOns.
     */
    @Override
    public void onClick(View view) {
        Log2.info(TAG, "onClick called");
        if (view.getId() == R.id.fragment_room_preference_save_to_profile_toggle_button) {
            FontableToggleButton saveToProfileToggleBtn = (FontableToggleButton) view;
            mParentView.onProfileFlagChecked(Integer.toString(mPresenter.getRoomNumber()), saveToProfileToggleBtn.isChecked());
        } else if (view.getId() == R.id.fragment_room_preference_apply_to_all_rooms_toggle_button) {
            FontableToggleButton applyToAllRoomsToggleBtn = (FontableToggleButton) view;
            if(applyToAllRoomsToggleBtn.isChecked()) {
                // The parent gets true here, from a click, and false from
                // setApplyToAllRoomOptionsToggleButtonState, so it can tell the two paths apart.
                mParentView.onApplyToAllRoomsOptionSelected(true);
            } else {
                mParentView.onApplyToAllRoomsOptionUnSelected(true);
            }
            mPresenter.setApplyToAllRooms(applyToAllRoomsToggleBtn.isChecked());
        } else if (view instanceof FontableToggleButton) {
            FontableToggleButton preferenceView = (FontableToggleButton) view;
            final AddOns addOns = (AddOns) view.getTag();
            if (preferenceView.isChecked()) {
                // A checked preference goes through conflict resolution in the presenter, while an
                // unchecked one is simply removed.
                mPresenter.selectPreferenceResolvingConflicts(addOns);
            } else {
                mPresenter.removePreference(addOns);
            }
        }
    }

    @Override
    public boolean setApplyToAllRoomOptionsToggleButtonState() {
        if(mParentView != null) {
            boolean isApplyToAllRoomsOptionSelected = mParentView.isApplyToAllRoomsOptionSelected();
            // The condition holds exactly when the parent's flag and the toggle's checked state
            // differ.
            if((isApplyToAllRoomsOptionSelected && !mApplyToAllRoomsToggleBtn.isChecked()) ||
                    (!isApplyToAllRoomsOptionSelected && mApplyToAllRoomsToggleBtn.isChecked())) {
                mApplyToAllRoomsToggleBtn.setChecked(isApplyToAllRoomsOptionSelected);
                if(isApplyToAllRoomsOptionSelected) {
                    mParentView.onApplyToAllRoomsOptionSelected(false);
                } else {
                    mParentView.onApplyToAllRoomsOptionUnSelected(false);
                }
            }
        }
        return mApplyToAllRoomsToggleBtn.isChecked();
    }

    public void startNetworkRequest() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void clearPreferencesForOtherRooms(int roomNumber) {
        // Clearing other rooms is handled by the parent, which holds every room's selections.
        if(mParentView != null) {
            mParentView.clearPrefForOtherRooms(roomNumber);
        }
    }

    @Override
    public void clearPreferences() {
        mPresenter.clearSelection();
    }

    @Override
    public ArrayList<AddOns> getSelectedPreferences(int roomNumber) {
        // Returns null when there is no parent fragment.
        return mParentView != null ? mParentView.getSelectedRoomPreferences(roomNumber) : null;
    }

    @Override
    public void addPreference(int roomNumber, AddOns selectedAddOns) {
        if(mParentView != null) {
            mParentView.onPreferenceSelected(roomNumber, selectedAddOns);
        }
    }

    @Override
    public void removePreference(int roomNumber, AddOns selectedAddOns) {
        if(mParentView != null) {
            mParentView.onPreferenceRemoved(roomNumber, selectedAddOns);
        }
    }

    /**
     * Add detail text to Other Preference TextView
     */
    @Override
    public void setHeaderTextForValhalla(){
        // Makes the other-section header visible even when addViewInGroup left it hidden, hides
        // its main title and replaces the detail text with a fixed string.
        if(mOtherPrefHeaderContainer != null){
            mOtherPrefHeaderContainer.setVisibility(View.VISIBLE);
            final View otherHeaderTextView =
                    mOtherPrefHeaderContainer.findViewById(R.id.fragment_room_preferences_other_header_text_view);
            otherHeaderTextView.setVisibility(View.GONE);
            final TextView otherHeaderSubTextView =
                    (TextView) mOtherPrefHeaderContainer.findViewById(R.id.fragment_room_preferences_other_header_detail_text_view);
            otherHeaderSubTextView.setText(R.string.string_room_pref_header_detail_other_spg);
        }
    }
}

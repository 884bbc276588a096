/*
 * Edits a member's room preferences, and also serves as a picker for one preference's options. In
 * the main mode it reads the saved add-ons and priority from its arguments and copies them into
 * its own preference items. It then asks the presenter for lookups, and the presenter's add
 * callbacks append those items to a list that the adapter shows. Tapping a choice row pushes a
 * second instance in sub-list mode, with this fragment as its target. That instance records the
 * chosen option and, on back press, hands it to this fragment's onActivityResult, which updates
 * the matching item. Save turns the items into RoomPreferenceObject values and passes them to the
 * presenter together with the priority.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.RoomPreferenceObject;
import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.RoomPreferencesContract;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.presenter.RoomPreferencesPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.ProgressDialogFragment;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import static org.apache.commons.lang3.StringUtils.equalsIgnoreCase;
import static org.apache.commons.lang3.StringUtils.isNotEmpty;

public class ManageProfileRoomPreferencesFragment extends MarriottBaseFragment implements View.OnClickListener, RoomPreferencesContract.View, RoomPreferencesAdapter.RoomPreferenceListener {

    /**
     * Request code set on the sub-list's target link and sent back with its result, so
     * onActivityResult knows the result came from the picker.
     */
    public static final int FRAGMENT_CODE = 111;
    /**
     * Argument keys used only by the main-mode factory; in sub-list mode they are absent, so the
     * fields read from them stay null.
     */
    public static final String EXTRA_PREFERENCES = "preferences";
    public static final String EXTRA_PREFERENCES_PRIORITY = "room_preference_priority";

    /**
     * Intent extra keys the sub-list uses to return its choice. EXTRA_PREFENCES_TITLE also carries
     * the row title into the sub-list's arguments, and that title later decides which row the
     * result updates.
     */
    public static final String EXTRA_PREFENCES_CODE = "prefernceCode";
    public static final String EXTRA_PREFENCES_TITLE = "prefernceTitle";
    public static final String EXTRA_PREFENCES_VALUE = "prefernceValue";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_SELECTED_ITEM = "selectedItem";
    /**
     * Category codes compared, ignoring case, with each saved add-on's category code in
     * setPreferences.
     */
    public static final String ACCESSIBILITY_CODE = "accessibility";
    public static final String FLOOR_CODE = "floor";
    public static final String BED_CODE = "bed";
    public static final String PILLOW_CODE = "pillow";
    public static final String AMENITY_CODE = "amenity";
    public static final String TOILETRY_CODE = "toiletry";
    public static final String FEATHER_CODE = "feather";
    public static final String SMOKING_CODE = "smoking";


    @Inject
    CacheManager mCacheManager;

    @Inject
    AuthTokenStore mAuthManager;

    private RecyclerView mRoomPreferenceList;
    private FontableTextView mSaveTextView;

    /**
     * Priority type passed with every save. It comes from the arguments, or onActivityResult
     * creates it when a priority is picked while it is still null.
     */
    private Type mRoomPreferencePriority;

    private ImageView mCloseImageView;

    private RoomPreferencesAdapter mAdapter;
    private RoomPreferencesContract.Presenter mPresenter;

    /**
     * Rows of the main list, in the order the presenter's add callbacks arrive. The adapter holds
     * this same instance, so notifyDataSetChanged is enough to show each append; the save step
     * reads it too.
     */
    private List<RoomPreferenceItem> mRoomPreferenceItemList;

    /**
     * Saved add-ons from the main-mode arguments; null in sub-list mode.
     */
    private ArrayList<AddOns> mOriginalPreferencesList;

    /**
     * Built again from scratch on every save tap.
     */
    private ArrayList<RoomPreferenceObject> mPreferenceListToSave;

    /**
     * Rows of the sub-list mode, built by populateData.
     */
    private List<RoomPreferenceItem> mRoomPreferenceDataItemList;
    /**
     * Option list given only to the sub-list mode; setPreferences uses whether it is null to
     * choose the mode.
     */
    private List<Data> mDataList;
    /**
     * Code of the option currently chosen for the row that opened this sub-list; it is handed to
     * the adapter along with the rows.
     */
    private String mSelectedItem;
    private String mPreferenceTitle;
    private FontableTextView mRoomPreferenceTitle;
    /**
     * True only in sub-list mode; onResume and onPause use it to show or hide the navigation
     * button.
     */
    private boolean mShowBackButton = false;

    /* Information Required to show room preference List */
    private RoomPreferenceItem mRoomPreferenceAccessibilityItem;
    /**
     * One item object per preference row. Each is created in onCreate, seeded from saved values,
     * completed by an add callback, and then changed in place by toggles and picker results.
     * Because these exact objects sit in the list, the changes reach the adapter and the save step
     * without copying.
     */
    private RoomPreferenceItem mRoomPreferenceBedTypeItem;
    private RoomPreferenceItem mRoomLocation;
    private RoomPreferenceItem mRoomPreferencePillowTypeItem;
    private RoomPreferenceItem mRoomPreferenceRefrigeratorItem;
    private RoomPreferenceItem mRoomType;
    private RoomPreferenceItem mRoomPriorityItem;
    private RoomPreferenceItem mRoomPreferenceExtraTowelsItem;
    private RoomPreferenceItem mRoomPreferenceFeatherFreeItem;

    /* Value for sub list selection */
    private Data mData;

    /**
     * Main-mode factory. The preferences list is cast to ArrayList for the bundle, so callers must
     * pass an ArrayList or null.
     */
    public static ManageProfileRoomPreferencesFragment newInstance(List<AddOns> originalPreferences, Type roomPreferencePriority) {

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_PREFERENCES, (ArrayList<? extends Parcelable>) originalPreferences);
        bundle.putParcelable(EXTRA_PREFERENCES_PRIORITY, roomPreferencePriority);
        ManageProfileRoomPreferencesFragment fragment = new ManageProfileRoomPreferencesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /* Bundle for the option sub-list */
    public static ManageProfileRoomPreferencesFragment newInstance(ArrayList<Data> data, String title, String selectedItem) {
        // Sub-list factory. It carries no saved add-ons or priority, so setPreferences skips the
        // seeding pass; selectedItem is the code of the row's current option.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_DATA, data);
        bundle.putString(EXTRA_PREFENCES_TITLE, title);
        bundle.putString(EXTRA_SELECTED_ITEM, selectedItem);
        ManageProfileRoomPreferencesFragment fragment = new ManageProfileRoomPreferencesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);

        // The items must exist before setPreferences runs, because it writes saved values into
        // them before any lookup arrives.
        mRoomPreferenceAccessibilityItem = new RoomPreferenceItem();
        mRoomPreferenceAccessibilityItem = new RoomPreferenceItem();
        mRoomPreferencePillowTypeItem = new RoomPreferenceItem();
        mRoomPreferenceBedTypeItem = new RoomPreferenceItem();
        mRoomType = new RoomPreferenceItem();
        mRoomPreferenceRefrigeratorItem = new RoomPreferenceItem();
        mRoomPriorityItem = new RoomPreferenceItem();
        mRoomLocation = new RoomPreferenceItem();
        mRoomPreferenceFeatherFreeItem = new RoomPreferenceItem();
        mRoomPreferenceExtraTowelsItem = new RoomPreferenceItem();

        // The presenter is created before any view exists; it loads nothing until setPreferences
        // calls loadRoomLookups.
        mPresenter = new RoomPreferencesPresenter(this, this, mAuthManager, mCacheManager);
        mRoomPreferenceItemList = new ArrayList<>();

        // Both argument sets are read in either mode; keys that belong to the other mode just
        // leave their fields null.
        if(getArguments() != null){

            mOriginalPreferencesList = getArguments().getParcelableArrayList(EXTRA_PREFERENCES);
            mRoomPreferencePriority = (Type) getArguments().getParcelable(EXTRA_PREFERENCES_PRIORITY);

            mDataList = getArguments().getParcelableArrayList(EXTRA_DATA);
            mSelectedItem = getArguments().getString(EXTRA_SELECTED_ITEM);
            mPreferenceTitle = getArguments().getString(EXTRA_PREFENCES_TITLE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_manage_profile_room_preferences, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRoomPreferenceList = (RecyclerView) view.findViewById(R.id.manage_profile_room_preferences_list);
        mRoomPreferenceTitle = (FontableTextView) view.findViewById(R.id.room_preference_title);
        mSaveTextView = (FontableTextView)view.findViewById(R.id.preferences_save_text_view);
        mCloseImageView = (ImageView) view.findViewById(R.id.room_preferences_cancel_image_view);

        mSaveTextView.setOnClickListener(this);
        mCloseImageView.setOnClickListener(this);

        mRoomPreferenceList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRoomPreferenceList.setItemAnimator(new DefaultItemAnimator());

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mRoomPreferenceList.addItemDecoration(dividerItemDecoration);
        // The main-mode adapter wraps the shared row list with no selected item. In sub-list mode,
        // populateData replaces it.
        mAdapter = new RoomPreferencesAdapter(mRoomPreferenceItemList, null, this);
        mRoomPreferenceList.setAdapter(mAdapter);
        
        // Must run after the adapter is set, because the lookup callbacks notify it and
        // populateData swaps it out.
        setPreferences();
        mPresenter.trackPageView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.room_preferences_cancel_image_view:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;

            case R.id.preferences_save_text_view:

                // The progress dialog opens before the save request and is closed by
                // hideProgressIndicator, which displayErrorMessage also calls.
                displayProgressIndicator();
                mPreferenceListToSave = new ArrayList<>();

                // A toggle row (viewType 2) is saved only when switched on. A choice row (viewType
                // 1) is saved only when its code is non-empty and not "NP", in any case. For
                // example, accessibility on with "A5", pillow set to "NP" and bed with an empty
                // code yield a single object for "A5". The priority row is also viewType 1, so its
                // code is included under the same rule.
                for(RoomPreferenceItem roomPreferenceItem: mRoomPreferenceItemList){
                    if(roomPreferenceItem.viewType == 2 && roomPreferenceItem.toggleOn) {
                        RoomPreferenceObject preferenceObject = new RoomPreferenceObject(roomPreferenceItem.optionValue);
                        mPreferenceListToSave.add(preferenceObject);

                    }else {
                        if(roomPreferenceItem.viewType == 1 && isNotEmpty(roomPreferenceItem.optionValue) &&
                                !equalsIgnoreCase(roomPreferenceItem.optionValue, "NP")) {
                            RoomPreferenceObject preferenceObject = new RoomPreferenceObject(roomPreferenceItem.optionValue);
                            mPreferenceListToSave.add(preferenceObject);
                        }
                    }

                }

                // The priority travels as a separate argument and may still be null if none was
                // saved or picked.
                mPresenter.saveRoomPreferences(mPreferenceListToSave, mRoomPreferencePriority);

                break;

            default:
                break;
        }
    }

    private void setPreferences() {

        // Toggle categories set toggleOn and keep the add-on id; choice categories keep the
        // description and id so the row can show the saved choice. Other category codes are
        // ignored, and a later add-on of the same category overwrites an earlier one. Each add-on
        // needs a non-null category and code.
        if(mOriginalPreferencesList != null && !mOriginalPreferencesList.isEmpty() ) {

            mShowBackButton = false;

            for(AddOns addOns: mOriginalPreferencesList) {
                if(addOns.getCategory().getCode().equalsIgnoreCase(ACCESSIBILITY_CODE)) {
                    mRoomPreferenceAccessibilityItem.toggleOn = true;
                    mRoomPreferenceAccessibilityItem.optionValue = addOns.getId();

                }else if(addOns.getCategory().getCode().equalsIgnoreCase(FEATHER_CODE)){
                    mRoomPreferenceFeatherFreeItem.toggleOn = true;
                    mRoomPreferenceFeatherFreeItem.optionValue = addOns.getId();

                }else if(addOns.getCategory().getCode().equalsIgnoreCase(BED_CODE)) {
                    mRoomPreferenceBedTypeItem.description = addOns.getDescription();
                    mRoomPreferenceBedTypeItem.optionValue = addOns.getId();

                }else if(addOns.getCategory().getCode().equalsIgnoreCase(FLOOR_CODE)){
                    mRoomLocation.description = addOns.getDescription();
                    mRoomLocation.optionValue = addOns.getId();

                }else if(addOns.getCategory().getCode().equalsIgnoreCase(PILLOW_CODE)){
                    mRoomPreferencePillowTypeItem.description = addOns.getDescription();
                    mRoomPreferencePillowTypeItem.optionValue = addOns.getId();

                }else if(addOns.getCategory().getCode().equalsIgnoreCase(SMOKING_CODE)){
                    mRoomType.description = addOns.getDescription();
                    mRoomType.optionValue = addOns.getId();

                }else if(addOns.getCategory().getCode().equalsIgnoreCase(TOILETRY_CODE)){
                    mRoomPreferenceExtraTowelsItem.toggleOn = true;
                    mRoomPreferenceExtraTowelsItem.optionValue = addOns.getId();

                }else if(addOns.getCategory().getCode().equalsIgnoreCase(AMENITY_CODE)){
                    mRoomPreferenceRefrigeratorItem.toggleOn = true;
                    mRoomPreferenceRefrigeratorItem.optionValue = addOns.getId();

                }

            }
        }

        // The priority's description and code seed the priority row independently of the add-ons.
        if (mRoomPreferencePriority != null) {

            mRoomPriorityItem.description = mRoomPreferencePriority.getDescription();
            mRoomPriorityItem.optionValue = mRoomPreferencePriority.getCode();

        }

        /* Option data passed in: show as a sub-list */
        if(null == mDataList) {
            // Lookups load only while the list is empty. The add callbacks always append, so
            // loading again would duplicate every row.
            if (mRoomPreferenceItemList.isEmpty()) {
                mPresenter.loadRoomLookups();
            }
        } else {
            // Sub-list mode has nothing to save, so the save action is hidden and the option rows
            // are built instead.
            mSaveTextView.setVisibility(View.GONE);
            populateData();
        }
    }

    private void populateData() {
        // The flag makes onResume show the navigation button in place of the close icon hidden
        // here.
        mShowBackButton = true;
        mCloseImageView.setVisibility(View.GONE);
        mRoomPreferenceTitle.setText(mPreferenceTitle);
        mRoomPreferenceDataItemList = new ArrayList<>();
        // Each option becomes a viewType 3 row titled by its label and carrying its code. The new
        // adapter receives the current code as its selected item.
        for (Data data: mDataList) {
            RoomPreferenceItem mRoom = new RoomPreferenceItem();
            mRoom.title = data.getLabel();
            mRoom.viewType = 3;
            mRoom.optionValue = data.getCode();
            mRoomPreferenceDataItemList.add(mRoom);
        }
        mAdapter = new RoomPreferencesAdapter(mRoomPreferenceDataItemList, mSelectedItem, this);
        mRoomPreferenceList.setAdapter(mAdapter);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // Responses go straight to the presenter, which calls back into the view methods below.
        mPresenter.handleResponse(response);
    }

    @Override
    public void navigateToManageProfile() {
        // Popping the back stack leaves this screen after the presenter reports a save.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void displayErrorMessage(String message) {

        // The progress dialog closes before the message shows. An empty or null message falls back
        // to the generic API-down text.
        hideProgressIndicator();

        if (StringUtils.isEmpty(message)) {
            message = getString(R.string.api_error_api_is_down_message);
        }
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder().setMessage(message).build());
    }


    @Override
    public void addAccessibility(LookupType lookupType) {
        // Toggle row; its on state and code may already be set from the saved add-ons. Rows appear
        // in the order the presenter calls these methods.
        mRoomPreferenceAccessibilityItem.viewType = 2;
        mRoomPreferenceAccessibilityItem.title = lookupType.getLabel();
        mRoomPreferenceItemList.add(mRoomPreferenceAccessibilityItem);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void addPillowTypes(LookupType lookupType) {

        // Choice row: if nothing was saved, the description falls back to the no-preference text.
        // The options list, which must be an ArrayList, is what the sub-list shows.
        mRoomPreferencePillowTypeItem.viewType = 1;
        mRoomPreferencePillowTypeItem.title = lookupType.getLabel();
        if(StringUtils.isEmpty(mRoomPreferencePillowTypeItem.description)) {
            mRoomPreferencePillowTypeItem.description = getString(R.string.manage_profile_no_preference);
        }
        mRoomPreferencePillowTypeItem.options = (ArrayList<Data>) lookupType.getData();
        mRoomPreferenceItemList.add(mRoomPreferencePillowTypeItem);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void addBedTypes(LookupType lookupType) {
        // Same pattern as pillow types; the title comes from the lookup label and later identifies
        // this row in onActivityResult.
        mRoomPreferenceBedTypeItem.viewType = 1;
        mRoomPreferenceBedTypeItem.title = lookupType.getLabel();
        if(StringUtils.isEmpty(mRoomPreferenceBedTypeItem.description)) {
            mRoomPreferenceBedTypeItem.description = getString(R.string.manage_profile_no_preference);
        }
        mRoomPreferenceBedTypeItem.options = (ArrayList<Data>) lookupType.getData();
        mRoomPreferenceItemList.add(mRoomPreferenceBedTypeItem);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void addRoomTypes(LookupType lookupType) {
        mRoomType.viewType = 1;
        // The title comes from a string resource, not the lookup label. onActivityResult matches
        // on this text, so it must differ from the other rows' titles.
        mRoomType.title = getString(R.string.manage_profile_room_type);
        if(StringUtils.isEmpty(mRoomType.description)) {
            mRoomType.description = getString(R.string.manage_profile_no_preference);
        }
        mRoomType.options = (ArrayList<Data>) lookupType.getData();
        mRoomPreferenceItemList.add(mRoomType);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void addPriorityTypes(LookupType lookupType) {

        mRoomPriorityItem.viewType = 1;
        // Priority row; a pick here also updates mRoomPreferencePriority in onActivityResult.
        mRoomPriorityItem.title = getString(R.string.manage_profile_priority);
        if(StringUtils.isEmpty(mRoomPriorityItem.description)) {
            mRoomPriorityItem.description = getString(R.string.manage_profile_no_preference);
        }
        mRoomPriorityItem.options = (ArrayList<Data>) lookupType.getData();
        mRoomPreferenceItemList.add(mRoomPriorityItem);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void addFloorLocation(LookupType lookupType) {
        // Location row; its description and code were seeded from a saved add-on of the floor
        // category, if one existed.
        mRoomLocation.viewType = 1;
        mRoomLocation.title = getString(R.string.manage_profile_location);
        if(StringUtils.isEmpty(mRoomLocation.description)) {
            mRoomLocation.description = getString(R.string.manage_profile_no_preference);
        }
        mRoomLocation.options = (ArrayList<Data>) lookupType.getData();
        mRoomPreferenceItemList.add(mRoomLocation);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void addFeatureFreeRoom(Data data) {
        // Toggle row titled by the Data label; onRoomPreferenceToogleSelected finds it again by
        // that title.
        mRoomPreferenceFeatherFreeItem.viewType = 2;
        mRoomPreferenceFeatherFreeItem.title = data.getLabel();
        mRoomPreferenceItemList.add(mRoomPreferenceFeatherFreeItem);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void addExtraTowel(Data data) {
        // Extra-towels toggle row; the saved toiletry add-on, if any, already switched it on.
        mRoomPreferenceExtraTowelsItem.viewType = 2;
        mRoomPreferenceExtraTowelsItem.title = data.getLabel();
        mRoomPreferenceItemList.add(mRoomPreferenceExtraTowelsItem);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void addRefrigerator(Data data) {
        // Refrigerator toggle row; the saved amenity add-on, if any, already switched it on.
        mRoomPreferenceRefrigeratorItem.viewType = 2;
        mRoomPreferenceRefrigeratorItem.title = data.getLabel();
        mRoomPreferenceItemList.add(mRoomPreferenceRefrigeratorItem);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRoomPreferenceItemClick(RoomPreferenceItem item) {

        // Only choice rows open a picker. It receives the row's options, its title and its current
        // code, and links back here with FRAGMENT_CODE. It is added over this fragment, not in
        // place of it, and goes on the back stack so back returns here.
        if (item.viewType == 1) {
            ManageProfileRoomPreferencesFragment fragment = newInstance(item.options, item.title, item.optionValue);
            fragment.setTargetFragment(this, FRAGMENT_CODE);
            getAnimatedFragmentTransaction(getFragmentManager())
                    .add(R.id.fragment_content_layout, fragment, "ManageProfileRoomPreferencesFragment")
                    .addToBackStack("ManageProfileRoomPreferencesFragment")
                    .commit();

        }

    }

    @Override
    public void onRoomPreferenceOptionSelected(int position) {

        // Only records the option at the tapped adapter position. The result is sent to the target
        // in handleBackPressed, and only if a choice exists.
        if(null != mDataList && !mDataList.isEmpty()){

            mData = mDataList.get(position);
        }
    }

    @Override
    public void onRoomPreferenceToogleSelected(String value, boolean isTogleOn) {

        // The toggle is found by comparing the reported value with each row title, ignoring case.
        // Switching on sets that row's fixed code; switching off keeps the code but clears
        // toggleOn, so save skips it. For example, turning the refrigerator on sets "R4" and
        // toggleOn, and the next save sends "R4".
        if(equalsIgnoreCase(value, mRoomPreferenceAccessibilityItem.title)){
            if(isTogleOn) {
                mRoomPreferenceAccessibilityItem.optionValue = "A5";
            }
            mRoomPreferenceAccessibilityItem.toggleOn = isTogleOn;

        }else if(equalsIgnoreCase(value, mRoomPreferenceFeatherFreeItem.title)){
            if(isTogleOn) {
                mRoomPreferenceFeatherFreeItem.optionValue = "B5";
            }
            mRoomPreferenceFeatherFreeItem.toggleOn = isTogleOn;

        }else if(equalsIgnoreCase(value, mRoomPreferenceRefrigeratorItem.title)){
            if(isTogleOn) {
                mRoomPreferenceRefrigeratorItem.optionValue = "R4";
            }
            mRoomPreferenceRefrigeratorItem.toggleOn = isTogleOn;

        }else if(equalsIgnoreCase(value, mRoomPreferenceExtraTowelsItem.title)){
            if(isTogleOn) {
                mRoomPreferenceExtraTowelsItem.optionValue = "E6";
            }
            mRoomPreferenceExtraTowelsItem.toggleOn = isTogleOn;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results arrive here from the sub-list's handleBackPressed, which always supplies an
        // intent with RESULT_OK and FRAGMENT_CODE.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case FRAGMENT_CODE:

                    String title = data.getStringExtra(EXTRA_PREFENCES_TITLE);
                    String value = data.getStringExtra(EXTRA_PREFENCES_VALUE);
                    String code = data.getStringExtra(EXTRA_PREFENCES_CODE);

                    // The row to update is the first whose title equals the returned title,
                    // ignoring case. A title that matches none changes nothing.
                    if (equalsIgnoreCase(title, mRoomPreferenceBedTypeItem.title)) {

                        mRoomPreferenceBedTypeItem.description = value;
                        mRoomPreferenceBedTypeItem.optionValue = code;

                    } else if (equalsIgnoreCase(title, mRoomPreferencePillowTypeItem.title)) {
                        mRoomPreferencePillowTypeItem.description = value;
                        mRoomPreferencePillowTypeItem.optionValue = code;

                    } else if (equalsIgnoreCase(title, mRoomLocation.title)) {

                        mRoomLocation.description = value;
                        mRoomLocation.optionValue = code;

                    } else if (equalsIgnoreCase(title, mRoomType.title)) {

                        mRoomType.description = value;
                        mRoomType.optionValue = code;

                    } else if (equalsIgnoreCase(title, mRoomPriorityItem.title)) {

                        mRoomPriorityItem.description = value;
                        mRoomPriorityItem.optionValue = code;
                        // The priority type is created on demand so the save always has an object
                        // to carry the pick. An "NP" code becomes a single-space code; any other
                        // code is copied. For example, picking "NP" gives code " ".
                        if(mRoomPreferencePriority == null) {
                            mRoomPreferencePriority = new Type();
                        }

                        if(isNotEmpty(mRoomPriorityItem.optionValue) &&
                                equalsIgnoreCase(mRoomPriorityItem.optionValue, "NP")) {
                            mRoomPreferencePriority.setCode(" ");
                        }else {
                            mRoomPreferencePriority.setCode(mRoomPriorityItem.optionValue);
                        }

                    }

                    // A fresh adapter over the same list rebinds every row, so the updated
                    // description appears.
                    mAdapter = new RoomPreferencesAdapter(mRoomPreferenceItemList, null, this);
                    mRoomPreferenceList.setAdapter(mAdapter);

            }
        }
    }

    @Override
    public boolean handleBackPressed(boolean isFromBottomNav) {
        boolean handled;
        // Only a sub-list with a target and a recorded choice returns a result before popping
        // itself. A sub-list with no choice, and the main list, which has no target, fall back to
        // default back handling.
        if (null != getTargetFragment() &&
                null != getFragmentManager() &&
                null != mData) {

            Intent intent = new Intent();
            intent.putExtra(EXTRA_PREFENCES_TITLE, mPreferenceTitle);
            intent.putExtra(EXTRA_PREFENCES_VALUE, mData.getLabel());
            intent.putExtra(EXTRA_PREFENCES_CODE, mData.getCode());
            getTargetFragment().onActivityResult(FRAGMENT_CODE, Activity.RESULT_OK, intent);
            getFragmentManager().popBackStack();

            handled = true;
        } else {
            handled = super.handleBackPressed(isFromBottomNav);
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sub-list shows the navigation button while visible, and the main list hides it.
        if (mShowBackButton) {
            showNavigationButton();
        } else {
            hideNavigationButton();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause each mode sets the opposite of what onResume set, so the screen beneath gets
        // its own state back.
        if (mShowBackButton) {
            hideNavigationButton();
        } else {
            showNavigationButton();
        }
    }

    public void displayProgressIndicator() {
        // The dialog uses a fixed tag so hideProgressIndicator can find and dismiss it.
        ProgressDialogFragment.newInstance(getContext(), R.string.save_room_preferences).show(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
    }

    @Override
    public void hideProgressIndicator() {
        AppUtils.dismissDialogFragment(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
    }

    @Override
    public void displayNotFoundErrorMessage() {
        // Each error kind maps to its own string through displayErrorMessage, which also closes
        // the progress dialog.
        displayErrorMessage(getString(R.string.sign_in_page_api_down_error));
    }

    @Override
    public void displayRetrofitErrorMessage() {
        displayErrorMessage(getString(R.string.sign_in_page_internet_connection_error));
    }

    @Override
    public void displayDefaultErrorMessage() {
        displayErrorMessage(getString(R.string.undefined_connection_error));
    }
}

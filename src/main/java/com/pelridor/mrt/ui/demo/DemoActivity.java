/*
 * Demo screen that shows one of several layouts, chosen by the constant DEMO_PAGE_CHOSEN, and sets
 * up that page's widgets: a date range picker fragment, three grid pickers backed by
 * MultiSelectors, or a full-screen button. After setup it checks the external storage permissions.
 * Once both are granted, it builds and validates sample brand, consumer and payment-method
 * requests and then calls NetworkUtils.start. The permission dialog result feeds back into that
 * same check. Date changes arrive through onDateRangeChanged, network results through
 * handleNetworkResponse, and the brand grid's selection is saved across recreation in a Bundle
 * under TAG.
 */
package com.pelridor.mrt.ui.demo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.brands.request.BrandsRequest;
import com.pelridor.mrt.core.network.services.brands.response.BrandsResponse;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PaymentMethodRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.ui.common.NetworkActivity;
import com.pelridor.mrt.ui.common.datetimepicker.date.DateRangePickerFragment;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.grid_picker.GridPickerAdapter;
import com.pelridor.mrt.ui.common.grid_picker.GridPickerItem;
import com.pelridor.mrt.ui.common.grid_picker.multiselect_recyclerview.MultiSelector;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DemoActivity extends NetworkActivity implements DateRangePickerFragment.DateRangeChangedListener {

    /**
     * Also used as the key of the saved brand-selection bundle.
     */
    private static final String TAG = DemoActivity.class.getSimpleName();

    /**
     * These final fields have constant initializers, which lets them serve as case labels in the
     * switch in onCreate.
     */
    private final int KEY_DEMO_PAGE_NETWORK_REQUEST = 1;
    private final int KEY_DEMO_PAGE_TYPOGRAPHY = 2;
    private final int KEY_DEMO_PAGE_UI_ELEMENTS = 3;
    private final int KEY_DEMO_PAGE_CALENDAR_PICKER = 4;
    private final int KEY_DEMO_PAGE_FULL_SCREEN_LAYOUT = 5;
    private final int KEY_DEMO_PAGE_GRID_PICKER = 6;
    private final int KEY_DEMO_PAGE_REWARDS_ACCOUNT = 7;

    /**
     * A value that matches no case falls to the default branch and shows activity_home.
     */
    private final int DEMO_PAGE_CHOSEN = KEY_DEMO_PAGE_UI_ELEMENTS; // <<<--- Change this number to the number associated with what demo you want to run.

    // For Date Range Picker Demo
    private SimpleDateFormat mDateFormat;
    /**
     * Fields for each demo are set only in that demo's switch case and stay null on every other
     * page.
     */
    private FragmentManager mFragmentManager;

    // For Full Screen Layout Demo
    private Button bookingScreenButton;

    // For Multi Selectable Recycler View
    private RecyclerView mRecyclerViewBrands;
    private MultiSelector mMultiSelectorBrands;
    private RecyclerView mRecyclerViewAmenities;
    private RecyclerView mRecyclerViewAmenitiesStatic;
    private MultiSelector mMultiSelectorAmenities;
    private MultiSelector mMultiSelectorAmenitiesStatic;

    private FontableTextView mTextViewSelectedDates;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication) getApplication()).getMainComponent().inject(this);

        // Every page sets its content view before looking up views, because findViewById needs the
        // layout to be inflated.
        switch (DEMO_PAGE_CHOSEN) {
            case KEY_DEMO_PAGE_NETWORK_REQUEST:
                setContentView(R.layout.activity_home);
                break;
            case KEY_DEMO_PAGE_TYPOGRAPHY:
                setContentView(R.layout.typography_demo);
                break;
            case KEY_DEMO_PAGE_UI_ELEMENTS:
                setContentView(R.layout.ui_elements_demo);
                break;
            case KEY_DEMO_PAGE_CALENDAR_PICKER:
                setContentView(R.layout.fragment_calendar_picker);
                // All four calendars start at the current moment, and minDate and startDateDefault
                // are left there.
                Calendar minDate = Calendar.getInstance();
                Calendar maxDate = Calendar.getInstance();
                Calendar startDateDefault = Calendar.getInstance();
                Calendar endDateDefault = Calendar.getInstance();

                // Set max date to 1 year from now and set the max date to the last day of that month
                maxDate.add(Calendar.YEAR, 1);
                // For example, if today is in March, the max date becomes the last day of March
                // one year ahead; getActualMaximum gives 28, 29, 30 or 31 as needed.
                maxDate.set(Calendar.DAY_OF_MONTH, maxDate.getActualMaximum(Calendar.DAY_OF_MONTH));

                // Set our default end date to 354 days from now.
                endDateDefault.add(Calendar.DAY_OF_YEAR, 354);

                DateRangePickerFragment frag = DateRangePickerFragment.newInstance(minDate, maxDate, startDateDefault, endDateDefault);

                // Register for date change callbacks
                frag.registerOnDateRangeChangedListener(this);
                // Taken from the fragment so the labels in onDateRangeChanged match the picker's
                // own format; this is the only place mDateFormat is set.
                mDateFormat = frag.getDateFormat();
                mFragmentManager = getSupportFragmentManager();
                // The fragment is placed in the layout's container, and this activity is already
                // registered to receive its range changes.
                mFragmentManager.beginTransaction()
                        .add(R.id.calendar_picker_fl_container, frag)
                        .commit();
                break;
            case KEY_DEMO_PAGE_FULL_SCREEN_LAYOUT:
                setContentView(R.layout.full_screen_layout_demo);
                bookingScreenButton = (Button) findViewById(R.id.full_screen_ad_start_button);
                bookingScreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            case KEY_DEMO_PAGE_GRID_PICKER:
                setContentView(R.layout.grid_picker_demo);

                mMultiSelectorBrands = new MultiSelector();
                mMultiSelectorAmenities = new MultiSelector();
                mMultiSelectorAmenitiesStatic = new MultiSelector();

                mMultiSelectorBrands.setSelectable(true);
                mMultiSelectorAmenities.setSelectable(true);
                // The third grid's selector has selection turned off, while the other two allow
                // it.
                mMultiSelectorAmenitiesStatic.setSelectable(false);

                mRecyclerViewBrands = (RecyclerView) findViewById(R.id.grid_picker_brands);
                mRecyclerViewAmenities = (RecyclerView) findViewById(R.id.grid_picker_amenities);
                mRecyclerViewAmenitiesStatic = (RecyclerView) findViewById(R.id.grid_picker_amenities_static);

                if (mMultiSelectorBrands != null) {
                    // savedInstanceState is non-null only on recreation; only the brand grid's
                    // selection is saved and restored, so amenity selections start empty.
                    if (savedInstanceState != null) {
                        // Restore selection
                        Bundle savedSelection = savedInstanceState.getBundle(TAG);
                        mMultiSelectorBrands.restoreState(savedSelection);
                    }
                }

                // Eighteen identical brand items with the same logo and no title.
                ArrayList<GridItem> brandsItems = new ArrayList<>();
                GridItem item;
                for (int number = 0; number < 18; number++) {
                    item = new GridItem(null, R.drawable.logo_brand_marriott_courtyard, null);
                    brandsItems.add(item);
                }

                ArrayList<GridItem> amenityItems = new ArrayList<>();
                // Fourteen identical spa items, each with a title.
                for (int number = 0; number < 14; number++) {
                    item = new GridItem(getString(R.string.ammenity_spa), R.drawable.ic_amenity_spa, null);
                    amenityItems.add(item);
                }

                GridPickerAdapter adapterBrands = new GridPickerAdapter(mMultiSelectorBrands, brandsItems, null);
                // Adds a mass-select entry whose label comes from the all_brands string.
                adapterBrands.setHasMassSelectOption(true);
                adapterBrands.setCustomSelectAllText(getString(R.string.all_brands));

                GridPickerAdapter adapterAmenities = new GridPickerAdapter(mMultiSelectorAmenities, amenityItems, null);
                adapterAmenities.setHasTitles(true);

                // Shares the same item list with the amenities grid, but each adapter gets its own
                // MultiSelector.
                GridPickerAdapter adapterAmenitiesStatic = new GridPickerAdapter(mMultiSelectorAmenitiesStatic, amenityItems, null);
                adapterAmenitiesStatic.setHasTitles(true);

                mRecyclerViewBrands.setAdapter(adapterBrands);
                mRecyclerViewAmenities.setAdapter(adapterAmenities);
                mRecyclerViewAmenitiesStatic.setAdapter(adapterAmenitiesStatic);
                break;
            case KEY_DEMO_PAGE_REWARDS_ACCOUNT:
                setContentView(R.layout.rewards_account_demo);
                break;
            default:
                setContentView(R.layout.activity_home);
                break;
        }
        // Runs for every page after its setup, so permission handling and the network start follow
        // whichever demo is shown.
        checkInitialPermissions();
    }

    /**
     * If either storage permission is missing, requests both under code 103, showing a toast first
     * when the system says a rationale is due. Otherwise it builds the sample requests and starts
     * networking.
     */
    private void checkInitialPermissions() {
        // Check if our needed permissions were granted. We need read/write to databases in all cases. When building a real app, you should probably ask for this in the beginning if you know you'll need it.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an expanation to the user *asynchronously*
                // Just show a message here, since this is a demo. When actually building app, present a real UI element
                Toast.makeText(this, "We need to read and write to store content in the local databases", Toast.LENGTH_SHORT).show();
                // Code 103 must match the case in onRequestPermissionsResult for the dialog's
                // answer to be handled.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        103);

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        103);
            }
        } else {

            // This will work normally
            BrandsRequest brandsReq = new BrandsRequest.Builder(this).build();
            // Builds a brands request from the builder's defaults and passes it to validation.
            NetworkUtils.isRequestValid(brandsReq);

            // The consumer request asks for names, contact information and room preferences for
            // the given consumer id.
            ConsumersRequest consumerReq = new ConsumersRequest.Builder(this)
                    .setConsumerId("0A1B2C3D4E5F60718293A4B5C6D7E8F90.01")
                    .setIncludeParams(
                            new CommaSeparatedList.IncludeParamsBuilder()
                                    .add("consumers.names")
                                    .add("consumers.contact-information")
                                    .add("consumers.room-preferences")
                                    .build()
                    ).build();
            NetworkUtils.isRequestValid(consumerReq);

            PaymentMethodRequest paymentReq = new PaymentMethodRequest.Builder(this)
            .setConsumerId("0A1B2C3D4E5F60718293A4B5C6D7E8F90.01")
            .setPaymentMethodId("12345")
            .build();
            // The payment-method request pairs the same consumer id with a payment method id.
            NetworkUtils.isRequestValid(paymentReq);

            // Reached when both permissions are granted, at creation or after the dialog grants
            // them.
            NetworkUtils.start(this);
        }
    }

    // Save a little information in case of a rotate
    @Override
    public void onSaveInstanceState(Bundle outstate) {
        // Non-null only on the grid picker page, so other pages add nothing to the bundle.
        if (mMultiSelectorBrands != null) {
            outstate.putBundle(TAG, mMultiSelectorBrands.saveState());
        }
        super.onSaveInstanceState(outstate);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 103 is handled; any other code does nothing.
        switch (requestCode) {
            // Both permissions are requested together, so checking the first and last results
            // covers both. An empty array from a cancelled dialog, or either one denied, shows the
            // toast.
            case 103: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED
                        || grantResults[grantResults.length - 1] != PackageManager.PERMISSION_GRANTED) {
                    // permission denied!
                    Toast.makeText(this, "You shall not pass!", Toast.LENGTH_SHORT).show();
                } else {
                    // With both permissions now granted, this call takes the granted branch and
                    // starts the network requests, so it does not ask again.
                    checkInitialPermissions();
                }
                return;
            }
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {

        // Dispatches on the response's runtime type; any other response type passes through
        // without being handled.
        if (response instanceof ConsumersResponse) {
            ConsumersResponse consumersResponse = (ConsumersResponse) response;
        } else if (response instanceof BrandsResponse) {
            BrandsResponse brandsResponse = (BrandsResponse) response;
        }
    }

    @Override
    public boolean isOfflineModeSupported() {
        // Tells the base NetworkActivity that this screen has no offline mode.
        return false;
    }

    /**
     * Processes the results of the {@link DateRangePickerFragment}
     *
     * @param startDate The start date selected
     * @param endDate   The end date selected
     */
    @Override
    public void onDateRangeChanged(Calendar startDate, Calendar endDate) {
        // mDateFormat is set only on the calendar page, which is also the only page that registers
        // this listener.
        String startLabel = mDateFormat.format(startDate.getTime());
        String endLabel = mDateFormat.format(endDate.getTime());

        // Fills the date_picker_date_range template with the start label and then the end label,
        // using the default locale.
        String STRING_DATE_PICKER_RANGE = String.format(Locale.getDefault(), getString(R.string.date_picker_date_range), startLabel, endLabel);

        // Your code here for what to do with new date range.
    }

    /**
     * Grid picker item holding a title, a drawable resource id and a subtitle.
     */
    protected class GridItem implements GridPickerItem {

        private String title;
        private int iconResId;
        private String subtitle;

        /**
         * For convenience, this demo implementation takes a title and image in the constructor
         *
         * @param title   The title of this grid item
         * @param iconRes The icon of this grid item
         */
        public GridItem(String title, int iconRes, String subtitle) {
            this.title = title;
            this.iconResId = iconRes;
            this.subtitle = subtitle;
        }

        @Override
        public Drawable getImage() {
            // Looks up the drawable from the stored resource id on each call, using the
            // application context.
            return ContextCompat.getDrawable(getApplicationContext(), iconResId);
        }

        @Override
        public String getTitle() {
            // Null for the brand items, which are built without a title.
            return title;
        }

        @Override
        public String getContentDescription() {

            // Your code here for content title, if any
            return null;
        }
    }
}

/*
 * Shows the overview of one hotel, resolving which property to show from launch extras or from a
 * VIEW deep link that carries only a property id. onCreate reads the extras and calls
 * getLowestPrice, which uses a property passed in the intent, else looks it up in the content
 * provider, else starts a network request whose callback reads the provider again and rebuilds the
 * menu. A result of Integer.MIN_VALUE is a sentinel for a missing id, and then no fragment is
 * added. The options menu and its actions depend on the property field, which that callback may
 * fill in late, and confirming an error dialog finishes the activity.
 */
package com.draneria.spg.property;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.torlator.dialog.MessageDialogFragment;
import com.torlator.dialog.MessageDialogListener;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.PropertyColumns;
import com.draneria.shared.provider.PropertyContract;
import com.draneria.shared.service.PropertyRequest;
import com.draneria.shared.service.PropertyResponse;
import com.draneria.shared.tools.SearchFilterUtils;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.ServiceCallback;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.common.util.IntentUtils;
import com.draneria.spg.search.AvailabilityCalendarActivity;
import com.draneria.spg.search.RoomAndRatesActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HotelOverviewActivity extends ThemeableActivity implements MessageDialogListener {

    private static final Logger LOG = LoggerFactory.getLogger(HotelOverviewActivity.class);
    private static final String DIALOG_ERROR     = "dialog_frag_error";
    private static final String KEY_CONF = "conf_num";

    /**
     * Stores the extras under the keys onCreate reads back; the cast picks the Parcelable overload
     * of putExtra for the property.
     */
    public static Intent createIntent(final Context context, final SearchParameters searchParameters, final String hotelCode, final SPGProperty property) {
        Intent intent = new Intent(context, HotelOverviewActivity.class);
        intent.putExtra("search_parameters", searchParameters);
        intent.putExtra("hotel_code", hotelCode);
        intent.putExtra("hotel", (Parcelable) property);
        return intent;
    }

    /**
     * Also reads the brand code from the property, so the property must not be null here.
     */
    public static Intent createIntentWithConfirmation(final Context context, final SearchParameters searchParameters, final String hotelCode, final SPGProperty property, final String confirmationNumber) {
        Intent intent = createIntent(context, searchParameters, hotelCode, property);
        intent.putExtra(KEY_CONF, confirmationNumber);
        intent.putExtra("theme_code", property.getBrandCode());
        return intent;
    }

    /**
     * Hotel code used as the provider lookup key and passed on to the fragment and the rates
     * screens; it is null when no usable code was supplied.
     */
    private String propertyId;

    /**
     * Read from the "mode" extra with a default of 3, and stays 0 for deep links; mode 3 adds a
     * slide-out animation on back, and mode 2 changes the title and leaves the menu empty.
     */
    private int mode;
    private int section;
    private String confNumber;
    /**
     * Set from the intent, from the provider or by the request callback, so it can still be null
     * while the screen is showing.
     */
    SPGProperty property;

    private void addOverviewFragment(SearchParameters searchParameters, int lowestPrice)
    {
        // Called only on first creation, so after recreation the restored fragment is kept and not
        // added twice.
        final HotelOverviewFragment fragment = HotelOverviewFragment.newInstance(searchParameters, lowestPrice, propertyId, mode, section, confNumber);
        getFragmentManager().beginTransaction().add(R.id.scroll_root, fragment).commit();
    }

    private void showErrorDialog(String message) {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(getString(R.string.error_property_lookup_header), message, getResources().getString(R.string.ok));
        // show throws IllegalStateException once the activity state is saved, which can happen
        // when the request callback arrives late; the dialog is then skipped and logged instead of
        // crashing.
        try {
            dialog.show(getFragmentManager(), DIALOG_ERROR);
        } catch (IllegalStateException e) {
            LOG.error("Couldn't show error dialog.");
        }
    }

    /**
     * With a property from the intent this returns the "lowest_price" extra, or 0 if it is absent.
     * With no property and no id it shows an error and returns MIN_VALUE. With a provider hit it
     * returns that property's price. Otherwise it returns the extra while the request runs in the
     * background.
     */
    private int getLowestPrice() {
        int price = getIntent().getIntExtra("lowest_price", 0);
        if (property == null) {
            if (TextUtils.isEmpty(propertyId)) {
                LOG.error("PropertyId parameter missing from extras.");
                showErrorDialog(getResources().getString(R.string.error_property_parameter_missing));
                price = Integer.MIN_VALUE;
            } else {
                loadPropertyFromProvider();
                if (property == null) {
                    // The callback does not read the response body. It queries the provider again,
                    // so the property appears only if it is there once the response arrives.
                    PropertyRequest propertyRequest = new PropertyRequest(this, propertyId);
                    GroundControl.uiAgent(this, propertyRequest)
                            .uiCallback(new ServiceCallback<PropertyResponse, Void>(this) {
                                @Override
                                public void onComplete(String tag, PropertyResponse response) {
                                    super.onComplete(tag, response);
                                    if (response != null && response.hasBody()) {
                                        loadPropertyFromProvider();
                                        if (property == null) {
                                            showErrorDialog(getResources().getString(R.string.error_property_no_response_body));
                                        }
                                        // Rebuilds the menu so the book and call entries can
                                        // appear now that the property may be set.
                                        invalidateOptionsMenu();
                                    } else {
                                        showErrorDialog(getResources().getString(R.string.error_property_http_code_not_ok_body));
                                    }
                                }
                            })
                            .execute();
                } else
                    price = property.getLowestPriceAmount();
            }
        }
        return price;
    }

    private String getHotelCode() {
        // The code may arrive as a String or as a long; a String extra that is empty or missing
        // triggers a retry as a long, e.g. 1234L becomes "1234".
        String hotelCode = getIntent().getStringExtra("hotel_code");

        if (TextUtils.isEmpty(hotelCode) ) {
            hotelCode = String.valueOf(getIntent().getLongExtra("hotel_code", 0));
            // A result of "0" means the long extra was missing or zero, and both count as no code.
            if (hotelCode.equalsIgnoreCase("0")) {
                LOG.error("No hotelCode as intent extra");
                hotelCode = null;
            }
        }

        return hotelCode;
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    // MessageDialogListener callback
    @Override
    public void onDialogPositiveClick(String tag, MessageDialogFragment dialog) {
        dialog.dismiss();
        // Closing the error dialog also closes the screen, since it has no property to show.
        dialog.getActivity().finish();
    }

    // MessageDialogListener callback
    @Override
    public void onDialogNegativeClick(String tag, MessageDialogFragment dialog) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mode == 3) {
            overridePendingTransition(R.anim.hold, R.anim.push_out_to_the_right);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // broadcast that a hotel was viewed
        Intent intent = new Intent(SPGApplication.HOTEL_VIEW_ACTION);
        // Sent before any lookup, so the view is announced even if loading later fails.
        getApplicationContext().sendBroadcast(intent);

        PropertyRequest.initialize();
        setContentView(R.layout.activity_hotel);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        SearchParameters searchParameters = null;
        int lowestPrice;
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setupNavigationLegacy(false, false);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.hotel_overview);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setLogo(R.drawable.blank_logo);
        // A deep link sets only the id, so the search parameters and property stay null, mode and
        // section stay 0, and getLowestPrice always takes the provider or network path.
        if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
            propertyId = IntentUtils.getStringExtra(getIntent(), "propertyID");
        }
        else {
            searchParameters = getIntent().getParcelableExtra("search_parameters");
            property = getIntent().getParcelableExtra("hotel");

            mode = getIntent().getIntExtra("mode", 3);
            section = getIntent().getIntExtra("section", 0);
            confNumber = getIntent().getStringExtra(KEY_CONF);
            propertyId = getHotelCode();
        }

        lowestPrice = getLowestPrice();

        // MIN_VALUE means the error dialog is already showing, so the fragment and tracking are
        // skipped.
        if (lowestPrice != Integer.MIN_VALUE) {
            if (savedInstanceState == null) {
                addOverviewFragment(searchParameters, lowestPrice);
            }
            if (mode == 2) {
                setTitle(R.string.stay_add_hotel);
            }

            // The property may still be null here when it is being fetched over the network.
            SearchFilterUtils.trackHotelOverview(property, searchParameters);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        boolean isProperty = false; //assume we do not have a property

        // Until the property and its status are known, the menu stays empty; the request callback
        // calls invalidateOptionsMenu to rebuild it.
        if (mode != 2 && property != null && property.getPropertyStatus() != null) {

            // A status of "P", in any case, hides the rates entry but still shows the call entry.
            isProperty = !property.getPropertyStatus().equalsIgnoreCase("P");

            // do not show book button if there's no availability
            if (isProperty && property.getLowestPriceAmount() > 0) {
                inflater.inflate(R.menu.book_rates, menu);
            }

            inflater.inflate(R.menu.book_call, menu);

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean handled;

        switch (item.getItemId()) {
            case R.id.menu_call_to_book:
                dialBookingLine();
                handled = true;
                break;

            case R.id.menu_rates:
                // Consumes the tap without doing anything while the property is still missing.
                if (property == null) {
                    handled = true;
                } else {
                    logFlurryEvent("Rates (upper right)");
                    // A positive price opens rooms and rates, and any other price opens the
                    // availability calendar.
                    if (property.getLowestPriceAmount() > 0) {
                        // Search parameters are read again from the intent and are null for deep
                        // links.
                        startActivity(RoomAndRatesActivity.createIntent(getApplicationContext(), getIntent().<SearchParameters>getParcelableExtra("search_parameters"), propertyId, property));
                    } else {
                        startActivity(AvailabilityCalendarActivity.createIntent(getApplicationContext(), getIntent().<SearchParameters>getParcelableExtra("search_parameters"), propertyId, property));
                    }
                    handled = true;
                }
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including when returning from the rates screens.
        logFlurryEvent("Hotel Overview");
    }

    /**
     * Loads the property matching the current property id from the content provider
     * into the property field, if it is stored there.
     */
    public void loadPropertyFromProvider(){
        ContentResolver cr = getApplicationContext().getContentResolver();
        String mSelectionClause = PropertyColumns.CODE + " =?";
        // The id is passed as a selection argument, not joined into the clause.
        String[] mSelectionArgs = new String[]{propertyId};
        Cursor cursor = cr.query(PropertyContract.CONTENT_URI, PropertyContract.PROJECTION, mSelectionClause, mSelectionArgs, null);
        // Only the first matching row is used; with no match the field keeps its earlier value.
        if (cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();
            property = new SPGProperty(cursor);
        }
        // The cursor is closed whenever it is non-null, whether or not a row was found.
        if ( cursor != null ) {
            cursor.close();
        }
    }
}

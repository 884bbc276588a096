/*
 * Edits a search's rate and stay details in EditRatesFragment, and hands the edited view model
 * back when the user applies. createIntent bundles the original and current view models, the hotel
 * and the smoking-room flag for the fragment. The fragment calls back through enableSave,
 * onRatesReset and showResetOption, which set the save and reset flags. Those flags drive the
 * button and the reset menu and are kept across recreation. Pressing the button takes the
 * fragment's view model and passes it through validateRates. It finishes with RESULT_OK only when
 * validation passes; otherwise a dialog explains why the edit was refused.
 */
package com.draneria.spg.search.activity;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draneria.shared.model.Property;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.ActivityUtils;
import com.draneria.shared.tools.ApiVersionProvider;
import com.draneria.shared.tools.AccountUtils;
import com.draneria.shared.tools.DateUtils;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.activity.GenericWebViewActivity;
import com.draneria.spg.common.dialog.ConfirmDialog;
import com.draneria.spg.common.ui.ViewUtils;
import com.draneria.spg.search.fragment.EditRatesFragment;
import com.draneria.spg.search.fragment.RateCheckHelper;
import com.draneria.spg.search.model.EditRatesViewModel;
import com.draneria.spg.support.SupportManager;

import org.joda.time.DateTime;

/**
 * Edit Rate activity
 */
public class RoomAndRatesEditActivity extends BaseActivity implements View.OnClickListener,
        EditRatesFragment.EditRatesListener {

    /**
     * Created on first run or found by tag after recreation; its listener is set to this activity
     * on every creation.
     */
    private EditRatesFragment editFragment;
    private Button saveButton;
    /**
     * saveEnabled mirrors the save button's enabled state; resetAvailable decides whether
     * onCreateOptionsMenu shows the reset item.
     */
    private boolean saveEnabled;
    private boolean resetAvailable;

    public static Intent createIntent(Context context,
                                      EditRatesViewModel originalViewModel,
                                      EditRatesViewModel currentViewModel, Property property,
                                      boolean isShowSmokingRooms) {
        final Intent intent = new Intent(context, RoomAndRatesEditActivity.class);

        Bundle args = new Bundle();
        args.putParcelable("ARG_PROPERTY", property);
        args.putBoolean("ARG_SMOKING_ROOM", isShowSmokingRooms);
        args.putParcelable("ARG_CURRENT_VIEW_MODEL", currentViewModel);
        args.putParcelable("ARG_ORIGINAL_VIEW_MODEL", originalViewModel);
        intent.putExtras(args);
        return intent;
    }

    /**
     * Returns true only if the view model is non-null, it is not a multi-room free-night or
     * cash-and-points request, its stay is within that rate type's limit, and any required rate
     * code is filled in. Every rejected case except a null view model shows a dialog, and all of
     * them return false.
     */
    public boolean validateRates(EditRatesViewModel editedViewModel) {
        boolean isValid = false;

        EditRatesViewModel originalViewModel = editedViewModel;
        if (originalViewModel != null) {
            final RatePreference ratePreference = originalViewModel.getRatePreference();
            final int numberOfRooms = originalViewModel.getRoomCount();
            final DateTime arrivalDate = DateUtils.parseDateTime(originalViewModel.getCheckInString());
            final DateTime departureDate = DateUtils.parseDateTime(originalViewModel.getCheckOutString());
            // Launch rate check dialog if needs be and jump out of the method if so
            if ((ratePreference.isFreeNights() || ratePreference.isCashNPoints()) && numberOfRooms > 1) {
                // Show dialog callback
                final String hotline = SupportManager.getInstance().getHotline();

                final UserInfo userInfo = AccountUtils.getUserInfo(this);

                RateCheckHelper.showRateCheckDialog(this, new RateCheckHelper.RateCheckListener() {
                    @Override
                    public void onProceed() {
                        final RoomAndRatesEditActivity activity = RoomAndRatesEditActivity.this;
                        // If a call is possible, the app dials the ambassador phone when the user
                        // has a non-empty getAmbLast value. Otherwise it dials the support number
                        // when the hotline is non-empty. Otherwise it opens the contact page. If
                        // no call can be placed, it opens the contact page directly.
                        final boolean canPlaceCall = ActivityUtils.canPlaceCall(activity);
                        if (canPlaceCall) {
                            // Phone Call
                            String ambassadorNumber;
                            if (userInfo != null
                                    && !TextUtils.isEmpty(userInfo.getAmbLast())) {
                                // use ambassador number
                                ambassadorNumber = userInfo.getAmbPhone();
                            } else if (!TextUtils.isEmpty(hotline)) {
                                ambassadorNumber = SupportManager.getInstance().getPhoneNumber();
                            } else {
                                // Launch the generic web view
                                final String url = ApiVersionProvider.getContactUrl();
                                startActivity(GenericWebViewActivity.createIntent(activity, url));
                                return;
                            }
                            ActivityUtils.dialPhone(activity, ambassadorNumber);
                        } else {
                            // Launch the generic web view
                            final String url = ApiVersionProvider.getContactUrl();
                            startActivity(GenericWebViewActivity.createIntent(activity, url));
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Nothing to do
                    }
                }, ratePreference, userInfo, ActivityUtils.canPlaceCall(this));

            } else {
                // Stay length in milliseconds between check-out and check-in, compared against the
                // DateUtils limits below.
                final long diff = departureDate.getMillis() - arrivalDate.getMillis();

                boolean showDateAlert = false;
                String corTitle = "";
                String corMsg = "";
                // Both checks run on their own; a rate that is both free-night and cash-and-points
                // and over both limits shows the cash-and-points text, because that check runs
                // second.
                if (ratePreference.isFreeNights()) {
                    if (diff > DateUtils.FREE_NIGHTS_LIMIT) {
                        // Show dialog
                        showDateAlert = true;
                        corTitle = getString(R.string.day_limit_title,
                                getString(R.string.day_limit_title_free_night));
                        // The day count shown in the message is a literal here, not derived from
                        // DateUtils.FREE_NIGHTS_LIMIT.
                        corMsg = getString(R.string.day_limit_message, 30);
                    }
                }

                if (ratePreference.isCashNPoints()) {
                    if (diff > DateUtils.CASH_POINTS_LIMIT) {
                        // Show dialog
                        showDateAlert = true;
                        corTitle = getString(R.string.day_limit_title,
                                getString(R.string.day_limit_title_cash_point));
                        // As above, 10 is a literal and is not computed from
                        // DateUtils.CASH_POINTS_LIMIT.
                        corMsg = getString(R.string.day_limit_message, 10);
                    }
                }

                if (showDateAlert) {
                    // Confirming resets the fragment's dates, and declining leaves them as they
                    // are; in both cases validation has already returned false.
                    new ConfirmDialog.ConfirmDialogBuilder()
                            .setTitle(corTitle)
                            .setMessage(corMsg)
                            .setCancelable(true)
                            .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onPositive(String tag) {
                                    // Reset dates to default
                                    if (editFragment != null)
                                        editFragment.resetDates();
                                }

                                @Override
                                public void onNegative(String tag) {

                                }
                            }).build().show(getFragmentManager(), "calendarerror");
                } else {
                    // A rate that uses a code but has an empty code gets an error dialog and stays
                    // invalid.
                    if (ratePreference.usesCode() &&
                            TextUtils.isEmpty(ratePreference.getPrefCode())) {
                        // use preference has been chosen but no code is filled out
                        ConfirmDialog
                                .newInstance(getString(R.string.invalid_set_number_title),
                                        getString(R.string.invalid_set_number_message))
                                .show(getFragmentManager(), "error");
                    } else {
                        // No restrictions, continue to search
                        isValid = true;
                    }
                }
            }
        } else {
            log.error("The EditRatesViewModel is null!");
        }
        return isValid;
    }

    @Override
    public int getLayoutId() {
        return R.id.layout_root;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void enableSave() {
        // Called by the fragment once an edit is made; the flag keeps the button enabled across
        // recreation.
        ViewUtils.setEnabled(saveButton, true);
        saveEnabled = true;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onRatesReset() {
        // After a reset, saving is allowed and the reset item is removed, because
        // invalidateOptionsMenu rebuilds the menu with resetAvailable now false.
        ViewUtils.setEnabled(saveButton, true);
        saveEnabled = true;
        resetAvailable = false;
        invalidateOptionsMenu();
    }

    @Override
    public void onClick(View view) {
        // With no fragment a click does nothing; invalid input leaves the activity open.
        if (editFragment != null) {
            final EditRatesViewModel editedViewModel = editFragment.getViewModel();
            final boolean isValid = validateRates(editedViewModel);

            if (isValid) {
                final Intent intent = new Intent();

                Bundle args = new Bundle();
                // The caller reads the edited model from the result under this key.
                args.putParcelable("RESULT_EDIT_RATES_VIEW_MODEL", editedViewModel);
                intent.putExtras(args);

                finishWithResult(RESULT_OK, intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_linear_layout_toolbar_save_button);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        final Intent intent = getIntent();

        final Property property = intent.getParcelableExtra("ARG_PROPERTY");
        boolean isShowSmokingRooms = intent.getBooleanExtra("ARG_SMOKING_ROOM", false);
        final EditRatesViewModel currentViewModel =
                intent.getParcelableExtra("ARG_CURRENT_VIEW_MODEL");
        final EditRatesViewModel originalViewModel =
                intent.getParcelableExtra("ARG_ORIGINAL_VIEW_MODEL");

        // First creation starts with save disabled; resetAvailable keeps its default of false.
        if (savedInstanceState == null) {
            // Create edit fragment and add to root.
            editFragment = EditRatesFragment
                    .newInstance(originalViewModel, currentViewModel, property, isShowSmokingRooms);
            if (editFragment != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.layout_root, editFragment, "edit_rate").commit();
            }
            saveEnabled = false;
        } else {
            editFragment = (EditRatesFragment) getFragmentManager()
                    .findFragmentByTag("edit_rate");
            // Both flags come from onSaveInstanceState, so the button and the reset item look the
            // same after recreation.
            saveEnabled = savedInstanceState.getBoolean("save_enabled", false);
            resetAvailable = savedInstanceState.getBoolean("STATE_RESET_AVAIL", false);
        }

        if (editFragment != null) {
            // Set on each creation, so the fragment's callbacks reach this activity instance after
            // recreation as well.
            editFragment.setListener(this);
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            setActionBarTitle(R.string.edit_search_title);
        }

        saveButton = (Button) findViewById(R.id.btn_save);
        // Replaces the layout's button text with the apply label.
        ViewUtils.setText((TextView)saveButton, getString(R.string.apply_button));
        ViewUtils.setEnabled(saveButton, saveEnabled);
        ViewUtils.setOnClickListener(saveButton, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result;
        // The reset menu is inflated only while resetAvailable is true; showResetOption and
        // onRatesReset call invalidateOptionsMenu so this runs again with the new flag.
        if (resetAvailable) {
            getMenuInflater().inflate(R.menu.menu_edit_rates, menu);
            result = true;
        } else {
            result = super.onCreateOptionsMenu(menu);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_reset:
                if (editFragment != null) {
                    // Reset is handed to the fragment; this item only exists while resetAvailable
                    // is true.
                    editFragment.reset();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same keys when the activity is recreated.
        outState.putBoolean("save_enabled", saveEnabled);
        outState.putBoolean("STATE_RESET_AVAIL", resetAvailable);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void showResetOption() {
        // Called by the fragment; rebuilding the menu makes onCreateOptionsMenu inflate the reset
        // item.
        resetAvailable = true;
        invalidateOptionsMenu();
    }
}

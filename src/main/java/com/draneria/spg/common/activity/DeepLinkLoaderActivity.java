/*
 * Resolves a reservation confirmation number, passed in the "object_identifier" extra, into a
 * reservation object and hands it back to the calling screen as an activity result. onCreate reads
 * the extras, shows the layout and, if the user is not signed in, starts login; onActivityResult
 * resumes loading once login succeeds. loadByType first queries local storage by confirmation
 * number and falls back to a remote lookup only when nothing is stored. On success it sets
 * RESULT_OK with the reservation under the caller-chosen extra name and finishes. On failure it
 * only changes the status text, so the screen stays open.
 */
package com.draneria.spg.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.ReservationColumns;
import com.draneria.shared.tools.AccountUtils;
import com.draneria.spg.R;
import com.draneria.spg.account.activity.LoginActivity;
import com.draneria.spg.account.agent.ReservationLookupRequest;
import com.draneria.spg.account.response.ReservationResponse;
import com.draneria.spg.common.callback.UiCallback;

import java.util.ArrayList;

public class DeepLinkLoaderActivity extends BaseActivity {
    /**
     * Travels through the intent as a Serializable extra; createIntent always writes RESERVATION.
     */
    private enum ObjectType {
        RESERVATION,
    }

    private TextView statusView;
    private ObjectType objectType;
    /**
     * Key under which the loaded reservation is put into the result intent, so the caller reads it
     * back with a key of its own choosing.
     */
    private String returnExtraName;

    /**
     * The identifier is the confirmation number that loadByType matches against; the type extra is
     * fixed to RESERVATION.
     */
    public static Intent createIntent(Context context, String objectIdentfier, String returnExtraName) {
        Intent intent = new Intent(context, DeepLinkLoaderActivity.class);
        intent.putExtra("object_identifier", objectIdentfier);
        intent.putExtra("object_type_to_load", ObjectType.RESERVATION);
        intent.putExtra("return_extra_name", returnExtraName);
        return intent;
    }

    public void loadByType(ObjectType objectTypeToLoad) {
        showLoading();
        switch (objectTypeToLoad) {
            case RESERVATION:
                final String confirmationNumber = getIntent().getStringExtra("object_identifier");
                // A missing or empty confirmation number shows the error text without any lookup,
                // and no result is set.
                if (TextUtils.isEmpty(confirmationNumber)) {
                    showLoadError();
                } else {
                    // Selection with a placeholder, so the confirmation number is bound through
                    // args instead of being spliced into the condition string.
                    final String conditions = ReservationColumns.CONF_NUM + "=?";
                    final String[] args = { confirmationNumber };

                    UserReservation.loadFromDatabase(this, new UserReservation.LoaderCallbacks() {
                        @Override
                        public void onLoadComplete(final UserReservation reservation) {
                            // A local hit returns at once and skips the remote lookup.
                            if (reservation != null) {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra(returnExtraName, reservation);
                                setResult(Activity.RESULT_OK, resultIntent);
                                finish();
                            } else {
                                // Not stored locally yet, so look the reservation up remotely
                                GroundControl.uiAgent(this, new ReservationLookupRequest(DeepLinkLoaderActivity.this, confirmationNumber, null)).uiCallback(new UiCallback<ReservationResponse>() {
                                    @Override
                                    public void onResult(String jobId, ReservationResponse response) {
                                        super.onResult(jobId, response);
                                        UserReservation matchedReservation = null;
                                        // Takes the first returned reservation whose confirmation
                                        // number equals the requested one ignoring case, so
                                        // "abc123" matches "ABC123". A null or unsuccessful
                                        // response, or a null or empty list, leaves
                                        // matchedReservation null and leads to the error text.
                                        if (response != null && response.isSuccessful()) {
                                            ArrayList<UserReservation> reservations = response.getReservations();
                                            if (reservations != null && !reservations.isEmpty()) {
                                                for (UserReservation r : reservations) {
                                                    if (confirmationNumber.equalsIgnoreCase(r.getConfirmationNumber())) {
                                                        matchedReservation = r;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        if (matchedReservation == null) {
                                            showLoadError();
                                        } else {
                                            Intent resultIntent = new Intent();
                                            resultIntent.putExtra(returnExtraName, matchedReservation);
                                            setResult(Activity.RESULT_OK, resultIntent);
                                            finish();
                                        }
                                    }

                                    // Completion goes through the same matching and result
                                    // handling as onResult.
                                    @Override
                                    public void onCompletion(String jobId, ReservationResponse response) {
                                        onResult(jobId, response);
                                    }
                                }).execute();
                            }
                        }
                    }, conditions, args, null);
                }
                break;
            default:
                showLoadError();
                break;
        }
    }

    @Override
    public int getSnackbarParentId() {
        return R.id.snackbar_container;
    }

    /*
     * Public methods
     */
    public void showLoading() {
        statusView.setText(getString(R.string.deeplink_loading));
    }

    public void showLoadError() {
        statusView.setText(getString(R.string.deeplink_loading_error));
    }

    /*
     * Override Base methods
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the login started in onCreate. Requiring a signed-in state as well as
        // RESULT_OK means a login screen that closes without signing in ends in the error text.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK && AccountUtils.isSignedIn(getApplicationContext())) {
                    loadByType(objectType);
                } else {
                    showLoadError();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras must be read before loadByType runs, because the result intent is keyed by
        // returnExtraName.
        returnExtraName = getIntent().getStringExtra("return_extra_name");
        objectType = (ObjectType)getIntent().getSerializableExtra("object_type_to_load");

        setContentView(R.layout.activity_deep_link_loader);

        // statusView must be assigned before any loadByType call, since showLoading and
        // showLoadError write to it.
        statusView = (TextView) findViewById(R.id.loading_status_message);

        // A signed-out user sees login first, and loading continues in onActivityResult.
        if (!AccountUtils.isSignedIn(this)) {
            startActivityForResult(LoginActivity.createIntent(this), 1);
        } else {
            loadByType(objectType);
        }
    }
}

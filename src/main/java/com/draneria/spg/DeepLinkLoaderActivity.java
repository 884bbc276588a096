/*
 * Turns a reservation confirmation number from the launching Intent into a UserReservation and
 * hands it back to the caller as an activity result. onCreate reads the extras, then either starts
 * login first or calls loadObject directly; after a successful login onActivityResult retries
 * loadObject. loadObject searches the local database by confirmation number and asks the server
 * through ReservationLookupRequest only if nothing is found there. Success sets RESULT_OK with the
 * reservation under the caller-chosen extra name and finishes; a failed lookup leaves the screen
 * open showing the error message.
 */
package com.draneria.spg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.ReservationColumns;
import com.draneria.shared.tools.AuthTools;
import com.draneria.spg.account.LoginActivity;
import com.draneria.spg.account.agent.ReservationLookupRequest;
import com.draneria.spg.account.response.ReservationResponse;

import java.util.ArrayList;

public class DeepLinkLoaderActivity extends BaseActivity {

    /**
     * Request code for the login screen started from onCreate; onActivityResult matches on it to
     * decide whether to retry the load.
     */
    private static final int REQ_LOGIN = 1;

    enum DeepLinkType { RESERVATION }

    private TextView statusMessageView;
    private DeepLinkType objectType;
    String returnExtraName;

    /**
     * Builds the launch Intent; RESERVATION is the only type it sets, and returnExtraName is the
     * key under which the found reservation is returned to the caller.
     */
    public static Intent createIntent(Context context, String targetId, String returnExtraName) {
        Intent i = new Intent(context, DeepLinkLoaderActivity.class);
        i.putExtra("object_identifier", targetId);
        i.putExtra("object_type_to_load", DeepLinkType.RESERVATION);
        i.putExtra("return_extra_name", returnExtraName);
        return i;
    }

    @Override
    public int getContentRootId() {
        return R.id.snackbar_container;
    }

    /**
     * Shows the loading message, then starts the lookup for the given type; the database load and
     * server request finish in callbacks, so showError only covers failures found before any
     * lookup starts, such as an empty confirmation number or an unhandled type.
     */
    public void loadObject(final DeepLinkType objectType) {
        showLoadingMessage();
        boolean showError = false;
        switch (objectType) {
            case RESERVATION:
                //reservations
                final String confNum = getIntent().getStringExtra("object_identifier");
                // An absent or empty identifier cannot be looked up, so the error is shown once
                // the switch ends.
                if (TextUtils.isEmpty(confNum)) {
                    //none found
                    showError = true;
                } else {
                    //first look for reservation locally
                    String selection = ReservationColumns.CONF_NUM + "=?";
                    String[] selectionArgs = new String[]{confNum};
                    // Local lookup: the selection matches the CONF_NUM column exactly against
                    // confNum.
                    UserReservation.loadFromDatabase(this, new UserReservation.LoaderCallbacks() {
                        @Override
                        public void onLoadComplete(UserReservation reservation) {
                            if (reservation != null) {
                                Intent intent = new Intent();
                                intent.putExtra(returnExtraName, reservation);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                //if not available locally, check the reservations on the server
                                GroundControl.uiAgent(this, new ReservationLookupRequest(DeepLinkLoaderActivity.this, confNum, null))
                                        .uiCallback(new ServiceCallback<ReservationResponse, Void>(DeepLinkLoaderActivity.this) {
                                            @Override
                                            public void onResult(String tag, ReservationResponse result) {
                                                super.onResult(tag, result);

                                                // The server may return several reservations; the
                                                // first whose confirmation number equals confNum
                                                // ignoring case is chosen, and a response with none
                                                // matching is treated as a failure.
                                                UserReservation matchingReservation = null;
                                                if (result != null && result.isSuccessful()) {
                                                    ArrayList<UserReservation> reservations = result.getReservations();
                                                    if (reservations != null && !reservations.isEmpty()) {
                                                        for (UserReservation reservation : reservations) {
                                                            if (confNum.equalsIgnoreCase(reservation.getConfirmationNumber())) {
                                                                matchingReservation = reservation;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }

                                                if (matchingReservation == null) {
                                                    showLoadingError();
                                                } else {
                                                    Intent intent = new Intent();
                                                    intent.putExtra(returnExtraName, matchingReservation);
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }
                                            }
                                        })
                                        .execute();
                            }
                        }
                    }, selection, selectionArgs, null);
                }
                break;
            default:
                showError = true;
                break;
        }

        if (showError) {
            showLoadingError();
        }

    }

    public void showLoadingMessage() {
        //update status message
        statusMessageView.setText(getString(R.string.deeplink_loading));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login request is handled here; other request codes go to the superclass.
        switch (requestCode) {
            case REQ_LOGIN:
                // The retry also requires AuthTools to report a login, so a RESULT_OK without
                // stored login info still ends in the error message.
                if (resultCode == RESULT_OK && AuthTools.isLoggedIn(getApplicationContext())) {
                    //try again now that there's login info
                    loadObject(objectType);
                } else {
                    showLoadingError();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before any load starts because loadObject and its callbacks depend on
        // returnExtraName, and onActivityResult reuses objectType for the retry.
        returnExtraName = getIntent().getStringExtra("return_extra_name");
        objectType = (DeepLinkType) getIntent().getSerializableExtra("object_type_to_load");
        setContentView(R.layout.activity_deep_link_loader);

        // statusMessageView must be found before loadObject runs, since showLoadingMessage writes
        // to it at once.
        statusMessageView = (TextView) findViewById(R.id.loading_status_message);

        if (!AuthTools.isLoggedIn(this)) {
            startActivityForResult(LoginActivity.createIntent(this), REQ_LOGIN);
        } else {
            loadObject(objectType);
        }
    }

    public void showLoadingError() {
        statusMessageView.setText(getString(R.string.deeplink_loading_error));
    }
}

/*
 * Keeps the search-options state (room and guest counts, the selected rate type and a user-built
 * list of extra rate types) and pushes it to the view and the BookingObject. A typed rate-type
 * code is first checked against fixed rejects and the member's rewards tier, then looked up over
 * the network. onNetworkResponse turns the reply into a label/code pair appended to the parallel
 * lists rateTypeLabels and rateTypeCodes. Those lists are rebuilt into newest-first sets, saved to
 * preferences and shown merged after the first two preset rate types. restoreState creates the
 * lists from the sets filled by mergeSavedRateTypes, and saveState/restoreState carry edit mode,
 * corp-code support, the selected rate type and the booking object across a Bundle.
 */
package com.pelridor.mrt.features.book_stay.search_options.presenter;

import android.os.Bundle;
import android.view.View;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.rate_types.common.models.SpecialRateTypes;
import com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.request.RateCollectionRequest;
import com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.response.RateCollectionsResponse;
import com.pelridor.mrt.core.network.services.rate_types.request.RateTypeRequest;
import com.pelridor.mrt.core.network.services.rate_types.response.RateTypeResponse;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.search_options.SearchOptionsContract;
import com.pelridor.mrt.features.book_stay.search_options.view.SpecialRateItem;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SearchOptionsPresenterImpl implements SearchOptionsContract.SearchOptionsPresenter {

    private static final String TAG = SearchOptionsPresenterImpl.class.getSimpleName();

    private final SearchOptionsContract.SearchOptionsView view;
    private final NetworkResponseListener requestContext;
    private final String consumerId;
    private final CacheManager responseCache;

    /**
     * Replaced by the Parcelable from the Bundle in restoreState, so later writes go to that copy.
     */
    private BookingObject bookingObject;
    /**
     * Latest text from onRateTypeChanged. It is upper-cased on submit and may be overwritten with
     * a cluster code after a rate-collection lookup.
     */
    private String rateTypeInput;
    /**
     * Starts at 0 and is loaded from bookingObject in restoreState; the increment and decrement
     * methods keep it within 1 to 3.
     */
    private int numberOfRooms;
    /**
     * Loaded in restoreState; the increment and decrement methods keep it within 1 to 6.
     */
    private int numberOfGuests;

    /**
     * Deduplicated codes of user-added rate types, newest first after refreshRateTypeList or
     * removeRateType.
     */
    private Set<String> rateTypeCodeSet;
    /**
     * Names of the preset rate types, taken from the values of the constructor's map.
     */
    private Set<String> savedRateTypeNames;
    private Set<String> savedRateTypeCodes;

    /**
     * Set only by applyOptions; until then, brand and rate-type choices reach bookingObject but
     * are not written to preferences.
     */
    private boolean persistChanges;

    /**
     * Stays null until a consumers response with rewards arrives; while null, submitRateType skips
     * the tier checks.
     */
    private Rewards rewards;
    private boolean ready;

    private String selectedRateType;

    /**
     * Parallel to rateTypeLabels: index i of each list describes the same user-added rate type.
     * Both are null until restoreState runs.
     */
    private List<String> rateTypeCodes;
    private List<String> rateTypeLabels;

    private Set<String> rateTypeLabelSet;

    private boolean editModeActive;

    private TargetFeatureFlags featureFlags;

    private boolean corpCodeSupported;


    /**
     * Splits the preset map into an ordered code set (keys) and name set (values) that are later
     * read in parallel. If two entries share a value, the name set is one shorter, and the pairs
     * after it no longer line up.
     */
    public SearchOptionsPresenterImpl(final SearchOptionsContract.SearchOptionsView searchOptionsView,
                                      final NetworkResponseListener pRequestContext,
                                      final String pConsumerId,
                                      final Map<String, String> pRateTypes,
                                      final CacheManager pCacheManager,
                                      final BookingObject pBookingObject,
                                      TargetFeatureFlags pFeatureFlags) {
        this.view = searchOptionsView;
        this.requestContext = pRequestContext;
        this.consumerId = pConsumerId;
        this.responseCache = pCacheManager;

        this.savedRateTypeCodes = new LinkedHashSet<>();
        this.savedRateTypeNames = new LinkedHashSet<>();

        for (Map.Entry<String, String> entry : pRateTypes.entrySet()) {
            this.savedRateTypeCodes.add(entry.getKey());
            this.savedRateTypeNames.add(entry.getValue());
        }

        rateTypeLabelSet = new LinkedHashSet<>();
        rateTypeCodeSet = new LinkedHashSet<>();
        this.bookingObject = pBookingObject;

        this.featureFlags = pFeatureFlags;
    }

    @Override
    public void incrementRooms() {
        // The text is computed before the increment. From 2 the screen shows "3", the field
        // becomes 3, and updateRoomButtons disables the plus button.
        if (numberOfRooms < 3) {
            view.showNumberOfRooms(String.valueOf(numberOfRooms + 1));
            numberOfRooms++;
            updateRoomButtons(numberOfRooms);
            view.enableSaveButtonUi();
        }
    }

    @Override
    public void decrementRooms() {
        // Lower bound is 1; at 1 this call does nothing, so the count never reaches 0 through the
        // buttons.
        if (numberOfRooms > 1) {
            view.showNumberOfRooms(String.valueOf(numberOfRooms - 1));
            numberOfRooms--;
            updateRoomButtons(numberOfRooms);
            view.enableSaveButtonUi();
        }
    }

    @Override
    public void incrementGuests() {
        // Guests per room are capped at 6 in the same way rooms are capped at 3.
        if (numberOfGuests < 6) {
            view.showNumberOfGuestsPerRoom(String.valueOf(numberOfGuests + 1));
            numberOfGuests++;
            updateGuestButtons(numberOfGuests);
            view.enableSaveButtonUi();
        }
    }

    @Override
    public void decrementGuests() {
        if (numberOfGuests > 1) {
            view.showNumberOfGuestsPerRoom(String.valueOf(numberOfGuests - 1));
            numberOfGuests--;
            updateGuestButtons(numberOfGuests);
            view.enableSaveButtonUi();
        }
    }

    @Override
    public void applyOptions(final boolean pPersistChanges, boolean checkMRW) {
        // Calls before markReady are ignored, so nothing is written to bookingObject and the
        // screen does not close.
        if (ready) {
            persistChanges = pPersistChanges;
            bookingObject.setNumberOfRooms(this.numberOfRooms);
            bookingObject.setNumberOfGuestsPerRoom(this.numberOfGuests);
            // Every applied search resets the sort to ascending distance.
            bookingObject.setSortParameter("+distance");

            if (checkMRW) {
                view.saveListOfCheckedRateTypes("MRW");
            }
            else {
                view.saveListOfCheckedRateTypes(selectedRateType);
            }

            // Brands are copied and listeners notified before navigation, so the previous screen
            // sees the updated booking object.
            view.setSelectedBrandsToBookingObject();
            view.notifyOnOptionsChanged();
            view.goBackToPreviousFragment();
        }
    }

    /**
     * Builds the display order by walking the preset codes and splicing in rateTypeLabelSet after
     * the second one. Presets {P1,P2,P3} with user set {U} give {P1,P2,U,P3}. With fewer than two
     * presets, user entries are never added, and any user entry equal to an earlier preset
     * collapses into it.
     */
    private Set<String> getDisplayedRateTypeLabels(){

        Set<String> displayLabels = new LinkedHashSet<>();

        if (savedRateTypeCodes != null && !savedRateTypeCodes.isEmpty()) {

            // User-entered rate types are inserted after the first two saved ones.

            int i = 0;
            for (String rateTypeLabel : savedRateTypeCodes) {

                displayLabels.add(rateTypeLabel);
                i++;

                if (i == 2 && rateTypeLabelSet != null) {
                    displayLabels.addAll(rateTypeLabelSet);
                }
            }
        }

        return displayLabels;
    }

    /**
     * Mirrors getDisplayedRateTypeLabels over the preset names and rateTypeCodeSet, so both
     * results keep matching positions when no duplicates collapse.
     */
    private Set<String> getDisplayedRateTypeCodes(){

        Set<String> displayCodes = new LinkedHashSet<>();

        if (savedRateTypeNames != null && !savedRateTypeNames.isEmpty()) {

            int i = 0;

            for (String rateTypeLabel : savedRateTypeNames) {
                displayCodes.add(rateTypeLabel);
                i++;

                if (i == 2 && rateTypeCodeSet != null) {
                    displayCodes.addAll(rateTypeCodeSet);
                }
            }
        }

        return displayCodes;
    }

    @Override
    public void submitRateType() {

        // Requires onRateTypeChanged to have run first; a null input throws here.
        rateTypeInput = rateTypeInput.toUpperCase();

        // Checks run in order, and the first match wins: redemption codes are rejected while
        // modifying a reservation, two fixed codes are always rejected, and already known codes
        // are just checked without a network call.
        if (bookingObject != null && bookingObject.isModifyingDatesOrRatesReservation()
                && SpecialRateTypes.isRedemptionCode(rateTypeInput)) {

            view.showInvalidRateTypeError("RATE_TYPE_ONLY_AVAILABLE_IN_MARRIOTT_WEBSITE");
        }
        else if (StringUtils.equalsIgnoreCase(rateTypeInput, "YX3")) {
            view.showInvalidRateTypeError("YX3");
        }
        else if (StringUtils.equalsIgnoreCase(rateTypeInput, "H77")) {
            view.showInvalidRateTypeError("H77");
        }
        else if (savedRateTypeNames.contains(rateTypeInput) || rateTypeCodeSet.contains(rateTypeInput)) {
            view.setNewRateTypeAsChecked(rateTypeInput);
            view.clearRateTypeAddTextView();
            view.setEditTextEnabled();
            view.setProgressBarGone();
        }
        else {
            // With no rewards loaded yet, tier-restricted codes go straight to the lookup.
            if (rewards == null) {
                requestRateTypeDetails();
            }
            else {
                // Each of the three tiered codes rejects one more tier than the previous one:
                // basic for the first; basic or silver for the second; basic, silver or gold for
                // the third. Members above the cut-off proceed to the lookup.
                if (rateTypeInput.equalsIgnoreCase("E0S")) {
                    if (rewards.isBasicMember()) {
                        view.showInvalidRateTypeError("E0S");
                    }
                    else {
                        requestRateTypeDetails();
                    }
                }
                else if (rateTypeInput.equalsIgnoreCase("E0G")) {
                    if (rewards.isBasicMember() || rewards.isSilverMember()) {
                        view.showInvalidRateTypeError("E0G");
                    }
                    else {
                        requestRateTypeDetails();
                    }
                }
                else if (rateTypeInput.equalsIgnoreCase("E0P")) {
                    if (rewards.isBasicMember() || rewards.isSilverMember() || rewards.isGoldMember()) {
                        view.showInvalidRateTypeError("E0P");
                    }
                    else {
                        requestRateTypeDetails();
                    }
                }
                else {
                    requestRateTypeDetails();
                }
            }
        }
    }

    /**
     * Chooses between a rate-collection request and a rate-type request from a build flag or a
     * feature flag. The response class then decides which branch of onNetworkResponse handles the
     * reply. The validity result is ignored, and the request is started regardless.
     */
    private void requestRateTypeDetails() {
        NetworkUtils.isRequestValid(
                BuildFlags.enableCertificatePinning || featureFlags.isFlagEnabled("MRT_Android_TBOP_SEARCH_PROD")
                        ? new RateCollectionRequest.Builder(requestContext)
                                .setRateTypeId(rateTypeInput)
                                .build()
                        : new RateTypeRequest.Builder(requestContext)
                                .setRateTypeId(rateTypeInput)
                                .build());

        view.startNetworkRequest();
    }

    @Override
    public void removeRateType(String rateTypePosition) {

        boolean shouldNotifyAdapterOfRemoval = false;
        // The argument is a code. Its index is used to remove the label and the code together,
        // which keeps the two lists aligned.
        int removePosition = rateTypeCodes.indexOf(rateTypePosition);

        if (removePosition != -1) {

            // Removing the currently selected rate type clears the remembered selection and
            // enables saving so the change can be applied.
            if (StringUtils.equalsIgnoreCase(selectedRateType, rateTypePosition)) {
                view.setRememberedRateType(StringUtils.EMPTY, false);
                view.enableSaveButtonUi();
            }

            rateTypeLabels.remove(removePosition);
            rateTypeCodes.remove(removePosition);

            shouldNotifyAdapterOfRemoval = true;
        }

        if (shouldNotifyAdapterOfRemoval) {
            view.removeRateTypeFromList(rateTypePosition, selectedRateType);
        }

        // When the last user entry goes, the stored preferences are cleared with nulls, edit mode
        // ends and the edit link is hidden.
        if (rateTypeCodes.isEmpty()) {
            view.saveUserInputRateTypesToPrefs(null, null);

            rateTypeCodeSet.clear();
            rateTypeLabelSet.clear();

            exitEditMode();
            view.hideEditRateTypesTextView();
        }
        else {
            // Reverses, copies into a set, then reverses back, so the sets end up newest first
            // while the lists keep append order.
            Collections.reverse(rateTypeLabels);
            rateTypeLabelSet = new LinkedHashSet<>(rateTypeLabels);
            Collections.reverse(rateTypeLabels);

            Collections.reverse(rateTypeCodes);
            rateTypeCodeSet = new LinkedHashSet<>(rateTypeCodes);
            Collections.reverse(rateTypeCodes);

            view.saveUserInputRateTypesToPrefs(rateTypeLabelSet, rateTypeCodeSet);
        }
    }

    @Override
    public void mergeSavedRateTypes(String restoredRateTypesLabels, String restoredRateTypesTags) {

        if (restoredRateTypesLabels != null && !restoredRateTypesLabels.isEmpty() &&
            restoredRateTypesTags   != null && !restoredRateTypesTags.isEmpty()) {

            if (rateTypeLabelSet == null) {
                rateTypeLabelSet = new LinkedHashSet<>();
            }

            // Strips brackets and the space after commas: "[A, B]" becomes "A,B", then {A,B}. The
            // new entries are appended after any already in the set.
            restoredRateTypesLabels = restoredRateTypesLabels.replaceAll("[\\[\\]]", "").replaceAll(", ", ",");
            Set<String> localSet2 = new LinkedHashSet<>(Arrays.asList(restoredRateTypesLabels.split(",")));
            rateTypeLabelSet.addAll(localSet2);

            if (rateTypeCodeSet == null) {
                rateTypeCodeSet = new LinkedHashSet<>();
            }

            restoredRateTypesTags = restoredRateTypesTags.replaceAll("[\\[\\]]", "").replaceAll(", ", ",");
            Set<String> localSet3 = new LinkedHashSet<>(Arrays.asList(restoredRateTypesTags.split(",")));
            rateTypeCodeSet.addAll(localSet3);
        }
    }

    @Override
    public void onNetworkResponse(final NetworkResponse networkResponse) {
           /*
            * We need to accept 404 and 500 as a success for this feature specifically.
            * */
        if (networkResponse.isHttpStatusCodeSuccess()) {
            // A successful rate lookup clears the input field before the result is appended.
            if (networkResponse instanceof RateTypeResponse) {
                resetRateTypeUi();
                addRateTypeResult((RateTypeResponse) networkResponse);
            }
            else if (networkResponse instanceof RateCollectionsResponse) {
                resetRateTypeUi();
                addRateCollectionResult((RateCollectionsResponse) networkResponse);
            }
            else if (networkResponse instanceof ConsumersResponse) {
                handleConsumersResponse((ConsumersResponse) networkResponse);
            }
            else {
                handleRequestFailure();
                showErrorMessage(networkResponse);
            }
        }
        else if (networkResponse.getHttpStatusCode() == HttpURLConnection.HTTP_NOT_FOUND
                || networkResponse.getHttpStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            if (networkResponse instanceof RateTypeResponse) {
                resetRateTypeUi();
                handleRateTypeError((RateTypeResponse) networkResponse);
            }
            else if (networkResponse instanceof RateCollectionsResponse) {
                resetRateTypeUi();
                handleRateCollectionError((RateCollectionsResponse) networkResponse);
            }
        }
        else {
            handleRequestFailure();
            showErrorMessage(networkResponse);
        }
    }

    /*
     * The network request has finished and failed. Handle appropriately.
     * */
    private void handleRequestFailure() {
        view.setEditTextEnabled();

        // Re-applies the length rule to the text still in the field, so the add button reappears
        // when the text is between 2 and 9 characters.
        if (StringUtils.isNotEmpty(rateTypeInput)) {
            onRateTypeChanged(rateTypeInput);
        }

        view.setProgressBarGone();
    }

    /*
     * Clear the rate type input, enable the EditText view again and
     * remove the progress bar.
     * */
    private void resetRateTypeUi() {
        view.clearRateTypeAddTextView();
        view.setEditTextEnabled();
        view.setProgressBarGone();
    }

    private void showErrorMessage(final NetworkResponse networkResponse) {
        // Only a status of -1 and a 404 have their own messages; every other status falls to the
        // default message.
        switch (networkResponse.getHttpStatusCode()) {
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                view.displayNotFoundErrorMessage();
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

    @Override
    public void setBrandsList(final List<String> brandsList) {
        bookingObject.setBrandsList(brandsList);
        // persistChanges is set only by applyOptions, so this preference write happens only after
        // options were applied.
        if (persistChanges) {
            view.saveSelectedBrandsToPrefs(brandsList);
        }
    }

    @Override
    public void loadRewards() {

        // The same request object serves as the cache key and as the network request, with
        // responses marked for caching.
        ConsumersRequest request = new ConsumersRequest.Builder(requestContext)
                .setConsumerId(consumerId)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("consumers.rewards").build())
                .setIsAsync(true)
                .setCacheResponse(true)
                .build();

        ConsumersResponse consumersResponse = responseCache.getCachedResponse(request, ConsumersResponse.class);

        if (consumersResponse == null) {
            NetworkUtils.isRequestValid(request);
            view.startNetworkService();
        }
        else {
            // A cached response is applied at once, so tier checks work before any refresh
            // completes.
            handleConsumersResponse(consumersResponse);

            // Refresh the cached rewards once they are older than a week.
            if (consumersResponse.hasResponseExpired(604800000L)) {
                NetworkUtils.isRequestValid(request);
                view.startNetworkService();
            }
        }
    }

    @Override
    public void markReady() {
        this.ready = true;
    }

    private void handleConsumersResponse(ConsumersResponse consumersResponse) {
        // A response without rewards leaves any earlier rewards in place.
        if (consumersResponse != null && consumersResponse.getRewards() != null) {
            rewards = consumersResponse.getRewards();
        }
    }

    /**
     * A 404 or 500 from the lookup still adds the typed code, as both label and code. The entry is
     * dropped if the lists have not been created by restoreState.
     */
    private void handleRateTypeError(final RateTypeResponse response) {
        if (response != null
                && rateTypeInput != null
                && (response.getHttpStatusCode() == HttpURLConnection.HTTP_NOT_FOUND || response.getHttpStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR)) {

            if (rateTypeLabels != null && rateTypeCodes != null) {
                rateTypeLabels.add(rateTypeInput);
                rateTypeCodes.add(rateTypeInput);
                refreshRateTypeList();
            }
        }
    }

    private void handleRateCollectionError(final RateCollectionsResponse response) {
        if (response != null
                && rateTypeInput != null
                && (response.getHttpStatusCode() == HttpURLConnection.HTTP_NOT_FOUND || response.getHttpStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR)) {

            if (rateTypeLabels != null && rateTypeCodes != null) {
                rateTypeLabels.add(rateTypeInput);
                rateTypeCodes.add(rateTypeInput);
                refreshRateTypeList();
            }
        }
    }

    /**
     * Nothing is added when the id or name is empty, although the input was already cleared by the
     * caller.
     */
    private void addRateTypeResult(final RateTypeResponse response) {
        if (response != null
                && StringUtils.isNotEmpty(response.getId())
                && StringUtils.isNotEmpty(response.getName())) {

            // A name whose length differs from the input becomes a decorated label, and the
            // response id is stored. Input "ABC" with name "Corp Rate" gives label "Corp Rate
            // (ABC)". A name of the same length stores the raw input as both label and code.
            if (rateTypeInput != null && response.getName().length() != rateTypeInput.length()) {
                rateTypeLabels.add(response.getName() + " (" + rateTypeInput + ")");
                rateTypeCodes.add(response.getId());
            }
            else {
                rateTypeLabels.add(rateTypeInput);
                rateTypeCodes.add(rateTypeInput);
            }

            refreshRateTypeList();
        }
    }

    /**
     * Adds an entry in one of three ways. If the input equals the cluster code, the label is
     * "description (input)". If it equals the set number, IID or promo code, the label is
     * "description (input)::cluster" and the code is the cluster code. Otherwise the raw input is
     * stored. A description in the second case replaces the label at an existing position for that
     * cluster code instead of adding a duplicate.
     */
    private void addRateCollectionResult(final RateCollectionsResponse response) {
        if (response != null && StringUtils.isNotEmpty(response.getClusterCodeDescription())) {
            if (StringUtils.equalsIgnoreCase(rateTypeInput, response.getClusterCode())) {
                rateTypeLabels.add(response.getClusterCodeDescription() + " (" + rateTypeInput + ")");
                rateTypeCodes.add(response.getClusterCode());
                // The input becomes the cluster code so that refreshRateTypeList checks the row
                // under its stored code.
                rateTypeInput = response.getClusterCode();
            }
            else if (StringUtils.equalsIgnoreCase(rateTypeInput, response.getSetNumber())
                    || StringUtils.equalsIgnoreCase(rateTypeInput, response.getIidCode())
                    || StringUtils.equalsIgnoreCase(rateTypeInput, response.getPromoCode())) {
                String newRateCode = response.getClusterCodeDescription() + " (" + rateTypeInput + ")::" + response.getClusterCode();
                int indexOfRateCode = rateTypeCodes.indexOf(response.getClusterCode());
                if (indexOfRateCode != -1) {
                    rateTypeLabels.set(indexOfRateCode, newRateCode);
                }
                else {
                    rateTypeLabels.add(newRateCode);
                    rateTypeCodes.add(response.getClusterCode());
                }
                rateTypeInput = response.getClusterCode();
            }
            else {
                rateTypeLabels.add(rateTypeInput);
                rateTypeCodes.add(rateTypeInput);
            }
        }
        else {
            rateTypeLabels.add(rateTypeInput);
            rateTypeCodes.add(rateTypeInput);
        }
        refreshRateTypeList();
    }

    private void refreshRateTypeList() {
        // Reversing first makes the set keep each entry's latest position, newest first: labels
        // [A,B,C] give {C,B,A}, and [A,B,A] gives {A,B}.
        Collections.reverse(rateTypeLabels);
        rateTypeLabelSet = new LinkedHashSet<>(rateTypeLabels);
        Collections.reverse(rateTypeLabels);

        Collections.reverse(rateTypeCodes);
        rateTypeCodeSet = new LinkedHashSet<>(rateTypeCodes);
        Collections.reverse(rateTypeCodes);

        view.saveUserInputRateTypesToPrefs(rateTypeLabelSet, rateTypeCodeSet);
        view.showListOfRateTypes(getDisplayedRateTypeLabels(), getDisplayedRateTypeCodes(), selectedRateType);

        view.showEditRateTypesTextView();
        exitEditMode();

        // Checks the row for the newly added code, which is the cluster code after a collection
        // match.
        view.setNewRateTypeAsChecked(rateTypeInput);
    }

    @Override
    public void setRateType(final String rateTypeTag, final String rateTypeName) {
        bookingObject.setRateType(rateTypeTag, rateTypeName);
        if (persistChanges) {
            view.updateSharedPrefsOfSavedCheckedBoxes(rateTypeTag, rateTypeName);
        }
    }

    @Override
    public void onRateTypeChanged(final String rateTypeInput) {
        this.rateTypeInput = rateTypeInput;

        // Any typed text hides the progress bar left from a previous lookup.
        if (this.rateTypeInput.length() > 0) {
            view.setProgressBarGone();
        }

        // The add button shows only for 2 to 9 characters: "A" hides it, and "AB" shows it.
        if (this.rateTypeInput.length() >= 2 && this.rateTypeInput.length() <= 9) {
            view.makeRateTypeAddButtonVisible();
        }
        else {
            view.makeRateTypeAddButtonGone();
        }
    }

    @Override
    public void toggleEditMode() {
        if (editModeActive) {
            exitEditMode();
        }
        else {
            enterEditMode();
        }
    }

    @Override
    public void updateMaxLength() {
        int maxLength;
        // With corp code support the field allows 9 characters; otherwise it allows 3.
        if (corpCodeSupported) {
            maxLength = 9;
        }
        else {
            maxLength = 3;
        }
        view.setRateTypeMaxLength(maxLength);
    }

    @Override
    public void dismissKeyboard(View view) {
        this.view.closeKeyboard(view);
    }

    @Override
    public BookingObject getBookingObject() {
        return this.bookingObject;
    }

    @Override
    public void restoreState(final Bundle savedInstanceState) {

        // The sets are newest first, so reversing the copies puts the lists back in oldest-first
        // append order.
        if (rateTypeLabels == null) {
            rateTypeLabels = new ArrayList<>(rateTypeLabelSet);
        }

        Collections.reverse(rateTypeLabels);

        if (rateTypeCodes == null) {
            rateTypeCodes = new ArrayList<>(rateTypeCodeSet);
        }

        Collections.reverse(rateTypeCodes);

        // This runs before the Bundle is read, so it uses the selectedRateType held before
        // restoration.
        view.showListOfRateTypes(getDisplayedRateTypeLabels(), getDisplayedRateTypeCodes(), selectedRateType);

        if (savedInstanceState != null) {
            this.bookingObject = savedInstanceState.getParcelable("extra_booking_object");

            this.editModeActive = savedInstanceState.getBoolean("extra_special_rate_type_is_edit_mode_active");
            corpCodeSupported = savedInstanceState.getBoolean("extra_5_corp_code_supported");

            // Re-applies the restored edit mode to the view rather than only storing the flag.
            if (editModeActive) {
                enterEditMode();
            }
            else {
                exitEditMode();
            }

            selectedRateType = savedInstanceState.getString("extra_selected_rate_type_during_session");

            if (savedInstanceState.getBoolean("extra_is_progress_bar_visible")) {
                view.setProgressBarVisible();
            }
        }

        if (rateTypeCodeSet != null && !rateTypeCodeSet.isEmpty()) {
            view.showEditRateTypesTextView();
        }

        // Counts come from the booking object. While modifying an existing reservation, rooms,
        // brands and the rewards toggle are locked, but guests stay adjustable.
        if (bookingObject != null) {

            numberOfRooms = bookingObject.getNumberOfRooms();

            if (bookingObject.isModifyingDatesOrRatesReservation()) {
                view.disableRoomsMinusButton();
                view.disableRoomsPlusButton();
                view.disableBrandsView();
                view.hideUseRewardsPointsToggleButton();
            }
            else {
                updateRoomButtons(numberOfRooms);
            }

            numberOfGuests = bookingObject.getNumberOfGuestsPerRoom();
            updateGuestButtons(numberOfGuests);

            view.showNumberOfRooms(String.valueOf(numberOfRooms));
            view.showNumberOfGuestsPerRoom(String.valueOf(numberOfGuests));
        }
    }

    @Override
    public void rememberRateType(final boolean setAsMyRateType,final String code) {
        // Chooses the code to remember: the explicit one when checked, otherwise the session
        // selection, otherwise the booking object's rate-type tag for this consumer.
        if (setAsMyRateType) {
            view.setRememberedRateType(code, true);
        }
        else if (StringUtils.isEmpty(selectedRateType)) {
            view.setRememberedRateType(this.bookingObject.getRateTypeTag(consumerId), true);
        }
        else {
            view.setRememberedRateType(selectedRateType, true);
        }
    }

    /**
     * Counts outside 1 to 3, such as the initial 0, leave both buttons unchanged.
     */
    private void updateRoomButtons(int numberOfRooms) {
        if (numberOfRooms == 3) {
            view.enableRoomsMinusButton();
            view.disableRoomsPlusButton();
        }
        else if (numberOfRooms < 3 && numberOfRooms > 1) {
            view.enableRoomsMinusButton();
            view.enableRoomsPlusButton();
        }
        else if (numberOfRooms == 1) {
            view.disableRoomsMinusButton();
            view.enableRoomsPlusButton();
        }
    }


    private void updateGuestButtons(int numberOfGuests) {

        if (numberOfGuests == 6) {
            view.enableGuestsPerRoomMinusButton();
            view.disableGuestsPerRoomPlusButton();
        }
        else if (numberOfGuests < 6 && numberOfGuests > 1) {
            view.enableGuestsPerRoomMinusButton();
            view.enableGuestsPerRoomPlusButton();
        }
        else if (numberOfGuests == 1) {
            view.disableGuestsPerRoomMinusButton();
            view.enableGuestsPerRoomPlusButton();
        }
    }

    @Override
    public void setSelectedRateType(String selectedRateType) {
        this.selectedRateType = selectedRateType;
    }

    @Override
    public void saveState(final Bundle outState) {

        // The keys match those read in restoreState.
        if (outState != null) {

            outState.putBoolean("extra_special_rate_type_is_edit_mode_active", editModeActive);
            outState.putParcelable("extra_booking_object", bookingObject);
            outState.putBoolean("extra_5_corp_code_supported", corpCodeSupported);

            if (selectedRateType != null) {
                outState.putString("extra_selected_rate_type_during_session", selectedRateType);
            }

            // The selection is also written under a second key, which restoreState does not read.
            outState.putString("SAVE_RATE_TYPE_STATE", selectedRateType);
        }
    }

    @Override
    public void updateRateTypeRows(List<SpecialRateItem> list) {

        if (list != null && !list.isEmpty() && rateTypeLabels != null && rateTypeCodes != null) {

            List<String> currentRateTypeLabels = new ArrayList<>(rateTypeLabels);
            List<String> currentRateTypeCodes = new ArrayList<>(rateTypeCodes);

            rateTypeLabels.clear();
            rateTypeCodes.clear();

            for (SpecialRateItem specialRateItem : list) {

                if (specialRateItem != null && StringUtils.isNotEmpty(specialRateItem.name)) {

                    int position = currentRateTypeCodes.indexOf(specialRateItem.tag);

                    if (position != -1) {

                        if (StringUtils.isNotEmpty(specialRateItem.description)) {

                            if (currentRateTypeCodes.get(position) != null) {
                                rateTypeLabels.add(currentRateTypeLabels.get(position));
                            }
                        }
                        else {
                            rateTypeLabels.add(specialRateItem.name);
                        }

                        rateTypeCodes.add(specialRateItem.tag);
                    }
                }
            }

            // While modifying a reservation, any old entries missing from the new lists are
            // inserted back at their index in the reversed old order, so no existing rate type is
            // lost.
            if (bookingObject != null && bookingObject.isModifyingDatesOrRatesReservation()) {

                Collections.reverse(currentRateTypeLabels);
                Collections.reverse(currentRateTypeCodes);

                int i = 0;
                while (i < currentRateTypeCodes.size()) {

                    if (currentRateTypeLabels.size() > i) {

                        if (!rateTypeLabels.contains(currentRateTypeLabels.get(i))) {
                            rateTypeLabels.add(i, currentRateTypeLabels.get(i));
                        }
                    }

                    if (!rateTypeCodes.contains(currentRateTypeCodes.get(i))) {
                        rateTypeCodes.add(i, currentRateTypeCodes.get(i));
                    }

                    i++;
                }
            }

            // Unlike refreshRateTypeList, these sets follow list order directly, with no reversal.
            rateTypeLabelSet = new LinkedHashSet<>(rateTypeLabels);
            rateTypeCodeSet = new LinkedHashSet<>(rateTypeCodes);
            view.saveUserInputRateTypesToPrefs(rateTypeLabelSet, rateTypeCodeSet);
        }
    }

    private void exitEditMode() {
        editModeActive = false;
        view.doneEditingRateTypes(selectedRateType);
    }

    private void enterEditMode() {
        editModeActive = true;
        // Edit rows are built from the user-added code set only, so preset rate types are not
        // offered for removal.
        view.showEditableRateTypeRows(rateTypeCodeSet, selectedRateType);
    }

    @Override
    public void updateCorpCodeSupport() {
        // The feature flag decides corp-code support, and the field's maximum length is updated
        // right away to match.
        if (featureFlags.isFlagEnabled("MRT_Android_5_Corp_Code_Prod")) {
            corpCodeSupported = true;
        }
        else {
            corpCodeSupported = false;
        }
        updateMaxLength();
    }

    @Override
    public void disableRewardsToggle() {
        // Always turns the rewards-points toggle off.
        view.handleUseRewardsPointsToggleButtonStatus(false);
    }
}

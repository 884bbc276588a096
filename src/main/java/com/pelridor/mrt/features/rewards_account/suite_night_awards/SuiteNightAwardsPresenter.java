package com.pelridor.mrt.features.rewards_account.suite_night_awards;

import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;

public interface SuiteNightAwardsPresenter {


  /**
   * The implementation ignores null and keeps the current listener.
   */
  void setListener(Listener listener);

  /**
   * Sets the configuration used when building requests
   *
   * @param requestConfig request configuration
   */
  void setRequestConfig(NetworkResponseListener requestConfig);

  /**
   * Load Room Details
   *
   * @param marshaCode
   * @param id
   */
  void loadRoomDetails(String marshaCode, String id);

  /**
   * Load award status, optionally from the cache
   *
   * @param confirmationId
   * @param useCache
   */
  void loadAwardStatus(String confirmationId, boolean useCache);

  /**
   * When true, a status response is reported only through onStatusChanged, never through the
   * per-status callbacks.
   */
  void setUpgradeFlow(boolean isUpgrade);

  /**
   * Handles a suite night award network response.
   *
   * @return true if the response was handled
   */
  boolean handleResponse(NetworkResponse response);

  /**
   * Check whether guest is eligible for SNA
   *
   * @param consumersResponse
   * @param roomCount
   * @param isTripModifiable
   * @param affordablePoints
   * @param checkOutDate
   * @param checkInDate
   * @param formattedPropertyCode
   * @return true only if guest is eligible to use SNA for given reservation
   */
  boolean checkEligibility(ConsumersResponse consumersResponse, int roomCount,
                           boolean isTripModifiable, int affordablePoints,
                           String checkOutDate,
                           String checkInDate,
                           String formattedPropertyCode,
                           boolean propertyflag,
                           boolean offerCode);

  /**
   * Refreshes both the status and the upgrade-option requests for the confirmation id last given
   * to loadAwardStatus.
   */
  void refreshAwards();

  /**
   * @return status of the Award for which upgrade is requested
   */
  String getAwardStatus();

  /**
   * @return true if request is being made past the cut off time.
   */
  boolean isPastCutOff();

  /**
   * Notify for status change
   */
  interface Listener {
    void onGuaranteed();

    void onRequested();

    void onDenied();

    void onNoAwards();

    void onNotEnoughPoints();

    void onErrorCode(int errorCode);

    void onCancelled();

    /**
     * Called only in the upgrade flow, with the first award's status code or "none".
     */
    void onStatusChanged(String awardStatus);

    /** The awards' entry was clicked on the screen that holds this listener; nothing by default. */
    default void onSuiteNightAwardsClicked() {
    }

  }

  /**
   * Uses the confirmation id from the last loadAwardStatus call. A successful response ends in
   * onCancelled.
   */
  void cancelAward();
}

/*
 * Drives the service-request order screen from a list of guest services, where the first entry's
 * category decides the header text, the extra description and which services remain shown.
 * refreshView renders that state, updateSelection and updateValetNumber react to input and toggle
 * the confirm control, and submitRequest sends analytics before handing the selection to the
 * review step. The selection map is the shared state: it is kept across recreation through
 * saveState and restoreState, and it must be restored before refreshView for a saved wake-up time
 * to be shown. For some categories the services list is edited in place.
 */
package com.pelridor.mrt.features.in_stay.service_request.request_type.presenter;

import android.os.Bundle;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;
import com.pelridor.mrt.features.in_stay.service_request.request_type.RequestTypeContract;
import com.pelridor.mrt.features.in_stay.service_request.request_type.model.OrderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RequestTypePresenter implements RequestTypeContract.Presenter {

    private final RequestTypeContract.View view;
    /**
     * Selected items keyed by service id; null until the first updateSelection or a restore that
     * brings back a saved map.
     */
    private HashMap<String, OrderItem> selectedItems;
    private String roomNumber;
    private String confirmationNumber;
    private String propertyId;
    private String reservationId;
    private String reviewSubtitle;
    private ArrayList<TripsGuestService> guestServices;
    private String housekeepingDescription;
    private String luggageDescription;
    private String wakeUpDescription;
    private String productCodes;
    /**
     * Created only when refreshView meets the valet category; updateValetNumber and submitRequest
     * write into it.
     */
    private OrderItem valetItem;
    /**
     * Set by onResume and never cleared here, so once resumed, every refreshView that keeps a
     * description updates the span count.
     */
    private boolean isResumed;
    /**
     * False until the first refreshView, then true for every category except valet, and except
     * wake-up when a saved time exists.
     */
    private boolean hasDescription;

    public RequestTypePresenter(RequestTypeContract.View view,
                                ArrayList<TripsGuestService> guestServices,
                                String roomNumber,
                                String confirmationNumber,
                                String propertyId,
                                String reservationId,
                                String productCodes,
                                String houseKeepingDescription,
                                String luggageDescription,
                                String wakeUpDescription,
                                String reviewSubtitle) {

        this.view = view;
        this.guestServices = guestServices;
        this.roomNumber = roomNumber;
        this.confirmationNumber = confirmationNumber;
        this.propertyId = propertyId;
        this.reservationId = reservationId;
        this.productCodes = productCodes;
        this.reviewSubtitle=reviewSubtitle;
        housekeepingDescription = houseKeepingDescription;
        this.luggageDescription = luggageDescription;
        this.wakeUpDescription = wakeUpDescription;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // A null bundle leaves the current map untouched; otherwise the map is replaced with
        // whatever was saved under the key, which may itself be null.
        if (savedInstanceState != null)
            selectedItems = (HashMap<String, OrderItem>) savedInstanceState
                    .getSerializable("extra_order_selection_map");
    }

    @Override
    public void saveState(Bundle outState) {
        if (outState != null)
            outState.putSerializable("extra_order_selection_map", selectedItems);
    }

    @Override
    public void onResume() {
        isResumed = true;
        // Covers the case where refreshView ran before the screen resumed and so skipped the
        // span-count update.
        if (hasDescription) {
            view.setRecyclerViewDynamicSpanCount();
        }
    }

    @Override
    public void refreshView() {
        // Everything is derived from the first service, so an empty list or a null first entry
        // renders nothing at all, not even the adapter.
        if (guestServices != null && !guestServices.isEmpty() && guestServices.get(0) != null) {

            if (guestServices.get(0).getCategory() != null) {

                StringBuilder serviceRequestModuleTitle = new StringBuilder();
                serviceRequestModuleTitle.append(guestServices.get(0).getCategory().getDescription());
                String id = guestServices.get(0).getCategory().getCode();
                // Assumed true here, then cleared in the valet case and in the wake-up case with a
                // saved time, where other views are shown instead of the description layout.
                hasDescription = true;
                // Codes outside these cases leave only the category description in the header
                // text.
                switch (id) {
                    case "1.HOU":
                        view.displayDescriptionLayoutWithText(housekeepingDescription);
                        serviceRequestModuleTitle.append(", ").append(housekeepingDescription);
                        break;
                    case "1.LUA":
                        view.displayDescriptionLayoutWithText(luggageDescription);
                        serviceRequestModuleTitle.append(", ").append(luggageDescription);
                        break;
                    case "1.VAL":
                        view.displayValetDescription();
                        // A fresh valet item is created on every refresh, so a valet number stored
                        // before a refresh is dropped from the presenter.
                        valetItem = new OrderItem();
                        hasDescription=false;
                        break;
                    case "1.WUC":
                        view.displayDescriptionLayoutWithText(wakeUpDescription);
                        serviceRequestModuleTitle.append(", ").append(wakeUpDescription);
                        view.hideConfirmButton();

                        // Only a saved 2.WAU item that has a time set reopens the picker at that
                        // time.
                        if (selectedItems != null) {
                            if (selectedItems.get("2.WAU") != null) {
                                if (selectedItems.get("2.WAU").getWakeUpCallTime() != null) {
                                    // show the previously chosen wake-up time
                                    hasDescription = false;
                                    view.displayTimePicker(selectedItems.get("2.WAU").getWakeUpCallTime());
                                }
                            }
                        }

                        // Removes the first 2.SNO service (case-insensitive) from the shared list
                        // itself, so it is also absent from the list later sent to the adapter and
                        // to the review step.
                        for (int i = 0; i < guestServices.size(); i++) {
                            if (StringUtils.equalsIgnoreCase(guestServices.get(i).getId(), "2.SNO")) {
                                guestServices.remove(i);
                                break;
                            }
                        }

                        break;

                    case "1.PFP":
                        // The 2.PPF entry is dropped only when another service remains, so the
                        // price comes from whichever entry is then first. For [2.PPF, 2.PPT],
                        // 2.PPF is removed and the price is "250". For [2.PPF] alone it stays and
                        // the price is "500". Any other first id gives an empty price.
                        if (guestServices.size() > 1) {
                            for (int i = 0; i < guestServices.size(); i++) {
                                if (guestServices.get(i) != null) {
                                    if (StringUtils.equalsIgnoreCase(guestServices.get(i).getId(),"2.PPF")) {
                                        guestServices.remove(i);
                                        break;
                                    }
                                }
                            }
                        }

                        String perNightPrice = "";
                        if (StringUtils.equalsIgnoreCase(guestServices.get(0).getId(),"2.PPF")) {
                            perNightPrice = String.valueOf(500);
                        } else if (StringUtils.equalsIgnoreCase(guestServices.get(0).getId(),"2.PPT")) {
                            perNightPrice = String.valueOf(250);
                        }
                        String pillowText = view.displayAndGetOptOutDescription(perNightPrice);
                        serviceRequestModuleTitle.append(", ").append(pillowText);
                        break;
                }


                // The title is the bare category description. The second argument joins that
                // description with the category-specific text, for example "category description,
                // housekeeping text".
                view.showServiceRequestOrderHeader(guestServices.get(0).getCategory().getDescription(),
                        serviceRequestModuleTitle.toString());
            }

            if (hasDescription) {
                // Skipped until onResume has run; onResume then performs the update itself.
                if (isResumed)
                    view.setRecyclerViewDynamicSpanCount();
            }


            // Check for at least one item Selected at a time
            if (selectedItems != null) {
                // Enables confirm if any stored item is marked selected. This pass never disables
                // it, so the view's earlier state stands when nothing is selected.
                if (!selectedItems.isEmpty()) {

                    for (Map.Entry<String,OrderItem> entry : selectedItems.entrySet()) {
                        if (entry != null) {
                            OrderItem mOrderItem = entry.getValue();
                            if (mOrderItem != null) {
                                if (mOrderItem.isSelected()) {
                                    view.enableConfirmTextView();
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // The adapter receives the list after any removals above, together with a map that may
            // be null.
            view.updateServiceRequestAdapter(guestServices, selectedItems);
        }
    }

    @Override
    public void updateSelection(String serviceId, OrderItem item) {
        if (selectedItems == null)
            selectedItems = new HashMap<>();

        // A null item clears that service's entry, so deselection is signaled by passing null
        // rather than an item whose selected flag is false.
        if (item != null)
            selectedItems.put(serviceId, item);
        else selectedItems.remove(serviceId);

        // Unlike refreshView, this checks only that the map has entries, not each item's selected
        // flag.
        if (!selectedItems.isEmpty()) {
            view.enableConfirmTextView();
        } else {
            view.disableConfirmTextView();
        }

        view.updateServiceRequestAdapter(guestServices, selectedItems);
    }

    @Override
    public void updateValetNumber(String valetNumber, boolean isChecked) {
        // Unchecked input is ignored, leaving both the confirm control and the stored number as
        // they were. An empty number while checked disables confirm but keeps the previous number
        // in valetItem.
        if (isChecked) {
            if (valetNumber.length() > 0) {
                view.enableConfirmTextView();
                valetItem.setValetNumber(valetNumber);
            } else view.disableConfirmTextView();
        }
    }

    @Override
    public void submitRequest() {

        if (guestServices != null) {
            if (!guestServices.isEmpty() && guestServices.get(0) != null) {
                // Compares the first service's own id, not its category code, against 1.VAL. On a
                // match the selection is replaced by a map holding only the valet item, and
                // earlier entries are discarded.
                if (StringUtils.equalsIgnoreCase(guestServices.get(0).getId(), "1.VAL")) {
                    valetItem.setId("1.VAL");
                    selectedItems = new HashMap<>();
                    selectedItems.put("1.VAL", valetItem);
                }
            }
        }
        // Analytics fire before the review step is shown, using the same category-to-page mapping
        // as getPageName.
        trackConfirmRequest();
        view.displayReviewRequestFragment(guestServices, selectedItems, roomNumber, confirmationNumber, propertyId, reservationId,reviewSubtitle);
    }

    @Override
    public String getPageName() {
        // Unlisted or empty category codes yield an empty page name. Comparisons here are
        // case-sensitive, unlike the service-id checks elsewhere.
        String pageName = "";
        if (guestServices != null) {
            if (!guestServices.isEmpty() && guestServices.get(0) != null && guestServices.get(0).getCategory() != null) {
                if (StringUtils.isNotEmpty(guestServices.get(0).getCategory().getCode())) {
                    String id = guestServices.get(0).getCategory().getCode();

                    if (StringUtils.equals(id, "1.TOW")) {
                        pageName = "Active Stay|Services|Towels";

                    } else if (StringUtils.equals(id, "1.BAP")) {
                        pageName = "Active Stay|Services|Bedding";

                    } else if (StringUtils.equals(id, "1.BAA")) {
                        pageName = "Active Stay|Services|Bath";

                    } else if (StringUtils.equals(id, "1.HOU")) {
                        pageName = "Active Stay|Services|Housekeeping";

                    } else if (StringUtils.equals(id, "1.VAL")) {
                        pageName = "Active Stay|Services|Valet";

                    } else if (StringUtils.equals(id, "1.LUA")) {
                        pageName = "Active Stay|Services|Luggage";

                    } else if (StringUtils.equals(id, "1.WUC")) {
                        pageName = "Active Stay|Services|Wake-Up";

                    } else if (StringUtils.equals(id, "RTZ.RMA")) {
                        pageName = "Active Stay|Services|Room";
                    }
                }
            }
        }
        return pageName;
    }

    private void trackConfirmRequest() {
        if (guestServices != null) {
            if (!guestServices.isEmpty() && guestServices.get(0) != null && guestServices.get(0).getCategory() != null) {
                if (StringUtils.isNotEmpty(guestServices.get(0).getCategory().getCode())) {
                    Hashtable<String, Object> contextData = new Hashtable<>();
                    String id = guestServices.get(0).getCategory().getCode();
                    String pageName = "";

                    if (StringUtils.equals(id, "1.TOW")) {
                        pageName = "Active Stay|Services|Towels";

                    } else if (StringUtils.equals(id, "1.BAP")) {
                        pageName = "Active Stay|Services|Bedding";

                    } else if (StringUtils.equals(id, "1.BAA")) {
                        pageName = "Active Stay|Services|Bath";

                    } else if (StringUtils.equals(id, "1.HOU")) {
                        pageName = "Active Stay|Services|Housekeeping";

                    } else if (StringUtils.equals(id, "1.VAL")) {
                        pageName = "Active Stay|Services|Valet";

                    } else if (StringUtils.equals(id, "1.LUA")) {
                        pageName = "Active Stay|Services|Luggage";

                    } else if (StringUtils.equals(id, "1.WUC")) {
                        pageName = "Active Stay|Services|Wake-Up";

                    } else if (StringUtils.equals(id, "RTZ.RMA")) {
                        pageName = "Active Stay|Services|Room";
                    }

                    // The products value is productCodes with a leading semicolon, so "ABC"
                    // becomes ";ABC".
                    contextData.put("&&products", ";" + productCodes);

                    // Unmapped categories send nothing, even though the context data was already
                    // built.
                    if (StringUtils.isNotEmpty(pageName)) {
                        AnalyticsTracker.trackLink(pageName, "footer", "Confirm Request", contextData);
                    }
                }
            }
        }
    }
}

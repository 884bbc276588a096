/*
 * Drives a RecyclerView of guest service requests, where each row shows an icon, a label and, once
 * selected with a count above zero, plus/minus quantity controls. Rows are bound from a service
 * list plus a selection map keyed by service id, both supplied through
 * updateTripsGuestServiceList. The icon, plus and minus views of every row share one click
 * handler, which reads back the service and action tags set during binding, computes the resulting
 * OrderItem (or null for removal) and passes it to the listener. OrderItems already in the map are
 * changed in place, but new ones are not inserted, and rows only redraw after
 * updateTripsGuestServiceList. The last clicked id and action stay stored, so the next bind can
 * move accessibility focus or make announcements for that row.
 */
package com.pelridor.mrt.features.in_stay.service_request.request_type.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.features.in_stay.service_request.request_type.model.OrderItem;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.icons.ServiceRequestPresenter;
import com.draneria.spg.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class OrderServiceRequestQuantityAdapter extends
    RecyclerView.Adapter<OrderServiceRequestQuantityViewHolder> implements View.OnClickListener {

  /**
   * This interface is used to notify user selection for request quantity order operation
   */
  public interface OrderServiceRequestItemClickListener {
    /**
     * it is used to notify that some service request has been selected by user
     *
     * @param serviceRequestName id of the service request the user interacted with
     * @param orderServiceItem any ServiceItem on which user interacted, this will be null if
     *     the item was deselected or its count fell below the min order quantity
     */
    void onOrderServiceRequestItemClick(String serviceRequestName, OrderItem orderServiceItem);

    /**
     * it is used to notify that some service request has been selected by user for setTime
     * operation
     *
     * @param serviceRequestName id of the service request the user interacted with
     * @param orderServiceItem the order item of that service request
     */
    void onOrderServiceRequestSetTimeClick(String serviceRequestName, OrderItem orderServiceItem);
  }

  private static final String TAG = OrderServiceRequestQuantityAdapter.class
      .getSimpleName();
  /**
   * Rows map to positions in this list; it stays null until updateTripsGuestServiceList, and
   * getItemCount reports 0 meanwhile.
   */
  private List<TripsGuestService> mTripsGuestServiceList;
  /**
   * Keyed by service id; when null, binding skips all selection styling, quantity controls and
   * accessibility labels.
   */
  private Map<String, OrderItem> mOrderSelectionMap;
  private OrderServiceRequestItemClickListener mOrderServiceRequestItemClickListener;
  /**
   * Captured in onCreateViewHolder, so it is null until the first holder is created; binding and
   * the green-choice check depend on it.
   */
  private Context mContext;

  /**
   * Delay handed to every AccessibilityUtils focus or announcement call, so focus moves after the
   * rebind has happened.
   */
  private static final int DELAY_TIME = 1000;

  /**
   * Stored as a view tag under key_item_click_type so onClick can tell which control of a row was
   * tapped.
   */
  private enum ServiceRequestAction {
    ITEM_SELECTED, INCREASE_QUANTITY, DECREASE_QUANTITY
  }

  /**
   * Set on each valid click and never reset; the next bind reads it to choose the accessibility
   * reaction for the clicked row.
   */
  private ServiceRequestAction mCurrentServiceRequestAction;

  // Dates used to calculate the days left in the stay
  private String mStartDate;
  /**
   * Both stay dates must be non-empty, and they are parsed with mApiDateFormatter before
   * green-choice increments are allowed.
   */
  private String mEndDate;

  // Format of date from API
  private SimpleDateFormat mApiDateFormatter;

  /**
   * Points shown per counted unit on the 2.PPF row, for example a count of 2 shows 1000.
   */
  public static final int MAKE_A_GREEN_CHOICE_PPF_POINTS = 500;
  /**
   * Points per counted unit on the 2.PPT row, for example a count of 2 shows 500.
   */
  public static final int MAKE_A_GREEN_CHOICE_PPT_POINTS = 250;

  /**
   * Id of the last clicked row; only the row whose id matches it, ignoring case, gets focus or
   * announcements during bind.
   */
  private String mCurrentSelectedServiceRequestId;

  /**
   * The listener may be null, since onClick checks it; the date strings must match the pattern of
   * the given formatter.
   */
  public OrderServiceRequestQuantityAdapter(
      OrderServiceRequestItemClickListener orderServiceRequestItemClickListener, String startDate,
      String endDate, SimpleDateFormat formatter) {
    mOrderServiceRequestItemClickListener = orderServiceRequestItemClickListener;
    mStartDate = startDate;
    mEndDate = endDate;
    mApiDateFormatter = formatter;
  }

  @Override
  public OrderServiceRequestQuantityViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {
    // The context is kept here because binding and isActivatePlusIconForMakeAGreenChoice need it
    // for strings, colors and resources.
    mContext = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater
        .inflate(R.layout.order_service_request_quantity_request_type_item, parent,
            false);
    return new OrderServiceRequestQuantityViewHolder(view);
  }

  @Override
  public void onBindViewHolder(OrderServiceRequestQuantityViewHolder holder, int position) {
    if (holder == null) {
      return;
    }
    // The list is non-null here, since getItemCount returns 0 while it is null and no rows are
    // bound.
    TripsGuestService tripsGuestService = mTripsGuestServiceList.get(position);

    if (tripsGuestService == null) {
      return;
    }

    // Records whether plus ended up enabled; the increment announcement below uses it to say
    // whether the maximum has been reached.
    boolean plusIconBoolean = false;
    // Default description; it is replaced with the activated or deactivated text only when touch
    // exploration is on.
    holder.mOrderRequestIconImageView.setContentDescription(tripsGuestService.getDescription()
        + ", " + mContext.getString(R.string.is_deactivated_ada));
    // Both green-choice ids share this label; when the count is above zero, the points text set
    // further down replaces it.
    if (StringUtils.equalsIgnoreCase(tripsGuestService.getId(), "2.PPF")
        || StringUtils.equalsIgnoreCase(tripsGuestService.getId(), "2.PPT")) {
      holder.mOrderRequestLabelTextView
          .setText(mContext.getString(R.string.in_stay_make_a_green_choice));
    } else {
      holder.mOrderRequestLabelTextView.setText(tripsGuestService.getDescription());
    }
    holder.mOrderRequestIconImageView.setImageResource(
        ServiceRequestPresenter.getCategoryIconRes(tripsGuestService.getId()));
    // Background and tint are reset to the unselected look on every bind because holders are
    // recycled; the selected style is applied only below.
    holder.mOrderRequestIconImageView.setBackgroundResource(R.drawable.bg_circle_white_shadow);
    holder.mOrderRequestIconImageView.setColorFilter(ContextCompat
        .getColor(mContext,
            R.color.cta_active_stay_key));

    if (mOrderSelectionMap != null) {
      OrderItem item = mOrderSelectionMap.get(tripsGuestService.getId());
      if (item != null) {
        if (item.isSelected()) {
          holder.mOrderRequestIconImageView
              .setBackgroundResource(R.drawable.bg_circle_in_stay_service_requests);
          holder.mOrderRequestIconImageView
              .setColorFilter(ContextCompat
                  .getColor(mContext, R.color.ui_white_digital));
        }

        // A count of zero hides the quantity controls even for a selected item.
        if (item.getItemCount() > 0) {
          holder.mOrderRequestPlusMinusRelativeLayout
              .setVisibility(View.VISIBLE);
          holder.mOrderRequestQuantityTextView
              .setText(String.valueOf(item.getItemCount()));
          String accessibilityQuantity =
              mContext.getResources().getQuantityString(R.plurals.review_screen_ada,
                  item.getItemCount(), item.getItemCount());
          holder.mOrderRequestQuantityTextView
              .setContentDescription(accessibilityQuantity);
          // Computed for every item but only decides the plus state of the 2.PPF and 2.PPT rows.
          boolean isActivatePlusIconForMakeAGreenChoice =
              isActivatePlusIconForMakeAGreenChoice(item);

          // Green choice items additionally need days left in the stay
          if ((!(StringUtils.equalsIgnoreCase(tripsGuestService.getId(),
              "2.PPF") || StringUtils
              .equalsIgnoreCase(tripsGuestService.getId(), "2.PPT"))
              || isActivatePlusIconForMakeAGreenChoice)
              && item.getItemCount() < (tripsGuestService.getMaxCount() != null
              ? tripsGuestService.getMaxCount() : 0)) {
            // Example: an ordinary item with count 2 and maxCount 5 enables plus; a null maxCount
            // counts as 0 and disables it; a green-choice row needs both days left and a count
            // below maxCount.
            plusIconBoolean = true;
            holder.mOrderRequestPlusImageView.setEnabled(true);
            holder.mOrderRequestPlusImageView.setImageResource(R.drawable.ic_add_button_active);
          } else {
            plusIconBoolean = false;
            holder.mOrderRequestPlusImageView.setEnabled(false);
            holder.mOrderRequestPlusImageView.setImageResource(R.drawable.ic_add_button_inactive);
          }

          // These tags are what onClick reads back to find the service and the action.
          holder.mOrderRequestPlusImageView
              .setTag(R.id.key_item, tripsGuestService);
          holder.mOrderRequestPlusImageView
              .setTag(R.id.key_item_click_type,
                  ServiceRequestAction.INCREASE_QUANTITY);
          holder.mOrderRequestPlusImageView.setOnClickListener(this);
          holder.mOrderRequestMinusImageView
              .setTag(R.id.key_item, tripsGuestService);
          holder.mOrderRequestMinusImageView
              .setTag(R.id.key_item_click_type,
                  ServiceRequestAction.DECREASE_QUANTITY);
          holder.mOrderRequestMinusImageView.setOnClickListener(this);

          // Update points
          if (StringUtils
              .equalsIgnoreCase(tripsGuestService.getId(), "2.PPF")) {
            // Label shows the total points, count times the per-unit value, for example 3 times
            // 500 gives 1500.
            holder.mOrderRequestLabelTextView.setText(String.format(mContext
                .getString(R.string.in_stay_make_a_green_choice_number_of_days_points),
                String.valueOf(item.getItemCount() * MAKE_A_GREEN_CHOICE_PPF_POINTS)));
          } else if (StringUtils
              .equalsIgnoreCase(tripsGuestService.getId(), "2.PPT")) {
            holder.mOrderRequestLabelTextView.setText(String.format(mContext
                .getString(R.string.in_stay_make_a_green_choice_number_of_days_points),
                String.valueOf(item.getItemCount() * MAKE_A_GREEN_CHOICE_PPT_POINTS)));
          }
        } else {
          holder.mOrderRequestPlusMinusRelativeLayout.setVisibility(View.GONE);
        }
      } else {
        holder.mOrderRequestPlusMinusRelativeLayout.setVisibility(View.GONE);
      }

      String clickActionLabel;
      // The accessibility labels and focus handling run only while touch exploration is enabled
      // and the selection map is present.
      if (AppUtils.isTouchExplorationEnabled(mContext)) {
        if (item != null && item.isSelected()) {
          clickActionLabel =
              mContext.getResources().getString(R.string.deactivate_ada);
          holder.mOrderRequestIconImageView
              .setContentDescription(tripsGuestService.getDescription()
                  + ", " + mContext.getString(R.string.is_activated_ada));
          // Only the row the user just acted on gets focus or announcements, so other rebound rows
          // stay silent.
          if (mCurrentSelectedServiceRequestId != null
              && StringUtils.equalsIgnoreCase(mCurrentSelectedServiceRequestId,
              tripsGuestService.getId())) {
            if (mCurrentServiceRequestAction != null &&
                mCurrentServiceRequestAction == ServiceRequestAction.ITEM_SELECTED) {
              // After selecting, focus goes to the quantity text when a count was set (for example
              // a minimum of 1), otherwise back to the icon.
              if (item.getItemCount() > 0) {
                AccessibilityUtils
                    .requestAccessibilityFocusDelayed(holder.mOrderRequestQuantityTextView,
                        DELAY_TIME);
              } else {
                AccessibilityUtils
                    .requestAccessibilityFocusDelayed(holder.mOrderRequestIconImageView,
                        DELAY_TIME);
              }
            } else {
              // Uses the plus state computed above, so after an increment that reaches the max,
              // the max-reached text is spoken instead.
              if (mCurrentServiceRequestAction == ServiceRequestAction.INCREASE_QUANTITY) {
                if (plusIconBoolean) {
                  AccessibilityUtils
                      .announceThenReadDelayed(holder.mOrderRequestPlusImageView, mContext
                              .getString(R.string.incremented_count_and_double_tap_to_increment_ada,
                                  item.getItemCount()),
                          DELAY_TIME);
                } else {
                  AccessibilityUtils
                      .announceThenReadDelayed(holder.mOrderRequestPlusImageView, mContext
                              .getString(R.string.incremented_count_and_max_reached,
                                  item.getItemCount()),
                          DELAY_TIME);
                }
              } else if (mCurrentServiceRequestAction == ServiceRequestAction.DECREASE_QUANTITY) {
                AccessibilityUtils
                    .announceThenReadDelayed(holder.mOrderRequestMinusImageView, mContext
                            .getString(R.string.decremented_count_ada,
                                item.getItemCount()),
                        DELAY_TIME);
              }
            }
          }
        } else {
          clickActionLabel =
              mContext.getResources().getString(R.string.activate_ada);
          holder.mOrderRequestIconImageView
              .setContentDescription(tripsGuestService.getDescription()
                  + ", " + mContext.getString(R.string.is_deactivated_ada));
          // A row that was just deselected gets focus back on its icon.
          if (mCurrentSelectedServiceRequestId != null
              && StringUtils.equalsIgnoreCase(mCurrentSelectedServiceRequestId,
              tripsGuestService.getId())) {
            AccessibilityUtils
                .requestAccessibilityFocusDelayed(holder.mOrderRequestIconImageView,
                    DELAY_TIME);
          }
        }
        // Sets the spoken double-tap action to activate or deactivate, matching the current
        // selection.
        AccessibilityUtils
            .setClickActionLabel(holder.mOrderRequestIconImageView, clickActionLabel);
      }
    }

    // The icon is tagged and clickable on every bind, even when the map is null, so a row can
    // always be selected.
    holder.mOrderRequestIconImageView.setTag(R.id.key_item, tripsGuestService);
    holder.mOrderRequestIconImageView
        .setTag(R.id.key_item_click_type, ServiceRequestAction.ITEM_SELECTED);
    holder.mOrderRequestIconImageView.setOnClickListener(this);
  }

  @Override
  public int getItemCount() {
    return mTripsGuestServiceList != null ? mTripsGuestServiceList.size() : 0;
  }

  @Override
  public void onClick(View view) {
    Object tagObject;
    // The id is stored before the action tag is checked, so it changes even if the click is then
    // ignored.
    tagObject = view.getTag(R.id.key_item);
    TripsGuestService tripsGuestService = null;
    if (tagObject instanceof TripsGuestService) {
      tripsGuestService = (TripsGuestService) tagObject;
      mCurrentSelectedServiceRequestId = tripsGuestService.getId();
    }

    ServiceRequestAction requestAction = null;
    tagObject = view.getTag(R.id.key_item_click_type);
    if (tagObject instanceof ServiceRequestAction) {
      requestAction = (ServiceRequestAction) tagObject;
    }

    if (tripsGuestService == null || requestAction == null) {
      return;
    }

    // A null min or max counts as 0; a max of 0 blocks increments of ordinary items in the branch
    // below.
    int minOrderQuantity = 0;
    int maxOrderQuantity = 0;
    if (tripsGuestService.getMinCount() != null) {
      minOrderQuantity = tripsGuestService.getMinCount();
    }

    if (tripsGuestService.getMaxCount() != null) {
      maxOrderQuantity = tripsGuestService.getMaxCount();
    }

    OrderItem orderItem = null;
    if (mOrderSelectionMap != null) {
      orderItem = mOrderSelectionMap.get(tripsGuestService.getId());
    }

    // A missing entry gets a fresh OrderItem that is passed to the listener but not put into the
    // map.
    if (orderItem == null) {
      orderItem = new OrderItem();
    }

    mCurrentServiceRequestAction = requestAction;

    // Tapping an unselected icon selects it and seeds the count with a positive minimum; tapping a
    // selected icon sends null to deselect it.
    if (requestAction == ServiceRequestAction.ITEM_SELECTED) {
      // check if service is already selected
      if (!orderItem.isSelected()) {
        orderItem.setSelected(true);
        orderItem.setId(tripsGuestService.getId());

        if (minOrderQuantity > 0) {
          orderItem.setItemCount(minOrderQuantity);
        }
        orderItem.setRitzItemId(tripsGuestService.getItemId());
      } else {
        // selecting an already selected service deselects it
        orderItem = null;
      }
    } else if (requestAction == ServiceRequestAction.INCREASE_QUANTITY) {

      // Make a Green choice PPF or PPT may increment while days remain in the stay,
      // other items up to the max quantity
      if (((StringUtils.equalsIgnoreCase(tripsGuestService.getId(),
          "2.PPF") || StringUtils
          .equalsIgnoreCase(tripsGuestService.getId(), "2.PPT"))
          && isActivatePlusIconForMakeAGreenChoice(orderItem))
          || orderItem.getItemCount() < maxOrderQuantity) {
        // Green-choice rows may pass maxCount while days remain; ordinary rows stop at it.
        // Example: count 3 with max 3 stays 3, yet the listener is still notified.
        orderItem.setItemCount(orderItem.getItemCount() + 1);
      }
    } else if (requestAction == ServiceRequestAction.DECREASE_QUANTITY) {
      // Example: min 1 and count 1 gives 0, which is below the minimum, so null is sent; with min
      // 0, a count of 0 gives -1 and is also dropped.
      orderItem.setItemCount(orderItem.getItemCount() - 1);
      if (orderItem.getItemCount() < minOrderQuantity) {
        orderItem = null;
      }
    }

    // The 2.WAU service goes to the set-time callback; every other id goes to the item-click
    // callback with the same arguments.
    if (mOrderServiceRequestItemClickListener != null) {
      if (StringUtils.equalsIgnoreCase(tripsGuestService.getId(), "2.WAU")) {
        mOrderServiceRequestItemClickListener
            .onOrderServiceRequestSetTimeClick(tripsGuestService.getId(), orderItem);
      } else {
        mOrderServiceRequestItemClickListener
            .onOrderServiceRequestItemClick(tripsGuestService.getId(), orderItem);
      }
    }
  }

  /**
   * Both references replace the current ones and every row is rebound, which also runs the pending
   * accessibility reaction.
   */
  public void updateTripsGuestServiceList(List<TripsGuestService> tripsGuestServiceList,
      Map<String, OrderItem> orderItemMap) {
    mTripsGuestServiceList = tripsGuestServiceList;
    mOrderSelectionMap = orderItemMap;
    notifyDataSetChanged();
  }

  /**
   * Determines whether to activate + icon for Make A Green Choice Service Requests. Show + only if
   * order item count is below 3 and number of days left in stay is > 0.
   *
   * @param orderItem the order item
   * @return true, if successful
   */
  private boolean isActivatePlusIconForMakeAGreenChoice(OrderItem orderItem) {
    // Green-choice increments stop at a count of 3, and they also require both stay dates.
    if (orderItem != null && !StringUtils.isEmpty(mStartDate) && !StringUtils
        .isEmpty(mEndDate) && orderItem.getItemCount() < 3) {

      // Counting starts from now during the stay and from the start date outside it.
      Calendar cal = Calendar.getInstance();
      if (StringUtils.isNotEmpty(mStartDate) && StringUtils.isNotEmpty(mEndDate)) {
        try {
          Date startDate = mApiDateFormatter.parse(mStartDate);
          // outside the stay, count days from the start date
          if (!DateUtil.isNowBetween(startDate, mApiDateFormatter.parse(mEndDate))) {
            cal.setTime(startDate);
          }
        } catch (ParseException pe) {
          // If parsing fails, the calendar stays at the current time and the check goes on.
          Log2.info(TAG, "Unable to parse the date formats");
        }
      }
      // Shifts the base date forward by the current count, so each unit already ordered uses up
      // one day.
      cal.add(Calendar.DAY_OF_YEAR, orderItem.getItemCount());

      if (mContext != null) {
        // Example: if daysUntilParsed from the shifted date to mEndDate returns 3, daysLeftInStay
        // is 2 and plus is allowed; a return of 1 gives 0 and blocks it. Without a context the
        // method returns false.
        long daysLeftInStay =
            DateUtil
                .daysUntilParsed(cal.getTime(), mEndDate, mApiDateFormatter,
                    mContext.getString(R.string.date_format_api)) - 1;
        if (daysLeftInStay > 0) {
          return true;
        }
      }
    }
    return false;
  }
}

/*
 * Shows upcoming reservations in a RecyclerView as two kinds of card: a detailed card whose main
 * button follows the stay's status, and a simpler card with a fixed call-hotel action.
 * getItemViewType takes each item's own type, onCreateViewHolder inflates the matching card, and
 * onBindViewHolder fills it. While binding, every clickable view is tagged with its item and a
 * click type. The adapter is itself the click listener for those views: onClick reads both tags
 * back and hands them to the single listener given at construction. The list is held by reference
 * and replaced through notifyUpcomingReservationsChanged, which rebinds everything.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.ui.common.BrandLookup;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class UpcomingReservationsAdapter extends RecyclerView.Adapter<AllReservationsBaseViewHolder> implements View.OnClickListener
{
    private static final String TAG = UpcomingReservationsAdapter.class.getSimpleName();

    /**
     * Receives each card click with the clicked view, its item and the kind of action. The adapter
     * calls it only when the view carries both an item tag and a click-type tag.
     */
    public interface OnReservationItemClickListener
    {
        enum ReservationItemClickType
        {
            ALL_RESERVATIONS_YOUR_RESERVATION,
            ALL_RESERVATIONS_CHECK_IN,
            ALL_RESERVATIONS_REQUEST_SERVICES,
            ALL_RESERVATIONS_CALL_HOTEL,
            ALL_RESERVATIONS_CALL_US,
            ALL_RESERVATIONS_EDIT_CHECK_IN,
            ALL_RESERVATIONS_CHECK_OUT,
            ALL_RESERVATIONS_MORE_OPTIONS
        }

        void onReservationItemClick(View aView, AllReservationsBaseItem aItem, ReservationItemClickType aClickType);
    }

    /**
     * Held by reference, not copied, and may be null, which counts as an empty list.
     */
    private List<AllReservationsBaseItem> mAllReservationsItems;

    private OnReservationItemClickListener mOnReservationItemClickListener;

    private Context mContext;

    /**
     * Each card's start and end dates choose between this format and mDayNumberDateFormat, based
     * on locale and on whether both dates fall in the same month.
     */
    private SimpleDateFormat mAllReservationsDateFormat;

    private SimpleDateFormat mDayNumberDateFormat;

    /**
     * Placed between the start and end dates in the spoken date description, where the visible
     * text uses a dash instead.
     */
    private String mToString;

    /**
     * Filled inside the constructor by the main component, before any binding can use it.
     */
    @Inject
    Picasso mPicasso;

    /**
     * The injection call runs before anything else, so mPicasso is set before the first bind. The
     * context's application must be a MainApplication, or the cast throws.
     */
    public UpcomingReservationsAdapter(
        final Context aContext,
        final List<AllReservationsBaseItem> aAllReservationsItems,
        final OnReservationItemClickListener aOnReservationItemClickListener,
        final SimpleDateFormat aAllReservationsDateFormat,
        final SimpleDateFormat aDayNumberDateFormat,
        final String aToString)
    {
        ((MainApplication)aContext.getApplicationContext()).getMainComponent().inject(this);

        mAllReservationsItems = aAllReservationsItems;

        mOnReservationItemClickListener = aOnReservationItemClickListener;

        mAllReservationsDateFormat = aAllReservationsDateFormat;

        mDayNumberDateFormat = aDayNumberDateFormat;

        mContext = aContext;

        mToString = aToString;
    }

    @Override
    public AllReservationsBaseViewHolder onCreateViewHolder(
        final ViewGroup aParent,
        final int aViewType)
    {
        // Only the two item types handled below get a holder; any other view type returns null.
        AllReservationsBaseViewHolder vModelViewHolder = null;

        final LayoutInflater vLayoutInflater = LayoutInflater.from(aParent.getContext());

        switch (aViewType)
        {
            case AllReservationsBaseItem.ALL_RESERVATIONS_ITEM_TYPE_ACTIVE_STAY:
            {
                // attachToRoot is false because RecyclerView adds the card to the parent itself;
                // the parent is passed only so the card gets matching layout parameters.
                final View vReservationView = vLayoutInflater.
                    inflate(R.layout.all_reservations_within_72_hours_card, aParent, false);

                vModelViewHolder = new AllReservationsWithin72ViewHolder(vReservationView);

                break;
            }

            case AllReservationsBaseItem.ALL_RESERVATIONS_ITEM_TYPE_IN_ACTIVE_STAY:
            {
                final View vReservationView = vLayoutInflater.
                    inflate(R.layout.all_reservations_outside_72_hours_card, aParent, false);

                vModelViewHolder = new AllReservationsOutside72ViewHolder(vReservationView);

                break;
            }
        }

        return vModelViewHolder;
    }

    /**
     * Chooses the branch by holder class, then casts the item to the class that matches it. This
     * relies on each item's getItemType agreeing with its class. Holders are reused across
     * positions, so every view touched for one item is set again, on both sides of each condition,
     * for the next.
     */
    @Override
    public void onBindViewHolder(
        final AllReservationsBaseViewHolder aAllReservationsBaseViewHolder,
        final int aIndex)
    {
        if (aAllReservationsBaseViewHolder != null)
        {
            // Both strings are reassigned in either holder branch before they are shown.
            String vStartDateString = "";
            String vEndDateString = "";
            final AllReservationsBaseItem vAllReservationsItem = mAllReservationsItems.get(aIndex);
            // A null item binds nothing and leaves the holder as it was.
            if (vAllReservationsItem != null)
            {
                if (aAllReservationsBaseViewHolder instanceof AllReservationsWithin72ViewHolder)
                {
                    final AllReservationsWithin72ViewHolder vAllReservationsRoomListViewHolder =
                        (AllReservationsWithin72ViewHolder)aAllReservationsBaseViewHolder;

                    // Set before the load starts, so a failed or empty URL falls back to the gray
                    // drawable.
                    vAllReservationsRoomListViewHolder.propertyImageView.
                        setErrorDrawable(R.drawable.ic_gray_loading);

                    // This cast holds because this holder class is created only for the
                    // active-stay type, which getItemViewType read from this same item.
                    AllReservationsWithin72Item vAllReservationsWithin72Item = (AllReservationsWithin72Item)vAllReservationsItem;

                    final Image vPropertyImage = vAllReservationsWithin72Item.mPropertyImage;
                    // Without an image the view shows only the gray drawable, in place of the photo
                    // that a recycled card still shows or is still loading: an empty URL drops the last
                    // one, so the view shows its error drawable and takes that photo again when asked.
                    if (vPropertyImage != null)
                    {
                        vAllReservationsRoomListViewHolder.propertyImageView.setImageUrlToLoadOnLayout(
                            mPicasso, vPropertyImage.getUrl(),
                            vPropertyImage.getWidth(), vPropertyImage.getHeight(),
                            ImageUrls.ResizeType.FIXED_HEIGHT_SCALE_WIDTH,
                            true);
                    }
                    else
                    {
                        mPicasso.cancelRequest(vAllReservationsRoomListViewHolder.propertyImageView);
                        vAllReservationsRoomListViewHolder.propertyImageView.setImageUrlToLoadOnLayout(
                            mPicasso, "", null, null, ImageUrls.ResizeType.FIXED_HEIGHT_SCALE_WIDTH, true);
                    }

                    if (vAllReservationsWithin72Item != null)
                    {
                        // An icon needs both a non-empty brand id and a non-empty
                        // mPropertyMarshaCode. If either is missing, the icon is cleared so a
                        // reused card does not keep the last brand.
                        if(vAllReservationsWithin72Item != null && vAllReservationsWithin72Item.mPropertyBrand != null &&
                           StringUtils.isNotEmpty(vAllReservationsWithin72Item.mPropertyBrand.getId()) &&
                           StringUtils.isNotEmpty(vAllReservationsWithin72Item.mPropertyMarshaCode))
                        {
                            int vBrandIconId = BrandLookup.getBrandIcon(vAllReservationsWithin72Item.mPropertyBrand.getId(), vAllReservationsWithin72Item.mPropertyMarshaCode);
                            vAllReservationsRoomListViewHolder.propertyBrandImageView.setImageResource(vBrandIconId);
                        }
                        else
                        {
                            vAllReservationsRoomListViewHolder.propertyBrandImageView.setImageDrawable(null);
                        }
                    }

                    // In German, the day-number format goes on the start date and the full format
                    // on the end date; other locales do the reverse. The day-number format is used
                    // only when both dates fall in the same month, and otherwise both dates use
                    // the full format. For a stay inside one month, German gives dayNumber(start)
                    // - full(end), and other locales give full(start) - dayNumber(end).
                    if (AppUtils.isGermanLocale())
                    {
                        if (DateUtil.isSameMonth(vAllReservationsWithin72Item.mStartDate, vAllReservationsWithin72Item.mEndDate))
                        {
                            vStartDateString = mDayNumberDateFormat.format(vAllReservationsWithin72Item.mStartDate);
                        }
                        else
                        {
                            vStartDateString = mAllReservationsDateFormat.format(vAllReservationsWithin72Item.mStartDate);
                        }

                        vEndDateString = mAllReservationsDateFormat.format(vAllReservationsWithin72Item.mEndDate);
                    }
                    else
                    {
                        vStartDateString = mAllReservationsDateFormat.format(vAllReservationsWithin72Item.mStartDate);
                        if (DateUtil.isSameMonth(vAllReservationsWithin72Item.mStartDate, vAllReservationsWithin72Item.mEndDate))
                        {
                            vEndDateString = mDayNumberDateFormat.format(vAllReservationsWithin72Item.mEndDate);
                        }
                        else
                        {
                            vEndDateString = mAllReservationsDateFormat.format(vAllReservationsWithin72Item.mEndDate);
                        }
                    }

                    vAllReservationsRoomListViewHolder.reservationDatesTextView.
                        setText(vStartDateString + " - " + vEndDateString);

                    vAllReservationsRoomListViewHolder.propertyNameTextView.setText(
                        vAllReservationsWithin72Item.mPropertyName);

                    vAllReservationsRoomListViewHolder.confirmationNumberTextView.setText(
                        vAllReservationsWithin72Item.mConfirmationNumber);

                    // The spoken form joins the dates with mToString instead of the dash shown on
                    // screen.
                    vAllReservationsRoomListViewHolder.reservationDatesTextView.setContentDescription(
                        vStartDateString + " " + mToString + " " + vEndDateString);

                    // The whole card is announced by its property name.
                    vAllReservationsRoomListViewHolder.reservationView.setContentDescription(
                        vAllReservationsWithin72Item.mPropertyName);

                    // Spaces out the characters so screen readers read the number one character at a time
                    final String vReplacedConf = vAllReservationsWithin72Item.mConfirmationNumber.replace("", " ");
                    // Appended after the spaced-out number, so the description ends with the
                    // double-tap hint.
                    final String vDoubleTapToActivate = mContext.getResources().getString(R.string.double_tap_to_activate_ada);

                    vAllReservationsRoomListViewHolder.confirmationNumberTextView.setContentDescription(
                        vReplacedConf + " " + vDoubleTapToActivate);

                    // The item tag is the same for every status. Each branch below sets the icon,
                    // the label and the click type together, so a reused button never keeps the
                    // previous item's action.
                    vAllReservationsRoomListViewHolder.checkInButton.
                        setTag(R.id.key_item, vAllReservationsWithin72Item);

                    // Checks run in order and all comparisons ignore case. checkInModifiable and
                    // checkInEligible count only while mStayStayStatus is not PhysicalCheckedIn,
                    // and checkOutEligible counts only while it is not PhysicalCheckedOut. For
                    // example, checkInEligible with PhysicalCheckedIn matches none of the first
                    // four checks and ends in the final else. checkOutEligible with
                    // PhysicalCheckedOut skips check-out and lands in the fourth branch through
                    // its PhysicalCheckedOut test.
                    if (vAllReservationsWithin72Item.mStayStatus != null)
                    {
                        if (StringUtils.equalsIgnoreCase(vAllReservationsWithin72Item.mStayStatus,
                                "checkInModifiable") &&
                                !StringUtils.equalsIgnoreCase(vAllReservationsWithin72Item.mStayStayStatus,
                                        "PhysicalCheckedIn"))
                        {
                            vAllReservationsRoomListViewHolder.checkInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_checkin, 0, 0, 0);
                            vAllReservationsRoomListViewHolder.checkInButton.setText(mContext.getString(R.string.label_upcoming_reservation_edit_check_in));
                            vAllReservationsRoomListViewHolder.checkInButton.setTag(R.id.key_item_click_type, OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_EDIT_CHECK_IN);
                        }
                        else if (StringUtils.equalsIgnoreCase(vAllReservationsWithin72Item.mStayStatus,
                                "checkInEligible") &&
                                !StringUtils.equalsIgnoreCase(vAllReservationsWithin72Item.mStayStayStatus,
                                        "PhysicalCheckedIn"))
                        {
                            vAllReservationsRoomListViewHolder.checkInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_in, 0, 0, 0);
                            vAllReservationsRoomListViewHolder.checkInButton.setText(mContext.getString(R.string.all_reservations_check_in));
                            vAllReservationsRoomListViewHolder.checkInButton.setTag(R.id.key_item_click_type, OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_CHECK_IN);

                        }
                        else if (StringUtils.equalsIgnoreCase(vAllReservationsWithin72Item.mStayStatus,
                                "checkOutEligible") &&
                                !StringUtils.equalsIgnoreCase(vAllReservationsWithin72Item.mStayStayStatus,
                                        "PhysicalCheckedOut"))
                        {
                            vAllReservationsRoomListViewHolder.checkInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.i_c_ocheck_out, 0, 0, 0);
                            vAllReservationsRoomListViewHolder.checkInButton.setText(mContext.getString(R.string.all_reservations_check_out));
                            vAllReservationsRoomListViewHolder.checkInButton.setTag(R.id.key_item_click_type, OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_CHECK_OUT);
                        }
                        else if (StringUtils.equalsIgnoreCase(vAllReservationsWithin72Item.mStayStatus,
                                "checkOutModifiable") ||
                                StringUtils.equalsIgnoreCase(vAllReservationsWithin72Item.mStayStayStatus,
                                        "PhysicalCheckedOut"))
                        {
                            // After check-out, the button offers request service if the item has
                            // it enabled and calling the hotel otherwise. The final else below
                            // sets exactly the same values.
                            if (vAllReservationsWithin72Item.mRequestServiceEnabled)
                            {
                                vAllReservationsRoomListViewHolder.checkInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_request_service, 0, 0, 0);
                                vAllReservationsRoomListViewHolder.checkInButton.setText(mContext.getString(R.string.all_reservations_request_service));
                                vAllReservationsRoomListViewHolder.checkInButton.setTag(R.id.key_item_click_type, OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_REQUEST_SERVICES);
                            }
                            else
                            {
                                vAllReservationsRoomListViewHolder.checkInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone, 0, 0, 0);
                                vAllReservationsRoomListViewHolder.checkInButton.setText(mContext.getString(R.string.all_reservations_call_hotel_lower_case));
                                vAllReservationsRoomListViewHolder.checkInButton.setTag(R.id.key_item_click_type, OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_CALL_HOTEL);
                            }
                        }
                        else
                        {
                            if (vAllReservationsWithin72Item.mRequestServiceEnabled)
                            {
                                vAllReservationsRoomListViewHolder.checkInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_request_service, 0, 0, 0);
                                vAllReservationsRoomListViewHolder.checkInButton.setText(mContext.getString(R.string.all_reservations_request_service));
                                vAllReservationsRoomListViewHolder.checkInButton.setTag(R.id.key_item_click_type, OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_REQUEST_SERVICES);
                            }
                            else
                            {
                                vAllReservationsRoomListViewHolder.checkInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone, 0, 0, 0);
                                vAllReservationsRoomListViewHolder.checkInButton.setText(mContext.getString(R.string.all_reservations_call_hotel_lower_case));
                                vAllReservationsRoomListViewHolder.checkInButton.setTag(R.id.key_item_click_type, OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_CALL_HOTEL);
                            }
                        }
                    }
                    else
                    {
                        // With no stay status at all the fallback differs: when request service is
                        // off, the label and click type are call-us rather than call-hotel.
                        if (vAllReservationsWithin72Item.mRequestServiceEnabled)
                        {
                            vAllReservationsRoomListViewHolder.checkInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_request_service, 0, 0, 0);
                            vAllReservationsRoomListViewHolder.checkInButton.setText(mContext.getString(R.string.all_reservations_request_service));
                            vAllReservationsRoomListViewHolder.checkInButton.setTag(R.id.key_item_click_type, OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_REQUEST_SERVICES);
                        }
                        else
                        {
                            vAllReservationsRoomListViewHolder.checkInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone, 0, 0, 0);
                            vAllReservationsRoomListViewHolder.checkInButton.setText(mContext.getString(R.string.all_reservations_call_us_button_label));
                            vAllReservationsRoomListViewHolder.checkInButton.setTag(R.id.key_item_click_type, OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_CALL_US);
                        }
                    }

                    // Clicks on this button reach onClick, which reads the tags set above.
                    vAllReservationsRoomListViewHolder.checkInButton.setOnClickListener(this);

                    // The card body always opens the reservation, whatever the status.
                    vAllReservationsRoomListViewHolder.reservationView.setTag(R.id.key_item, vAllReservationsWithin72Item);

                    vAllReservationsRoomListViewHolder.reservationView.setTag(R.id.key_item_click_type,
                        OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_YOUR_RESERVATION);

                    vAllReservationsRoomListViewHolder.reservationView.setOnClickListener(this);

                    // The more-options icon carries the same item with its own click type, so
                    // onClick can tell it apart from the card body.
                    vAllReservationsRoomListViewHolder.moreOptionsImageView.
                        setTag(R.id.key_item, vAllReservationsWithin72Item);

                    vAllReservationsRoomListViewHolder.moreOptionsImageView.setTag(R.id.key_item_click_type,
                        OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_MORE_OPTIONS);

                    vAllReservationsRoomListViewHolder.moreOptionsImageView.setOnClickListener(this);
                }
                else if (aAllReservationsBaseViewHolder instanceof AllReservationsOutside72ViewHolder)
                {
                    final AllReservationsOutside72ViewHolder vAllReservationsRoomListViewHolder = (AllReservationsOutside72ViewHolder)aAllReservationsBaseViewHolder;
                    // This cast holds because this holder class is created only for the
                    // inactive-stay type read from this item.
                    final AllReservationsOutside72Item vAllReservationsOutside72Item = (AllReservationsOutside72Item)vAllReservationsItem;
                    // Same date rule as the detailed card: which date gets the day-number format
                    // depends on locale, and only when start and end share a month.
                    if (AppUtils.isGermanLocale())
                    {
                        if (DateUtil.isSameMonth(vAllReservationsOutside72Item.mStartDate, vAllReservationsOutside72Item.mEndDate))
                        {
                            vStartDateString = mDayNumberDateFormat.format(vAllReservationsOutside72Item.mStartDate);
                        }
                        else
                        {
                            vStartDateString = mAllReservationsDateFormat.format(vAllReservationsOutside72Item.mStartDate);
                        }

                        vEndDateString = mAllReservationsDateFormat.format(vAllReservationsOutside72Item.mEndDate);
                    }
                    else
                    {
                        vStartDateString = mAllReservationsDateFormat.format(vAllReservationsOutside72Item.mStartDate);
                        if (DateUtil.isSameMonth(vAllReservationsOutside72Item.mStartDate, vAllReservationsOutside72Item.mEndDate))
                        {
                            vEndDateString = mDayNumberDateFormat.format(vAllReservationsOutside72Item.mEndDate);
                        }
                        else
                        {
                            vEndDateString = mAllReservationsDateFormat.format(vAllReservationsOutside72Item.mEndDate);
                        }
                    }

                    vAllReservationsRoomListViewHolder.mReservationDates.setText(vStartDateString + " - " + vEndDateString);
                    vAllReservationsRoomListViewHolder.mPropertyName.setText(vAllReservationsOutside72Item.mPropertyName);

                    vAllReservationsRoomListViewHolder.mConfirmationNumber.setText(vAllReservationsOutside72Item.mConfirmationNumber);

                    // Spoken as start, mToString, end, in place of the visible dash.
                    vAllReservationsRoomListViewHolder.mReservationDates.setContentDescription(vStartDateString + " " + mToString + " " + vEndDateString);
                    // Replacing the empty string inserts a space before every character and after
                    // the last one, so "ABC12" becomes " A B C 1 2 " and is read one character at
                    // a time.
                    final String vReplacedConf = vAllReservationsOutside72Item.mConfirmationNumber.replace("", " ");
                    final String vDoubleTapToActivate = mContext.getResources().getString(R.string.double_tap_to_activate_ada);
                    vAllReservationsRoomListViewHolder.mConfirmationNumber.setContentDescription(vReplacedConf + " " + vDoubleTapToActivate);

                    // Each clickable view gets the item and a click type as tags, which onClick
                    // reads back.
                    vAllReservationsRoomListViewHolder.reservationView.setTag(R.id.key_item, vAllReservationsOutside72Item);
                    vAllReservationsRoomListViewHolder.reservationView.setTag(R.id.key_item_click_type,
                        OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_YOUR_RESERVATION);
                    vAllReservationsRoomListViewHolder.reservationView.setOnClickListener(this);

                    // This card has a fixed call-hotel action in place of the status-driven
                    // button.
                    vAllReservationsRoomListViewHolder.callHotelView.setTag(R.id.key_item, vAllReservationsOutside72Item);
                    vAllReservationsRoomListViewHolder.callHotelView.setTag(R.id.key_item_click_type,
                        OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_CALL_HOTEL);
                    vAllReservationsRoomListViewHolder.callHotelView.setOnClickListener(this);

                    vAllReservationsRoomListViewHolder.moreOptionsImageView.
                        setTag(R.id.key_item, vAllReservationsOutside72Item);

                    vAllReservationsRoomListViewHolder.moreOptionsImageView.setTag(R.id.key_item_click_type,
                        OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_MORE_OPTIONS);

                    vAllReservationsRoomListViewHolder.moreOptionsImageView.
                        setOnClickListener(this);

                    // Only the last row of the whole list swaps its divider for a shadow. With 4
                    // items, index 3 gets the shadow and indices 0 to 2 get the divider. Both
                    // views are set on each path, so a reused holder always shows the right one.
                    if (aIndex == getItemCount() - 1)
                    {
                        vAllReservationsRoomListViewHolder.reservationUpcomingListDividerView.setVisibility(View.GONE);
                        vAllReservationsRoomListViewHolder.reservationUpcomingListShadowView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        vAllReservationsRoomListViewHolder.reservationUpcomingListDividerView.setVisibility(View.VISIBLE);
                        vAllReservationsRoomListViewHolder.reservationUpcomingListShadowView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(final int aIndex)
    {
        // RecyclerView calls this only for indices below getItemCount, so a null list is never
        // read here.
        AllReservationsBaseItem vAllReservationsBaseItem = mAllReservationsItems.get(aIndex);
        return vAllReservationsBaseItem.getItemType();
    }

    @Override
    public int getItemCount()
    {
        // A null list reports zero rows, so nothing is created or bound.
        return (mAllReservationsItems == null ? 0 : mAllReservationsItems.size());
    }

    @Override
    public void onClick(final View aView)
    {
        // The tags are the ones set in onBindViewHolder for the card that was clicked.
        final Object vTagItem = aView.getTag(R.id.key_item);
        AllReservationsOutside72Item vAllReservationsOutside72Item = null;
        AllReservationsWithin72Item vAllReservationsWithin72Item = null;

        // Anything that is not a within-72 item goes to the other cast; a missing tag is null
        // there and is ignored below.
        if (vTagItem instanceof AllReservationsWithin72Item)
        {
            vAllReservationsWithin72Item = (AllReservationsWithin72Item) vTagItem;
        }
        else
        {
            vAllReservationsOutside72Item = (AllReservationsOutside72Item) vTagItem;
        }

        final Object vTagItemClickType = aView.getTag(R.id.key_item_click_type);
        OnReservationItemClickListener.ReservationItemClickType vReservationItemClickType = null;

        // A missing or non-enum click type keeps the click from reaching the listener.
        if (vTagItemClickType instanceof OnReservationItemClickListener.ReservationItemClickType)
        {
            vReservationItemClickType =
                (OnReservationItemClickListener.ReservationItemClickType)vTagItemClickType;
        }

        // The listener is optional; with none set, clicks are dropped.
        if (vAllReservationsWithin72Item != null && vReservationItemClickType != null)
        {
            if (mOnReservationItemClickListener != null)
            {
                mOnReservationItemClickListener.onReservationItemClick(
                    aView, vAllReservationsWithin72Item, vReservationItemClickType);
            }
        }
        else if (vAllReservationsOutside72Item != null && vReservationItemClickType != null)
        {
            if (mOnReservationItemClickListener != null)
            {
                mOnReservationItemClickListener.onReservationItemClick(
                    aView, vAllReservationsOutside72Item, vReservationItemClickType);
            }
        }
    }

    public void notifyUpcomingReservationsChanged(
        final List<AllReservationsBaseItem> aAllReservationsItems)
    {
        // The new list is taken by reference and may be null; notifyDataSetChanged then makes
        // RecyclerView rebind every visible card from it.
        mAllReservationsItems = aAllReservationsItems;

        notifyDataSetChanged();
    }
}

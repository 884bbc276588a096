/*
 * Feeds a RecyclerView of service request rows. Each item's getItemType code picks the layout and
 * holder in onCreateViewHolder, and onBindViewHolder casts holder and item by that pairing.
 * Binding tags tappable views with their item and an action, and the adapter's own onClick reads
 * those tags back, sending survey taps through updateSurveyItemRow and other taps straight to the
 * listener. The last bound survey holder and item are kept in fields shared by the text watcher,
 * the submit helpers and the survey layout methods. Rows appear only after
 * updateServiceRequestList, and the asterisk and color setters rebind all rows.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.InStayServiceRequestFragment;
import com.draneria.spg.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ServiceRequestsListAdapter extends RecyclerView.Adapter<ServiceRequestsItemViewHolder> implements TextWatcher, View.OnClickListener{

    private final static String TAG = ServiceRequestsListAdapter.class.getSimpleName();

    /**
     * Set only by updateServiceRequestList. It is null until then, and getItemCount reports that
     * as zero rows.
     */
    private List<ServiceRequestItem> mServiceRequestsBaseItemList;
    private ServiceRequestItemClickListener mServiceRequestItemClickListener;
    /**
     * Read on each bind of a my-request row to show or hide its asterisk; changed only through
     * displayAsterisk and hideAsterisk.
     */
    private boolean mShouldShowAsterisk;
    /**
     * Fill color for the icon backgrounds, applied during binding; it stays 0 until
     * addPropertyColorCode is called.
     */
    private int mPropertyColorCode;
    private Context mContext;
    /**
     * The action last handled by updateSurveyItemRow. A positive tap right after a negative or
     * submit tap resets the comment area instead of notifying the listener.
     */
    private InStayServiceRequestFragment.ServiceRequestAction mSurveyClickType;
    /**
     * Holder of the most recently bound survey row. The text watcher is only attached while
     * binding that row, so this is set before the watcher can fire. With more than one survey row,
     * it refers to whichever was bound last.
     */
    private ServiceRequestSurveyItemViewHolder mServiceRequestSurveyItemViewHolder;
    /**
     * Item paired with the survey holder above; afterTextChanged writes the typed comment into it.
     */
    private ServiceRequestSurveyRowItem mServiceRequestSurveyRowItem;

    /**
     * Receives the item and the action decoded from the tapped view's tags. The item is null for
     * the call and chat icons.
     */
    public interface ServiceRequestItemClickListener {
        void onServiceRequestItemClick(ServiceRequestItem item, InStayServiceRequestFragment.ServiceRequestAction clickType);
    }

    /**
     * The context is kept for string lookups and keyboard hiding; no rows exist until
     * updateServiceRequestList supplies a list.
     */
    public ServiceRequestsListAdapter(ServiceRequestItemClickListener listener, Context context) {
        mServiceRequestItemClickListener = listener;
        mContext = context;
    }

    @Override
    public ServiceRequestsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ServiceRequestsItemViewHolder viewHolder = null;

        // Codes match each item class's getItemType: 1 icons, 2 header, 3 type row, 4 my request,
        // 5 unavailable, 6 survey. Any other code leaves the holder null.
        switch (viewType) {
            case 1:
                View requestIconItem = inflater.inflate(R.layout.item_grid_picker_in_stay_service_requests_request_icons, parent, false);
                viewHolder = new ServiceRequestListRequestIconsItemViewHolder(requestIconItem);
                break;
            case 2:
                View headerItem = inflater.inflate(R.layout.item_grid_picker_in_stay_service_requests_header, parent, false);
                viewHolder = new ServiceRequestListHeaderItemViewHolder(headerItem);
                break;
            case 3:
                View rowItem = inflater.inflate(R.layout.item_grid_picker_in_stay_service_requests_row, parent, false);
                viewHolder = new ServiceRequestListItemTypeRowItemViewHolder(rowItem);
                break;
            case 4:
                View myRequestRowItem = inflater.inflate(R.layout.list_item_in_stay_service_request_my_request_row, parent, false);
                viewHolder = new ServiceRequestListItemMyRequestItemViewHolder(myRequestRowItem);
                break;
            case 5:
                View unavailableSubRowItem = inflater.inflate(R.layout.item_grid_picker_in_stay_service_requests_unavailable, parent, false);
                viewHolder = new ServiceRequestListItemTypeUnavailableViewHolder(unavailableSubRowItem);
                break;
            case 6:
                View surveyRowItem = inflater.inflate(R.layout.item_in_stay_service_requests_survey_row, parent, false);
                viewHolder = new ServiceRequestSurveyItemViewHolder(surveyRowItem);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ServiceRequestsItemViewHolder holder, int i) {
        // The holder class, fixed by the view type, decides which cast is done on the item. An
        // item whose class does not match its type code would throw ClassCastException.
        if (holder != null) {
            ServiceRequestItem item = mServiceRequestsBaseItemList.get(i);
            if (item != null) {
                if (holder instanceof ServiceRequestListHeaderItemViewHolder) {
                    ServiceRequestListHeaderItemViewHolder headerViewHolder = (ServiceRequestListHeaderItemViewHolder) holder;
                    ServiceRequestHeaderItem headerItem = (ServiceRequestHeaderItem) item;
                    // The spoken description joins the title and a heading label string with a
                    // space.
                    headerViewHolder.cardView.setContentDescription(headerItem.title + " " + mContext.getString(R.string.in_stay_service_request_label_heading_ada));
                    headerViewHolder.headerTextView.setText(headerItem.title);
                } else if (holder instanceof ServiceRequestListItemMyRequestItemViewHolder) {

                    ServiceRequestListItemMyRequestItemViewHolder myRequestItemViewHolder = (ServiceRequestListItemMyRequestItemViewHolder) holder;
                    ServiceRequestMyRequestItem myRequestItem = (ServiceRequestMyRequestItem) item;

                    if (mShouldShowAsterisk) {
                        myRequestItemViewHolder.asteriskImageView.setVisibility(View.VISIBLE);
                    } else {
                        myRequestItemViewHolder.asteriskImageView.setVisibility(View.GONE);
                    }

                    // The last row of a group shows the shadow instead of the line separator;
                    // isLastElementInRow decides when that holds.
                    if (isLastElementInRow(i)) {
                        myRequestItemViewHolder.bottomShadowSeparator.setVisibility(View.VISIBLE);
                        myRequestItemViewHolder.bottomLineSeparator.setVisibility(View.GONE);
                    } else {
                        myRequestItemViewHolder.bottomShadowSeparator.setVisibility(View.GONE);
                        myRequestItemViewHolder.bottomLineSeparator.setVisibility(View.VISIBLE);
                    }

                    // These two tags carry the item and its action to onClick, which reads them
                    // back from the tapped view.
                    myRequestItemViewHolder.cardView.setTag(R.id.key_item, myRequestItem);
                    myRequestItemViewHolder.cardView.setTag(R.id.key_item_click_type, InStayServiceRequestFragment.ServiceRequestAction.MY_REQUESTS);
                    myRequestItemViewHolder.cardView.setOnClickListener(this);

                } else if (holder instanceof ServiceRequestListItemTypeRowItemViewHolder) {
                    ServiceRequestListItemTypeRowItemViewHolder rowItemViewHolder = (ServiceRequestListItemTypeRowItemViewHolder) holder;
                    ServiceRequestTypeRowItem rowItem = (ServiceRequestTypeRowItem) item;

                    rowItemViewHolder.itemTypeTextView.setText(rowItem.title);

                    rowItemViewHolder.cardView.setTag(R.id.key_item, rowItem);
                    rowItemViewHolder.cardView.setTag(R.id.key_item_click_type, InStayServiceRequestFragment.ServiceRequestAction.REQUEST_SERVICE);
                    rowItemViewHolder.cardView.setOnClickListener(this);

                    // Same rule as for my-request rows, with the views swapped in name only: the
                    // last row before a header or the list end gets the shadow and no divider.
                    if (isLastElementInRow(i)) {
                        rowItemViewHolder.bottomDividerView.setVisibility(View.GONE);
                        rowItemViewHolder.bottomShadowView.setVisibility(View.VISIBLE);
                    } else {
                        rowItemViewHolder.bottomDividerView.setVisibility(View.VISIBLE);
                        rowItemViewHolder.bottomShadowView.setVisibility(View.GONE);
                    }
                } else if (holder instanceof ServiceRequestListRequestIconsItemViewHolder) {

                    ServiceRequestListRequestIconsItemViewHolder requestIconsItemViewHolder = (ServiceRequestListRequestIconsItemViewHolder) holder;
                    ServiceRequestIconsItem iconRequestItem = (ServiceRequestIconsItem) item;

                    // Each icon is shown or hidden by its flag. The tint cast requires each icon
                    // background to be a GradientDrawable.
                    if (iconRequestItem.showOptOut) {
                        requestIconsItemViewHolder.optOutIconLayout.setVisibility(View.VISIBLE);
                        // Only the opt-out icon carries this icons item, so its tap gives the
                        // listener the item with the OPT_OUT_AND_EARN_POINTS action.
                        requestIconsItemViewHolder.optOutIconLayout.setTag(R.id.key_item, iconRequestItem);
                        requestIconsItemViewHolder.optOutIconLayout.setTag(R.id.key_item_click_type, InStayServiceRequestFragment.ServiceRequestAction.OPT_OUT_AND_EARN_POINTS);
                        ((GradientDrawable)requestIconsItemViewHolder.optOutIconImageView.getBackground()).setColor(mPropertyColorCode);
                        requestIconsItemViewHolder.optOutIconLayout.setOnClickListener(this);
                    } else {
                        requestIconsItemViewHolder.optOutIconLayout.setVisibility(View.GONE);
                    }

                    if (iconRequestItem.showChat) {
                        requestIconsItemViewHolder.chatWithUsIconLayout.setVisibility(View.VISIBLE);

                        // A null item tag means the listener receives only the CHAT_WITH_US action
                        // with a null item.
                        requestIconsItemViewHolder.chatWithUsIconLayout.setTag(R.id.key_item, null);
                        requestIconsItemViewHolder.chatWithUsIconLayout.setTag(R.id.key_item_click_type, InStayServiceRequestFragment.ServiceRequestAction.CHAT_WITH_US);
                        requestIconsItemViewHolder.chatWithUsIconLayout.setOnClickListener(this);
                        ((GradientDrawable)requestIconsItemViewHolder.chatWithUsIconImageView.getBackground()).setColor(mPropertyColorCode);
                    } else {
                        requestIconsItemViewHolder.chatWithUsIconLayout.setVisibility(View.GONE);
                    }

                    if (iconRequestItem.showCall) {
                        requestIconsItemViewHolder.callIconLayout.setVisibility(View.VISIBLE);

                        // As with chat, the listener gets a null item and the CALL_US action.
                        requestIconsItemViewHolder.callIconLayout.setTag(R.id.key_item, null);
                        requestIconsItemViewHolder.callIconLayout.setTag(R.id.key_item_click_type, InStayServiceRequestFragment.ServiceRequestAction.CALL_US);
                        requestIconsItemViewHolder.callIconLayout.setOnClickListener(this);
                        ((GradientDrawable)requestIconsItemViewHolder.callIconImageView.getBackground()).setColor(mPropertyColorCode);
                    } else {
                        requestIconsItemViewHolder.callIconLayout.setVisibility(View.GONE);
                    }
                } else if (holder instanceof ServiceRequestSurveyItemViewHolder) {

                    // Set before the layout helpers run. On a rebind, clearing the text there can
                    // fire this adapter's watcher left over from the earlier bind, and that
                    // watcher writes to these fields.
                    mServiceRequestSurveyItemViewHolder = (ServiceRequestSurveyItemViewHolder) holder;
                    mServiceRequestSurveyRowItem = (ServiceRequestSurveyRowItem)item;

                    if (mServiceRequestSurveyItemViewHolder.mSurveyInputEditText.getEditText()!= null) {
                        // The counter shows the length over a fixed 200, so 37 typed characters
                        // display as "37/200".
                        int length = mServiceRequestSurveyItemViewHolder.mSurveyInputEditText.getEditText().getText().toString().length();
                        mServiceRequestSurveyItemViewHolder.mMessageTextCountTextView.setText(length + "/" + 200);
                    }

                    // No answer yet, or a positive answer not yet submitted, shows the initial
                    // survey. A submitted answer shows the completion text for its result. A
                    // negative answer not yet submitted keeps the form and resets the submit
                    // button to enabled and idle.
                    if (mServiceRequestSurveyRowItem.positiveResult == null) {
                        setInitialSurveyLayout(mServiceRequestSurveyItemViewHolder, mServiceRequestSurveyRowItem);

                    } else if (mServiceRequestSurveyRowItem.positiveResult) {
                        if (mServiceRequestSurveyRowItem.submitted) {
                            setSurveyCompleteLayout(mContext.getString(R.string.STAY_SERVICES_SURVEY_POSITIVE_RESULT_TITLE),
                                    mContext.getString(R.string.STAY_SERVICES_SURVEY_POSITIVE_RESULT_BODY));
                        } else {
                            setInitialSurveyLayout(mServiceRequestSurveyItemViewHolder, mServiceRequestSurveyRowItem);
                        }
                    } else {
                        if (mServiceRequestSurveyRowItem.submitted) {
                            setSurveyCompleteLayout(mContext.getString(R.string.STAY_SERVICES_SURVEY_NEGATIVE_RESULT_TITLE),
                                    mContext.getString(R.string.STAY_SERVICES_SURVEY_NEGATIVE_RESULT_BODY));
                        } else {
                            setNegativeSurveyFailedLayout();
                        }
                    }

                    // Removing before adding keeps this adapter registered once. The same EditText
                    // is rebound, and addTextChangedListener alone would stack duplicate watchers.
                    if (mServiceRequestSurveyItemViewHolder.mSurveyInputEditText.getEditText()!= null) {
                        mServiceRequestSurveyItemViewHolder.mSurveyInputEditText.getEditText().removeTextChangedListener(this);
                        mServiceRequestSurveyItemViewHolder.mSurveyInputEditText.getEditText().addTextChangedListener(this);
                    }

                    // All three survey controls carry the same row item, which sends their taps to
                    // updateSurveyItemRow.
                    mServiceRequestSurveyItemViewHolder.mSurveyPositiveImageView.setTag(R.id.key_item, mServiceRequestSurveyRowItem);
                    mServiceRequestSurveyItemViewHolder.mSurveyPositiveImageView.setTag(R.id.key_item_click_type, InStayServiceRequestFragment.ServiceRequestAction.SURVEY_POSITIVE);
                    mServiceRequestSurveyItemViewHolder.mSurveyPositiveImageView.setOnClickListener(this);

                    mServiceRequestSurveyItemViewHolder.mSurveyNegativeImageView.setTag(R.id.key_item, mServiceRequestSurveyRowItem);
                    mServiceRequestSurveyItemViewHolder.mSurveyNegativeImageView.setTag(R.id.key_item_click_type, InStayServiceRequestFragment.ServiceRequestAction.SURVEY_NEGATIVE);
                    mServiceRequestSurveyItemViewHolder.mSurveyNegativeImageView.setOnClickListener(this);

                    mServiceRequestSurveyItemViewHolder.mSubmit.setTag(R.id.key_item, mServiceRequestSurveyRowItem);
                    mServiceRequestSurveyItemViewHolder.mSubmit.setTag(R.id.key_item_click_type, InStayServiceRequestFragment.ServiceRequestAction.SURVEY_SUBMIT);
                    mServiceRequestSurveyItemViewHolder.mSubmit.setOnClickListener(this);

                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to the RecyclerView default of 0 when the position has no item, and 0 matches
        // no case in onCreateViewHolder.
        Integer type = getServiceRequestItemType(position);

        if (type != null)
            return type.intValue();
        else
            return super.getItemViewType(position);
    }

    private Integer getServiceRequestItemType(int position) {
        ServiceRequestItem serviceRequestsItem = getServiceRequestItemByPosition(position);
        return serviceRequestsItem != null ? Integer.valueOf(serviceRequestsItem.getItemType()) : null;
    }

    private ServiceRequestItem getServiceRequestItemByPosition(int position) {
        // Returns null for a null or empty list or an out-of-range position; for example, position
        // 5 in a 5-item list gives null.
        return mServiceRequestsBaseItemList != null && !mServiceRequestsBaseItemList.isEmpty() && position >= 0 && position < mServiceRequestsBaseItemList.size() ?
                mServiceRequestsBaseItemList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mServiceRequestsBaseItemList != null ? mServiceRequestsBaseItemList.size() : 0;
    }

    @Override
    public void onClick(View view) {
        // Both stay null when the tapped view lacks a matching tag; the chat and call icons leave
        // the item null.
        ServiceRequestItem item = null;
        InStayServiceRequestFragment.ServiceRequestAction clickType = null;

        Object requestServiceItem = view.getTag(R.id.key_item);
        if (requestServiceItem instanceof ServiceRequestItem) {
            item = (ServiceRequestItem) requestServiceItem;
        }

        Object requestIconItem = view.getTag(R.id.key_item_click_type);
        if (requestIconItem instanceof InStayServiceRequestFragment.ServiceRequestAction) {
            clickType = (InStayServiceRequestFragment.ServiceRequestAction) requestIconItem;
            // The keyboard is hidden only for the survey submit action, before the tap is routed.
            if(requestIconItem == InStayServiceRequestFragment.ServiceRequestAction.SURVEY_SUBMIT) {
                AppUtils.hideKeyboard(view, mContext);
            }
        }

        // Survey taps go through updateSurveyItemRow, which decides whether to call the listener.
        // Other taps reach the listener only when an action tag exists.
        if (item instanceof ServiceRequestSurveyRowItem) {
            updateSurveyItemRow(item, clickType);
        } else {
            if (requestIconItem != null && mServiceRequestItemClickListener != null) {
                mServiceRequestItemClickListener.onServiceRequestItemClick(item, clickType);
            }
        }
    }

    public void updateServiceRequestList(List<ServiceRequestItem> stayServiceRequestItems) {
        // The given list reference is stored as is and fully rebound. Later changes to that list
        // by the caller appear only after another notify.
        mServiceRequestsBaseItemList = stayServiceRequestItems;
        notifyDataSetChanged();
    }

    /**
     * For a type row, last means the next item is a header or there is no next item. For example,
     * type rows at 3 and 4 followed by a header at 5 make index 4 last. For any other row, last
     * means the next item is an unavailable row, so at the list end it is false.
     */
    private boolean isLastElementInRow(int index) {
        boolean isLast = false;
        ServiceRequestItem item = mServiceRequestsBaseItemList.get(index);
        if (item instanceof ServiceRequestTypeRowItem) {
            if(index + 1 == getItemCount() || mServiceRequestsBaseItemList.get(index + 1) instanceof ServiceRequestHeaderItem) {
                isLast = true;
            }
        } else if (index + 1 < getItemCount() && mServiceRequestsBaseItemList.get(index + 1) instanceof ServiceRequestUnavailableItem) {
            isLast = true;
        }
        return isLast;
    }

    public void displayAsterisk() {
        // Only an actual change triggers a full rebind, so repeated calls do nothing.
        if (!mShouldShowAsterisk) {
            mShouldShowAsterisk = true;
            notifyDataSetChanged();
        }
    }

    public void hideAsterisk() {
        if (mShouldShowAsterisk) {
            mShouldShowAsterisk = false;
            notifyDataSetChanged();
        }
    }

    public void addPropertyColorCode(int colorCode){
        // Rebinds all rows every time, since the color is applied only while binding the icons
        // row.
        mPropertyColorCode = colorCode;
        notifyDataSetChanged();
    }

    private void updateSurveyItemRow(ServiceRequestItem item, InStayServiceRequestFragment.ServiceRequestAction clickType) {

        // clickType must be non-null, because a switch on a null enum throws NullPointerException.
        // It arrives here from onClick with a survey item.
        switch (clickType) {
            case SURVEY_POSITIVE:
                // A positive tap right after a negative or submit tap only clears and hides the
                // comment area and resets the sad icon. Otherwise it marks the happy icon, shows
                // progress, makes both faces unclickable and notifies the listener.
                if (mSurveyClickType == InStayServiceRequestFragment.ServiceRequestAction.SURVEY_NEGATIVE || mSurveyClickType == InStayServiceRequestFragment.ServiceRequestAction.SURVEY_SUBMIT) {
                    if (mServiceRequestSurveyItemViewHolder.mSurveyInputEditText.getEditText()!= null) {
                        mServiceRequestSurveyItemViewHolder.mSurveyInputEditText.getEditText().getText().clear();
                    }
                    mServiceRequestSurveyItemViewHolder.mSurveyMessageLayout.setVisibility(View.GONE);
                    mServiceRequestSurveyItemViewHolder.mSurveyNegativeImageView.setImageResource(R.drawable.ico_sad);
                } else {
                    mServiceRequestSurveyItemViewHolder.mSurveyPositiveImageView.setImageResource(R.drawable.ico_happy_selected);
                    mServiceRequestSurveyItemViewHolder.mDottedProgressBar.setVisibility(View.VISIBLE);
                    mServiceRequestSurveyItemViewHolder.mSurveyPositiveImageView.setClickable(false);
                    mServiceRequestSurveyItemViewHolder.mSurveyNegativeImageView.setClickable(false);
                    if (mServiceRequestItemClickListener != null) {
                        mServiceRequestItemClickListener.onServiceRequestItemClick(item, clickType);
                    }
                }
                break;
            case SURVEY_NEGATIVE:
                // Negative taps toggle the comment area open and closed and swap the sad icon
                // between selected and plain; the listener is not called.
                if (mServiceRequestSurveyItemViewHolder.mSurveyMessageLayout.getVisibility() == View.VISIBLE) {
                    mServiceRequestSurveyItemViewHolder.mSurveyMessageLayout.setVisibility(View.GONE);
                    mServiceRequestSurveyItemViewHolder.mSurveyNegativeImageView.setImageResource(R.drawable.ico_sad);
                } else {
                    mServiceRequestSurveyItemViewHolder.mSurveyMessageLayout.setVisibility(View.VISIBLE);
                    mServiceRequestSurveyItemViewHolder.mSurveyNegativeImageView.setImageResource(R.drawable.ico_sad_selected);
                }
                break;
            case SURVEY_SUBMIT:
                // Submit shows the sending label and progress and makes both faces unclickable
                // before notifying the listener.
                mServiceRequestSurveyItemViewHolder.mSubmit.setText(mContext.getString(R.string.STAY_SERVICES_SURVEY_COMMENT_SENDING_BUTTON));
                mServiceRequestSurveyItemViewHolder.mSubmitButtonDottedProgressBar.setVisibility(View.VISIBLE);
                mServiceRequestSurveyItemViewHolder.mSurveyPositiveImageView.setClickable(false);
                mServiceRequestSurveyItemViewHolder.mSurveyNegativeImageView.setClickable(false);
                if (mServiceRequestItemClickListener != null) {
                    mServiceRequestItemClickListener.onServiceRequestItemClick(item, clickType);
                }
                break;
            default:
                break;
        }

        // Recorded after handling, so the next tap can see which action came before it.
        mSurveyClickType = clickType;
    }

    /**
     * Required by TextWatcher; the work is done in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Submit is enabled whenever the comment is non-empty, so clearing the text disables it
        // again.
        if (StringUtils.isNotEmpty(editable.toString())) {
            enableSubmitButton();
        } else {
            disableSubmitButton();
        }

        // Copies the text into the current survey item and updates the counter; for example,
        // "hello" shows "5/200". The 200 appears only in the display and is not enforced here.
        if (mServiceRequestSurveyItemViewHolder.mSurveyInputEditText.getEditText()!= null) {
            mServiceRequestSurveyRowItem.comment = editable.toString();
            final int length = editable.toString().length();
            mServiceRequestSurveyItemViewHolder.mMessageTextCountTextView.setText(length + "/" + 200);
        }
    }

    /**
     * Both submit helpers act on the last bound survey holder.
     */
    private void enableSubmitButton(){
        mServiceRequestSurveyItemViewHolder.mSubmit.setEnabled(true);
    }

    private void disableSubmitButton(){
        mServiceRequestSurveyItemViewHolder.mSubmit.setEnabled(false);
    }

    private void setInitialSurveyLayout(final ServiceRequestSurveyItemViewHolder holder, ServiceRequestSurveyRowItem item) {
        // This uses the field, which onBindViewHolder has just set to this same holder. Submit
        // stays disabled until text is typed.
        mServiceRequestSurveyItemViewHolder.mSubmit.setEnabled(false);

        holder.mSurveyPositiveImageView.setImageResource(R.drawable.ico_happy);
        holder.mSurveyNegativeImageView.setImageResource(R.drawable.ico_sad);
        holder.mDottedProgressBar.setVisibility(View.GONE);
        holder.mSurveyLayout.setVisibility(View.VISIBLE);
        holder.mSurveyCompleteLayout.setVisibility(View.GONE);
        holder.mSurveyMessageLayout.setVisibility(View.GONE);
        holder.mSubmitButtonDottedProgressBar.setVisibility(View.GONE);
        // Clearing the text can also fire the watcher, which writes an empty comment into the
        // item.
        if (holder.mSurveyInputEditText.getEditText()!= null) {
            holder.mSurveyInputEditText.getEditText().getText().clear();
        }
        holder.mSubmit.setText(mContext.getString(R.string.label_btn_submit));
        // Title and description come from the item's resource ids, which must name string
        // resources.
        holder.mTitleTextView.setText(mContext.getString(item.titleResId));
        holder.mDescriptionTextView.setText(mContext.getString(item.descriptionResId));
    }

    private void setSurveyCompleteLayout(String title, String description) {
        // Replaces the survey controls with the completion panel showing the given title and
        // description.
        mServiceRequestSurveyItemViewHolder.mSurveyCompleteLayout.setVisibility(View.VISIBLE);
        mServiceRequestSurveyItemViewHolder.mSurveyLayout.setVisibility(View.GONE);
        mServiceRequestSurveyItemViewHolder.mSurveyCompleteTitleTextView.setText(title);
        mServiceRequestSurveyItemViewHolder.mSurveyCompleteDescriptionTextView.setText(description);
    }

    private void setNegativeSurveyFailedLayout() {
        // Resets only the submit button and its progress indicator; the faces and the comment area
        // keep their state.
        mServiceRequestSurveyItemViewHolder.mSubmit.setEnabled(true);
        mServiceRequestSurveyItemViewHolder.mSubmit.setText(mContext.getString(R.string.label_btn_submit));
        mServiceRequestSurveyItemViewHolder.mSubmitButtonDottedProgressBar.setVisibility(View.GONE);
    }
}

/*
 * A compound header view for search results that inflates its own layout into itself and caches
 * its child views so callers can set a summary line, a date range, guest counts and a search
 * button without touching the layout. Each setter formats its input and hands the text or
 * visibility to ViewUtils. setGuestCounts bundles the room, adult and child updates and decides
 * whether the child icon and count appear. The child views exist only after initViews has run,
 * which each constructor does right after the super call.
 */
package com.draneria.spg.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.shared.tools.DateUtils;
import com.draneria.spg.R;
import com.draneria.spg.common.ui.ViewUtils;

import org.joda.time.DateTime;

/**
 * Extends LinearLayout so the inflated layout becomes this view's own children rather than a
 * nested wrapper.
 */
public class SearchResultsHeader extends LinearLayout {

    private View iconTextRow;
    private ImageView childIcon;
    private TextView searchResultsText;
    private TextView dateText;
    private TextView roomCountText;
    private TextView adultsCountText;
    private TextView childCountText;
    private View searchButtonIndicator;

    public SearchResultsHeader(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public SearchResultsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public SearchResultsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * Every constructor routes here, so the child references are set however the view is built.
     * inflate must come first because each findViewById searches only the children it just
     * attached to this view.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.view_search_results_header, this);
        searchResultsText = (TextView) findViewById(R.id.view_search_results_header_text);

        iconTextRow = findViewById(R.id.view_search_results_header_icon_text_row_layout);

        dateText = (TextView) findViewById(R.id.view_search_results_header_date_text);
        roomCountText = (TextView) findViewById(R.id.view_search_results_header_room_count_text);
        adultsCountText = (TextView) findViewById(R.id.view_search_results_header_adults_count_text);
        childIcon = (ImageView) findViewById(R.id.view_search_results_header_child_icon);
        childCountText = (TextView) findViewById(R.id.view_search_results_header_child_count_text);
        searchButtonIndicator = findViewById(R.id.view_search_criteria_button_indicator);
    }

    /**
     * A child count of zero or less hides both the child icon and its count instead of showing
     * "0". For example, (1, 2, 0) shows "1" room and "2" adults with the child views GONE, and the
     * old child text is left unchanged underneath.
     */
    public void setGuestCounts(int rooms, int adults, int child) {
        setRoomCount(rooms);
        setAdultCount(adults);

        if (child > 0) {
            setChildCount(child);
            setChildIconAndTextVisibility(VISIBLE);
        } else {
            setChildIconAndTextVisibility(GONE);
        }
    }

    /**
     * The date range is turned into display text by the shared DateUtils.formatDateRange, so its
     * format follows that helper.
     */
    public void setDateRange(DateTime start, DateTime end) {
        String stayDuration = com.draneria.shared.tools.DateUtils.formatDateRange(start, end);
        ViewUtils.setText(dateText, stayDuration);
    }

    public void setAdultCount(int adultsCount) {
        String adultsCountString = String.valueOf(adultsCount);
        ViewUtils.setText(adultsCountText, adultsCountString);
    }

    public void setChildCount(int childCount) {
        String childCountString = String.valueOf(childCount);
        ViewUtils.setText(childCountText, childCountString);
    }

    /**
     * Takes one of the View visibility constants and applies it to the icon and its count
     * together, so they never show separately.
     */
    public void setChildIconAndTextVisibility(int visibility) {
        ViewUtils.setVisibility(visibility, childIcon, childCountText);
    }

    public void setIconAndTextRowLayoutVisibility(int visibility) {
        ViewUtils.setVisibility(visibility, iconTextRow);
    }

    public void setRoomCount(int roomCount) {
        String roomCountString = String.valueOf(roomCount);
        ViewUtils.setText(roomCountText, roomCountString);
    }

    public void setSearchButtonIndicatorVisibility(int visibility) {
        ViewUtils.setVisibility(visibility, searchButtonIndicator);
    }

    /**
     * The indicator view doubles as the search button, so the listener goes on the same view whose
     * visibility setSearchButtonIndicatorVisibility controls.
     */
    public void setSearchButtonOnClickListener(OnClickListener onClickListener) {
        ViewUtils.setOnClickListener(searchButtonIndicator, onClickListener);
    }

    public void setSearchResultsText(CharSequence text) {
        ViewUtils.setText(searchResultsText, text);
    }

    public void setSearchResultsTextVisibility(int visibility) {
        ViewUtils.setVisibility(visibility, searchResultsText);
    }
}

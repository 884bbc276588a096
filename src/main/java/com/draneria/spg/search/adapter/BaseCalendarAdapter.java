package com.draneria.spg.search.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.search.model.CalendarItem;

import java.util.ArrayList;

import org.joda.time.LocalDate;

/**
 * A RecyclerView.Adapter that will bind data to the item_calender_cell and item_card_textview
 * layouts
 */
public class BaseCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced only when the constructor gets a non-null list. Otherwise it stays empty, so
     * getItemCount returns 0.
     */
    protected ArrayList<CalendarItem> items = new ArrayList<>();
    protected CalendarGridLayoutManager layoutManager;
    protected DividerDecoration divider;
    protected RecyclerView recyclerView;
    protected int columnWidth;

    /**
     * The list is kept by reference, and the span lookup later reads the same list, so changes to
     * it reach both. A null list leaves columnWidth at 0, and cells then keep the size from their
     * inflated layout.
     */
    public BaseCalendarAdapter(ArrayList<CalendarItem> items, Context context) {
        if (items != null) {
            this.items = items;

            // Dynamically set the cell columnWidth to 1/7th of the screen
            WindowManager windowManager = (WindowManager) context.getSystemService(Context
                    .WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Seven columns, one per weekday. For example, a 1080 px wide display gives 154 px,
            // and integer division drops the 2 px remainder.
            columnWidth = size.x / 7;
        }
    }

    /**
     * Return number of items in the list
     *
     * @return the number
     */
    @Override
    public int getItemCount() {
        return items.size() ;
    }

    /**
     * Draws a horizontal line under every visible child and a vertical line to the right of every
     * non-header child. The drawable's intrinsic height is the thickness of both.
     */
    public static class DividerDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;

        public DividerDecoration(Context context, int resId) {
            divider = ContextCompat.getDrawable(context, resId);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(canvas, parent, state);

            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                int y = child.getBottom();
                int bottom = y + divider.getIntrinsicHeight();
                divider.setBounds(left, y, right, bottom);
                divider.draw(canvas);
            }

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                int x = child.getRight();
                // Intrinsic height is used as the width here too, so vertical and horizontal lines
                // have the same thickness.
                int right2 = x + divider.getIntrinsicHeight();
                int position = parent.getChildAdapterPosition(child);
                // Headers span the whole row, so they get no vertical line on their right edge.
                if (parent.getAdapter().getItemViewType(position) != CalendarItem.TYPE_HEADER) {
                    int top = child.getTop();
                    int bottom = child.getBottom();
                    divider.setBounds(x, top, right2, bottom);
                    divider.draw(canvas);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below depend on getItemViewType. An item reporting TYPE_HEADER must be a
        // HeaderItem, and every other item must be a CellItem.
        CalendarItem baseCalendarItem = items.get(position);

        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder, (CalendarItem.HeaderItem) baseCalendarItem);
        } else {
            bindCell((CellViewHolder) holder, (CalendarItem.CellItem) baseCalendarItem);
        }
    }

    /**
     * Attach this adapter to a RecyclerView
     *
     * @param view Must be an Instance of RecyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        recyclerView = view;

        // Set the layoutManager for this adapter
        if (recyclerView != null) {
            // The adapter installs its own grid layout manager, replacing any the RecyclerView
            // already had. Its span lookup reads this same items list.
            layoutManager = new CalendarGridLayoutManager(recyclerView.getContext(), items,
                    new CalendarGridLayoutManager.OnVisibleRangeListener() {
                        @Override
                        public void onRangeChanged(int startPosition, int endPosition) {
                            BaseCalendarAdapter.this.onVisibleRangeChanged(startPosition, endPosition);
                        }
                    });
            recyclerView.setLayoutManager(layoutManager);

            // Create a special divider
            divider = new DividerDecoration(recyclerView.getContext(), R.drawable.divider);
            recyclerView.addItemDecoration(divider);
        }
    }

    /**
     * Allows for increased elevation if desired
     */
    protected void setCellElevation(CellViewHolder viewHolder, float elevation) {
        // View.setElevation exists only from API 21, so on older versions the cell keeps its
        // elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.cardView.setElevation(elevation);
        }
    }

    protected void bindCell(final CellViewHolder holder, CalendarItem.CellItem baseCalendarItem) {
        // A null item is skipped. A recycled holder then keeps whatever it showed before.
        if (baseCalendarItem == null) {
            return;
        }

        // Get this item's date
        LocalDate localDate = baseCalendarItem.getLocalDate();

        // If the date is null then this is a space filler cell
        if (localDate == null) {
            bindEmptyCell(holder);
        } else {
            // Holders are recycled, so styling left by bindEmptyCell is cleared before binding a date.
            holder.cardView.setBackground(holder.defaultBackground != null ?
                    holder.defaultBackground.newDrawable() : null);
            setCellElevation(holder, holder.defaultElevation);
            bindDate(holder, localDate);
        }
    }

    /**
     * Sets the date text of the cell to the day of the month with no styling or color
     * Override this for different cell styling
     */
    protected void bindDate(CellViewHolder holder, LocalDate forDate) {
        // The day of the month as a plain number, for example "7" for the 7th.
        holder.dateText.setText(String.valueOf(forDate.getDayOfMonth()));
    }

    /**
     * The default HeaderViewHolder has the month name with no styling or color
     * Override this for different header styling
     */
    protected void bindHeader(HeaderViewHolder holder, CalendarItem.HeaderItem baseHeaderItem) {
        if (baseHeaderItem == null) {
            return;
        }

        // Set the month name
        String month = baseHeaderItem.getMonthYear();
        holder.monthText.setText(month);

        // Remove elevation on the header cards
        holder.textCard.setCardElevation(0);
    }

    /**
     * Either date being null gives false, so filler cells with no date never match.
     */
    protected boolean isSameDay(LocalDate day1, LocalDate day2) {
        return day1 != null && day2 != null &&
                day1.getYear() == day2.getYear() &&
                day1.getDayOfYear() == day2.getDayOfYear() &&
                day1.getMonthOfYear() == day2.getMonthOfYear();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than TYPE_HEADER is reported as TYPE_CELL, so onCreateViewHolder only
        // ever sees these two values.
        return items.get(position).getViewType() == CalendarItem.TYPE_HEADER ?
                CalendarItem.TYPE_HEADER : CalendarItem.TYPE_CELL;
    }

    /**
     * Finds the item in items[] which represents the localDate passed as parameter
     */
    protected int findPositionForDate(LocalDate date) {
        // A linear scan that returns the first cell on that day. It returns -1 for a null date, a
        // null list, or no match; headers and filler cells are never matched.
        if (items != null && date != null) {
            for (int i = 0; i < items.size(); i++) {
                CalendarItem calendarItem = items.get(i);

                if (calendarItem != null && calendarItem.getViewType() == CalendarItem.TYPE_CELL) {
                    LocalDate currentDate = ((CalendarItem.CellItem) calendarItem).getLocalDate();

                    if (isSameDay(currentDate, date)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Create a new viewHolder because this item is a different kind of item
        if (viewType == CalendarItem.TYPE_HEADER) {
            View view = inflater.inflate(R.layout.item_card_textview, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_calender_cell, parent, false);
            holder = new CellViewHolder(view);

            // Dynamically set cell columnWidth and height based on screen size
            CellViewHolder cellViewHolder = (CellViewHolder) holder;
            // Makes each cell a square of columnWidth by columnWidth. This is skipped when
            // columnWidth is 0, which happens when the constructor got a null list.
            if (cellViewHolder.cardView != null && columnWidth != 0) {
                cellViewHolder.cardView.setLayoutParams(new LinearLayout.LayoutParams(columnWidth,
                        columnWidth));
            }
        }
        return holder;
    }

    /**
     * Default functionality for binding empty cell is to make the text of the cell empty, stop
     * the elevation of the card, and give it a grey background
     * Override this for different styling
     */
    protected void bindEmptyCell(final CellViewHolder holder) {
        holder.dateText.setText("");
        // Holders are recycled, so a background set by a bindDate override must be cleared here,
        // or it would show on the filler cell.
        holder.dateText.setBackground(null);
        setCellElevation(holder, 0);
        // The grey background marks the cell as a filler that is not a date.
        holder.cardView.setBackgroundColor(ContextCompat
                .getColor(holder.itemView.getContext(), R.color.grey_E2));
    }

    /**
     * Override this to be updated when the visible range values change
     *
     * @param startPosition The first visible position in the list
     * @param endPosition   The last visible position in the list
     */
    protected void onVisibleRangeChanged(int startPosition, int endPosition) {

    }

    /**
     * True only for 0 up to getItemCount() - 1, so the -1 from findPositionForDate fails this
     * check.
     */
    protected boolean isValidPosition(int position) {
        return 0 <= position && position < getItemCount();
    }

    protected class CellViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public LinearLayout cardView;
        public Drawable.ConstantState defaultBackground;
        public float defaultElevation;

        public CellViewHolder(View itemView) {
            super(itemView);

            dateText = (TextView) itemView.findViewById(R.id.item_date);
            cardView = (LinearLayout) itemView.findViewById(R.id.card_view);
            if (cardView != null && cardView.getBackground() != null) {
                defaultBackground = cardView.getBackground().getConstantState();
            }
            if (cardView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                defaultElevation = cardView.getElevation();
            }
        }
    }

    protected class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView monthText;
        public CardView textCard;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            monthText = (TextView) itemView.findViewById(R.id.month_name);
            textCard = (CardView) itemView.findViewById(R.id.card_text);
        }
    }

    public static class CalendarGridLayoutManager extends GridLayoutManager {

        private CalendarGridLayoutManager.OnVisibleRangeListener listener;

        /**
         * The listener is called at most once per layout manager. Later layouts and scrolling
         * never report again from here.
         */
        private boolean hasReported = false;

        public CalendarGridLayoutManager(Context context, ArrayList<CalendarItem> items,
                                         CalendarGridLayoutManager.OnVisibleRangeListener listener) {
            super(context, 7, GridLayoutManager.VERTICAL, false);

            setSpanSizeLookup(new CalendarSpanSizeLookup(items));

            this.listener = listener;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);

            if (listener != null && !hasReported) {
                int first = findFirstVisibleItemPosition();
                int last = findLastVisibleItemPosition();

                // Reporting waits until both values are not -1. hasReported stays false until
                // then, so a later layout pass tries again.
                if (first != -1 && last != -1) {
                    listener.onRangeChanged(first, last);
                    hasReported = true;
                }
            }
        }

        private class CalendarSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

            /**
             * The same list the adapter holds, so span sizes follow any change to the adapter's
             * items.
             */
            private ArrayList<CalendarItem> items = new ArrayList<>();

            public CalendarSpanSizeLookup(ArrayList<CalendarItem> items) {
                if (items != null) {
                    this.items = items;
                }
            }

            @Override
            public int getSpanSize(int position) {
                // A cell takes 1 of the 7 spans. A header, or any other type, takes all 7, which
                // puts it on a row of its own.
                if (items.get(position).getViewType() == CalendarItem.TYPE_CELL) {
                    return 1;
                } else {
                    return 7;
                }
            }
        }

        public interface OnVisibleRangeListener {
            void onRangeChanged(int startPosition, int endPosition);
        }
    }
}

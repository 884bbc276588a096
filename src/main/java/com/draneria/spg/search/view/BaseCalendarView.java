package com.draneria.spg.search.view;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.common.util.FontUtils;
import com.draneria.spg.search.adapter.CalendarAdapterCallbacks;
import com.draneria.spg.search.model.CalendarItem;
import com.draneria.spg.search.model.CalendarItem.CellItem;
import com.draneria.spg.search.model.CalendarItem.HeaderItem;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Date selection calendar built from the {@code view_spg_calendar} layout.
 */
public class BaseCalendarView extends LinearLayout implements
        CalendarAdapterCallbacks.CalendarEventListener {

    /**
     * Sunday-first order; buildMonthCells pads leading blanks on the same Sunday-first basis, so
     * both must change together.
     */
    public static final ArrayList<Integer> WEEK_DAY_NUMBERS = new ArrayList<>(7);
    static {
        WEEK_DAY_NUMBERS.add(DateTimeConstants.SUNDAY);
        WEEK_DAY_NUMBERS.add(DateTimeConstants.MONDAY);
        WEEK_DAY_NUMBERS.add(DateTimeConstants.TUESDAY);
        WEEK_DAY_NUMBERS.add(DateTimeConstants.WEDNESDAY);
        WEEK_DAY_NUMBERS.add(DateTimeConstants.THURSDAY);
        WEEK_DAY_NUMBERS.add(DateTimeConstants.FRIDAY);
        WEEK_DAY_NUMBERS.add(DateTimeConstants.SATURDAY);
    }

    protected LocalDate visibleStartDate;
    protected LocalDate visibleEndDate;

    protected LinearLayout dayHeaderLayout;
    protected RecyclerView recyclerView;

    protected LocalDate checkInDate;
    protected LocalDate checkOutDate;

    protected CalendarListeners.VisibleDatesListener visibleDatesListener;
    protected CalendarListeners.CheckInOutListener checkInOutListener;

    public BaseCalendarView(Context context) {
        super(context);
        // initView is overridable and runs here, before subclass field initializers and
        // constructor bodies.
        initView(context, null, -1);
    }

    public BaseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, -1);
    }

    public BaseCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Creates a list of {@link com.draneria.spg.search.model.CalendarItem.CellItem} without
     * assigned dates to fill jagged areas left by weeks that do not start on sunday or end on
     * saturday.
     * @param numberOfCells The number of blank cells to fill.
     * @return The list of blank cells
     */
    private ArrayList<CellItem> createBlankCells(int numberOfCells) {
        ArrayList<CellItem> fillerItems = new ArrayList<>();
        for (int i = 0; i < numberOfCells; i++) {
            fillerItems.add(new CellItem(null));
        }
        return fillerItems;
    }

    private void buildDayHeaders() {
        // "E" gives the short localized weekday name; the UTC ISO chronology keeps the formatter
        // from applying a zone.
        DateTimeFormatter dayOfTheWeekFormatter = DateTimeFormat.forPattern("E")
                                                                .withLocale(Locale.getDefault())
                                                                .withChronology(
                                                                      ISOChronology.getInstanceUTC());

        LocalDateTime now = LocalDateTime.now()
                                         .withHourOfDay(12)
                                         .withMinuteOfHour(0);

        for (Integer dayOfTheWeek : WEEK_DAY_NUMBERS) {
            // withDayOfWeek stays within the Monday-based ISO week, so the dates are not in
            // Sunday-first order, but only the weekday name is used.
            now = now.withDayOfWeek(dayOfTheWeek);

            TextView dayHeader = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_day_cell_header, dayHeaderLayout, false);
            dayHeader.setTypeface(FontUtils.getTypeface(getContext()));
            // Upper-cased with the default locale to match the formatter's locale.
            dayHeader.setText(now.toString(dayOfTheWeekFormatter).toUpperCase(Locale.getDefault()));
            dayHeaderLayout.addView(dayHeader);
        }
    }

    private ArrayList<CellItem> buildMonthCells(LocalDate useDate) {
        ArrayList<CellItem> cellItems = new ArrayList<>();

        // Expects the first of the month. Joda numbers Monday 1 through Saturday 6, which equals
        // the blanks needed before that day in a Sunday-first row; Sunday (7) needs none. A month
        // starting Wednesday gets 3 blanks.
        if (useDate.getDayOfWeek() != DateTimeConstants.SUNDAY) {
            cellItems.addAll(createBlankCells(useDate.getDayOfWeek()));
        }

        LocalDate nextMonthDate = useDate.plusMonths(1).withDayOfMonth(1);

        while (useDate.isBefore(nextMonthDate)) {
            cellItems.add(new CellItem(useDate));
            useDate = useDate.plusDays(1);
        }
        // The loop stops on the next month's first day, so step back to this month's last day.
        useDate = useDate.minusDays(1);

        // Pad to Saturday so each month fills whole weeks; e.g. 3 leading blanks plus 31 days
        // ending Friday plus 1 trailing blank make 35 cells. Saturday needs none.
        if (useDate.getDayOfWeek() == DateTimeConstants.FRIDAY) {
            cellItems.addAll(createBlankCells(1));
        } else if (useDate.getDayOfWeek() == DateTimeConstants.THURSDAY) {
            cellItems.addAll(createBlankCells(2));
        } else if (useDate.getDayOfWeek() == DateTimeConstants.WEDNESDAY) {
            cellItems.addAll(createBlankCells(3));
        } else if (useDate.getDayOfWeek() == DateTimeConstants.TUESDAY) {
            cellItems.addAll(createBlankCells(4));
        } else if (useDate.getDayOfWeek() == DateTimeConstants.MONDAY) {
            cellItems.addAll(createBlankCells(5));
        } else if (useDate.getDayOfWeek() == DateTimeConstants.SUNDAY) {
            cellItems.addAll(createBlankCells(6));
        }

        return cellItems;
    }

    private void notifyCheckInOut(LocalDate arriving, LocalDate departing) {
        this.checkInDate = arriving;
        this.checkOutDate = departing;

        if (checkInOutListener != null) {
            checkInOutListener.onCheckInOutChanged(checkInDate, checkOutDate);
        }
    }

    private void notifyVisibleDates(LocalDate startDate, LocalDate endDate) {
        this.visibleStartDate = startDate;
        this.visibleEndDate = endDate;

        if (visibleDatesListener != null) {
            visibleDatesListener.onVisibleDatesChanged(visibleStartDate, visibleEndDate);
        }
    }

    /**
     * Initialize this date picker view
     */
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Subclass overrides must call this first, since it inflates the layout and sets
        // recyclerView and dayHeaderLayout.
        inflate(getContext(), R.layout.view_spg_calendar, this);
        recyclerView = (RecyclerView) findViewById(R.id.spg_calendar_recycler_view);
        dayHeaderLayout = (LinearLayout) findViewById(R.id.spg_calendar_day_header);
        buildDayHeaders();
    }

    @Override
    public void onDateRejected(LocalDate date) {
        // The base view treats every rejected date as too far in the future.
        showFutureStayError();
    }

    @Override
    public void onCheckInOutChanged(LocalDate arriving, LocalDate departing) {
        notifyCheckInOut(arriving, departing);
    }

    @Override
    public void onVisibleDatesChanged(LocalDate start, LocalDate end) {
        notifyVisibleDates(start, end);
    }

    /**
     * Displays a snack bar error notifying the user that the selected stay date is too far in
     * the future.
     */
    protected void showFutureStayError() {
        Snackbar.make(this, R.string.error_future_stay, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Builds the list of items to be displayed on the calendar.
     * @param date The date to start the calendar on. It determines what month's header to add and
     *             the associated days.
     * @param endDate The date at which no more months are added.
     * @return A list of calendar items.
     */
    protected ArrayList<CalendarItem> buildCalendarItems(LocalDate date, LocalDate endDate) {
        ArrayList<CalendarItem> calendarItems = new ArrayList<>();
        // Always starts from the first of date's month.
        LocalDate useDate = date.withDayOfMonth(1);

        // The do-while emits at least the first month even when endDate is not after it; later
        // months are added while their first day is on or before endDate, so endDate's month is
        // always included.
        do {
            // "Y" is year of era; month names and upper-casing follow the default locale.
            String headerText = useDate.toString("MMMM Y").toUpperCase();
            calendarItems.add(new HeaderItem(headerText));
            calendarItems.addAll(buildMonthCells(useDate));
            useDate = useDate.plusMonths(1).withDayOfMonth(1);
        } while (!useDate.isAfter(endDate));

        return calendarItems;
    }

    public LocalDate getCheckInDate() {
        return checkInDate;
    }

    public LocalDate getCheckOutDate() {
        return checkOutDate;
    }

    /**
     * Set the date checked in and checked out notification listener. It only supports 1 listener a
     * time. Fires a call to
     * {@link CalendarListeners.CheckInOutListener#onCheckInOutChanged(LocalDate, LocalDate)}
     * with the current state.
     * @param checkInOutListener The listener to receive changes for the in/out dates in the
     *                           calendar view.
     */
    public void setCheckInOutListener(CalendarListeners.CheckInOutListener checkInOutListener) {
        // Fires at once so a new listener syncs with the current dates, which may be null; passing
        // null just removes the listener.
        this.checkInOutListener = checkInOutListener;
        notifyCheckInOut(checkInDate, checkOutDate);
    }

    /**
     * Set the visible date range notification listener. It only supports 1 listener a time.
     * Fires a call to
     * {@link CalendarListeners.VisibleDatesListener#onVisibleDatesChanged(LocalDate, LocalDate)}
     * with the current state.
     * @param visibleDatesListener The listener to receive changes for the currently visible date
     *                             range
     */
    public void setVisibleDatesListener(CalendarListeners.VisibleDatesListener visibleDatesListener) {
        this.visibleDatesListener = visibleDatesListener;
        // Visible dates stay null until the first onVisibleDatesChanged, so a new listener may
        // receive nulls.
        notifyVisibleDates(visibleStartDate, visibleEndDate);
    }

    public interface CalendarListeners {

        /**
         * Notified whenever the currently visible date range over the calendar changes.
         */
        interface VisibleDatesListener {
            /**
             * @param startDate The start date in the currently visible range.
             * @param endDate The end date in the currently visible range.
             */
            void onVisibleDatesChanged(LocalDate startDate, LocalDate endDate);
        }

        /**
         * Notified whenever the stay range changes for the calendar.
         */
        interface CheckInOutListener {
            /**
             * States when the in/out dates of a stay change.
             * @param checkInDate Check in date of a stay
             * @param checkOutDate Check out date of a stay
             */
            void onCheckInOutChanged(LocalDate checkInDate, LocalDate checkOutDate);
        }
    }
}

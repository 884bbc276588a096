package com.draneria.spg.search.model;

import org.joda.time.LocalDate;

/**
 * The abstract class from which all items used by BaseCalendarAdapter must extend
 * They must implement getViewType
 */
public abstract class CalendarItem {

    /**
     * Also used directly as the RecyclerView view types. The adapter treats any value other than
     * TYPE_HEADER as a cell.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CELL = 1;

    /**
     * The type of the item. Must be either TYPE_HEADER, or TYPE_CELL
     */
    public abstract int getViewType();

    /**
     * CalendarItem with a LocalDate member variable
     */
    public static class CellItem extends CalendarItem {

        /**
         * May be null. The adapter shows a null date as a blank grey filler cell.
         */
        private LocalDate localDate;

        /**
         * Must provide a local date representing this cell
         */
        public CellItem(LocalDate localDate) {
            this.localDate = localDate;
        }

        /**
         * Get the date that this cell represents
         *
         * @return The date represented by this item
         */
        public LocalDate getLocalDate() {
            return localDate;
        }

        @Override
        public int getViewType() {
            return TYPE_CELL;
        }
    }

    /**
     * CalendarItem with a String representing the month
     */
    public static class HeaderItem extends CalendarItem {

        /**
         * Shown in the header exactly as given, with no formatting applied.
         */
        private String monthYear;

        /**
         * Must provide a string representing the month name for bindHeader
         *
         * @param monthYear Name of this month
         */
        public HeaderItem(String monthYear) {
            this.monthYear = monthYear;
        }

        /**
         * Get the name of the month
         *
         * @return The month
         */
        public String getMonthYear() {
            return monthYear;
        }

        @Override
        public int getViewType() {
            return TYPE_HEADER;
        }
    }
}

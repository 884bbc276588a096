/*
 * Tile whose kind is chosen by the caller. It carries a title, subtitle, start, end and expiry
 * dates, a note, an action label, a URL and a count, all fixed at construction. position is the
 * only field with a setter, and it stays 0 until setPosition is called.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.model;

import java.util.Date;

public class ScheduleTile extends AmenityTile {

    private String title;
    private String subtitle;
    private Date startDate;
    private String note;
    private String actionLabel;
    private Date endDate;
    private Date expiryDate;
    private String url;
    private int count;
    private int position;

    /**
     * title, subtitle, note, actionLabel and url are all String, so passing them in the wrong
     * order still compiles; note also that url comes before endDate and expiryDate here.
     */
    public ScheduleTile(int kind, String title, String subtitle, Date startDate, String note,
                        String actionLabel, String url, Date endDate, Date expiryDate, int count) {
        super(kind);
        this.title = title;
        this.subtitle = subtitle;
        this.startDate = startDate;
        this.note = note;
        this.actionLabel = actionLabel;
        this.url = url;
        this.endDate = endDate;
        this.expiryDate = expiryDate;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Date getStartDate() {
        return startDate;
    }

    public int getPosition() {
        return position;
    }

    public String getNote() {
        return note;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public String getUrl() {
        return url;
    }

    public int getCount() {
        return count;
    }
}

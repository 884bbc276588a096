/*
 * Holds the data for a promotion row with type code 3: title, subtitle, optional points earned, a
 * limited flag, goal key-value pairs, and achieved and closed flags.
 * RewardsPromotionsAchievedClosedViewHolder reads these in bind to choose the title suffix, the
 * subtitle text, and whether to show points or the goal. The second set of getters returns the
 * same fields under other names, so both sets always agree.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items;

import com.pelridor.mrt.core.network.common.models.KeyValue;

import java.util.List;

public class AchievedPromotionItem extends PromotionItem {

    private String id;
    private String title;
    private String subtitle;
    /**
     * Null means no points were earned; the view holder then shows the goal block instead of the
     * points block.
     */
    private Integer pointsEarned;
    private boolean limited;
    private List<KeyValue> goals;
    private boolean achieved;
    private boolean closed;

    public AchievedPromotionItem(String id, String title, String subtitle, Integer pointsEarned, boolean limited, List<KeyValue> goals, boolean achieved, boolean closed) {
        super(3);
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.pointsEarned = pointsEarned;
        this.limited = limited;
        this.goals = goals;
        this.achieved = achieved;
        this.closed = closed;
    }

    public String getTitle() {
        return title;
    }

    public List<KeyValue> getGoals() {
        return goals;
    }

    public String getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isAchieved() {
        return achieved;
    }

    public boolean isClosed() {
        return closed;
    }

    public Integer getPointsEarned() {
        return pointsEarned;
    }

    public boolean isLimited() {
        return limited;
    }

    /**
     * The presenter builds the item with the promotion's name, image URL and descriptions in the
     * title, subtitle and goals places, and whether it is pending in the closed place.
     */
    public String getName() {
        return title;
    }

    public String getImageUrl() {
        return subtitle;
    }

    public List<KeyValue> getDescriptions() {
        return goals;
    }

    public boolean isPending() {
        return closed;
    }
}

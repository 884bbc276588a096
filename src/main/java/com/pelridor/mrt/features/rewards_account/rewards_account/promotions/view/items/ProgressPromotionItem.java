package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items;

import com.pelridor.mrt.core.network.common.models.KeyValue;

import java.util.List;

/**
 * Row for a registered promotion that is still in progress, with type code 2. The progress is the
 * part of the hurdle already achieved; staysNeeded is the balance left, shown when there is no
 * hurdle to draw a bar for. pointsEarned may be null.
 */
public class ProgressPromotionItem extends PromotionItem {

    private String id;
    private String name;
    private String imageUrl;
    private int progress;
    private int hurdle;
    private int staysNeeded;
    private Integer pointsEarned;
    private boolean limited;
    private String hurdleType;
    private List<KeyValue> descriptions;
    private boolean achieved;
    private boolean closed;
    private boolean animated;

    public ProgressPromotionItem(String id, String name, String imageUrl, int progress, int hurdle, int staysNeeded,
                                 Integer pointsEarned, Boolean limited, String hurdleType, List<KeyValue> descriptions,
                                 boolean achieved, boolean closed) {
        super(2);
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.progress = progress;
        this.hurdle = hurdle;
        this.staysNeeded = staysNeeded;
        this.pointsEarned = pointsEarned;
        this.limited = limited != null && limited;
        this.hurdleType = hurdleType;
        this.descriptions = descriptions;
        this.achieved = achieved;
        this.closed = closed;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    /**
     * The hurdle type (for example the stays to count) stands under the title.
     */
    public String getSubtitle() {
        return hurdleType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<KeyValue> getDescriptions() {
        return descriptions;
    }

    public List<KeyValue> getGoals() {
        return descriptions;
    }

    public int getProgress() {
        return progress;
    }

    public int getHurdle() {
        return hurdle;
    }

    public boolean hasHurdle() {
        return hurdle > 0;
    }

    public int getStaysNeeded() {
        return staysNeeded;
    }

    public Integer getPointsEarned() {
        return pointsEarned;
    }

    public boolean isLimited() {
        return limited;
    }

    public boolean isAchieved() {
        return achieved;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }
}

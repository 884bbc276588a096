package com.pelridor.mrt.features.in_stay.reservation.view.model;

/**
 * Kind 4. The status (0 to 7) picks the texts of the check-out tile; the date and the late
 * check-out time fill them.
 */
public class CheckOutEligibleTile extends AmenityTile {

    private final int status;
    private final String code;
    private final String name;
    private String description;
    private String lateCheckOutTime;

    public CheckOutEligibleTile(int status, String code, String name) {
        super(4);
        this.status = status;
        this.code = code;
        this.name = name;
    }

    public CheckOutEligibleTile(int status, String code, String name, String description) {
        this(status, code, name);
        this.description = description;
    }

    public CheckOutEligibleTile(int status, String code, String name, String description, String lateCheckOutTime) {
        this(status, code, name, description);
        this.lateCheckOutTime = lateCheckOutTime;
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * What the check-out dialog opens with: the name given at construction.
     */
    public String getCheckOutDetails() {
        return name;
    }

    /**
     * The time shown as the check-out date: the description given at construction.
     */
    public String getCheckOutDate() {
        return description;
    }

    public String getLateCheckOutTime() {
        return lateCheckOutTime;
    }
}

package com.pelridor.mrt.features.in_stay.reservation.view.model;

/**
 * Kind 2. The status picks the texts of the check-in tile: 1 arrival today, 2 a later day, 3 the
 * post check-in pending state.
 */
public class CheckInEligibleTile extends AmenityTile {

    private final int status;
    private final String code;
    private final String name;
    private final String description;

    public CheckInEligibleTile(int status, String code, String name, String description) {
        super(2);
        this.status = status;
        this.code = code;
        this.name = name;
        this.description = description;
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
     * What the check-in dialog opens with: the name given at construction.
     */
    public String getCheckInDetails() {
        return name;
    }

    /**
     * Fills the check-in available texts: the description given at construction.
     */
    public String getCheckInTime() {
        return description;
    }
}

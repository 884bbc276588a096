package com.torlator.brag;

/**
 * Representation for a event being tracked by brag
 */
public class BragEvent {
    /**
     * The constructor does no checks, so a null name or a zero or negative count and recount is
     * stored as given.
     */
    public String name;
    public int count;
    public int recount;

    /**
     * Create a BragEvent with the supplied name and count "limits" for rating and feedback
     *
     * @param name Name of event being tracked
     * @param count Number of times this event needs to be triggered before rating
     * @param recount Number of times this event needs to be triggered before re-asking the user to rate
     */
    public BragEvent(String name, int count, int recount) {
        this.name = name;
        this.count = count;
        this.recount = recount;
    }
}

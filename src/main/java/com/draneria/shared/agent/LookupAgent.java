package com.draneria.shared.agent;

/**
 * The lists of the lookup service, under the name that {@link
 * com.draneria.shared.model.lookupservice.LookupServiceManager} gives them. The lookup itself is
 * {@link com.draneria.shared.agents.LookupServiceAgent}: one request fetches every list.
 */
public final class LookupAgent {

    private LookupAgent() {
    }

    /** The lists of the lookup service. */
    public enum LookupType {
        TERMS, PREFS, OPTINS, REMINDERS, PHONES, HIGHLIGHTS, TITLES, STATES, LANGUAGES, CREDIT_CARD_TYPES,
        INTERESTS, FREQUENT_FLYER_PROGRAMS
    }
}

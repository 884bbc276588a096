package com.pelridor.keys;

import java.util.Date;

/* Class Overview
        Defines an interactor which controls operational flow for a specific key type.
        This is meant to be subclassed in order to provide the implementation.
 */
public abstract class KeyHandler {

    private String label;

    private Date date;

    private boolean open;

    private ResultListener listener;

    /**
     * Base defaults are never ready and never matching, so record results without an override end
     * as failure type 5.
     */
    public boolean isReady() {
        return false;
    }

    public void enable() {

    }

    public void disable() {

    }


    public void setupEndpoint(String identifier, String platform) {

    }

    public void startApplication() {

    }

    /**
     * Subclasses must call super so that getLabel returns the configured label. The date is stored
     * but has no getter.
     */
    public void configure(String label, Date date) {
        this.label = label;
        this.date = date;
    }

    public void start() {

    }

    public String getLabel() {
        return label;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public ResultListener getListener() {
        return listener;
    }

    /**
     * KeyManager resets this on every handler lookup.
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }


    public boolean matches(String label, Date date) {
        return false;
    }

}

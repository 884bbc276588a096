/*
 * Simple XML model of one ITEM element in a request-order listing. ID is required and every other
 * child is optional, and all values are kept as raw strings.
 */
package com.pelridor.mrt.core.network.services.service_request.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ITEM")
public class RcRequestOrderItem {

    /**
     * Required, so Simple XML rejects an ITEM that has no ID child.
     */
    @Element(name = "ID")
    private String mId;

    /**
     * This and every later optional field stays null when its element is absent; time values are
     * not parsed into dates.
     */
    @Element(name = "TIME_SUBMITTED", required = false)
    private String mTimeSubmitted;

    @Element(name = "TIME_TARGET", required = false)
    private String mTimeTarget;

    @Element(name = "TIME_CLOSED", required = false)
    private String mTimeClosed;

    @Element(name = "STATUS", required = false)
    private String mStatus;

    @Element(name = "VAR1", required = false)
    private String mVar1;

    @Element(name = "VAR2", required = false)
    private String mVar2;

    @Element(name = "COMMENT", required = false)
    private String mComment;

    public String getId() {
        return mId;
    }

    public String getTimeSubmitted() {
        return mTimeSubmitted;
    }

    public String getTimeTarget() {
        return mTimeTarget;
    }

    public String getTimeClosed() {
        return mTimeClosed;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getVar1() {
        return mVar1;
    }

    public String getVar2() {
        return mVar2;
    }

    public String getComment() {
        return mComment;
    }
}

/*
 * Immutable pair of a Category and an ErrorDetail that SDK callbacks receive and the SDK's
 * exceptions carry; ok builds a fresh success event with code 0.
 */
package com.telmerex.mobile.sdk.core.data;

/**
 * An error (or success) event: the subsystem it comes from and its detail.
 */
public class ErrorEvent {

    public enum Category {
        OK,
        GENERAL_ERROR,
        CORE_ERROR,
        PLUGIN_ERROR,
        BACKEND_ERROR,
        BACKEND_HTTP_ERROR,
        BACKEND_REMOTE_ERROR
    }

    private final Category category;
    private final ErrorDetail detail;

    public ErrorEvent(Category category, ErrorDetail detail) {
        this.category = category;
        this.detail = detail;
    }

    public static ErrorEvent ok() {
        return new ErrorEvent(Category.OK, new ErrorDetail(0, ""));
    }

    public Category getCategory() {
        return category;
    }

    public ErrorDetail getDetail() {
        return detail;
    }

    /** The detail carries the error code. */
    public ErrorDetail getErrorCode() {
        // Returns the same detail object as getDetail.
        return detail;
    }

    public boolean isSuccess() {
        // Success depends on the category alone; the detail code is not checked.
        return category == Category.OK;
    }

    @Override
    public String toString() {
        return category + " (" + detail + ")";
    }
}

package com.torlator.tools;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Click listeners that ignore repeated clicks within a short interval (double taps).
 */
public class DebounceTools {
    public static final long DEFAULT_DEBOUNCE_MS = 500;

    private DebounceTools() {
    }

    /**
     * Passes a click on to {@link #onFirstClick(View)} only when the previous one passed is older than
     * the interval.
     */
    public static abstract class OnFirstClickListener implements View.OnClickListener {
        private final long mIntervalMs;
        private long mLastClickMs = Long.MIN_VALUE / 2;

        public OnFirstClickListener() {
            this(DEFAULT_DEBOUNCE_MS);
        }

        public OnFirstClickListener(long intervalMs) {
            mIntervalMs = intervalMs;
        }

        @Override
        public final void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            if (now - mLastClickMs >= mIntervalMs) {
                mLastClickMs = now;
                onFirstClick(v);
            }
        }

        public abstract void onFirstClick(View v);
    }

    /**
     * The same for item clicks of an AdapterView.
     */
    public static abstract class OnItemFirstClickListener implements AdapterView.OnItemClickListener {
        private final long mIntervalMs;
        private long mLastClickMs = Long.MIN_VALUE / 2;

        public OnItemFirstClickListener() {
            this(DEFAULT_DEBOUNCE_MS);
        }

        public OnItemFirstClickListener(long intervalMs) {
            mIntervalMs = intervalMs;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long now = SystemClock.elapsedRealtime();
            if (now - mLastClickMs >= mIntervalMs) {
                mLastClickMs = now;
                onItemFirstClick(parent, view, position, id);
            }
        }

        public abstract void onItemFirstClick(AdapterView<?> parent, View view, int position, long id);
    }
}

// Stand-in for SuperSLiM's LayoutManager (com.tonicartos:superslim is not served by any registry):
// lays the sections out as one vertical list, each header as an ordinary row (headers do not stick
// to the top). Its LayoutParams keep the section data that the callers set.
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class LayoutManager extends LinearLayoutManager {

    public LayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return LayoutParams.from(lp);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {

        public boolean isHeader;
        private int mSlm = LinearSLM.ID;
        private int mFirstPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public static LayoutParams from(ViewGroup.LayoutParams source) {
            if (source == null) {
                return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (source instanceof LayoutParams) {
                LayoutParams copy = new LayoutParams(source);
                copy.isHeader = ((LayoutParams) source).isHeader;
                copy.mSlm = ((LayoutParams) source).mSlm;
                copy.mFirstPosition = ((LayoutParams) source).mFirstPosition;
                return copy;
            }
            return new LayoutParams(source);
        }

        /**
         * Only stored here, since the linear layout never reads it, unlike SuperSLiM, where this
         * id picks the section layout manager for the item's section.
         */
        public void setSlm(int slm) {
            mSlm = slm;
        }

        public int getSlm() {
            return mSlm;
        }

        /**
         * Also only stored here; SuperSLiM uses it to tie an item to its section's header.
         */
        public void setFirstPosition(int firstPosition) {
            mFirstPosition = firstPosition;
        }

        public int getFirstPosition() {
            return mFirstPosition;
        }
    }
}

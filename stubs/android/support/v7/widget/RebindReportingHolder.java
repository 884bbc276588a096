// Stand-in for the multi-select RecyclerView library's RebindReportingHolder: a ViewHolder that
// calls onRebind() each time RecyclerView binds it to a position. It sits in RecyclerView's
// package so that it can follow the holder's bound flag.
package android.support.v7.widget;

import android.view.View;

public abstract class RebindReportingHolder extends RecyclerView.ViewHolder {

    public RebindReportingHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called after the adapter has given this holder a (new) position, before onBindViewHolder.
     */
    protected abstract void onRebind();

    @Override
    void setFlags(int flags, int mask) {
        super.setFlags(flags, mask);
        if ((flags & mask & FLAG_BOUND) != 0) {
            onRebind();
        }
    }
}

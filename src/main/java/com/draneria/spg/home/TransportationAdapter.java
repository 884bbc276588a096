/*
 * Binds each entry of the host activity's transportations list to one TextView row, whose text is
 * rendered through Html.fromHtml. The adapter keeps no copy of the list: it reads
 * activity.transportations on every count and bind, so after the host changes or replaces that
 * list it has to notify the adapter.
 */
package com.draneria.spg.home;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.shared.model.SPGTransportation;
import com.draneria.spg.R;

/**
 * One text row per entry of InStayTransportationDetailActivity.transportations: its name, then its
 * description when it has one.
 */
class TransportationAdapter extends RecyclerView.Adapter<TransportationAdapter.TextHolder> {

    private final InStayTransportationDetailActivity activity;

    TransportationAdapter(InStayTransportationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows until the list is set.
        return activity.transportations == null ? 0 : activity.transportations.size();
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transportationdetail_item_textview, parent, false));
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        SPGTransportation transportation = activity.transportations.get(position);
        String text = transportation.getName();
        if (!TextUtils.isEmpty(transportation.getDescription())) {
            // Example: name "Shuttle" and description "Every 30 min" give "Shuttle<br/>Every 30
            // min"; an empty name gives the description alone.
            text = TextUtils.isEmpty(text) ? transportation.getDescription() : text + "<br/>" + transportation.getDescription();
        }
        // Empty text is set as "" instead of being passed to Html.fromHtml. Both parts are read as
        // HTML, so any markup in them is rendered.
        holder.text.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text));
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TextHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.item_transportationdetail_itemtextview);
        }
    }
}

/*
 * Takes the offers list at construction and keeps that same reference for its whole life.
 * Positions are shifted by one for the header: getItemCount adds one, and the offer at position p
 * is offers[p - 1]. The header holder is an anonymous plain ViewHolder with nothing to bind.
 */
package com.draneria.spg.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.shared.model.SPGOffer;
import com.draneria.spg.R;

import java.util.ArrayList;

/**
 * Special offers list: a header row, then one row per offer with its title and description. A
 * tap opens the offer's target URL in whichever app handles it.
 */
class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_OFFER = 1;

    private final Context context;
    private final ArrayList<SPGOffer> offers;

    OffersAdapter(Context context, ArrayList<SPGOffer> offers) {
        this.context = context;
        this.offers = offers;
    }

    @Override
    public int getItemCount() {
        // A null list still shows the header alone, so the count is 1, not 0; three offers give 4
        // rows.
        return offers == null ? 1 : offers.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_OFFER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_offers_headeritem, parent, false)) { };
        }
        return new OfferViewHolder(inflater.inflate(R.layout.item_offers_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header holder is not an OfferViewHolder, so binding it returns here; only offer rows
        // reach the index below.
        if (!(holder instanceof OfferViewHolder)) {
            return;
        }
        // Example: position 1 binds offers[0] and position 3 binds offers[2].
        final SPGOffer offer = offers.get(position - 1);
        OfferViewHolder offerHolder = (OfferViewHolder) holder;
        offerHolder.title.setText(offer.getTitle());
        String description = offer.getHtmlLongDesc();
        // The long description is HTML rendered with Html.fromHtml; an empty or null one shows no
        // text instead of being parsed.
        offerHolder.description.setText(TextUtils.isEmpty(description) ? "" : Html.fromHtml(description));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offer with no target URL ignores the tap; otherwise a view intent is started
                // from the context given to the constructor.
                if (!TextUtils.isEmpty(offer.getTargetUrl())) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getTargetUrl())));
                }
            }
        });
    }

    private static class OfferViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        OfferViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_offers_title);
            description = (TextView) itemView.findViewById(R.id.item_offers_description);
        }
    }
}

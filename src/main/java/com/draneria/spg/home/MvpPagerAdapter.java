/*
 * Pages a list of offers through a ViewPager, showing one description and a learn-more button per
 * page. A null list gives zero pages. Clicks reach the callbacks only while the listener is still
 * reachable through the weak reference.
 */
package com.draneria.spg.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draneria.shared.model.SPGOffer;
import com.draneria.spg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MvpPagerAdapter extends PagerAdapter {

    public interface MvpPagerAdapterCallbacks {
        void onLearnMoreButtonClicked(SPGOffer offer, Context context);
    }

    private final ArrayList<SPGOffer> mSPGOffers;
    /**
     * Held weakly so the adapter does not keep the listener alive; once it is cleared, clicks do
     * nothing.
     */
    private final WeakReference<MvpPagerAdapterCallbacks> wCallbacks;
    private TextView description;
    private Button button;


    public MvpPagerAdapter(ArrayList<SPGOffer> offers, MvpPagerAdapterCallbacks callbacks) {
        mSPGOffers = offers;
        wCallbacks = new WeakReference<MvpPagerAdapterCallbacks>(callbacks);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.include_mytoday_whattodo_item, container, false);

        description = (TextView) viewGroup.findViewById(R.id.mytoday_whattodo_description);
        // The description and button fields are overwritten by each new page; the offer for this
        // position is captured as a final local for the click handler.
        final SPGOffer offer = getItem(position);
        button = (Button) viewGroup.findViewById(R.id.mytoday_whattodo_learnmorebutton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (offer != null && wCallbacks.get() != null) {
                    wCallbacks.get().onLearnMoreButtonClicked(offer, button.getContext());
                }
            }
        });

        if (offer != null) {
            description.setText(offer.getDescription());
        }

        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mSPGOffers == null ? 0 : mSPGOffers.size();
    }

    private SPGOffer getItem(int position) {
        return mSPGOffers == null ? null : mSPGOffers.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself as the key object.
        return view == object;
    }
}

/*
 * Checks how the Book a Stay ad adapter binds one ad: the ad is parsed from JSON, given to the
 * adapter in a one-item list, and its page is created and bound by calling the adapter directly,
 * with no laid-out list. The assertions then read the bound views, namely the headline text
 * exactly as shown and the offer box colour when the gradient colour is empty.
 */
package com.pelridor.mrt.features.book_stay.book_stay.presenter;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMObjectResponse;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.book_stay.view.BookStayViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The full-screen ads of Book a Stay, each bound into its page of the ad list. */
@RunWith(RobolectricTestRunner.class)
public class BookStayAdapterTest {

    @Test
    public void anAdWithAKeyColourButNoGradientColourIsShownWithABlackOfferBox() throws Exception {
        FeatureTestSupport.Host activity = FeatureTestSupport.host();
        // The key colour is set and the gradient colour is an empty string, which is the case the
        // test name describes.
        AdobeForWEMObjectResponse ad = BaseModel.fromJson("{\"keyColorHexString\":\"336699\","
                + "\"gradientColorHexString\":\"\",\"headlineText\":\"Summer sale\",\"callToActionText\":\"Book\"}",
                AdobeForWEMObjectResponse.class);
        List<AdobeForWEMObjectResponse> ads = new ArrayList<>();
        ads.add(ad);
        BookStayAdapter adapter = new BookStayAdapter(activity, null);
        adapter.setResponses(ads, 0);
        // The list serves only as the parent for onCreateViewHolder; it is never attached or laid
        // out, so binding happens through the two adapter calls below.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));

        BookStayViewHolder page = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(page, 0);

        // The expected headline keeps the leading space and trailing spaces that the bound text
        // carries, so this is an exact comparison, not a trimmed one.
        assertEquals(" Summer sale       ", ((TextView) page.itemView.findViewById(R.id.headline_text_view)).getText().toString());
        assertEquals(Color.BLACK, ((ColorDrawable) page.itemView.findViewById(R.id.view_offer_layout).getBackground()).getColor());
    }
}

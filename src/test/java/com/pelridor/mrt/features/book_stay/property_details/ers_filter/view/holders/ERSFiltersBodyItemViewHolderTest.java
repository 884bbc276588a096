package com.pelridor.mrt.features.book_stay.property_details.ers_filter.view.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;
import com.google.gson.Gson;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.data.AttributeName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A row of the rate filter's attributes, bound again to another attribute as the list scrolls. */
@RunWith(RobolectricTestRunner.class)
public class ERSFiltersBodyItemViewHolderTest {

    @Test
    public void aRowTickedForOneAttributeIsNotShownTickedForTheNextAttributeItIsBoundTo() throws Exception {
        FeatureTestSupport.Host host = FeatureTestSupport.host();
        View row = LayoutInflater.from(host).inflate(R.layout.layout_ers_filter_item, null, false);
        host.setContentView(row);
        ERSFiltersBodyItemViewHolder holder = new ERSFiltersBodyItemViewHolder(host, null, row);
        holder.bindData(new Gson().fromJson("{\"name\":\"Pool\"}", AttributeName.class));
        // the guest ticks the attribute
        holder.mCheckBox.performClick();
        assertTrue(holder.mCheckBox.isChecked());

        // the list scrolls: the row is used again for another attribute, which nobody ticked
        holder.bindData(new Gson().fromJson("{\"name\":\"Spa\"}", AttributeName.class));
        assertEquals("Spa", ((TextView) row.findViewById(R.id.ers_filter_name_text)).getText().toString());
        assertFalse(holder.mCheckBox.isChecked());
    }
}

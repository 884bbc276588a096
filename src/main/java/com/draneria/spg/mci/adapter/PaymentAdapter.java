package com.draneria.spg.mci.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.draneria.spg.mci.model.MciPayment;

import java.util.List;

/**
 * Spinner adapter of the mobile check-in form's payment cards; each row shows the card's label.
 */
public class PaymentAdapter extends ArrayAdapter<MciPayment> {

    public PaymentAdapter(Context context, int resource, List<MciPayment> payments) {
        super(context, resource, payments);
        setDropDownViewResource(resource);
    }
}

/*
 * A Spinner that animates every one-argument selection change and hands an error message to
 * whichever of five known adapter types it holds. setError finds the adapter's concrete type with
 * instanceof checks, passes it the message and calls notifyDataSetChanged so the spinner redraws
 * its views with the error. Any other adapter, or no adapter at all, makes setError do nothing.
 */
package com.draneria.spg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.draneria.spg.fragment.PaymentEntryFragment;
import com.draneria.spg.fragment.UserInfoFragment;

public class SPGSpinner extends Spinner {

    public SPGSpinner(Context context) {
        super(context);
        init(null);
    }

    public SPGSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

    }

    /**
     * Routes the plain form to the two-argument form with animate set to true, so a call like
     * setSelection(3) behaves as setSelection(3, true).
     */
    @Override
    public void setSelection(int i) {
        super.setSelection(i, true);
    }

    /**
     * Adapters are matched by class in this order, so a subclass of one of them also matches and
     * only the first matching branch runs.
     */
    public void setError(String errStr) {
        SpinnerAdapter sa = this.getAdapter();
        if (sa instanceof UserInfoFragment.CountrySpinnerAdapter) {
            UserInfoFragment.CountrySpinnerAdapter csa = (UserInfoFragment.CountrySpinnerAdapter) sa;
            csa.setError(errStr);
            csa.notifyDataSetChanged();
        } else if (sa instanceof UserInfoFragment.StateProvinceSpinnerAdapter) {
            UserInfoFragment.StateProvinceSpinnerAdapter ssa = (UserInfoFragment.StateProvinceSpinnerAdapter)sa;
            ssa.setError(errStr);
            ssa.notifyDataSetChanged();
        } else if (sa instanceof PaymentEntryFragment.CreditCardAdapter) {
            PaymentEntryFragment.CreditCardAdapter cca = (PaymentEntryFragment.CreditCardAdapter)sa;
            cca.setError(errStr);
            cca.notifyDataSetChanged();
        } else if (sa instanceof PaymentEntryFragment.YearAdapter) {
            PaymentEntryFragment.YearAdapter ya = (PaymentEntryFragment.YearAdapter)sa;
            ya.setError(errStr);
            ya.notifyDataSetChanged();
        } else if (sa instanceof PaymentEntryFragment.MonthAdapter) {
            PaymentEntryFragment.MonthAdapter ma = (PaymentEntryFragment.MonthAdapter)sa;
            ma.setError(errStr);
            ma.notifyDataSetChanged();
        }
    }
}

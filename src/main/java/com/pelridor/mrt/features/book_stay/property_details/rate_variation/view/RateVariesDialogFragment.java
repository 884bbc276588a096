/*
 * Shows a dialog listing how a stay's rate changes across its nights, with the rate description
 * above and the nightly average below. newInstance packs the inputs into the arguments. onCreate
 * injects the formatters, reads the arguments, creates the presenter and records the view.
 * onCreateView sets up the list with an adapter that has no items yet, and onViewCreated has the
 * presenter build the rows and pushes them into that adapter. Only the night list is saved when
 * the fragment is recreated.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_variation.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.response.RateDetails;
import com.pelridor.mrt.features.book_stay.property_details.rate_variation.RateVariesContract;
import com.pelridor.mrt.features.book_stay.property_details.rate_variation.presenter.RateVariesPresenterImpl;
import com.pelridor.mrt.ui.common.MarriottBaseDialogFragment;
import com.draneria.spg.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class RateVariesDialogFragment extends MarriottBaseDialogFragment {
    private static final String EXTRA_PROPERTY_RATE_DESCRIPTION = "extra_property_rate_description";
    private static final String EXTRA_RATE_NIGHTS = "extra_rate_nights";
    private static final String EXTRA_RATE_NIGHTLY_AVG = "extra_rate_nightly_avg";
    private static final String TAG = RateVariesDialogFragment.class.getSimpleName();
    // Injected variables
    @Inject @Named("Api") SimpleDateFormat mDateFormatAPI;
    @Inject @Named("MonthDay") SimpleDateFormat mDateFormatMonthDay;
    @Inject @Named("DayNumber") SimpleDateFormat mDateFormatDayNumber;
    @Inject @Named("DecimalFormat") DecimalFormat mDecimalFormat;
    private String mRateDescription;
    private ArrayList<RateDetails> mRateNightDetails;
    private String mRateNightlyAverage;
    private RecyclerView mRateVariesRecyclerView;
    private RateVariesAdapter mRateVariesAdapter;
    private Button mDoneButton;
    /**
     * Null until onViewCreated fills it from the presenter, and null again if the presenter finds
     * incomplete night data.
     */
    private List<RateVariesItem> mRateVariesItemList;
    private RateVariesContract.RateVariesPresenter mRateVariesPresenter;

    public static RateVariesDialogFragment newInstance(String rateDescription, ArrayList<RateDetails> rateNightDetails, String rateNightlyAverage) {
        RateVariesDialogFragment dialogFragment = new RateVariesDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PROPERTY_RATE_DESCRIPTION, rateDescription);
        // RateDetails must be Parcelable for this call; the list then travels with the arguments
        // through recreation.
        bundle.putParcelableArrayList(EXTRA_RATE_NIGHTS, rateNightDetails);
        bundle.putString(EXTRA_RATE_NIGHTLY_AVG, rateNightlyAverage);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Left empty: this dialog does not react to network responses.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse response) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication) getContext().getApplicationContext())
                .getMainComponent()
                .inject(this);

        mRateDescription = getArguments().getString(EXTRA_PROPERTY_RATE_DESCRIPTION);
        mRateNightDetails = getArguments().getParcelableArrayList(EXTRA_RATE_NIGHTS);
        mRateNightlyAverage = getArguments().getString(EXTRA_RATE_NIGHTLY_AVG);
        mRateVariesPresenter = new RateVariesPresenterImpl();

        // Fires on every onCreate, including after recreation.
        mRateVariesPresenter.trackView();
        // A saved list replaces the one read from the arguments; onSaveInstanceState stores it
        // under the same key.
        if (savedInstanceState != null) {
            mRateNightDetails = savedInstanceState.getParcelableArrayList(EXTRA_RATE_NIGHTS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_rate_varies, container, false);
        mRateVariesRecyclerView = (RecyclerView) view.findViewById(R.id.rate_varies_recycler_view);
        // mRateVariesItemList is still null here, so the adapter reports one row and shows only
        // the header until onViewCreated supplies data; the adapter must exist before
        // onViewCreated updates it.
        mRateVariesAdapter = new RateVariesAdapter(mRateDescription, mRateVariesItemList, mRateNightlyAverage);
        mRateVariesRecyclerView.setAdapter(mRateVariesAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDoneButton = (Button) view.findViewById(R.id.property_details_rate_varies_done_button);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the tap before the dialog is dismissed.
                mRateVariesPresenter.trackDoneClick();
                dismiss();
            }
        });
        // Without a night list the adapter stays in its header-only state.
        if(mRateNightDetails !=null ){
            mRateVariesItemList = mRateVariesPresenter.buildRateItems(mRateNightDetails,mDateFormatAPI, mDateFormatMonthDay ,mDateFormatDayNumber,mDecimalFormat);

            mRateVariesAdapter.updateAdapterData(mRateDescription, mRateVariesItemList, mRateNightlyAverage);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the night list is saved; the description and the average are read from the
        // arguments again in onCreate.
        outState.putParcelableArrayList(EXTRA_RATE_NIGHTS, mRateNightDetails);
    }
}

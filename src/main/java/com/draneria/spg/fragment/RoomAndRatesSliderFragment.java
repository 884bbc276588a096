/*
 * Lets the user pick a nightly price range for one property on a slider bounded by its lowest and
 * highest daily pre-tax rates, then hands the choice back to the hosting activity. newInstance
 * packs the property, both rates and any earlier selection into arguments. onCreate reads them, or
 * the saved state, so it must run before onCreateView. onCreateView builds the slider and labels.
 * Slider callbacks keep the selected bounds and the "current" labels in step. Apply puts the
 * property and bounds into a result intent and finishes the activity.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.os.Parcelable;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.RoomAndRatesActivity;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGRate;
import com.draneria.spg.tools.StringTools;
import com.draneria.spg.widget.RangeSeekBar;

public class RoomAndRatesSliderFragment extends BaseFragment implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer>,
		View.OnClickListener {

	/**
	 * Format resource filled with the currency code first and the formatted amount second, for
	 * every price label here.
	 */
	private static final int RATE_FORMAT = R.string.rate_currency_and_rate_format;
	/**
	 * The same keys are used for the arguments, the saved state and the result intent extras.
	 */
	private static final String ARG_SPG_PROPERTY = "spg_property";
	private static final String ARG_RATE_LOW = "rate_lowest";
	private static final String ARG_RATE_HIGH = "rate_highest";
	private static final String ARG_RANGE_MIN = "range_min";
	private static final String ARG_RANGE_MAX = "range_max";

	private SPGProperty mProperty;
	private SPGRate mRateMin;
	private SPGRate mRateMax;
	private RangeSeekBar<Integer> mSeekBar;
	private TextView mCurrentFrom;
	private TextView mCurrentTo;
	private Button mApplyButton;

	private double mLowestPrice;
	private double mHighestPrice;
	/**
	 * Selected bounds in whole currency units; 0 means no selection was passed in.
	 */
	private int mSelectedMinimum;
	private int mSelectedMaximum;
	private String mCurrencyCode;

	/**
	 * Pass 0 for rangeMin or rangeMax to start that side at the rate limit.
	 */
	public static RoomAndRatesSliderFragment newInstance(SPGProperty property, SPGRate rateLow, SPGRate rateHigh,
			int rangeMin, int rangeMax) {
		Bundle args = new Bundle();
		args.putParcelable(ARG_SPG_PROPERTY, property);
		args.putParcelable(ARG_RATE_LOW, rateLow);
		args.putParcelable(ARG_RATE_HIGH, rateHigh);
		args.putInt(ARG_RANGE_MIN, rangeMin);
		args.putInt(ARG_RANGE_MAX, rangeMax);

		RoomAndRatesSliderFragment fragment = new RoomAndRatesSliderFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		// Saved state wins over the arguments, so a recreated fragment keeps the slider position
		// it last saved rather than the initial one.
		Bundle args = (savedState == null) ? getArguments() : savedState;

		mProperty = (SPGProperty) args.getParcelable(ARG_SPG_PROPERTY);
		mRateMin = (SPGRate) args.getParcelable(ARG_RATE_LOW);
		mRateMax = (SPGRate) args.getParcelable(ARG_RATE_HIGH);
		mSelectedMinimum = args.getInt(ARG_RANGE_MIN);
		mSelectedMaximum = args.getInt(ARG_RANGE_MAX);

		// Both rates are labelled with this code, taken from the low rate only.
		mCurrencyCode = mRateMin.getCurrencyCode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mEvents = "event1,event2,event8,event64,event68";

		// Inflated with a null parent, so the layout's own root layout params are not applied
		// against a container.
		View v = inflater.inflate(R.layout.fragment_room_and_rates_slider, null);

		((TextView) v.findViewById(R.id.txt_hotel_name)).setText(mProperty.getName());

		mLowestPrice = mRateMin.getDailyBaseAmountBeforeTax();
		String lowestPriceString = StringTools.dollarFormat(mRateMin.getDailyBaseAmountBeforeTax());
		lowestPriceString = String.format(getString(RATE_FORMAT), mCurrencyCode, lowestPriceString);
		((TextView) v.findViewById(R.id.txtLabelFrom)).setText(lowestPriceString);

		mHighestPrice = mRateMax.getDailyBaseAmountBeforeTax();
		String highestPriceString = StringTools.dollarFormat(mRateMax.getDailyBaseAmountBeforeTax());
		highestPriceString = String.format(getString(RATE_FORMAT), mCurrencyCode, highestPriceString);
		((TextView) v.findViewById(R.id.txtLabelTo)).setText(highestPriceString);

		mCurrentFrom = (TextView) v.findViewById(R.id.txtCurrentFrom);
		mCurrentTo = (TextView) v.findViewById(R.id.txtCurrentTo);

		ViewGroup seekbarHolder = (ViewGroup) v.findViewById(R.id.vgSeekbarPlaceHolder);
		// The placeholder is cleared so that only the slider built in code sits in it.
		seekbarHolder.removeAllViews();

		// The ends are floored and ceiled so whole-number thumbs cover fractional rates, e.g.
		// 99.60 to 250.20 gives a bar from 99 to 251.
		mSeekBar = new RangeSeekBar<Integer>((int) Math.floor(mLowestPrice), (int) Math.ceil(mHighestPrice),
				getActivity());
		// With live notification, the current-selection labels update during a drag instead of
		// only on release.
		mSeekBar.setNotifyWhileDragging(true);
		mSeekBar.setOnRangeSeekBarChangeListener(this);

		seekbarHolder.addView(mSeekBar);

		// A zero selection means none was given, so fall back to the full price range
		mSelectedMinimum = (mSelectedMinimum == 0) ? (int) Math.floor(mLowestPrice) : mSelectedMinimum;
		// The default top value is ceiled like the bar's end. With a 250.20 top rate the selection
		// starts at 251, where the bar ends.
		mSelectedMaximum = (mSelectedMaximum == 0) ? (int) Math.ceil(mHighestPrice) : mSelectedMaximum;

		mSeekBar.setSelectedMinValue(mSelectedMinimum);
		mSeekBar.setSelectedMaxValue(mSelectedMaximum);

		updateCurrentSelectionText();

		mApplyButton = (Button) v.findViewById(R.id.btn_apply);
		mApplyButton.setOnClickListener(this);

		return v;
	}

	/**
	 * Formats the selected whole-number bounds with the same currency format as the end labels.
	 */
	private void updateCurrentSelectionText() {
		String min = StringTools.dollarFormat(mSelectedMinimum);
		min = String.format(getString(RATE_FORMAT), mCurrencyCode, min);
		mCurrentFrom.setText(min);

		String max = StringTools.dollarFormat(mSelectedMaximum);
		max = String.format(getString(RATE_FORMAT), mCurrencyCode, max);
		mCurrentTo.setText(max);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The rates are saved too, because onCreate reads everything from this bundle when it is
		// present.
		outState.putParcelable(ARG_SPG_PROPERTY, mProperty);
		outState.putParcelable(ARG_RATE_LOW, mRateMin);
		outState.putParcelable(ARG_RATE_HIGH, mRateMax);
		outState.putInt(ARG_RANGE_MIN, mSelectedMinimum);
		outState.putInt(ARG_RANGE_MAX, mSelectedMaximum);
	}

	/**
	 * Keeps the thumb values so the next save and the apply result carry them.
	 */
	@Override
	public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
		mSelectedMinimum = minValue;
		mSelectedMaximum = maxValue;

		updateCurrentSelectionText();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_apply:

			// The intent carries only the property and the chosen bounds; the rates are not part
			// of the result.
			Intent intent = new Intent(getActivity(), RoomAndRatesActivity.class);
			intent.putExtra(ARG_SPG_PROPERTY, (Parcelable) mProperty);
			intent.putExtra(ARG_RANGE_MIN, mSelectedMinimum);
			intent.putExtra(ARG_RANGE_MAX, mSelectedMaximum);

			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();

			break;

		default:

			break;
		}
	}

	/**
	 * Needs onCreateView to have run, since it drives mSeekBar. Unlike the default in
	 * onCreateView, the top bound is floored here, so 250.20 gives 250.
	 */
	public void resetValues() {
		mSelectedMinimum = (int) Math.floor(mLowestPrice);
		mSelectedMaximum = (int) Math.floor(mHighestPrice);

		mSeekBar.setSelectedMinValue(mSelectedMinimum);
		mSeekBar.setSelectedMaxValue(mSelectedMaximum);

		updateCurrentSelectionText();
	}

}

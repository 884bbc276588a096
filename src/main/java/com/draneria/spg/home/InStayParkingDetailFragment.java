/*
 * Shows the details of one parking option. onCreateView reads the SPGTransportation that
 * newInstance placed in the arguments, binds a ViewHolder to the inflated layout and hands both to
 * ParkingPresenter. The presenter writes the name and yes/no flags, and hides the fee, hours and
 * description rows when their values are empty. When the argument is missing, nothing is bound and
 * the layout keeps its inflated contents.
 */
package com.draneria.spg.home;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.shared.model.SPGTransportation;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.presenters.PresenterTools;

public class InStayParkingDetailFragment extends BaseFragment
{
	/**
	 * Argument key shared by newInstance, which writes the parking object, and onCreateView, which
	 * reads it back.
	 */
	private static final String ARG_PARKING = "arg_parking";
	
	private SPGTransportation mParking;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_instay_parking_detail, null);
	
		// A missing parcel yields null, and the views then keep their inflated contents.
		mParking = getArguments().getParcelable(ARG_PARKING);
		
		if (mParking != null)
		{
			ViewHolder viewHolder = new ViewHolder(root);
			ParkingPresenter.present(getActivity(), viewHolder, mParking);
		}
		
		return root;
	}
	
	public static Fragment newInstance(SPGTransportation parking)
	{
		InStayParkingDetailFragment fragment = new InStayParkingDetailFragment();
		
		Bundle args = new Bundle();
		args.putParcelable(ARG_PARKING, parking);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	/**
	 * Static, so it holds no fragment state and works only from the context, holder and parking
	 * passed in.
	 */
	private static class ParkingPresenter
	{
		public static void present(Context context, ViewHolder viewHolder, SPGTransportation parking)
		{
			// Any null input leaves every view untouched.
			if ((context == null) || (viewHolder == null) || (parking == null))
			{
				return;
			}
			
			PresenterTools.setText(viewHolder.mName, parking.getName());
			// Covered, in-out and valet flags are shown as the localized yes or no string.
			PresenterTools.setText(viewHolder.mCovered, getBooleanText(context, parking.isCovered()));
			PresenterTools.setText(viewHolder.mInOut, getBooleanText(context, parking.isInOut()));
			PresenterTools.setText(viewHolder.mValet, getBooleanText(context, parking.isValet()));
			
			// The fee label and value are shown or hidden together; formatFee is called once for
			// the check and again for the text.
			if (TextUtils.isEmpty(parking.formatFee(context)))
			{
				PresenterTools.setVisibility(viewHolder.mFee, View.GONE);
				PresenterTools.setVisibility(viewHolder.mFeeLabel, View.GONE);
			}
			else
			{
				PresenterTools.setVisibility(viewHolder.mFee, View.VISIBLE);
				PresenterTools.setVisibility(viewHolder.mFeeLabel, View.VISIBLE);
				
				// The formatted fee is inserted into the per-day string resource.
				PresenterTools.setText(viewHolder.mFee,
						String.format(context.getString(R.string.instay_parking_fee_per_day), parking.formatFee(context)));
			}

			// The description row is hidden when the text is null or empty.
			if (TextUtils.isEmpty(parking.getDescription()))
			{
				PresenterTools.setVisibility(viewHolder.mDescription, View.GONE);
			}
			else
			{
				PresenterTools.setVisibility(viewHolder.mDescription, View.VISIBLE);
				
				// Each "&#160;" entity is rewritten as "&nbsp;" before parsing; toString then
				// drops all markup, so only plain text reaches the view.
				String replSpecialChars = parking.getDescription().replaceAll("&#160;", "&nbsp;");
				
				PresenterTools.setText(viewHolder.mDescription,
						Html.fromHtml(replSpecialChars).toString());
			}
			
			if (TextUtils.isEmpty(parking.getHours()))
			{
				PresenterTools.setVisibility(viewHolder.mHoursLabel, View.GONE);
				PresenterTools.setVisibility(viewHolder.mHours, View.GONE);
			}
			else
			{
				PresenterTools.setVisibility(viewHolder.mHoursLabel, View.VISIBLE);
				PresenterTools.setVisibility(viewHolder.mHours, View.VISIBLE);
				// The hours come as HTML, a "<br>" before the first day and after each; trim drops
				// the line breaks at either end.
				PresenterTools.setText(viewHolder.mHours, Html.fromHtml(parking.getHours()).toString().trim());
			}
		}
		
		/**
		 * Maps true to the yes string resource and false to the no string resource.
		 */
		private static String getBooleanText(Context context, boolean value)
		{
			return value ? context.getResources().getString(R.string.yes)
					: context.getResources().getString(R.string.no);
		}
	}
	
	/**
	 * Looks up every parking text view once, so the presenter writes to fields instead of
	 * searching the layout.
	 */
	private class ViewHolder
	{
		private TextView mName;
		private TextView mCovered;
		private TextView mInOut;
		private TextView mValet;

		private TextView mFeeLabel;
		private TextView mFee;

		private TextView mHoursLabel;
		private TextView mHours;
		
		private TextView mDescription;
		
		/**
		 * A null root leaves every view field null.
		 */
		public ViewHolder(ViewGroup root)
		{
			if (root != null)
			{
				setupViews(root);
			}
		}
		
		public void setupViews(ViewGroup root)
		{
			mName = (TextView)root.findViewById(R.id.instay_parking_name);
			mCovered = (TextView)root.findViewById(R.id.instay_parking_covered);
			mInOut = (TextView)root.findViewById(R.id.instay_parking_inout);
			mValet = (TextView)root.findViewById(R.id.instay_parking_valet);

			mFeeLabel = (TextView)root.findViewById(R.id.instay_parking_fee_label);
			mFee = (TextView)root.findViewById(R.id.instay_parking_fee);

			mHoursLabel = (TextView)root.findViewById(R.id.instay_parking_hours_label);
			mHours = (TextView)root.findViewById(R.id.instay_parking_hours);
			
			mDescription = (TextView)root.findViewById(R.id.instay_parking_description);
		}
	}

}

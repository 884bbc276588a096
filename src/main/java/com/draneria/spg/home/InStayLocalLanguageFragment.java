/*
 * Shows a hotel's name and its localized address, both read in onCreateView from the property
 * stored in the fragment arguments.
 */
package com.draneria.spg.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;

public class InStayLocalLanguageFragment extends BaseFragment
{
	/**
	 * Argument key under which newInstance stores the property.
	 */
	public static String ARG_PROPERTY = "argProperty";
	
	private TextView mTextHotelName;
	private TextView mTextDirections;
	
	public static InStayLocalLanguageFragment newInstance(SPGProperty property)
	{
		InStayLocalLanguageFragment fragment = new InStayLocalLanguageFragment();
		
		Bundle args = new Bundle();
		args.putSerializable(ARG_PROPERTY, property);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		// Inflated without a root, so the layout's top-level params are not resolved against the
		// container.
		View v = inflater.inflate(R.layout.fragment_directions_in_local_language, null);	
		
		mTextHotelName = (TextView)v.findViewById(R.id.txtHotelName);
		mTextDirections = (TextView)v.findViewById(R.id.txtDirections);

		// Read on each view creation, so a recreated view is filled again from the same arguments.
		SPGProperty property = (SPGProperty)getArguments().getParcelable(ARG_PROPERTY);
		
		mTextHotelName.setText(property.getName());
		mTextDirections.setText(property.getLocalizedAddress());
		
		return v;
	}
}

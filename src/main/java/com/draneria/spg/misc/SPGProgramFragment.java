/*
 * Shows a pager of program pages with prev/next arrows, plus four buttons that each open
 * SPGProgramViewPagerActivity in a fixed mode (about 1, benefits 2, access 3, new hotels 4). The
 * pager, its adapter and both arrows live in static fields, so the static updateNavButtons and
 * refreshNavButtons can run without a fragment instance. onCreateView fills those fields, and each
 * page selection then drives arrow visibility through updateNavButtons. onDestroyView clears the
 * fields only while they still belong to this fragment's own view.
 */
package com.draneria.spg.misc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;

public class SPGProgramFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Static and shared by every instance: the fragment whose onCreateView ran last owns these.
	 */
	private static View nextButton;
	private static View prevButton;
	private static ViewPager pager;
	private static SPGProgramPagerAdapter pagerAdapter;
	private View benefitsButton;
	private View newHotelsButton;
	private View aboutButton;
	private View accessButton;

	public SPGProgramFragment() {
		
	}
	
	/**
	 * Prev is hidden on page 0 and next on the last page. With a single page both stay hidden.
	 * Does nothing while no view is there (before onCreateView and after onDestroyView).
	 */
	static void updateNavButtons(int page) {
		if (pagerAdapter == null) {
			return;
		}

		if (page == 0) {
			prevButton.setVisibility(View.GONE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
		}

		// With a 3-page adapter, page 2 hides next. With 1 page, page 0 hides both prev and next.
		if (page == pagerAdapter.getCount() - 1) {
			nextButton.setVisibility(View.GONE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
		}
	}	
	
	private void nextPage() {
		int currentPage = pager.getCurrentItem();
		// The bound is the pager's current child view count, not the adapter count. When
		// setCurrentItem changes the page, onPageSelected runs and updates the arrows.
		if (currentPage < pager.getChildCount()) {
			pager.setCurrentItem(currentPage + 1);
		}		
	}
	
	private void previousPage() {
		int currentPage = pager.getCurrentItem();
		if (currentPage > 0) {
			pager.setCurrentItem(currentPage - 1);
		}		
	}	
	
	/**
	 * Returns without effect while no view exists. Otherwise it reapplies arrow visibility for
	 * whichever page the pager currently shows.
	 */
	static void refreshNavButtons() {
		if (pager == null) {
			return;
		}
		int currentPage = pager.getCurrentItem();
		updateNavButtons(currentPage);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// The numbers passed to newIntent select the matching case in
		// SPGProgramViewPagerActivity's applyModeTitle and createModeFragment.
		switch (v.getId()) {
		case R.id.btn_prev:
			previousPage();
			break;
		case R.id.btn_next:
			nextPage();
			break;			
		case R.id.txt_about_btn:
			intent = SPGProgramViewPagerActivity.newIntent(getActivity(), 1);
			break;
		case R.id.txt_benefits_btn:
			intent = SPGProgramViewPagerActivity.newIntent(getActivity(), 2);
			break;
		case R.id.txt_access_btn:
			intent = SPGProgramViewPagerActivity.newIntent(getActivity(), 3);
			break;
		case R.id.txt_new_hotels_btn:
			intent = SPGProgramViewPagerActivity.newIntent(getActivity(), 4);
			break;
		default:
			break;
		}

		if (intent != null) {
			startActivity(intent);
		}			
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_spg_information, container, false);
		
		aboutButton = rootView.findViewById(R.id.txt_about_btn);
		aboutButton.setOnClickListener(this);
		
		benefitsButton = rootView.findViewById(R.id.txt_benefits_btn);
		benefitsButton.setOnClickListener(this);
		
		accessButton = rootView.findViewById(R.id.txt_access_btn);
		accessButton.setOnClickListener(this);
		
		newHotelsButton = rootView.findViewById(R.id.txt_new_hotels_btn);
		newHotelsButton.setOnClickListener(this);
		
		nextButton = rootView.findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		// Both arrows start hidden and appear only once onPageSelected or refreshNavButtons runs
		// updateNavButtons.
		nextButton.setVisibility(View.GONE);

		prevButton = rootView.findViewById(R.id.btn_prev);
		prevButton.setOnClickListener(this);
		prevButton.setVisibility(View.GONE);	
		
		pager = (ViewPager)rootView.findViewById(R.id.pager); 
		pagerAdapter = new SPGProgramPagerAdapter(this.getActivity());
		// The listener is registered before setAdapter, so page changes are seen from the moment
		// pages exist.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		// This method will be invoked when a new page becomes selected.
		@Override
			public void onPageSelected(int position) {
				updateNavButtons(position);
			}

		@Override
			public void onPageScrollStateChanged(int state) {
			} 

		@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
		
		pager.setAdapter(pagerAdapter);	
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		View rootView = getView();
		// Compares the static pager with this fragment's own view. A newer instance that has
		// already overwritten the statics keeps its references.
		if (rootView != null && pager == rootView.findViewById(R.id.pager)) {
			nextButton = null;
			prevButton = null;
			pager = null;
			pagerAdapter = null;
		}
		super.onDestroyView();
	}

}

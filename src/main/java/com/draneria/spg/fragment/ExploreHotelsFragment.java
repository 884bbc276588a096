/*
 * Builds the hotel explore screen, where brand buttons, map regions, region buttons, category
 * checkboxes and amenity checkboxes all edit one shared SearchParameters and a boolean array per
 * group that mirrors the selections by index. Each change calls countExploreResults, which sends a
 * copy of the parameters to PropertyRetrievalService and gets the reply through
 * PropertyResultReceiver into updateResults. Counting runs in two phases: a quick estimate with
 * filter 2, then an exact count with filter 1 only when the estimate is 30 or less. Only one
 * request is in flight at a time, and changes made meanwhile set a flag so that one estimate is
 * rerun afterwards. The boolean arrays are saved with the instance state and replayed in
 * onActivityCreated, which depends on the views that onCreateView has already built.
 */
package com.draneria.spg.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlator.view.ClickableLayeredImageView;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.ExploreResultsPagerActivity;
import com.draneria.spg.R;
import com.draneria.spg.SearchResultsActivity;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.service.PropertyRetrievalService;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class ExploreHotelsFragment extends BaseFragment
	implements ExploreFragment
{
	/**
	 * Bundle keys for the four selection arrays; the arrays are restored in onActivityCreated by
	 * position, so their order must match the views they were built from.
	 */
	private final String EXTRA_AMENITY_BOOLS = "amenity_bools";
	private final String EXTRA_CATEGORY_BOOLS = "category_bools";
	private final String EXTRA_REGION_BOOLS = "region_bools";
	private final String EXTRA_BRAND_BOOLS = "brand_bools";
	private static final String EXTRA_COUNT = "count";
	private static final String EXTRA_ACCURATE_COUNT = "accurate_count";

	private ArrayList<CheckBox> mAmenityChecks;
	private String[] mAmenityNames;

	private ArrayList<CheckBox> mCategoryChecks;
	private String[] mCategoryNames;

	/**
	 * Mirrors of the current selections, indexed like mBrandViews, map layers, category checkbox
	 * tags and amenity checkbox tags; they exist so the selections can be saved in a Bundle.
	 */
	private boolean[] mBrandBools;
	private boolean[] mAmenityBools;
	private boolean[] mCategoryBools;
	private boolean[] mRegionBools;

	private TypedArray mRegionSelectedDrawables;
	private TypedArray mRegionUnselectedDrawables;

	/**
	 * Read only for its length, which sizes mRegionBools.
	 */
	private int[] mRegionIds;
	private View[] mRegionViews;

	private View[] mBrandViews;
	private TypedArray mBrandIds;

	/**
	 * Set to -1 when a new estimate starts or an error clears the label; it takes an estimate only
	 * when that estimate is 30 or less.
	 */
	private int mSearchCount = 0;
	/**
	 * -1 while unknown, otherwise the result of the last exact count.
	 */
	private int mAccurateCount;
	private Button mSearchButton;
	private View mShowHotelsButton;

	private float mScreenWidth;
	private float mTotalButtonsPadding;

	private ClickableLayeredImageView mClickableMapImage;
	private PropertyRetrievalService.SearchResults mSearchResults;
	/**
	 * True while a count request is pending; the second flag records that the selections changed
	 * during that request.
	 */
	private boolean mCountWaitingOnResults = false;
	private boolean mCountRequestNewResultWhenAvailable = false;

	/**
	 * Brand button edge in pixels, computed once by resizeButton; -1 means not yet computed.
	 */
	private int mBrandButtonDimension = -1;

	protected static final int RESULT_COUNT_USE_PAGER = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_explore_hotel, null);

		createCheckBoxes(inflater, v);

		mDoOmniture = false;

		mSearchButton = (Button) v.findViewById(R.id.txtSearchPrompt);

		// Must run before any region click because handleMapLayerClick indexes mRegionBools.
		mRegionIds = getResources().getIntArray(R.array.geo_locations_keys);
		mRegionBools = new boolean[mRegionIds.length];

		// Both arrays are indexed by map layer and recycled in onDestroyView, so each new view
		// obtains fresh ones here.
		mRegionSelectedDrawables = getResources().obtainTypedArray(R.array.region_selected_images);
		mRegionUnselectedDrawables = getResources().obtainTypedArray(R.array.region_unselected_images);

		mClickableMapImage = (ClickableLayeredImageView) v.findViewById(R.id.clickable_image_map);

		// Map taps and the region buttons share handleMapLayerClick, so both stay in sync with
		// mRegionBools.
		mClickableMapImage.setOnLayerClickListener(new ClickableLayeredImageView.OnLayerClickListener()
		{
			@Override
			public void onLayerClicked(int clickedLayerIndex)
			{
				handleMapLayerClick(clickedLayerIndex);
			}
		});

		mShowHotelsButton = v.findViewById(R.id.layout_submit_button);
		mShowHotelsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A copy with filter 1, so the fragment's own parameters keep the estimate filter.
				SearchParameters sp = new SearchParameters(mSearchParameters);
				sp.setFilter(1);

				Intent intent;

				// Example: estimate 20 and exact 18 take the second branch (20 > 10, 18 > 10) and
				// pass the results; estimate 8 and exact 8 fall to the pager; an estimate above 30
				// leaves mSearchCount at -1 and takes the first branch.
				if (mSearchCount < 1 || mAccurateCount == 0)
				{
					intent = new Intent(getActivity(), SearchResultsActivity.class);
					intent.putExtra("mode", 3);
					intent.putExtra("search_parameters", sp);
				} else if (mSearchCount > RESULT_COUNT_USE_PAGER
						&& (mAccurateCount <= 0 || mAccurateCount > RESULT_COUNT_USE_PAGER))
				{
					intent = new Intent(getActivity(), SearchResultsActivity.class);
					intent.putExtra("mode", 3);
					intent.putExtra("search_parameters", sp);
					intent.putExtra("props", mSearchResults);
				} else
				{
					intent = new Intent(getActivity(), ExploreResultsPagerActivity.class);
					intent.putExtra("query_parameters", sp);
					intent.putExtra("result_type", 2);
					intent.putExtra("hotel_ids", mSearchResults);
				}

				startActivity(intent);
			}
		});

		// Created after the checkboxes and before the buttons; listeners read this field when
		// clicked, so the order of creation does not matter to them.
		mSearchParameters = new SearchParameters();
		mSearchParameters.setRequestType(9);
		mSearchParameters.setFilter(2);

		createButtons(v);
		return v;
	}

	@Override
	public void setFocus()
	{
	}

	/**
	 * Frees the drawable arrays obtained in onCreateView.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		mRegionSelectedDrawables.recycle();
		mRegionUnselectedDrawables.recycle();
	}

	/**
	 * The counts are stored too, but onActivityCreated requests a new estimate instead of reading
	 * them back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putBooleanArray(EXTRA_BRAND_BOOLS, mBrandBools);
		outState.putBooleanArray(EXTRA_REGION_BOOLS, mRegionBools);
		outState.putBooleanArray(EXTRA_CATEGORY_BOOLS, mCategoryBools);
		outState.putBooleanArray(EXTRA_AMENITY_BOOLS, mAmenityBools);
		outState.putInt(EXTRA_COUNT, mSearchCount);
		outState.putInt(EXTRA_ACCURATE_COUNT, mAccurateCount);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs after onCreateView, so the views and arrays it restores into already exist.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		mScreenWidth = metrics.widthPixels;

		// 16dp of padding shared by the three brand buttons in a row; resizeButtons needs both
		// values set first.
		mTotalButtonsPadding = getPixels(16);

		resizeButtons();

		if (savedInstanceState != null)
		{
			mBrandBools = savedInstanceState.getBooleanArray(EXTRA_BRAND_BOOLS);
			// Views are created unselected, so only selected brands need to be pushed into the
			// parameters.
			for (int i = 0; i < mBrandBools.length; i++)
			{
				mBrandViews[i].setSelected(mBrandBools[i]);
				if (mBrandBools[i])
				{
					mSearchParameters.setBrandByIndex(i, mBrandViews[i].isSelected());
				}
			}

			mRegionBools = savedInstanceState.getBooleanArray(EXTRA_REGION_BOOLS);
			// Only selected regions are replayed; they get the selected drawable, the parameter
			// and the button state.
			for (int mapLayerIndex = 0; mapLayerIndex < mRegionBools.length; mapLayerIndex++)
			{
				if (mRegionBools[mapLayerIndex])
				{
					mSearchParameters.setGeoRegionByIndex(mapLayerIndex, mRegionBools[mapLayerIndex]);
					mClickableMapImage.setLayerByIndex(
							getResources().getDrawable(mRegionSelectedDrawables.getResourceId(mapLayerIndex, -1)),
							mapLayerIndex);
					mRegionViews[mapLayerIndex].setSelected(mRegionBools[mapLayerIndex]);
				}
			}

			mCategoryBools = savedInstanceState.getBooleanArray(EXTRA_CATEGORY_BOOLS);
			for (int i = 0; i < mCategoryBools.length; i++)
			{
				// setChecked fires the checkbox listener when the state changes, which updates the
				// parameters and starts a count; later calls then only queue a rerun.
				mCategoryChecks.get(i).setChecked(mCategoryBools[i]);
				if (mCategoryBools[i])
				{
					mSearchParameters.setSPGCategoryByIndex(i, mCategoryBools[i]);
				}
			}

			mAmenityBools = savedInstanceState.getBooleanArray(EXTRA_AMENITY_BOOLS);
			for (int i = 0; i < mAmenityBools.length; i++)
			{
				mSearchParameters.setQuickSelectByIndex(i, mAmenityBools[i]);
				mAmenityChecks.get(i).setChecked(mAmenityBools[i]);
			}

			// Starts a fresh estimate, or queues one if the restored checkboxes already started a
			// request.
			countExploreResults(false);
		}
	}

	/* request property count, updating initial estimated count to accurate */
	protected void countExploreResults(boolean getAccurateCount)
	{
		// When busy, the request is only flagged; a queued rerun is always an estimate and reads
		// mSearchParameters at that time, so the latest selections are used.
		if (mCountWaitingOnResults)
		{
			mCountRequestNewResultWhenAvailable = true;
		} else
		{
			mCountWaitingOnResults = true;
			// An estimate resets both counts to -1, while the exact follow-up keeps the estimate
			// that triggered it in mSearchCount.
			if (!getAccurateCount)
			{
				mAccurateCount = -1;
				mSearchCount = -1;
			}

			BaseActivity activity = (BaseActivity) getActivity();

			if (activity != null && !activity.isFinishing())
			{
				Intent load = new Intent(activity, PropertyRetrievalService.class);

				// Changing the filter on a copy leaves the shared parameters untouched.
				SearchParameters sp = new SearchParameters(mSearchParameters);

				if (getAccurateCount)
				{
					sp.setFilter(1);
				} else
				{
					sp.setFilter(2);
				}
				load.putExtra("query_parameters", sp);
				// The receiver records which phase this request is, and the Handler delivers the
				// reply on the thread that created it.
				load.putExtra("result_receiver",
						new PropertyResultReceiver(new Handler(), this, getAccurateCount));

				activity.startService(load);
			}
		}
	}

	/**
	 * Example: an estimate of 45 shows "fewer than" 50 and stops; an estimate of 12 stores 12 and
	 * requests an exact count, and an exact reply of 11 shows 11 and stores it in mAccurateCount.
	 */
	public void updateResults(boolean accurateResult)
	{
		int count = mSearchResults.size();

		if (accurateResult || count > 30)
		{
			String countString;

			if (accurateResult)
			{
				countString = Integer.toString(count);
			} else
			{
				if (count == 0)
				{
					countString = "0";
				} else if (count > 100)
				{
					countString = getString(R.string.more_than) + "100";
				} else if (count > 50)
				{
					countString = getString(R.string.fewer_than) + "100";
				} else if (count > 25)
				{
					countString = getString(R.string.fewer_than) + "50";
				} else
				{
					countString = getString(R.string.fewer_than) + "25";
				}
			}
			// The plural form is chosen by the numeric count, while the text shown is countString.
			String label = getResources().getQuantityString(R.plurals.explore_show_hotels_count, count, countString);
			mSearchButton.setText(label);
		} else
		{
			mSearchCount = count;

			// If the selections changed meanwhile, the exact count is skipped because it would be
			// for old parameters; the receiver reruns an estimate instead. The waiting flag is
			// cleared first, or countExploreResults would only queue.
			if (!mCountRequestNewResultWhenAvailable)
			{
				mCountWaitingOnResults = false;
				countExploreResults(true);
			}
		}

		if (accurateResult)
		{
			mAccurateCount = count;
		}
	}

	/**
	 * Called on a service error; skipped when detached because getString needs an attached
	 * fragment.
	 */
	public void clearResults()
	{
		if (getActivity() != null)
		{
			mSearchButton.setText(getString(R.string.explore_show_hotels));
			mAccurateCount = -1;
			mSearchCount = -1;
		}
	}

	private void createButtons(View inflatedView)
	{
		/* handle brand buttons */
		mBrandIds = getResources().obtainTypedArray(R.array.brand_ids);
		// A brand's index is its position in brand_ids; the tag on each view carries that index to
		// the shared listener.
		mBrandBools = new boolean[mBrandIds.length()];
		mBrandViews = new View[mBrandIds.length()];
		for (int i = 0; i < mBrandIds.length(); i++)
		{
			View btn = inflatedView.findViewById(mBrandIds.getResourceId(i, 0));
			btn.setSelected(false);
			mBrandBools[i] = false;

			mBrandViews[i] = btn;
			btn.setTag(i);
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The view is toggled first, so isSelected then gives the new state for the
					// parameters and the mirror.
					updateButtonUi(v);
					mSearchParameters.setBrandByIndex((Integer) v.getTag(), v.isSelected());
					mBrandBools[(Integer) v.getTag()] = v.isSelected();
					countExploreResults(false);
				}
			});
		}

		// Only the found views are kept, so the resource ids are no longer needed.
		mBrandIds.recycle();

		/* handle region buttons */
		mRegionViews = new View[6];
		mRegionViews[0] = inflatedView.findViewById(R.id.btn_north_america);
		mRegionViews[1] = inflatedView.findViewById(R.id.btn_south_america);
		mRegionViews[2] = inflatedView.findViewById(R.id.btn_europe);
		mRegionViews[3] = inflatedView.findViewById(R.id.btn_africa);
		mRegionViews[4] = inflatedView.findViewById(R.id.btn_middle_east);
		mRegionViews[5] = inflatedView.findViewById(R.id.btn_asia_pacific);

		for (int i = 0; i < mRegionViews.length; i++)
		{
			// A final copy of the loop index so each listener toggles its own region.
			final int index = i;
			mRegionViews[i].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					handleMapLayerClick(index);
				}
			});
		}
	}

	/**
	 * Needs mScreenWidth and mTotalButtonsPadding, so it runs from onActivityCreated and not from
	 * onCreateView.
	 */
	private void resizeButtons()
	{
		{
			for (int i = 0; i < mBrandViews.length; i++)
			{
				View btn = mBrandViews[i];
				resizeButton(btn);
			}
		}

	}

	private void updateButtonUi(View buttonView)
	{
		if (buttonView.isSelected())
		{
			buttonView.setSelected(false);
		} else
		{
			buttonView.setSelected(true);
		}
	}

	/**
	 * Toggles one region, swaps its map layer between the selected and unselected drawable,
	 * updates the parameters and the button, then starts a new estimate.
	 */
	private void handleMapLayerClick(int mapLayerIndex)
	{
		if (mRegionBools[mapLayerIndex])
		{
			mRegionBools[mapLayerIndex] = false;
			mClickableMapImage.setLayerByIndex(
					getResources().getDrawable(mRegionUnselectedDrawables.getResourceId(mapLayerIndex, -1)),
					mapLayerIndex);
		} else
		{
			mRegionBools[mapLayerIndex] = true;
			mClickableMapImage.setLayerByIndex(
					getResources().getDrawable(mRegionSelectedDrawables.getResourceId(mapLayerIndex, -1)),
					mapLayerIndex);
		}
		mSearchParameters.setGeoRegionByIndex(mapLayerIndex, mRegionBools[mapLayerIndex]);
		mRegionViews[mapLayerIndex].setSelected(mRegionBools[mapLayerIndex]);

		countExploreResults(false);
	}

	public void createCheckBoxes(LayoutInflater inflater, View v)
	{
		mAmenityChecks = new ArrayList<CheckBox>();
		LinearLayout amenitiesLayoutLeft = (LinearLayout) v.findViewById(R.id.layout_amenities_left);
		LinearLayout amenitiesLayoutRight = (LinearLayout) v.findViewById(R.id.layout_amenities_right);

		mAmenityNames = getResources().getStringArray(R.array.amenity_qs_names);
		mAmenityBools = new boolean[mAmenityNames.length];

		// For 7 names leftCount is 4, so indices 0 to 3 go left and 4 to 6 go right.
		int leftCount = (int) Math.ceil(mAmenityNames.length / 2.0);
		// Gives the checkboxes consecutive ids starting from the first inflated id, continuing
		// through the categories, so no two share an id.
		int idTicker = 0;
		for (int i = 0; i < mAmenityNames.length; i++)
		{
			mAmenityBools[i] = false;
			CheckBox cb = (CheckBox) inflater.inflate(R.layout.include_explore_hotels_checkbox, null);
			if (idTicker == 0)
			{
				idTicker = cb.getId();
			} else
			{
				idTicker++;
			}
			cb.setId(idTicker);
			// The tag holds the index the listener uses for the parameters and mAmenityBools.
			cb.setTag(i);
			cb.setText(mAmenityNames[i]);
			if (i < leftCount)
			{
				amenitiesLayoutLeft.addView(cb);
			} else
			{
				amenitiesLayoutRight.addView(cb);
			}

			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// Fires on user taps and also on setChecked while restoring state.
					mSearchParameters.setQuickSelectByIndex((Integer) buttonView.getTag(), isChecked);

					mAmenityBools[(Integer) buttonView.getTag()] = isChecked;

					countExploreResults(false);
				}
			});

			mAmenityChecks.add(cb);
		}

		mCategoryChecks = new ArrayList<CheckBox>();
		LinearLayout categoriesLayoutLeft = (LinearLayout) v.findViewById(R.id.layout_categories_left);
		LinearLayout categoriesLayoutRight = (LinearLayout) v.findViewById(R.id.layout_categories_right);

		mCategoryNames = getResources().getStringArray(R.array.categories);
		mCategoryBools = new boolean[mCategoryNames.length];

		// Same ceiling split as the amenities: 5 categories put 3 on the left and 2 on the right.
		leftCount = (int) Math.ceil(mCategoryNames.length / 2.0);

		for (int i = 0; i < mCategoryNames.length; i++)
		{
			mCategoryBools[i] = false;
			CheckBox cb = (CheckBox) inflater.inflate(R.layout.include_explore_hotels_checkbox, null);
			if (idTicker == 0)
			{
				idTicker = cb.getId();
			} else
			{
				idTicker++;
			}
			cb.setId(idTicker);
			cb.setTag(i);
			cb.setText(mCategoryNames[i]);
			if (i < leftCount)
			{
				categoriesLayoutLeft.addView(cb);
			} else
			{
				categoriesLayoutRight.addView(cb);
			}

			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					mSearchParameters.setSPGCategoryByIndex((Integer) buttonView.getTag(), isChecked);

					mCategoryBools[(Integer) buttonView.getTag()] = isChecked;

					countExploreResults(false);
				}
			});

			mCategoryChecks.add(cb);
		}
	}

	/**
	 * Example: 1080 px wide with 16dp = 48 px padding gives (1080 - 48) / 3 = 344 px square; views
	 * whose layout params are neither Linear nor Relative keep their size.
	 */
	private void resizeButton(View btn)
	{
		if (mBrandButtonDimension < 0)
		{
			mBrandButtonDimension = (int) ((mScreenWidth - mTotalButtonsPadding) / 3f);
		}
		if (btn.getLayoutParams() instanceof LinearLayout.LayoutParams)
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
			params.height = mBrandButtonDimension;
			params.width = mBrandButtonDimension;
			btn.setLayoutParams(params);
		} else if (btn.getLayoutParams() instanceof RelativeLayout.LayoutParams)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn.getLayoutParams();
			params.height = mBrandButtonDimension;
			params.width = mBrandButtonDimension;
			btn.setLayoutParams(params);
		}
	}

	/**
	 * Converts dp to pixels with the screen density; 16dp at density 2 gives 32 px.
	 */
	private float getPixels(float dips)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources().getDisplayMetrics());
	}

	/**
	 * Holds the fragment weakly so a pending service reply does not keep it alive; being nested,
	 * it can set the fragment's private fields directly.
	 */
	private static class PropertyResultReceiver extends ResultReceiver
	{
		WeakReference<ExploreHotelsFragment> mFragment;
		boolean mAccurateResult;

		public PropertyResultReceiver(Handler handler, ExploreHotelsFragment fragment, boolean accurate)
		{
			super(handler);
			mFragment = new WeakReference<ExploreHotelsFragment>(fragment);
			mAccurateResult = accurate;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData)
		{
			ExploreHotelsFragment parent = mFragment.get();
			if (parent != null)
			{
				// A missing code reads as 0, which is treated as success like 200.
				int errorCode = resultData.getInt("search_error");

				// Stored before the error check, so an error reply also replaces the previous
				// results.
				parent.mSearchResults = (PropertyRetrievalService.SearchResults) resultData.getParcelable("search_data");

				if (errorCode == HttpURLConnection.HTTP_OK || errorCode == 0)
				{
					// A detached fragment returns here and leaves mCountWaitingOnResults set.
					if (mFragment.get().getActivity() == null)
					{
						return;
					} else
					{
						parent.mCountWaitingOnResults = false;
						parent.updateResults(mAccurateResult);
					}
				} else
				{
					String errorMessage = resultData.getString("search_error_message");
					Log.d(TAG, errorMessage);
					// The waiting flag is cleared on errors too, so later changes can start new
					// requests.
					parent.mCountWaitingOnResults = false;
					parent.clearResults();
				}
				// Runs for success and error alike, starting the queued rerun; the detached early
				// return above skips it.
				if (parent.mCountRequestNewResultWhenAvailable)
				{
					parent.mCountRequestNewResultWhenAvailable = false;
					parent.countExploreResults(false);
				}
			}
		}
	}
}

/*
 * Shows the account screen. Four tab buttons filter an activity list held in the tab content
 * container, and the past stays view opens a separate screen. A tab click clears the selected
 * state of all four buttons, marks the chosen one, then replaces the list fragment with a new one
 * built for that tab's filter. The first tab is opened on every creation. Drawer entries are
 * hidden only where this layout actually contains them.
 */
package com.draneria.spg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import android.support.v7.app.ActionBar;
import com.draneria.spg.fragment.AccountActivityListFragment;

public class MyAccountActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		setupNavigation(ActionBarMode.NAV_BUTTON);

		drawerPosition = 0;
		// These ids may be absent from this layout, so each goes through the null-checked hide
		// helper instead of calling findViewById and setVisibility directly.
		hideViewIfPossible(R.id.drawer_heading);
		hideViewIfPossible(R.id.btnSettings);
		hideViewIfPossible(R.id.btnActivity);
		hideViewIfPossible(R.id.btnMyAccount);
		hideViewIfPossible(R.id.btnMyCard);
		hideViewIfPossible(R.id.btnSignIn);
	
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.my_account);
		actionBar.setLogo(R.drawable.ic_my_spg_pressed);
		
		findViewById(R.id.past_stays).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MyAccountActivity.this.onPastStaysClick();
			}
		});
		
		setupTabs(savedInstanceState);
	}

	@Override
	public void onActionBarItemSelected(int menuItem) {
		switch (menuItem) {
			case android.R.id.home:
				finish();
				break;
		}
	}
	
	/**
	 * Wires the four buttons to indexes 0 to 3 and then opens tab 0. This also runs after
	 * recreation, so the replace in setTabFragment swaps out any restored list rather than
	 * stacking a second one.
	 */
	private void setupTabs(Bundle savedInstanceState) {
		findViewById(R.id.btn_all).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MyAccountActivity.this.onTabButtonClick(0);
			}
		});
		findViewById(R.id.btn_stays).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MyAccountActivity.this.onTabButtonClick(1);
			}
		});
		findViewById(R.id.btn_bonuses).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MyAccountActivity.this.onTabButtonClick(2);
			}
		});
		findViewById(R.id.btn_awards).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MyAccountActivity.this.onTabButtonClick(3);
			}
		});
		
		onTabButtonClick(0);
	}
	
	protected void onTabButtonClick(int tabIndex) {
		setTabButtonSelected(tabIndex);
		setTabFragment(tabIndex);
	}
	
	private void setTabFragment(int tabIndex) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace removes whatever fragment sits in the container, so switching tabs never leaves
		// two lists on screen.
		fragmentTransaction.replace(android.R.id.tabcontent,
				AccountActivityListFragment.newInstance(getActivityFilterByIndex(tabIndex), true));
		fragmentTransaction.commit();
		
		findViewById(android.R.id.tabcontent).requestLayout();
	}
	
	/**
	 * Maps a tab index to its list filter. Indexes 1 to 3 map to the same number, and anything
	 * else, including a negative index, falls back to 0, the same filter as the all tab.
	 */
	private int getActivityFilterByIndex(int index) {
		int activityFilter;
		
		switch (index) {
			case 1:
				activityFilter = 1;
				break;
			case 2:
				activityFilter = 2;
				break;
			case 3:
				activityFilter = 3;
				break;
			default:
				activityFilter = 0;
				break;
		} 
		
		return activityFilter;
	}
	
	 /**
	  * For an index outside 0 to 3 all four buttons end up deselected, because the lookup below
	  * returns null for it.
	  */
	 protected void setTabButtonSelected(int index) {
		 resetTabButtonsSelected();
			 
		 View tabButton = getTabButtonByIndex(index);
		 if(tabButton != null) tabButton.setSelected(true);
	}
	
	protected void resetTabButtonsSelected() {
		findViewById(R.id.btn_all).setSelected(false);
		findViewById(R.id.btn_stays).setSelected(false);
		findViewById(R.id.btn_bonuses).setSelected(false);
		findViewById(R.id.btn_awards).setSelected(false);
	}
	
	/**
	 * Returns null for an unknown index, so every caller has to check before using the view.
	 */
	private View getTabButtonByIndex(int index) {
		View tabButton = null;
			 
		switch (index) {
			case 0:
				 tabButton = findViewById(R.id.btn_all);
				 break;
			case 1:
				 tabButton = findViewById(R.id.btn_stays);
				 break;
			case 2:
				 tabButton = findViewById(R.id.btn_bonuses);
				break;			 
			case 3:
				 tabButton = findViewById(R.id.btn_awards);
				break;
		}
		
		return tabButton;
	}
	
	private void onPastStaysClick() {
		startActivity(new Intent(this, PastStaysActivity.class));
	}
	
	private void hideViewIfPossible(int resId) {
		View view = findViewById(resId);
		
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
}

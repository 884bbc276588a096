/*
 * Hosts one carousel fragment chosen by an integer "mode" extra, 1 to 5, and sets the action bar
 * title and analytics section from the same mode. newIntent builds the launching intent, and a
 * second overload adds a member level used only by mode 2. onCreate reads the mode, applies the
 * title on every creation and adds the fragment only on a fresh start.
 */
package com.draneria.spg.misc;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.drawer.DestinationCarouselFragment;
import com.draneria.spg.drawer.InfoCarouselFragment;
import com.draneria.spg.drawer.MemberBenefitCarouselFragment;

public class SPGProgramViewPagerActivity extends BaseActivity {
	/**
	 * Extra key holding the mode read in onCreate.
	 */
	protected static final String KEY_MODE = "mode";

    /**
     * SPGProgramFragment passes modes 1 to 4. Mode 5 is also handled by both switches.
     */
    public static Intent newIntent(Context context, int mode) {
        Intent intent = new Intent(context, SPGProgramViewPagerActivity.class);
        intent.putExtra(KEY_MODE, mode);
        
        return intent;
    }

    /**
     * As {@link #newIntent(Context, int)}, with the member level whose benefits mode 2 shows first
     * (the "level_filter" extra).
     */
    public static Intent newIntent(Context context, int mode, String level) {
        Intent intent = newIntent(context, mode);
        intent.putExtra("level_filter", level);
        return intent;
    }
    
    /**
     * Modes 1 to 4 set both omnitureSection and the title, and mode 5 sets only the title. Any
     * other value changes neither.
     */
    private void applyModeTitle(int mode) {
    	ActionBar actionBar = getSupportActionBar();
    	switch (mode) {
    	case 1:
    		omnitureSection = "ProgramBenefitsAboutYourSPG";
    		actionBar.setTitle(R.string.about_your_spg);
    		break;
    	case 2:
    		omnitureSection = "ProgramBenefitsSPGBenefits";
    		actionBar.setTitle(R.string.about_spg_benefits);
    		break;
    	case 3:
    		omnitureSection = "ProgramBenefitsAccessLikeNoOther";
    		actionBar.setTitle(R.string.about_access);
    		break;
    	case 4:
    		omnitureSection = "ProgramBenefitsNewHotelCheckList";
    		actionBar.setTitle(R.string.about_new_hotels);
    		break;    		
    		
    	case 5:
    		actionBar.setTitle(R.string.explore_brands_new_destinations);	
    		break;  		
    	default:
    		break;
    	}
    }
    
    /**
     * Returns null for a mode outside 1 to 5.
     */
    private Fragment createModeFragment(int mode) {
    	Fragment fragment = null;
    	switch (mode) {
    	case 1:
	    	fragment = InfoCarouselFragment.newInstance("", false, true, false);
	    	break;
    	case 2:
    		// level_filter is set only by the three-argument newIntent and startup_filter by no
    		// newIntent; getString yields null when they are absent.
    		String tier = getIntent().getExtras().getString("level_filter", null);
    		String startupFilter = getIntent().getExtras().getString("startup_filter");
    		
    		fragment = MemberBenefitCarouselFragment.newInstance(tier, false, false, getString(
			    R.string.drawer_view_more), 0, startupFilter, 0);
    		break;
    	case 3:
    		fragment = InfoCarouselFragment.newInstance("", false, true, 2, false);
    	break;
    	case 4:
    	// Modes 4 and 5 get the same destination carousel and differ only in the title set by
    	// applyModeTitle.
    	case 5:
	    	fragment = DestinationCarouselFragment.newInstance("", false, true, false);
	    	break;    		
    	default:
    		break;
    	}
    	
		return fragment;
    }
	
    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spg_pager);
        
    	omnitureTrackingEnabled = true;
    	
        setupNavigation(ActionBarMode.UP_BUTTON);       
        
        // getInt returns 0 when the key is missing, and 0 matches no case in either switch.
        int mode = getIntent().getExtras().getInt(KEY_MODE);

        // The title is applied on every creation, including after recreation, while the fragment
        // below is created only on a fresh start.
        applyModeTitle(mode);
        
    	// After recreation the fragment manager restores the existing fragment, so replacing it
    	// again is skipped.
    	if (savedInstanceState == null) {
	        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
	        Fragment fragment = createModeFragment(mode);
	        fragmentTransaction.replace(R.id.fragment_container, fragment);
	        fragmentTransaction.commit();
    	}
    }   
}

package com.draneria.spg.drawer;

import android.app.Fragment;

/**
 * The drawer's SPG program pages: the member benefit carousel in its SPG program style (which
 * reports its own screen views), for the given membership level, or every level without one.
 */
public class SpgProgramsDrawerFragment extends MemberBenefitCarouselFragment {

    public static Fragment newInstance(String levelFilter) {
        SpgProgramsDrawerFragment fragment = new SpgProgramsDrawerFragment();
        fragment.setArguments(MemberBenefitCarouselFragment.newInstance(levelFilter, true, null,
                STYLE_SPG_PROGRAM_ACTIVITY).getArguments());
        return fragment;
    }
}

package com.draneria.spg.drawer;

/**
 * The drawer's SPG program pages, as the analytics helper keys its screen names on them; nothing in
 * this build shows them.
 */
public class SpgProgramsDrawerFragment extends MemberBenefitCarouselFragment {
}

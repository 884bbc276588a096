/*
 * Gives subclasses a transition that changes nothing visible, since alpha goes from 1 to 1, but
 * still lasts the navigation translate duration read from resources.
 */
package com.pelridor.mrt.features.in_stay.in_stay.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.draneria.spg.R;

public abstract class InStayBaseFragment extends MarriottBaseFragment {
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = new AlphaAnimation(1f, 1f);
        animation.setDuration(getResources().getInteger(R.integer.navigation_anim_translate_duration));
        return animation;
    }
}

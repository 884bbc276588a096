/*
 * Chooses program-specific URLs, animates reward progress views, and clears or builds per-member
 * values for the rewards screens. The two URL methods switch on the program code after uppercasing
 * it, and return null for an empty or unlisted code. The animation methods report completion
 * through a listener from the rewards account adapter. They pass back the key they were given, so
 * the caller can tell which animation finished.
 */
package com.pelridor.mrt.core.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.adapter.RewardsAccountStatusAdapter;
import com.pelridor.mrt.ui.common.rewards_meter.RewardsMeterView;

import org.apache.commons.lang3.StringUtils;

public class RewardsViewUtils {
    public static String getUrlForProgram(String code, String defaultUrl, String hgaUrl, String rcrUrl) {
        String url = null;
        if (StringUtils.isNotEmpty(code)) {
            // toUpperCase makes the match ignore case: "spg" and "SPG" take the same branch.
            switch (code.toUpperCase()) {
                case "SPG":
                    // The build flag swaps the base URL: when set, this code uses defaultUrl with
                    // a program query added; when unset, hgaUrl with the same query.
                    if (BuildFlags.enableGimbal) {
                        url = defaultUrl + "?program=spg";
                    } else {
                        url = hgaUrl + "?program=spg";
                    }
                    break;
                case "HGA":
                    // The flag is tested negated here, yet the pairing matches the branch above:
                    // set gives defaultUrl, unset gives hgaUrl, both without the query.
                    if (!BuildFlags.enableGimbal) {
                        url = hgaUrl;
                    } else {
                        url = defaultUrl;
                    }
                    break;
                case "RCR":
                    url = rcrUrl;
                    break;
                default:
                    break;
            }
        }
        return url;
    }


    /**
     * SPG and HGA read the same config link, while RCR reads its own; a missing config, a missing
     * link holder or an empty link leaves the result null.
     */
    public static String getPlatinumAmbassadorUrl(String code, ConfigManager config) {
        String url = null;
        if (StringUtils.isNotEmpty(code)) {
            switch (code.toUpperCase()) {
                case "SPG":
                case "HGA":
                    if (config != null && config.getMobileNativeAppLinks() != null &&
                            StringUtils.isNotEmpty(config.getMobileNativeAppLinks().getMemberBenefitsPlatinumEliteAmbassadorUrl())) {
                        url = config.getMobileNativeAppLinks().getMemberBenefitsPlatinumEliteAmbassadorUrl();
                    }
                    break;
                case "RCR":
                    if (config != null && config.getMobileNativeAppLinks() != null &&
                            StringUtils.isNotEmpty(config.getMobileNativeAppLinks().getMemberBenefitsPlatinumEliteAmbassadorUrlRC())) {
                        url = config.getMobileNativeAppLinks().getMemberBenefitsPlatinumEliteAmbassadorUrlRC();
                    }
                    break;
            }
        }
        return url;
    }

    public static void animateProgress(final RewardsAccountStatusAdapter.RewardsAnimationListener listener, final int end, final ProgressBar bar, final RewardsMeterView dial, final TextView text, final String key) {

        // Counts from 0 up to end over 500 ms, fast at first and slowing toward the end.
        ValueAnimator va = ValueAnimator.ofInt(0, end);
        int mDuration = 500; //in millis
        va.setDuration(mDuration);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (animation != null && animation.getAnimatedValue() != null) {

                    double d;

                    try {
                        // The animated value is an Integer, so parsing its text normally succeeds;
                        // a failure falls back to 0.
                        d = Double.parseDouble(animation.getAnimatedValue().toString());
                    } catch (NumberFormatException e) {
                        d = 0;
                    }

                    int animProgress = (int) Math.round(d);

                    // Each of the three views is optional; only the non-null ones are updated on
                    // every frame.
                    if (bar != null) {
                        bar.setProgress(animProgress);
                    }

                    if (dial != null) {
                        dial.setSetValue(animProgress);
                    }

                    if (text != null) {
                        text.setText(String.valueOf(animProgress));
                    }

                    // The callback fires once, on the final frame, where the animated fraction is
                    // 1. It never fires if the animator is cancelled before that.
                    if (animProgress == end && animation.getAnimatedFraction() == 1f && listener != null) {
                        listener.onProgressAnimationCompleted(key);
                    }

                }
            }

        });
        va.start();
    }

    public static void fadeInView(final RewardsAccountStatusAdapter.RewardsAnimationListener listener,
                                  final View view, final String key, final int delay) {
        // Visibility and alpha 0 are set before animating, so the view starts hidden rather than
        // showing at its previous opacity.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0.0f);
        // Fades to full opacity over 2000 ms after a start delay of delay milliseconds.
        view.animate()
                .alpha(1.0f)
                .setDuration(2000)
                .setStartDelay(delay)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only the end callback does anything; the start, cancel and repeat
                        // callbacks are empty.
                        if(listener != null) {
                            listener.onFadeInAnimationCompleted(view, key);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Blanks three static fields on AnalyticsTracker to empty strings, not null.
     */
    public static void clearLogFields(){
        AnalyticsTracker.accountNumber = "";
        AnalyticsTracker.memberLevel = "";
        AnalyticsTracker.lifetimeValue = "";
    }

    /**
     * Builds a per-customer key by putting the customer ID and a colon in front of a fixed suffix,
     * so each customer gets a distinct key; returns null when there is no store or no customer ID.
     */
    public static String getTutorialCompletedKey(AuthTokenStore authTokenStore) {
        String key = null;
        if (authTokenStore != null && authTokenStore.getCustomerId() != null) {
            key = authTokenStore.getCustomerId() + ":MARRIOTT_APP_REWARDS_PROGRAM_TUTORIAL_COMPLETED";
        }
        return key;
    }
}

/*
 * Shows the mobile key terms-of-use screen, turning one string resource into spaced paragraphs
 * with hanging-indented bullets. onCreateView creates a MobileKeyTermsOfUsePresenter bound to this
 * view and tracks a page view. onViewCreated fills in the text and wires up the dismiss button. A
 * click tracks the action and asks the presenter to dismiss, and the presenter calls back
 * dismissDialog, which drops the presenter and removes this fragment. The navigation button is
 * hidden while the screen is resumed and shown again on pause.
 */
package com.pelridor.mrt.features.in_stay.check_in.view;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.rewards_account.settings.terms_conditions.TermsAndConditionsContract;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableButton;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class MobileKeyTermsOfUseDialogFragment extends MarriottBaseFragment implements View.OnClickListener, TermsAndConditionsContract.View {
    /**
     * Compared against the first character of each paragraph after the first to decide whether to
     * widen the gap after a bullet.
     */
    private static final String BULLET_WITHOUT_SPACE = "\u2022";
    private static final int FIRST_LINE_INDENTATION = 0;
    /**
     * LeadingMarginSpan margins in pixels: the first line of a paragraph starts at 0 and each
     * wrapped line starts 45 px in.
     */
    private static final int ADDITIONAL_LINE_INDENTATION = 45;
    private TermsAndConditionsContract.Presenter mPresenter;
    private FontableTextView mTermsAndConditionsTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_mobile_key_terms_use_dialog, container, false);


        // A new presenter is created on every onCreateView and keeps a reference to this view, so
        // its callbacks reach this fragment.
        mPresenter = new MobileKeyTermsOfUsePresenter(this);

        mPresenter.trackPageView();

        return view;
    }

    @Override
    public void executeUrl(String url) {
        // Do Nothing
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FontableButton dismiss = (FontableButton) view.findViewById(R.id.mobile_key_terms_dismiss_button);
        FontableTextView termsParagraph = (FontableTextView) view.findViewById(R.id.mobile_key_terms_paragraph_text_view);
        mTermsAndConditionsTextView = (FontableTextView) view.findViewById(R.id.mobile_key_terms_title_text_view);

        String paragraphString = getActivity().getResources().getString(R.string.mobile_key_terms_paragraph);
        termsParagraph.setText(formatTermsAndConditionText(paragraphString));
        dismiss.setOnClickListener(this);


        // With touch exploration on, the title is announced at once. Focus is moved to the title
        // view 2000 ms later by a runnable that reads the field at run time.
        if(AppUtils.isTouchExplorationEnabled(getContext())) {
            AccessibilityUtils.announceAccessibilityText(view, getString(R.string.terms_and_conditions_title_ada));
            mTermsAndConditionsTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccessibilityUtils.requestAccessibilityFocus(mTermsAndConditionsTextView);
                }
            }, 2000);
        }

    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {

    }

    @Override
    public void onClick(View view) {
        // mPresenter is null after dismissDialog, so clicks that arrive after dismissal are
        // ignored.
        if (view.getId() == R.id.mobile_key_terms_dismiss_button && mPresenter != null) {
            mPresenter.trackGotItClick();
            mPresenter.dismiss();
        }
    }

    @Override
    public void dismissDialog() {
        // The presenter is cleared before removal so that the guard in onClick drops any later
        // clicks. getFragmentManager() must be non-null at this point.
        mPresenter = null;
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Splits on "\n" and ends each paragraph with two newlines, and the first paragraph with
     * three. For example, "Title\n• A" becomes "Title\n\n\n" followed by "•   A\n\n", with only
     * the second part carrying the margin span. Null input returns an empty builder.
     */
    private CharSequence formatTermsAndConditionText(String allText) {
        SpannableStringBuilder allTextString = new SpannableStringBuilder();

        if (allText != null) {
            String[] parahraphs = allText.split("\n");
            for (int i = 0; i < parahraphs.length; i++) {

                StringBuilder s = new StringBuilder();
                s.append(parahraphs[i]);
                s.append("\n");
                s.append("\n");

                SpannableString sb;
                if (i == 0) {
                    s.append("\n");
                     sb = new SpannableString(s.toString());
                } else {
                    String text = s.toString();
                    // charAt(0) cannot go out of range, because even an empty paragraph has two
                    // newlines appended by this point.
                    char firstChar = text.charAt(0);
                    if (StringUtils.equalsIgnoreCase(String.valueOf(firstChar), BULLET_WITHOUT_SPACE)) {
                        // String.replace acts on every bullet in the paragraph, not just the
                        // leading one, so each one gets three extra spaces.
                        text = text.replace(BULLET_WITHOUT_SPACE, BULLET_WITHOUT_SPACE + "   ");
                    }
                    sb = new SpannableString(text);
                    // The span covers the whole paragraph, trailing newlines included, with flags
                    // 0.
                    sb.setSpan(new LeadingMarginSpan.Standard(FIRST_LINE_INDENTATION, ADDITIONAL_LINE_INDENTATION), 0, text.length(), 0);
                }
                allTextString.append(sb);
            }

        }
        return allTextString;
    }

    /**
     * Shows the navigation button again when the screen leaves the foreground, undoing onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        showNavigationButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideNavigationButton();
    }


}

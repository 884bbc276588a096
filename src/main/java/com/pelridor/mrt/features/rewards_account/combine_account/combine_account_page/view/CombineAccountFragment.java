/*
 * Builds the combine-accounts screen shown inside a parent dialog. In onCreate, a blank first
 * section and then titled sections from string resources are loaded into
 * CombineAccountPresenterImpl. onViewCreated attaches the adapter and has the presenter push that
 * list into it. A link tap arrives at onLaunchWebView, passes through the presenter and returns as
 * onGetStartedLaunch, which records the merge event and swaps in a web view fragment. The close
 * image dismisses the parent dialog fragment.
 */
package com.pelridor.mrt.features.rewards_account.combine_account.combine_account_page.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.rewards_account.combine_account.combine_account_page.CombineAccountContract;
import com.pelridor.mrt.features.rewards_account.combine_account.combine_account_page.presenter.CombineAccountPresenterImpl;
import com.pelridor.mrt.features.rewards_account.combine_account.combine_account_page.view.adapter.CombineAccountAdapter;
import com.pelridor.mrt.features.rewards_account.combine_account.combine_account_webview_page.view.CombineAccountWebViewFragment;
import com.pelridor.mrt.features.rewards_account.combine_account.model.MergeAccountSection;
import com.pelridor.mrt.features.rewards_account.combine_account.view.CombineAccountParentDialogFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.draneria.spg.R;

import java.util.List;

public class CombineAccountFragment extends MarriottBaseFragment implements View.OnClickListener,
        CombineAccountContract.CombineAccountView,
        CombineAccountAdapter.OnLaunchWebViewListener {

    private ExpandableListView mExpandableListView;
    private CombineAccountAdapter mCombineAccountAdapter;
    private ImageView mCloseImageView;
    private CombineAccountContract.CombineAccountPresenter mPresenter;

    /**
     * No arguments are needed, because all content comes from resources.
     */
    public static CombineAccountFragment newInstance() {
        return new CombineAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new presenter, and with it an empty section list, is made each time onCreate runs, so
        // the sections below never land twice in one list.
        mPresenter = new CombineAccountPresenterImpl(this);

        // Added before all others so it sits at position zero. It is built without title or items,
        // so both are null for anything that reads that section.
        mPresenter.addEmptySection();
        // Each paired section needs sub header and details arrays of the same length; on a
        // mismatch the presenter drops that section without error.
        mPresenter.addPairedSection(getString(R.string.combine_account_why_should_i_merge_header),
                getResources().getStringArray(R.array.combine_account_why_should_i_merge_sub_header_array),
                getResources().getStringArray(R.array.combine_account_why_should_i_merge_details_array));
        mPresenter.addPairedSection(getString(R.string.combine_account_what_will_happen_next),
                getResources().getStringArray(R.array.combine_account_what_will_happen_next_sub_header_array),
                getResources().getStringArray(R.array.combine_account_what_happens_when_i_merge_details_array));
        // The remaining sections have no sub headers. Each details entry becomes one row, and the
        // sections appear in the order they are listed here.
        mPresenter.addSection(getString(R.string.combine_account_when_should_i_merge_header),
                getResources().getStringArray(R.array.combine_account_when_should_i_merge_details_array));
        mPresenter.addSection(getString(R.string.combine_account_what_happens_merge_middle_of_my_stay_header),
                getResources().getStringArray(R.array.combine_account_what_happens_merge_middle_of_my_stay_header_details_array));
        mPresenter.addSection(getString(R.string.combine_account_what_about_credit_cards_header),
                getResources().getStringArray(R.array.combine_account_what_about_credit_cards_details_array));
        mPresenter.addSection(getString(R.string.MERGE_ACCOUNTS_LINKING_VS_MERGING_TITLE),
                getResources().getStringArray(R.array.combine_account_what_happens_registered_same_promotion_header_details_array));
        mPresenter.addSection(getString(R.string.MERGE_ACCOUNTS_EXPIRATION_DATE_TITLE),
                getResources().getStringArray(R.array.combine_account_what_happens_expiration_date_free_night_certification_header_details_array));
        mPresenter.addSection(getString(R.string.MERGE_ACCOUNTS_EXPIRATION_SNA_TITLE),
                getResources().getStringArray(R.array.combine_account_suite_night_awards_expire_header_details_array));
        mPresenter.addSection(getString(R.string.MERGE_ACCOUNTS_VISTANA_POINTS_TITLE),
                getResources().getStringArray(R.array.combine_account_what_happens_points_earned_through_vistana_header_details_array));
        mPresenter.addSection(getString(R.string.MERGE_ACCOUNTS_NEW_MEMBER_NUMBER_TITLE),
                getResources().getStringArray(R.array.combine_account_will_i_get_new_member_number_header_details_array));
        mPresenter.addSection(getString(R.string.MERGE_ACCOUNTS_CHANGE_PASSWORD_TITLE),
                getResources().getStringArray(R.array.combine_account_will_i_have_to_change_password_header_details_array));
        mPresenter.addSection(getString(R.string.MERGE_ACCOUNTS_LIFETIME_STATUS_TITLE),
                getResources().getStringArray(R.array.combine_account_what_lifetime_status_one_program_header_details_array));
        mPresenter.addSection(getString(R.string.MERGE_ACCOUNTS_LIFETIME_STATUS_TWO_PROGRAMS_TITLE),
                getResources().getStringArray(R.array.combine_account_what_lifetime_status_two_programs_header_details_array));
        mPresenter.addSection(getString(R.string.MERGE_ACCOUNTS_COMBINING_TWO_SPG_ACCOUNTS_TITLE),
                getResources().getStringArray(R.array.combine_account_can_combine_spg_account_another_spg_account_header_details_array));
        mPresenter.addSection(getString(R.string.MERGE_ACCOUNTS_END_COMBINED_ACCOUNTS_TITLE),
                getResources().getStringArray(R.array.combine_account_what_change_mind_after_combine_accounts_want_uncombine_them_header_details_array));
        mPresenter.addSection(getString(R.string.MERGE_ACCOUNTS_COMBINING_ACCOUNTS_ASSISTANCE_TITLE),
                getResources().getStringArray(R.array.combine_account_can_call_have_someone_do_me_header_details_array));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Tracked on each view creation rather than once per fragment.
        mPresenter.trackScreen();
        return inflater.inflate(R.layout.fragment_combine_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.combine_your_account_expandable_list_view);
        mCloseImageView = (ImageView) view.findViewById(R.id.combine_account_popup_close_image);
        mCombineAccountAdapter = new CombineAccountAdapter(this);
        mExpandableListView.setAdapter(mCombineAccountAdapter);
        mCloseImageView.setOnClickListener(this);
        // This call must follow setAdapter, because updateAdapter forwards to
        // mCombineAccountAdapter, which is null until it is created above. Sections were already
        // added in onCreate, so a recreated view receives the same list again.
        mPresenter.refreshView();
    }

    @Override
    public void updateAdapter(List<MergeAccountSection> mergeAccountSections) {
        mCombineAccountAdapter.updateAdapter(mergeAccountSections);
    }

    @Override
    public void onGetStartedLaunch(String url) {
        // The merge event is recorded before the web view is shown, once for each link tap.
        mPresenter.trackMergeInitiated();
        // This replaces the content of the parent's dialog container without adding to the back
        // stack, so Back does not undo this transaction.
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.combine_account_dialog_container,
                        CombineAccountWebViewFragment.newInstance(url))
                .commit();
    }

    @Override
    public void onLaunchWebView(String url, CombineAccountAdapter.OnLaunchWebViewListener onLaunchWebViewCallback) {
        // The adapter calls this on a link tap, and the presenter turns it into onGetStartedLaunch
        // with the same url.
        mPresenter.launchWebView(url, onLaunchWebViewCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.combine_account_popup_close_image:
                // Dismisses only when the parent is that dialog fragment; with any other parent,
                // or none, the tap does nothing.
                if (getParentFragment() instanceof CombineAccountParentDialogFragment) {
                    ((CombineAccountParentDialogFragment) getParentFragment()).dismiss();
                }
                break;
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // NO OP
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        return -1;
    }

}

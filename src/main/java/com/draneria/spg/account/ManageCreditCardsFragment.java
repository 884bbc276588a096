/*
 * Shows the user's saved credit cards as a list that ends in an add-card footer. From this list
 * the user can pick a default card with a radio button, delete a card from a popup menu, or launch
 * a separate add-card screen. The cards come in through the fragment arguments, and the inner
 * adapter owns the sorted list and the index of the primary card. Changes go to the server through
 * GroundControl agents. While a request runs, a loading overlay is shown and mSaving is true. When
 * a request succeeds, the list is stored locally, user info is refreshed, a confirmation is shown
 * and analytics are sent through callOmniture.
 */
package com.draneria.spg.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torlator.brag.tools.NetworkTools;
import com.torlator.tools.TelephonyTools;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.draneria.shared.agents.DeleteCreditCardAgent;
import com.draneria.shared.agents.DeleteCreditCardResult;
import com.draneria.shared.agents.SetPrimaryCreditCardAgent;
import com.draneria.shared.agents.SetPrimaryCreditCardResult;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.CreditCard;
import com.draneria.shared.model.SpgCreditCard;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.misc.SupportContactManager;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.presenters.SpgCreditCardPresenter;
import com.draneria.spg.util.AlertDialogFragment;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class ManageCreditCardsFragment extends BaseFragment implements AlertDialogFragment.OnDialogButtonClickListener {

    private static final String ARG_CREDIT_CARDS = "arg_credit_cards";
    /**
     * Request code for the add-card activity; onActivityResult reacts only to this code combined
     * with RESULT_OK.
     */
    private static final int REQUEST_ADD_CC = 0;
    /**
     * Error code that showDialogIfSystemDown compares, ignoring case, against the first error of a
     * failed response.
     */
    private static final String RESPONSE_SYSTEM_DOWN = "OTA283";
    /**
     * Popup elevation passed straight to setElevation, which takes pixels, so it is 4 px and is
     * not converted from dp.
     */
    private static final int CONTEXT_MENU_ELEVATION = 4;
    private static final int API_TIMEOUT_SECONDS = 10;

    private CreditCardAdapter mAdapter;
    private View mRoot;
    private RecyclerView mCreditCardList;
    private View mLoadingLayout;
    private PopupWindow mContextMenu;
    private View mDeleteCardMenuItem;
    /**
     * True from the moment a set-default or delete request starts until its callback finishes;
     * exposed through isSaving.
     */
    private boolean mSaving;
    /**
     * One shared policy for both agents: it skips any cached response and times out after 10 s
     * (TimeUnit converts the 10 seconds to 10000 ms).
     */
    private AgentPolicy mBypassCachePolicy = new StandardAgentPolicyBuilder().setBypassCache(true).setPolicyTimeoutMs(TimeUnit.SECONDS.toMillis(API_TIMEOUT_SECONDS)).build();

    /**
     * Builds the fragment with the card list as a parcelable argument; onCreate requires that
     * argument to build its adapter.
     */
    public static ManageCreditCardsFragment newInstance(ArrayList<CreditCard> creditCards) {
        ManageCreditCardsFragment fragment = new ManageCreditCardsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_CREDIT_CARDS, creditCards);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD_CC && resultCode == Activity.RESULT_OK) {
            // The list is reloaded from local storage only inside this listener and only when it
            // reports result code 0. If that fails, the rows keep showing the old cards.
            LoginController.updateUserInfo(getActivity(), new LoginController.LoginListener() {
                @Override
                public void onLoginFinished(int resultCode, String errorMessage) {
                    if (resultCode == 0) {
                        String userId = UserTools.getUserId(getActivity());
                        ArrayList<CreditCard> creditCards = CreditCard.loadCreditCards(getActivity(), userId);
                        mAdapter.updateCreditCards(creditCards);
                    }
                }
            });
            // The confirmation and the analytics call run in this method directly and are not
            // placed inside the listener above.
            PresenterTools.showSnackbarOrDialog(getActivity(), getBaseActivity().findContentView(), getString(R.string.manage_cc_updated));
            // The add-card activity returns a "cc_default" extra. callOmniture drops it when it is
            // null or empty and upper-cases it otherwise.
            callOmniture("creditCardAdd", data.getStringExtra("cc_default"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flag inherited from BaseFragment, set before any view exists.
        mDoOmniture = true;
        ArrayList<CreditCard> creditCards = getArguments().getParcelableArrayList(ARG_CREDIT_CARDS);
        // The adapter is built once per fragment instance, in onCreate rather than onCreateView.
        // Each new RecyclerView from onViewCreated attaches to this same adapter, so its list and
        // default index carry over.
        mAdapter = new CreditCardAdapter(getActivity(), creditCards);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_manage_cc, container, false);
        setupViews(inflater);
        return mRoot;
    }

    /**
     * Must run after mRoot is inflated. It looks up the list and the loading overlay and builds
     * the single PopupWindow that every row's menu button reuses.
     */
    private void setupViews(LayoutInflater inflater) {
        mCreditCardList = (RecyclerView) mRoot.findViewById(R.id.manage_cc_recyclerview);
        mLoadingLayout = mRoot.findViewById(R.id.manage_cc_layout_loading);
        View popupView = inflater.inflate(R.layout.popup_manage_cc, (ViewGroup) mRoot, false);
        mContextMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setElevation exists on PopupWindow only from API 21, so older devices get a popup
        // without elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContextMenu.setElevation((float) CONTEXT_MENU_ELEVATION);
        }
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // platforms. A transparent one leaves the popup layout's own look unchanged.
        mContextMenu.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mContextMenu.setOutsideTouchable(true);
        // Cached here so showContextMenu can re-bind its click listener to whichever row opened
        // the menu.
        mDeleteCardMenuItem = popupView.findViewById(R.id.popup_manage_cc_delete_card);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCreditCardList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mCreditCardList.setAdapter(mAdapter);
    }

    /**
     * Shown on both the set-default path and the delete path when the device reports no network.
     * In that case no request is sent.
     */
    private void showBadConnectivityDialog() {
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(null,
                "", getString(R.string.dialog_error_network_connectivity));
        alertDialogFragment.show(getFragmentManager(), getTag());
    }

    /**
     * The system-down dialog appears when there is no result, when the result carries no first
     * error, or when the first error's code matches RESPONSE_SYSTEM_DOWN. Any other error code
     * shows nothing here.
     */
    private void showDialogIfSystemDown(SimpleNetworkAgent.SimpleNetworkResult result) {
        if (result == null || result.getFirstError() == null
                || RESPONSE_SYSTEM_DOWN.equalsIgnoreCase(result.getFirstError().getCode())) {
            showSystemDownDialog();
        }
    }

    private void showSystemDownDialog() {
        // Passing this fragment's id ties the dialog's call and cancel buttons to
        // handlePositiveClick and handleNegativeClick below. The message includes the customer
        // care number.
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance("",
                getString(R.string.dialog_error_system_down,
                        SupportContactManager.getInstance().getCustomerCarePhoneNumber()),
                R.string.dialog_error_system_down_call, android.R.string.cancel, getId());
        alertDialogFragment.show(getFragmentManager(), getTag());
    }

    /**
     * Back first closes an open card menu. Returns whether it did, so the activity closes only
     * when nothing was open.
     */
    public boolean handleBackPressed() {
        if (mContextMenu != null && mContextMenu.isShowing()) {
            mContextMenu.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Rows 0 to size-1 are cards and the last row is the footer. The card rows draw on a list that
     * this adapter sorts in place, and mDefaultCardIndex points into that sorted order.
     */
    private class CreditCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SpgCreditCardPresenter.Callbacks {

        private static final int VIEW_TYPE_ITEM = 0;
        private static final int VIEW_TYPE_FOOTER = 1;
        /**
         * With 3 cards getItemCount returns 4: positions 0 to 2 are cards and position 3 is the
         * add button.
         */
        private static final int NUM_OF_FOOTERS = 1;

        private ArrayList<CreditCard> mCreditCards;
        /**
         * Kept weak so the adapter does not keep the activity alive. Every use first checks get()
         * for null before doing network work.
         */
        private WeakReference<Context> mContextRef;
        /**
         * Index of the primary card in mCreditCards. findDefaultCard falls back to 0 when no card
         * is primary, so the value must be recomputed after every reorder or removal.
         */
        private int mDefaultCardIndex;

        public CreditCardAdapter(Context context, ArrayList<CreditCard> creditCards) {
            mContextRef = new WeakReference<>(context);
            mCreditCards = creditCards;
            // Collections.sort reorders the caller's list itself, so the list held in the fragment
            // arguments ends up in comparator order too.
            Collections.sort(mCreditCards, new CreditCard.CreditCardComparator());
            // Computed after sorting so that the index matches the order the rows are shown in.
            mDefaultCardIndex = findDefaultCard(creditCards);
        }

        public void updateCreditCards(ArrayList<CreditCard> creditCards) {
            // Sorted before being assigned so that row positions and mDefaultCardIndex agree from
            // the first rebind.
            Collections.sort(creditCards, new CreditCard.CreditCardComparator());
            mCreditCards = creditCards;
            mDefaultCardIndex = findDefaultCard(creditCards);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null only for a view type that is neither item nor footer, and getItemViewType
            // returns only those two.
            RecyclerView.ViewHolder holder = null;
            View root;
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_cc, parent, false);
                    holder = new CreditCardViewHolder(root);
                    break;

                case VIEW_TYPE_FOOTER:
                    root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_cc_footer, parent, false);
                    holder = new FooterViewHolder(root);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Context context = mContextRef.get();

            switch (getItemViewType(position)) {
                case VIEW_TYPE_ITEM:
                    CreditCard creditCard = getItem(position);
                    final CreditCardViewHolder viewHolder = (CreditCardViewHolder) holder;
                    // The presenter fills in the type, number, expiry and radio button from the
                    // card. It also receives this adapter as its Callbacks, which is how radio
                    // clicks reach onDefaultClick.
                    SpgCreditCardPresenter.present(context, this, viewHolder, new SpgCreditCard(creditCard));
                    // Hides the divider under the last card only. For example, with 3 cards the
                    // row at position 2 has no divider above the footer.
                    viewHolder.divider.setVisibility(isLastCreditCard(position) ? View.INVISIBLE : View.VISIBLE);
                    // Only the first row gets the extra top spacing.
                    viewHolder.topPadding.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                    viewHolder.contextMenuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View anchor = v.findViewById(R.id.manage_cc_context_menu_anchor);
                            if (anchor != null) {
                                // getAdapterPosition is read when the click happens, not when the
                                // row is bound, so the menu acts on the row's current position
                                // after earlier rows are removed.
                                showContextMenu(anchor, viewHolder.getAdapterPosition());
                            }
                        }
                    });
                    break;

                case VIEW_TYPE_FOOTER:
                    FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                    footerViewHolder.addCreditCardButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The current card list is handed to the add-card activity, and its
                            // result comes back through onActivityResult with REQUEST_ADD_CC.
                            Intent intent = AddCreditCardActivity.createIntent(getActivity(), mCreditCards);
                            startActivityForResult(intent, REQUEST_ADD_CC);
                            getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                        }
                    });
            }
        }

        private class CreditCardViewHolder extends RecyclerView.ViewHolder implements
                SpgCreditCardPresenter.CreditCardViewHolder {

            TextView type;
            TextView number;
            TextView expirationDate;
            RadioButton defaultButton;
            View contextMenuButton;
            View divider;
            View topPadding;

            public CreditCardViewHolder(View root) {
                super(root);
                if (root != null) {
                    getViews((ViewGroup) root);
                }
            }

            @Override
            public void getViews(ViewGroup root) {
                type = (TextView) root.findViewById(R.id.creditCardPresenter_type);
                number = (TextView) root.findViewById(R.id.creditCardPresenter_number);
                expirationDate = (TextView) root.findViewById(R.id.creditCardPresenter_expDate);
                defaultButton = (RadioButton) root.findViewById(R.id.creditCardPresenter_defaultButton);
                contextMenuButton = root.findViewById(R.id.manage_cc_context_menu_button);
                divider = root.findViewById(R.id.manage_cc_divider);
                topPadding = root.findViewById(R.id.manage_cc_top_padding);
            }

            @Override
            public TextView getType() {
                return type;
            }

            @Override
            public TextView getNumber() {
                return number;
            }

            @Override
            public TextView getExpirationDate() {
                return expirationDate;
            }

            @Override
            public View getDefaultIndicator() {
                // Returns null: this screen marks the default card only with the radio button from
                // getDefaultButton.
                return null;
            }

            @Override
            public RadioButton getDefaultButton() {
                return defaultButton;
            }
        }

        /**
         * Holds only the add button; its click listener is attached in onBindViewHolder.
         */
        private class FooterViewHolder extends RecyclerView.ViewHolder {

            Button addCreditCardButton;

            public FooterViewHolder(View root) {
                super(root);
                addCreditCardButton = (Button) root.findViewById(R.id.manage_cc_add_button);
            }
        }

        public CreditCard getItem(int position) {
            return mCreditCards.get(position);
        }

        private boolean isLastCreditCard(int position) {
            // Relies on there being exactly NUM_OF_FOOTERS rows after the cards. With 3 cards
            // getItemCount is 4, so position 2 is the last card.
            return (position == (getItemCount() - NUM_OF_FOOTERS - 1));
        }

        @Override
        public int getItemCount() {
            // A null list still yields one row, so the add button is shown even without cards.
            return (mCreditCards != null ? mCreditCards.size() + NUM_OF_FOOTERS : NUM_OF_FOOTERS);
        }

        @Override
        public int getItemViewType(int position) {
            return (position < getItemCount() - NUM_OF_FOOTERS) ? VIEW_TYPE_ITEM : VIEW_TYPE_FOOTER;
        }

        /**
         * Places the shared popup so it is centred vertically on the anchor, then shifts it to
         * stay within the space between the fragment's top and the bottom of the display, with
         * popupTopPadding kept on each side.
         */
        private void showContextMenu(View anchor, final int position) {
            int popupHeight = getResources().getDimensionPixelSize(R.dimen.touch_target_shorter);
            int popupTopPadding = getResources().getDimensionPixelSize(R.dimen.margin_normal);
            int elevationMargin = getResources().getDimensionPixelOffset(R.dimen.manage_cc_popup_margin_adjustment);
            // showAsDropDown measures the offset from the anchor's bottom edge. A negative offset
            // of half the popup height moves the popup up so it centres on the anchor.
            int popupY = -popupHeight / 2;

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            int popupPosOnScreen = location[1] + popupY;

            int[] rootLocation = new int[2];
            mRoot.getLocationOnScreen(rootLocation);
            // The fragment root's top on screen is used as the upper bound, so the popup stays
            // below anything above this fragment.
            int topWindow = rootLocation[1];

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point windowSize = new Point();
            display.getSize(windowSize);
            // The lower bound is the full display height from getSize, in the same screen
            // coordinates as getLocationOnScreen.
            int bottomWindow = windowSize.y;

            // Keep the popup within the visible window bounds
            int popupEndPosOnScreen = popupPosOnScreen + popupHeight;
            // Example: height 40, padding 16, anchor at y 100, top 80. popupY is -20 and the
            // position is 80. Since 64 < 80, it moves down by 80 + 16 - 80 = 16, so popupY becomes
            // -4.
            if (popupPosOnScreen - popupTopPadding < topWindow) {
                int popupPosDifferenceFromTop = topWindow + popupTopPadding - popupPosOnScreen;
                popupY += popupPosDifferenceFromTop;
            }
            // popupEndPosOnScreen was computed before the top shift, so this check uses the
            // unshifted bottom edge. With a 1920 px display and the example above, 120 + 16 is
            // below 1920, so nothing changes.
            if (popupEndPosOnScreen + popupTopPadding > bottomWindow) {
                int difference = popupEndPosOnScreen + popupTopPadding - bottomWindow;
                popupY -= difference;
            }

            // elevationMargin is added after both clamps, so it is not limited by the window
            // bounds.
            mContextMenu.showAsDropDown(anchor, 0, popupY + elevationMargin);
            // The listener is set again on every open, so the delete item always targets the row
            // whose menu was opened last.
            mDeleteCardMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCard(position);
                }
            });
        }

        @Override
        public void onDefaultClick(View v) {
            // The clicked radio button's tag is read as its row position.
            int clickedButtonPosition = (int) v.getTag();
            // Ignores a click that unchecks a button, and a click on the card that is already the
            // default. Only a newly checked other card sends a request.
            if (((RadioButton) v).isChecked() && clickedButtonPosition != mDefaultCardIndex) {
                setCardAsDefault(clickedButtonPosition);
            }
        }

        /**
         * On success the chosen card becomes primary. Before the request, the old default is
         * unmarked locally and its row is redrawn, so the radio group shows one selection while
         * the request is in flight.
         */
        private void setCardAsDefault(final int position) {
            Context context = mContextRef.get();

            if (context == null) {
                return;
            }

            int ccId = getItem(position).getCcId();
            if (!NetworkTools.isNetworkConnected(context)) {
                showBadConnectivityDialog();
                //Need to reset the radio button that was just clicked since we need to go back to old default
                notifyItemChanged(position);
            } else {
                getItem(mDefaultCardIndex).setPrimary(false);
                notifyItemChanged(mDefaultCardIndex);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mSaving = true;

                GroundControl.uiAgent(this, new SetPrimaryCreditCardAgent(context, String.valueOf(ccId)))
                        .policy(mBypassCachePolicy)
                        .uiCallback(new SimpleNetworkAgentListener<SetPrimaryCreditCardResult, Void>(context) {

                            @Override
                            public void onCompletion(String agentIdentifier, SetPrimaryCreditCardResult result) {
                                super.onCompletion(agentIdentifier, result);
                                // Success requires both a result and its updated flag. Anything
                                // else goes to the else branch, which puts the old state back.
                                if (result != null && result.isUpdatedInd()) {
                                    getItem(position).setPrimary(true);
                                    mDefaultCardIndex = position;

                                    Context context = mContextRef.get();
                                    // The weak reference holds the activity passed to the
                                    // constructor, so its context can be cast to Activity.
                                    Activity activity = (Activity) mContextRef.get();

                                    if (activity == null) {
                                        return;
                                    }

                                    // The list is saved locally with the new primary flag before
                                    // user info is refreshed.
                                    CreditCard.storeCreditCards(context, mCreditCards, UserTools.getUserId(context));
                                    LoginController.updateUserInfo(context, null);
                                    mLoadingLayout.setVisibility(View.GONE);
                                    PresenterTools.showSnackbarOrDialog(activity, getBaseActivity().findContentView(), getString(R.string.manage_cc_updated));
                                    callOmniture("creditCard", "Y");
                                } else {
                                    showDialogIfSystemDown(result);

                                    // Marks the previous default as primary again and redraws it,
                                    // then redraws the clicked row so its radio button clears.
                                    getItem(mDefaultCardIndex).setPrimary(true);
                                    notifyItemChanged(mDefaultCardIndex);

                                    notifyItemChanged(position);
                                    mLoadingLayout.setVisibility(View.GONE);

                                }
                                mSaving = false;
                            }
                        }).execute();
            }
        }

        /**
         * The menu is dismissed first so it closes whether or not the request goes out.
         */
        private void deleteCard(final int position) {
            mContextMenu.dismiss();
            Context context = mContextRef.get();

            if (context == null) {
                return;
            }

            if (!NetworkTools.isNetworkConnected(context)) {
                showBadConnectivityDialog();
            } else {

                // The application context is kept for storing and refreshing user info, since
                // those calls may run after the activity has closed.
                final Context applicationContext = context.getApplicationContext();
                int ccId = getItem(position).getCcId();
                mLoadingLayout.setVisibility(View.VISIBLE);
                mSaving = true;

                GroundControl.uiAgent(context, new DeleteCreditCardAgent(context, String.valueOf(ccId))).policy(mBypassCachePolicy)
                        .uiCallback(new SimpleNetworkAgentListener<DeleteCreditCardResult, Void>(context) {

                            @Override
                            public void onCompletion(String agentIdentifier, DeleteCreditCardResult result) {
                                super.onCompletion(agentIdentifier, result);
                                if (result != null && result.isUpdatedInd()) {
                                    // Read before removal, because after remove(position) that
                                    // index holds a different card or is out of range.
                                    boolean isDefaultCardDeleted = mCreditCards.get(position).isPrimary();
                                    mCreditCards.remove(position);
                                    // Removes the row with its animation, then rebinds every
                                    // following row so their positions, top padding and dividers
                                    // are correct again.
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, getItemCount());
                                    // Rebinds the new last card so its divider is hidden. For
                                    // example, deleting index 2 of 3 cards leaves a count of 3,
                                    // and index 1 is redrawn.
                                    notifyItemChanged(getItemCount() - NUM_OF_FOOTERS - 1);
                                    mLoadingLayout.setVisibility(View.GONE);
                                    callOmniture("creditCard", null);

                                    // When the last card is deleted, the empty list is stored and
                                    // the activity finishes once the confirmation snackbar is
                                    // dismissed.
                                    if (mCreditCards == null || mCreditCards.isEmpty()) { // no more cards left
                                        CreditCard.storeCreditCards(applicationContext, mCreditCards, UserTools.getUserId(applicationContext));
                                        PresenterTools.showSnackbarOrDialog(getActivity(), getBaseActivity().findContentView(),
                                                getString(R.string.manage_cc_updated), new Snackbar.Callback() {
                                                    @Override
                                                    public void onDismissed(Snackbar snackbar, int event) {
                                                        if (getActivity() != null) {
                                                            getActivity().finish();
                                                        }
                                                    }
                                                });
                                    } else {
                                        PresenterTools.showSnackbarOrDialog(getActivity(), getBaseActivity().findContentView(), getString(R.string.manage_cc_updated));
                                        // If the primary card was deleted, the first remaining
                                        // card is marked primary, but only in the local list and
                                        // store; no set-default request is sent. Otherwise the
                                        // index is searched again because positions shifted: a
                                        // default at 2 moves to 1 when card 0 is deleted.
                                        if (isDefaultCardDeleted) {
                                            getItem(0).setPrimary(true);
                                            mDefaultCardIndex = 0;
                                            notifyItemChanged(0);
                                        } else {
                                            mDefaultCardIndex = findDefaultCard(mCreditCards);
                                        }

                                        CreditCard.storeCreditCards(applicationContext, mCreditCards, UserTools.getUserId(applicationContext));
                                        LoginController.updateUserInfo(applicationContext, null);
                                    }
                                } else {
                                    showDialogIfSystemDown(result);
                                    mLoadingLayout.setVisibility(View.GONE);
                                }
                                mSaving = false;
                            }
                        }).execute();
            }
        }

        /* Returns the index of the first card marked as primary, or 0 if none is. */
        private int findDefaultCard(ArrayList<CreditCard> creditCards) {
            if (creditCards != null) {
                for (int i = 0; i < creditCards.size(); i++) {
                    if (creditCards.get(i).isPrimary()) {
                        return i;
                    }
                }
            }
            // Also returns 0 for a null or empty list.
            return 0;

        }
    }

    /**
     * Stays true while a set-default or delete request is pending.
     */
    public boolean isSaving() {
        return mSaving;
    }

    /**
     * Reached from the system-down dialog's call button. It dials the customer care number and
     * logs the contact. The dialog tag is not checked.
     */
    @Override
    public void handlePositiveClick(String dialogFragmentTag) {
        TelephonyTools.callPhoneNumberOrToast(getActivity(), SupportContactManager.getInstance().getCustomerCarePhoneNumber());
        MParticleHelper.onContactCustomerCare(SupportContactManager.getInstance().getCountry(),
                                              SupportContactManager.getInstance().getCustomerCarePhoneNumber());
    }

    @Override
    public void handleNegativeClick(String dialogFragmentTag) {

    }

    /**
     * Sets the profile-update variable, and the upper-cased default flag when one is given (for
     * example "y" is sent as "Y"). It then tracks this screen with fields inherited from
     * BaseFragment and clears the variables so they do not carry into the next tracking call.
     */
    private void callOmniture(String profileUpdateValue, @Nullable String ccDefaultValue) {
        OmnitureAnalyticsHelper.setVariable("profileupdate", profileUpdateValue, true);
        if (!TextUtils.isEmpty(ccDefaultValue)) {
            OmnitureAnalyticsHelper.setVariable("ccdefault", ccDefaultValue.toUpperCase(), true);
        }
        OmnitureAnalyticsHelper.trackSafely(ManageCreditCardsFragment.class, mScreenType, mScreenName, mPropId, mDates, mSearchParameters, mProducts);
        OmnitureAnalyticsHelper.clearVariables();
    }
}

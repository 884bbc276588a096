/*
 * Renders a property's policies and guest messages as grouped accordion items in a brand-themed
 * container. The filter argument decides which of two property loads onActivityCreated starts.
 * onLoadFinished tells the results apart by whether the cursor has the policy code-name column,
 * and stores each result in its own field. Once every requested cursor is present, processCursors
 * rebuilds a GroupList from both cursors, messages first and then policies. It then replaces the
 * container's views with one header per group, each followed by its items.
 */
package com.draneria.spg.property;

import android.animation.LayoutTransition;
import android.app.Fragment;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.shared.model.SPGMessage;
import com.draneria.shared.model.SPGPolicy;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.StringTools;
import com.draneria.spg.R;
import com.draneria.spg.brands.BrandTheme;
import com.draneria.spg.brands.BrandThemeFactory;
import com.draneria.spg.view.AccordionItem;

import java.util.ArrayList;

/**
 * Shows hotel policies | messages
 *
 */
public class HotelPoliciesFragment extends PropertyLoadFragment {

    private static final String ARG_FILTER = "filter";
    private static final String ARG_PROPERTY_BRAND = "property_brand";
    /**
     * Filter values are compared case-insensitively. An empty or missing filter requests both
     * kinds, and a value matching neither constant starts no load at all.
     */
    private static final String FILTER_POLICIES = "Policies";
    private static final String FILTER_MESSAGES = "Messages";

    private String mHotelCode;
    private String mFilter;
    private RelativeLayout mLoadingLayout;
    /**
     * Rebuilt from scratch on each render, so groups never accumulate across repeated load
     * results.
     */
    private GroupList mGroupNames;
    /**
     * Inflater bound to the brand-themed context; every group and item view goes through it so
     * they all share the brand style.
     */
    private LayoutInflater mLocalInflater;
    private ViewGroup mContainer;
    private BrandTheme mBrandTheme;


    /**
     * Stores the brand code next to the property arguments so onCreateView can choose a theme
     * without needing the property object.
     */
    public static Fragment newInstance(SPGProperty property, String filter) {
        Bundle args = getArgumentBundle(property);
        args.putString(ARG_FILTER, filter);
        args.putString(ARG_PROPERTY_BRAND, property.getBrandCode());

        HotelPoliciesFragment f = new HotelPoliciesFragment();
        f.setArguments(args);
        return (f);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate and trap references to views
        container.getContext();
        mBrandTheme = BrandThemeFactory.getBrandTheme(getArguments().getString(ARG_PROPERTY_BRAND));
        int style = mBrandTheme.getRedesignBrandTheme();
        // Wrapping the container's context with the brand style makes attributes resolved while
        // inflating come from that brand's theme.
        Context themedContext = new ContextThemeWrapper(container.getContext(), style);
        mLocalInflater = inflater.cloneInContext(themedContext);
        View fragmentView = mLocalInflater.inflate(R.layout.fragment_hotel_policies, null);


        mContainer = (ViewGroup) fragmentView.findViewById(R.id.policies_container);
        // Assumes the inflated container already has a LayoutTransition. Enabling CHANGING also
        // animates size changes inside it, such as an accordion item expanding, not only views
        // being added or removed.
        mContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        // Stays visible until the first non-null cursor arrives in havePolicies or haveMessages.
        mLoadingLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_loading);

        return fragmentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHotelCode = getPropertyCodeFromArguments();
        mFilter = getArguments().getString(ARG_FILTER);

        // determines what content to load
        if (TextUtils.isEmpty(mFilter)) {
            // load policies
            loadProperty(mHotelCode, 105);

            // load messages
            loadProperty(mHotelCode, 111);
        } else {
            // Both checks run independently, so a filter matching neither constant starts no load
            // and the loading layout stays visible.
            if (mFilter.equalsIgnoreCase(FILTER_POLICIES)) {
                loadProperty(mHotelCode, 105);
            }

            if (mFilter.equalsIgnoreCase(FILTER_MESSAGES)) {
                loadProperty(mHotelCode, 111);
            }
        }

    }

    // kept open after processing and closed in onDestroy
    private Cursor mMessagesCursor = null;
    private Cursor mPoliciesCursor = null;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor details) {

        // A null cursor is ignored, leaving the loading layout showing and nothing rendered for
        // that load.
        if (details != null) {

            boolean isPolicies = false;
            // getColumnIndex returns -1 when the column is absent, so only a cursor carrying the
            // policy code-name column counts as policies; any other non-null cursor is treated as
            // messages.
            if (details.getColumnIndex(DraneriaDBHelper.PropertyDB.Policy.Columns.CODE_NAME.toString()) >= 0) {
                isPolicies = true;
            }

            if (isPolicies) {
                havePolicies(details);
            } else {
                haveMessages(details);
            }
        }
    }


    /**
     * Reads every row from the start and leaves the cursor open. Types 1 and 2 go to Special
     * Conditions; every other type goes to Notifications.
     */
    private void processMessagesCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                // put messages in Special Condition and Notifcation groups
                SPGMessage m = new SPGMessage(cursor);
                String group;
                long groupPosition;

                switch (m.getType()) {
                    case 1:
                        // fall through
                    case 2:
                        group = getString(R.string.special_conditions_title);
                        // Type 1 and type 2 rows share this group, but only type 2 later gets the
                        // crisis border, icon and red tint in addPolicyOrMessageToView.
                        groupPosition = 0;
                        break;
                    default:
                        group = getString(R.string.notifications_title);
                        groupPosition = mGroupNames.size() == 0 ? 0 : 1;
                        break;
                }

                // no group means don't put this item
                if (!TextUtils.isEmpty(group)) {

                    // do we need to make a new cateogory?
                    if (!mGroupNames.contains(group)) {
                        // Groups are shown in the order they are put. For example, if the first
                        // row has a non-special type, Notifications is shown before a Special
                        // Conditions group added by a later row.
                        mGroupNames.put(group, groupPosition);
                    }

                    // The child is built from the cursor's current row, so this must run before
                    // moveToNext.
                    mGroupNames.addChild(group, cursor, true);
                }

                cursor.moveToNext();
            }
        }
    }

    private void processPoliciesCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                // put policies in the Policies group
                String group = null;
                long groupPosition;

                // Every policy row goes to the single Policies group. Because messages are
                // processed first, it comes after any message groups, for example as the third
                // group when both Special Conditions and Notifications exist.
                group = getString(R.string.policies_title);

                // no group means don't put this item
                if (!TextUtils.isEmpty(group)) {

                    // do we need to make a new cateogory?
                    if (!mGroupNames.contains(group)) {
                        groupPosition = mGroupNames.size();
                        mGroupNames.put(group, groupPosition);
                    }

                    // false makes the group build an SPGPolicy from the current row instead of an
                    // SPGMessage.
                    mGroupNames.addChild(group, cursor, false);
                }

                cursor.moveToNext();
            }
        }
    }

    /**
     * Hides the spinner at once but renders nothing until every requested cursor has arrived, so
     * the page draws only when all started loads have delivered.
     */
    private void haveMessages(Cursor details) {

        mLoadingLayout.setVisibility(View.GONE);

        mMessagesCursor = details;
        if (haveAllCursors()) {
            processCursors();
        }

    }

    private boolean haveAllCursors() {
        // A kind that was not requested counts as present. With an empty filter both are wanted,
        // so the first arriving cursor gives false and the second gives true. With the Policies
        // filter, the policies cursor alone is enough.
        boolean wantPolicies = TextUtils.isEmpty(mFilter) || mFilter.equalsIgnoreCase(FILTER_POLICIES);
        boolean wantMessages = TextUtils.isEmpty(mFilter) || mFilter.equalsIgnoreCase(FILTER_MESSAGES);
        return (!wantPolicies || mPoliciesCursor != null) && (!wantMessages || mMessagesCursor != null);
    }

    /**
     * Same rule as haveMessages: rendering waits until every requested cursor is non-null.
     */
    private void havePolicies(Cursor details) {
        mLoadingLayout.setVisibility(View.GONE);

        mPoliciesCursor = details;
        if (haveAllCursors()) {
            processCursors();
        }
    }

    /**
     * Both cursors are reread from their first row on every call, and a null one (a kind not
     * requested) adds nothing, so each new load result redraws every group.
     */
    private void processCursors() {

        // initialize
        mGroupNames = new GroupList();

        // process messages cursor
        processMessagesCursor(mMessagesCursor);

        // process policies cursor
        processPoliciesCursor(mPoliciesCursor);

        // clear existing views
        mContainer.removeAllViews();

        // add groups and their children to the view
        for(int groupPosition = 0; groupPosition < mGroupNames.size(); groupPosition++ ){
            // Groups are drawn in list index order, each header followed directly by its children,
            // so the container holds one flat column of views.
            addGroupToView(groupPosition);
        }
    }

    private void addGroupToView(int groupPosition){

        // grab group
        Group group = mGroupNames.get(groupPosition);

        // inflate the group layout
        View groupLayout = mLocalInflater.inflate(R.layout.list_item_multiuse_group_new, mContainer, false);

        // set the text of the GroupTextView to the group name
        TextView groupNameView = (TextView)groupLayout.findViewById(R.id.txtName);
        groupNameView.setText(group.name);

        // add group layout to the container view
        mContainer.addView(groupLayout);

        // add all children to the view
        for(int position = 0; position < group.getChildCount(); position++){

            // get the child
            Object child = group.children.get(position);

            // position counts within the group and restarts at 0 for each group, which hides the
            // divider right under every header.
            addPolicyOrMessageToView(child, position);
        }

    }

    private void addPolicyOrMessageToView(Object policyOrMessage, int position){

        // inflate accordion item layout
        View childLayout = mLocalInflater.inflate(R.layout.list_item_multiuse_child_new, mContainer, false);

        AccordionItem accordionItem = (AccordionItem) childLayout.findViewById(R.id.accordion);
        accordionItem.setContentId(R.layout.accordion_notifications_and_policies);

        View crisisBorder = childLayout.findViewById(R.id.crisis_border);
        View crisisIcon = childLayout.findViewById(R.id.accordion_crisis_icon);
        View divider =  childLayout.findViewById(R.id.divider);

        // crisis items styled differently
        crisisBorder.setVisibility(View.GONE);
        // Both crisis views start hidden on every item so that only type 2 messages show them.
        crisisIcon.setVisibility(View.GONE);

        // Every item gets the brand primary color by default; type 2 messages override it with
        // crisis red below.
        int iconColor = mBrandTheme.getBrandPrimaryColor(crisisIcon.getContext());
        accordionItem.setExpandCollapseIconTint(iconColor);

        // grab name and desc of object
        String name;
        String desc;

        if(policyOrMessage instanceof SPGMessage){
            SPGMessage msg = (SPGMessage)policyOrMessage;

            name = msg.getName();
            desc = msg.getDesc();


            if (msg.getType() == 2) {
                accordionItem.setExpandCollapseIconTint(getResources().getColor(R.color.crisis_red));
                crisisBorder.setVisibility(View.VISIBLE);
                crisisIcon.setVisibility(View.VISIBLE);
            }
        }
        else{
            // Anything that is not an SPGMessage is cast to SPGPolicy, which holds because
            // Group.addChild only ever stores these two types.
            SPGPolicy policy = (SPGPolicy)policyOrMessage;
            name = policy.getName();
            desc = policy.getDesc();
        }

        // hide the divider bar if its the first item past the header
        divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // HEADER
        accordionItem.setHeaderText(name);

        // DETAIL
        TextView nameTxt = (TextView) accordionItem.findViewById(R.id.txtDescription);
        // desc is parsed as HTML and its trailing whitespace trimmed, and the link movement method
        // makes any links in it tappable.
        nameTxt.setText(StringTools.trimTrailingWhitespace(Html.fromHtml(desc)));
        nameTxt.setMovementMethod(LinkMovementMethod.getInstance());

        mContainer.addView(childLayout);
    }

    @Override
    public void onDestroy() {
        // Both fields keep their cursors after processing, so each is closed here.
        if (mMessagesCursor != null)
            mMessagesCursor.close();

        if (mPoliciesCursor != null)
            mPoliciesCursor.close();
        super.onDestroy();
    }

    /*
    Parent = Group | Child = Policy / Message
     */

    private class GroupList{

        private ArrayList<Group> mGroupList;

        public GroupList(){
            mGroupList = new ArrayList<>();
        }

        /**
         * Names match case-insensitively, and only the first matching group receives the child. If
         * no group has the name, the row is dropped, which is why callers put the group first.
         */
        public void addChild(String groupName, Cursor childCursor, boolean isMessage){
            for(Group group : mGroupList){
                if(group.name.equalsIgnoreCase(groupName)){
                    group.addChild(childCursor, isMessage);
                    break;
                }
            }
        }

        /**
         * Appends without a duplicate check, so callers test contains first; list order is the
         * display order.
         */
        public void put(String groupName, long id){
            Group group = new Group(groupName, id);
            mGroupList.add(group);
        }

        public boolean contains(String groupName){

            for(Group group : mGroupList){
                if(group.name.equalsIgnoreCase(groupName)){
                    return true;
                }
            }
            return false;
        }

        public Group get(int index){
            return mGroupList.get(index);
        }

        public int size(){
            return mGroupList.size();
        }
    }

    /**
     * children holds SPGMessage or SPGPolicy objects in the order their cursor rows were read.
     */
    private class Group{
        public String name;
        public ArrayList<Object> children;

        public Group(String name, long groupPosition){
            this.name = name;
            this.children = new ArrayList<>();
        }

        public void addChild(Cursor childCursor, boolean isMessage){
            if(isMessage){
                children.add(new SPGMessage(childCursor));
            }
            else{
                children.add(new SPGPolicy(childCursor));
            }
        }

        public int getChildCount(){
            return children.size();
        }
    }
}

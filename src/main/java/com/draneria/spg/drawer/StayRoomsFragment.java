/*
 * Shows a hotel's room information in one of two lists, chosen by the kind of cursor the property
 * load returns. onActivityCreated requests load 121 for properties that HotelTools reports as PPE
 * and 109 otherwise. onLoadFinished then looks for the feature classification column to send rows
 * to AmenityAdapter in the expandable list, or for the room class code column to send them to
 * RoomAdapter in the plain list, and it hides the other list. RoomAdapter shows up to six rooms,
 * and a tap opens room details by position; AmenityAdapter groups features by category into at
 * most three groups of two.
 */
package com.draneria.spg.drawer;

import android.app.Fragment;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlator.tools.DebounceTools;
import com.draneria.shared.model.SPGFeature;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRoomClass;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.HotelTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.property.HotelDetailActivity;
import com.draneria.spg.property.PropertyLoadFragment;
import com.draneria.spg.util.ThemeTools;

import java.util.ArrayList;

/**
 * Drawer for Rooms Section
 */
public class StayRoomsFragment extends PropertyLoadFragment {
    private Button mButton;
    private ProgressBar mProgressBar;
    private ExpandableListView mNonPpeList;
    private ListView mPpeList;
    private String mPropertyCode;
    public static final int TOKEN_PROPERTIES = 0;

    public StayRoomsFragment() {

    }

    /**
     * The hotel code, the hotel and the theme go into the arguments.
     */
    public static Fragment newInstance(SPGProperty property, int themeId) {
        StayRoomsFragment fragment = new StayRoomsFragment();
        // The parcelled property goes under ARG_PROPERTY next to the base bundle, so the full
        // property is available when room details are opened later.
        Bundle bundle = PropertyLoadFragment.getArgumentBundle(property.getHotelCode(), themeId);
        bundle.putParcelable(ARG_PROPERTY, property);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = getThemedInflater(inflater);
        View fragmentView = inflater.inflate(R.layout.rooms, null);
        mButton = (Button) fragmentView.findViewById(R.id.drawer_button);
        mProgressBar = (ProgressBar) fragmentView.findViewById(R.id.loading);
        mNonPpeList = (ExpandableListView) fragmentView.findViewById(R.id.nonppelist);
        mPpeList = (ListView) fragmentView.findViewById(R.id.ppelist);
        // The property is read back from the arguments under "propertyarg" and kept in the
        // inherited mProperty, which the room click handler passes on.
        mProperty = (SPGProperty) getArguments().getParcelable("propertyarg");
        int themeId = getArguments().getInt("theme_id");
        //update header
        String heading = ThemeTools.getThemedString(inflater.getContext(),
                themeId, R.attr.rooms);


        // An empty themed string leaves the layout's own heading in place; otherwise line breaks
        // in the themed text become spaces so the heading shows on one line.
        if (!TextUtils.isEmpty(heading)) {
            heading = heading.replace('\n', ' ');
            ((TextView) fragmentView.findViewById(R.id.drawer_heading)).setText(heading);
        }

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mPropertyCode = bundle.getString("property_code");

            // The PPE check chooses which load is requested, and so which of the two lists
            // onLoadFinished fills.
            final boolean isPpeProperty = HotelTools.isPPEProperty(getActivity(), mPropertyCode);

            loadProperty(mPropertyCode,
                    isPpeProperty ? 121 : 109);
        }
        // The listener is set even without arguments, in which case mPropertyCode is still null
        // when the intent is built.
        mButton.setOnClickListener(new DebounceTools.OnFirstClickListener() {
            @Override
            public void onFirstClick(View view) {
                onButtonClick();
            }
        });

        logFlurryEvent("Rooms");
    }

    /**
     * Opens the guest rooms section of HotelDetailActivity; a null activity means the fragment is
     * detached, so nothing starts.
     */
    protected void onButtonClick() {
        Context context = getActivity();
        if (context != null) {
            startActivity(HotelDetailActivity.newIntent(context, mPropertyCode,  R.id.btnHotelGuestRooms));
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is ignored. The classification column is checked first, and the room class
        // code column only if that is missing; a cursor with neither column leaves the progress
        // bar showing.
        if (cursor != null) {
            int mColumnClassification = cursor
                    .getColumnIndex(DraneriaDBHelper.PropertyDB.Feature.Columns.CLASSIFICATION.toString());
            if (mColumnClassification >= 0) {
                // An empty result only hides the progress bar and leaves both lists as they were.
                if (cursor.getCount() > 0)
                    updateAmenityDisplay(cursor);
                else
                    mProgressBar.setVisibility(View.GONE);
            } else {
                int mColumnCode = cursor
                        .getColumnIndex(DraneriaDBHelper.PropertyDB.RoomClass.Columns.CODE.toString());
                if (mColumnCode >= 0) {
                    if (cursor.getCount() > 0)
                        updateRoomsDisplay(cursor);
                    else
                        mProgressBar.setVisibility(View.GONE);
                }
			}
        }
    }


    /**
     * Only one of the two lists is visible at a time; this branch shows the expandable feature
     * list.
     */
    private void updateAmenityDisplay(Cursor cursor) {
        mProgressBar.setVisibility(View.GONE);
        mNonPpeList.setAdapter((ExpandableListAdapter) new AmenityAdapter(getActivity(), cursor));
        mNonPpeList.setVisibility(View.VISIBLE);
        mPpeList.setVisibility(View.GONE);
    }


    public void updateRoomsDisplay(Cursor cursor) {
        mProgressBar.setVisibility(View.GONE);
        // RoomAdapter reads rows straight from this cursor on every bind, so the cursor has to
        // stay open while the list shows it.
        mPpeList.setAdapter(new RoomAdapter(getActivity(), cursor));
        mPpeList.setVisibility(View.VISIBLE);
        mPpeList.setOnItemClickListener(new DebounceTools.OnItemFirstClickListener() {
            @Override
            public void onItemFirstClick(AdapterView<?> parent, View view, int position, long id) {
                // position is passed as the room index for the detail screen. RoomAdapter caps its
                // rows, so only the first six rooms can be tapped.
                startActivity(HotelDetailActivity.newIntent(view.getContext(), mProperty,
                        HotelDetailActivity.HotelDetailType.HOTEL_ROOM_DETAILS, position));
            }
        });
        mNonPpeList.setVisibility(View.GONE);
    }

    private class RoomAdapter extends BaseAdapter implements ListAdapter {
        private Cursor mCursor;
        /**
         * Upper limit on rows shown: a cursor of 9 rooms shows 6, and a cursor of 4 shows all 4.
         */
        private static final int MAX_ROOM_TYPES = 6;
        LayoutInflater mLayoutInflater;

        public RoomAdapter(Context context, Cursor cursor) {
            mCursor = cursor;
        }

        @Override
        public int getCount() {
            return mCursor.getCount() <= MAX_ROOM_TYPES ? mCursor.getCount() : MAX_ROOM_TYPES;
        }

        @Override
        public Object getItem(int position) {
            // Each call moves the shared cursor and builds a new SPGRoomClass, so nothing may rely
            // on the cursor's position between calls.
            mCursor.moveToPosition(position);
            SPGRoomClass room = new SPGRoomClass(mCursor);
            return room;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                mLayoutInflater = getActivity().getLayoutInflater();
                convertView = mLayoutInflater.inflate(
                        R.layout.list_item_multiuse_child_with_image, parent, false);
                holder = new ViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SPGRoomClass room = (SPGRoomClass) getItem(position);

            holder.mName.setText(room.getName());
            if (!TextUtils.isEmpty(room.getDescription()))
                holder.mShortDesc.setText(Html.fromHtml(room.getDescription()).toString().replaceAll("(\\n)", " "));
            else
                holder.mShortDesc.setText("");

            // Check to see if a thumbnail is available
            final String string = room.getThumbnail();
            if (!TextUtils.isEmpty(string)) {
                // The thumbnail value is a path that is appended to the image URL base for this
                // activity.
                final String imageUrl = UrlTools.getImageUrlBase(getActivity()) + string;
                // Load the thumbnail with a loading placeholder
                PresenterTools.setImage(holder.mImage, getActivity(), imageUrl, R.drawable.loading_photo);
                holder.mImage.setVisibility(View.VISIBLE);
                // restores original margin for shortDesc
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.mShortDesc.getLayoutParams();
                // Margins are set on every bind because rows are recycled: a row last bound
                // without an image still has a left margin of 16 until it is set back to 0 here.
                llp.setMargins(0, llp.topMargin, llp.rightMargin, llp.bottomMargin);
            } else {
                // Clearing the bitmap stops a recycled row from showing the previous room's image.
                holder.mImage.setImageBitmap(null);
                holder.mImage.setVisibility(View.GONE);
                // expands margin for shortDesc
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.mShortDesc.getLayoutParams();
                llp.setMargins(16, llp.topMargin, llp.rightMargin, llp.bottomMargin);
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView mName;
            public TextView mShortDesc;
            public ImageView mImage;

            public void getViews(ViewGroup v) {
                if (v != null) {
                    mName = (TextView) v.findViewById(R.id.txtTitle);
                    mShortDesc = (TextView) v.findViewById(R.id.txtShortDesc);
                    mImage = (ImageView) v.findViewById(R.id.imgThumb);
                }
            }
        }

    }

    private class AmenityAdapter extends BaseAdapter implements ExpandableListAdapter {
        /**
         * Groups are built once in the constructor from the whole cursor, so later changes to the
         * cursor don't reach them.
         */
        private GroupList mGroupNames;
        private int mColumnClassification;
        private int mColumnId;
        LayoutInflater mLayoutInflater;

        public AmenityAdapter(Context context, Cursor cursor) {
            if (cursor != null) {
                // The id column is read as "poiId", and mColumnClassification holds the index of
                // the feature CATEGORY column, which drives the grouping.
                mColumnId = cursor.getColumnIndex("poiId");
                mColumnClassification = cursor
                        .getColumnIndex(DraneriaDBHelper.PropertyDB.Feature.Columns.CATEGORY.toString());
                mGroupNames = new GroupList();
                processCursor(cursor);
            }
        }

        /**
         * Walks every row once and skips rows with an empty category. A new category becomes a
         * group whose id is that row's cursor position, and the row is then added as a child. With
         * categories A, A, A, B, C, D the groups are A (first two rows only), B and C; D gets no
         * group because put stops at three, so addChild drops that row.
         */
        private void processCursor(Cursor cursor) {
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String classification = cursor.getString(mColumnClassification);

                    if (!TextUtils.isEmpty(classification)) {
                        if (!mGroupNames.contains(classification)) {
                            mGroupNames.put(classification, cursor.getPosition());
                        }
                        mGroupNames.addChild(classification, cursor);
                    }
                    cursor.moveToNext();
                }
            }
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // getItem always returns null here, so this always returns 0; the group and child
            // methods carry the data instead.
            Cursor c = (Cursor) getItem(position);
            return (c == null ? 0 : c.getLong(mColumnId));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Indexes into the capped lists, so groupPosition must be below 3 and childPosition
            // below 2, matching what the count methods report.
            return mGroupNames.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            if (convertView == null) {
                mLayoutInflater = getActivity().getLayoutInflater();
                convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_child,
                        parent, false);
                holder = new ChildViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            SPGFeature feature = (SPGFeature) getChild(groupPosition, childPosition);
            holder.mName.setText(feature.getTitle());

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mGroupNames.get(groupPosition).getChildCount();
        }


        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            // Group ids are the cursor positions stored by put, passed through unchanged.
            return groupId;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroupNames.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return mGroupNames.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return mGroupNames.get(groupPosition).id;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            if (convertView == null) {
                mLayoutInflater = getActivity().getLayoutInflater();
                convertView = mLayoutInflater.inflate(
                        R.layout.list_item_multiuse_group, parent, false);
                holder = new GroupViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            Group group = (Group) mGroupNames.get(groupPosition);

            holder.mName.setText(group.name);
            ((ExpandableListView) parent).expandGroup(groupPosition);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {

        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }

        private class ChildViewHolder {
            public TextView mName;

            public void getViews(ViewGroup v) {
                if (v != null) {
                    mName = (TextView) v.findViewById(R.id.txtName);
                }
            }
        }

        private class GroupViewHolder {
            public TextView mName;

            public void getViews(ViewGroup v) {
                if (v != null) {
                    mName = (TextView) v.findViewById(R.id.txtName);
                }
            }
        }

        private class GroupList {
            private ArrayList<Group> mGroupList;
            /**
             * At most three categories are kept, and put ignores any after that.
             */
            private static final int MAX_GROUP_SIZE = 3;
            public GroupList() {
                mGroupList = new ArrayList<Group>();
            }

            /**
             * Adds the row to the first group whose name matches, ignoring case; a row whose
             * category has no group is dropped.
             */
            public void addChild(String groupName, Cursor cursor) {
                for (Group group : mGroupList) {
                    if (group.name.equalsIgnoreCase(groupName)) {
                        group.addChild(cursor);
                        break;
                    }
                }
            }

            /**
             * The second argument receives the cursor position from processCursor and becomes the
             * group id.
             */
            public void put(String groupName, long poiId) {
                if(mGroupList.size() < MAX_GROUP_SIZE) {
                    Group group = new Group(groupName, poiId);
                    mGroupList.add(group);
                }
            }

            public boolean contains(String name) {
                for (Group group : mGroupList) {
                    if (group.name.equalsIgnoreCase(name)) {
                        return true;
                    }
                }
                return false;
            }

            public Group get(int index) {
                return mGroupList.get(index);
            }

            public int size() {
				// put never goes past the limit, so in practice this is the list size, at most
				// three.
				return (mGroupList.size() >= MAX_GROUP_SIZE ? MAX_GROUP_SIZE : mGroupList
						.size());
            }
        }

        private class Group {
            public long id;
            public String name;
            public ArrayList<SPGFeature> children;
            /**
             * Each group keeps its first two feature rows and ignores later ones.
             */
            private static final int MAX_CHILD_COUNT = 2;

            public Group(String name, long id) {
                this.name = name;
                this.id = id;
                children = new ArrayList<SPGFeature>();
            }

            /**
             * Builds the SPGFeature from the cursor's current row, so it must be called while the
             * cursor is still on that row.
             */
            public void addChild(Cursor cursor) {
                if(children.size() < MAX_CHILD_COUNT)
                    children.add(new SPGFeature(cursor));
            }

            public int getChildCount() {
                return children.size() >= MAX_CHILD_COUNT ? MAX_CHILD_COUNT : children.size();
            }
        }

    }

}

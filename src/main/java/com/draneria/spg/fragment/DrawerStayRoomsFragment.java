/*
 * Fills a property's rooms drawer. On start it checks synchronously whether the property has
 * room-class rows, then asks the base class to load either room classes or grouped features.
 * onLoaded picks the display from the columns the returned cursor holds. Room classes go into a
 * plain list of at most six entries, and tapping one opens the hotel detail screen at that room.
 * Features are grouped by category into an always-expanded list of at most three groups with two
 * entries each. The button opens the hotel's guest-rooms page, and both list views share the same
 * progress bar, which is hidden once any non-null cursor arrives.
 */
package com.draneria.spg.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGFeature;
import com.draneria.spg.model.SPGRoomClass;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.tools.ThemeTools;
import com.draneria.spg.tools.UrlTools;

import java.util.ArrayList;

public class DrawerStayRoomsFragment extends PropertyLoadFragment 
{

	/**
	 * Public token constant; nothing in this class reads it.
	 */
	public static final int TOKEN_PROPERTIES = 0;

	private String mPropertyCode;
	private Button mButton;
	private ProgressBar mProgressBar;
	private ExpandableListView mNonPpeList;
    private ListView mPpeList;

	public static Fragment newInstance(String propertyCode, int themeResourceId) {
		DrawerStayRoomsFragment f = new DrawerStayRoomsFragment();
		f.setArguments(getArgumentBundle(propertyCode, themeResourceId));
		return f;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) 
    {
    	LayoutInflater themedInflater = getThemedInflater(inflater);
        View fragmentView = themedInflater.inflate(R.layout.drawer_rooms, null);
        mButton = (Button)fragmentView.findViewById(R.id.drawer_button);      
        mProgressBar=(ProgressBar)fragmentView.findViewById(R.id.loading);
        mNonPpeList=(ExpandableListView)fragmentView.findViewById(R.id.nonppelist);
        mPpeList=(ListView)fragmentView.findViewById(R.id.ppelist);
        
        // Reads the theme id from the arguments built by newInstance. Newlines in the themed label
        // become spaces; if the label is empty or missing, the heading keeps the layout's own
        // text.
        int themeId = getArguments().getInt("theme_id");
        String text = ThemeTools.getThemedString(themedInflater.getContext(), themeId, R.attr.rooms);
		if ( ! TextUtils.isEmpty(text) ) {
			text = text.replace('\n', ' ');
			TextView mTitle = (TextView)fragmentView.findViewById(R.id.drawer_heading);
			mTitle.setText(text);
		}
        return fragmentView;
    }

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
		super.onActivityCreated(savedInstanceState);

		// Without arguments nothing is loaded, and the progress bar keeps showing.
		Bundle args = getArguments();
		if ( args != null ) {
			mPropertyCode = args.getString("property_code");
			boolean isPpe = isPPEProperty();
			// room classes for PPE properties, rich features otherwise
			loadProperty(mPropertyCode, isPpe ? 121 : 109);
		}
		
    	mButton.setOnClickListener( new View.OnClickListener(){
    		
    		@Override
			public void onClick(View view) 
			{
				onButtonClick();
			}});
    	
    }
    
    /**
     * Runs a direct, synchronous query on the calling thread; any room-class row for this hotel
     * code makes the property count as one with room classes. The cursor is closed as soon as it
     * has been counted.
     */
    protected boolean isPPEProperty() 
    {		
		ContentResolver provider = getActivity().getContentResolver();
		Cursor cursor = provider.query(
				PropertyDBHelper.PropertyDB.RoomClass.CONTENT_URI, 
				PropertyDBHelper.PropertyDB.RoomClass.DEFAULT_PROJECTION, 
				"FK_prop_hotelCode=?", 
				new String[] {mPropertyCode}, 
				null);
		boolean featuredRooms = cursor.getCount() > 0 ? true : false;
		cursor.close();

		return featuredRooms;
	}


    /**
     * Opens the same detail screen as a room tap, but on the guest-rooms page and without a pager
     * index.
     */
    protected void onButtonClick() 
    {
    	Intent i = new Intent(getActivity(), HotelDetailActivity.class);
		i.putExtra("hotel_code", mPropertyCode);
		i.putExtra("drawer_index", 2);
		i.putExtra("type", R.id.btnHotelGuestRooms);
		getActivity().startActivity(i);
    }
    
    /**
     * The cursor's columns decide the display: a classification column means the feature view, a
     * code column means the room-class list. An empty cursor only hides the progress bar and
     * leaves both lists as they were.
     */
    @Override
    public void onLoaded(Cursor cursor) 
    {
        if(cursor==null) return;    	
        
        if (cursor.getColumnIndex("classification") >= 0) {
            if(cursor.getCount()>0)
                updateAmenityDisplay(cursor);
            else
                mProgressBar.setVisibility(View.GONE);
        }
        else if (cursor.getColumnIndex("code") >= 0) {
            if(cursor.getCount()>0)
                updateRoomsDisplay(cursor);
            else 
                mProgressBar.setVisibility(View.GONE);
        }
    }

    private void updateAmenityDisplay(Cursor cursor) {
        mProgressBar.setVisibility(View.GONE);
        // AmenityAdapter is both a ListAdapter (through BaseAdapter) and an ExpandableListAdapter,
        // so the cast is needed to pick the expandable setAdapter overload instead of the
        // ambiguous call.
        mNonPpeList.setAdapter((ExpandableListAdapter) new AmenityAdapter(getActivity(), cursor));
        mNonPpeList.setVisibility(View.VISIBLE);
        mPpeList.setVisibility(View.GONE);
    }

    /**
     * The adapter keeps using this cursor afterwards, so it must stay open while the list is
     * shown.
     */
    public void updateRoomsDisplay(Cursor cursor) {
        mProgressBar.setVisibility(View.GONE);
        mPpeList.setAdapter(new RoomAdapter(getActivity(), cursor));
        mPpeList.setVisibility(View.VISIBLE);
        
        mPpeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, 
					View view,
					int index,
					long id) 
			   {
				Intent i = new Intent(getActivity(), HotelDetailActivity.class);
				i.putExtra("hotel_code", mPropertyCode);
				i.putExtra("drawer_index", 2);
				i.putExtra("type", R.id.btnHotelRoomDetails);
				// List positions map one-to-one onto cursor rows (see RoomAdapter.getItem), so the
				// tapped index, widened to long, is also the room's row index for the detail
				// pager.
				i.putExtra("pager_index", (long) index);
				
				startActivity(i);
			}
        });
        
        mNonPpeList.setVisibility(View.GONE);
    }
    
    /**
     * Serves room classes straight from the cursor, building a fresh SPGRoomClass from the current
     * row on each request; the Context passed in is not kept.
     */
    private class RoomAdapter extends BaseAdapter implements ListAdapter {
    	private static final int MAX_ROOM_TYPES = 6;
        private Cursor mCursor;
        LayoutInflater mLayoutInflater;
        
   	 	private class ViewHolder
   	    {
   	       public TextView mName;
   	       public TextView mShortDesc;
   	       public ImageView mImage;

   	       public void getViews(ViewGroup v) {
   	          if(v==null) return;
   	          mName=(TextView)v.findViewById(R.id.txtTitle);
   	          mShortDesc=(TextView)v.findViewById(R.id.txtShortDesc);
   	          mImage=(ImageView)v.findViewById(R.id.imgThumb);
   	       }
   	    }
        
        public RoomAdapter(Context c, Cursor cursor) {
            mCursor = cursor;
        }
        
        public int getCount() {
        	// Caps the list at MAX_ROOM_TYPES: 9 room classes show as 6 rows, 4 show as 4.
        	return (mCursor.getCount() <= MAX_ROOM_TYPES) ? mCursor.getCount() : MAX_ROOM_TYPES;
        }

        public Object getItem(int position) {
            // Moves the shared cursor to the row, so its position afterwards is the last item
            // requested.
            mCursor.moveToPosition(position);
            return new SPGRoomClass(mCursor);
        }

        public long getItemId(int position) {
            return (long)position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            
            if(convertView==null) // create the new view
            {
               // The fragment's inflater is fetched lazily on the first view that has to be
               // inflated; recycled views reuse the holder stored in their tag.
               mLayoutInflater = getLayoutInflater(null);
               convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_child_with_image, parent, false);
               holder = new ViewHolder();
               holder.getViews((ViewGroup)convertView);
               convertView.setTag(holder);
            }
            else { 
               holder=(ViewHolder)convertView.getTag();
            }
            SPGRoomClass room = (SPGRoomClass)getItem(position);
            holder.mName.setText(room.getName());
            
            String desc = room.getDesc();
			if (!TextUtils.isEmpty(desc))
    			holder.mShortDesc.setText(Html.fromHtml(desc));
			else
				holder.mShortDesc.setText("");
            
            String imageUrl = room.getThumbnail();
			// With a thumbnail the image is requested from the image manager and delivered into
			// the ImageView; the description's left margin is then 0. Without one the image is
			// cleared and removed from layout, and the description gets a 16 px left margin, so a
			// recycled row does not keep the previous room's picture or spacing.
			if ( ! TextUtils.isEmpty(imageUrl) ) {
				((BaseActivity)getActivity()).getImageManager().getImage(
						UrlTools.getImageUrlBase(getActivity()) + imageUrl,
						new SimpleImageViewIR((ImageView)holder.mImage)
								);
				holder.mImage.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mShortDesc.getLayoutParams();
	        	params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
			}
			else {
				holder.mImage.setImageBitmap(null);
				holder.mImage.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mShortDesc.getLayoutParams();
	        	params.setMargins(16, params.topMargin, params.rightMargin, params.bottomMargin);

			}

            return convertView;
        }
   }
    /**
     * Works only through the ExpandableListAdapter methods; the flat BaseAdapter methods return
     * empty values. All grouping happens once, in the constructor, so the adapter does not follow
     * later changes to the cursor.
     */
    private class AmenityAdapter extends BaseAdapter implements ExpandableListAdapter
    {
       private GroupList mGroupNames;
       private int mColumnId;
       private int mColumnClassification;
       
       LayoutInflater mLayoutInflater;
       
       private class Group
       {
          private static final int MAX_CHILD_COUNT = 2; 
          public String name;
          public long id;
          public ArrayList<SPGFeature> children;
          
          public Group(String name, long id) {
             this.name=name;
             this.id=id;
             children = new ArrayList<SPGFeature>();
          }
          
          /**
           * Rows beyond MAX_CHILD_COUNT are dropped silently, so each group keeps its first two
           * features in cursor order.
           */
          public void addChild(Cursor childCursor) {
             if(children.size()<MAX_CHILD_COUNT)
             {
                children.add(new SPGFeature(childCursor));
             }
          }
          
          public int getChildCount() {
             int size = children.size();
             if(size>=MAX_CHILD_COUNT)
                size = MAX_CHILD_COUNT;
             return size;
          }
       }
       
       private class GroupList
       {
          private static final int MAX_GROUP_SIZE = 3; 
          private ArrayList<Group> mGroupList = new ArrayList<Group>();
          
          public GroupList() {
             
          }
          
          /**
           * The classification is matched case-insensitively against the existing group names; a
           * classification with no group, such as one turned away by put once the cap is reached,
           * adds no child.
           */
          public void addChild(String classification, Cursor childCursor) {
             for(Group g : mGroupList)
             {
                if(g.name.equalsIgnoreCase(classification))
                {
                   g.addChild(childCursor);
                   break;
                }
             }
          }
          
          /**
           * Once MAX_GROUP_SIZE groups exist, further categories are ignored. Example: rows with
           * categories A, a, B, A, C, D give groups A (id 0, children from rows 0 and 1; row 3 is
           * dropped), B (id 2) and C (id 4), while D gets no group.
           */
          public void put(String classification, long position) {
             if(mGroupList.size()<MAX_GROUP_SIZE)
             {
                Group g = new Group(classification, position);
                mGroupList.add(g);
             }
          }
          
          public boolean contains(String classification) {
             for(Group g : mGroupList)
             {
                if(g.name.equalsIgnoreCase(classification))
                   return true;
             }
             return false;
          }
          
          public Group get(int index) {
             return mGroupList.get(index);
          }
          
          public int size() {
             int size = mGroupList.size();
             if(size>=MAX_GROUP_SIZE)
                size = MAX_GROUP_SIZE;
             return size;
          }
       }

       private class ChildViewHolder
       {
          public TextView mName;

          public void getViews(ViewGroup v) {
             if(v==null) return;
             mName=(TextView)v.findViewById(R.id.txtName);
          }
       }
       
       private class GroupViewHolder
       {
          public TextView mName;

          public void getViews(ViewGroup v) {
             if(v==null) return;
             mName=(TextView)v.findViewById(R.id.txtName);
          }
       }

       
       public AmenityAdapter(Context c, Cursor cursor) {
          if(cursor!=null) {
             mColumnId = cursor.getColumnIndex("poiId");
             // Groups come from the category column and ids from poiId; a missing column yields
             // index -1.
             mColumnClassification = cursor.getColumnIndex("category");
             mGroupNames = new GroupList();
             processCursor(cursor);
          }
       }

       private void processCursor(Cursor cursor) 
       {
          if(cursor!=null)
          {
             // Each SPGFeature is built from the cursor's current row, so a row's child has to be
             // added before moveToNext.
             cursor.moveToFirst();
             while(!cursor.isAfterLast())
             {
                String classification = cursor.getString(mColumnClassification);
                if(!TextUtils.isEmpty(classification))
                {
                   if(!mGroupNames.contains(classification))
                   {
                      // The group's id is the cursor position of the first row in that category.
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
          // not used in ExpandableLists
          return 0;
       }

       @Override
       public Object getItem(int position) {
          // not used in ExpandableLists
          return null;
       }

       @Override
       public long getItemId(int position) {
          // getItem always returns null here, so this always yields 0L.
          Cursor c = (Cursor) getItem(position);
          return c == null ? 0L : c.getLong(mColumnId);
       }

       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
          // not used in ExpandableLists
          return null;
       }

       @Override
       public Object getChild(int groupPosition, int childPosition) {
          return mGroupNames.get(groupPosition).children.get(childPosition);
       }

       @Override
       public long getChildId(int groupPosition, int childPosition) {
          // Child ids are always 0, and getCombinedChildId below returns 0 as well.
          return 0;
       }

       @Override
       public View getChildView(
             int groupPosition, 
             int childPosition,
             boolean isLastChild, 
             View convertView, 
             ViewGroup parent)
       {
          ChildViewHolder holder;
          
          if(convertView==null) // create the new view
          {
             mLayoutInflater = getLayoutInflater(null);
             convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_child, parent, false);
             holder = new ChildViewHolder();
             holder.getViews((ViewGroup)convertView);
             convertView.setTag(holder);
          }
          else { 
             holder=(ChildViewHolder)convertView.getTag();
          }

          SPGFeature feature=(SPGFeature)getChild(groupPosition, childPosition);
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
          // A group's combined id is the cursor position of its first row, which is unique for
          // each group because distinct categories start on distinct rows.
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
       public View getGroupView(
             int groupPosition, 
             boolean isExpanded, 
             View convertView, 
             ViewGroup parent) 
       {
          GroupViewHolder holder;
          
          if(convertView==null) // create the new view
          {
             mLayoutInflater = getLayoutInflater(null);
             convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_group, parent, false);
             holder = new GroupViewHolder();
             holder.getViews((ViewGroup)convertView);
             convertView.setTag(holder);
          }
          else { 
             holder=(GroupViewHolder)convertView.getTag();
          }
          Group g = mGroupNames.get(groupPosition);
          holder.mName.setText(g.name);

          ((ExpandableListView)parent).expandGroup(groupPosition);
          
          return convertView;
       }

       @Override
       public boolean isChildSelectable(int groupPosition, int childPosition) {
          // Features are display-only; child rows cannot be selected.
          return false;
       }

       @Override
       public void onGroupCollapsed(int groupPosition) {
       }

       @Override
       public void onGroupExpanded(int groupPosition) {
       }
    }
}

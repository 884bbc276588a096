/*
 * Shows one guest form per booked room and keeps a RoomList of guest names and SPG numbers in step
 * with what the user types. onCreateView takes the rooms from the host activity, or else from the
 * saved state or the arguments, and loadRooms inflates one row per room and binds a ViewHolder to
 * each. Room one's checkbox copies its guest into every other room, and each other room's checkbox
 * swaps its editor for a read-only summary. saveEdits writes the typed text back into the list
 * before the list is handed out or saved, and mIsLoading blocks checkbox callbacks until onResume
 * has refreshed every row.
 */
package com.draneria.spg.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.micromobs.android.floatlabel.FloatLabelEditText;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.RoomList;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.StringTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.view.HeightAnimation;

import java.util.ArrayList;

public class RoomInfoFragment extends BaseFragment
{
    /**
     * Bundle keys shared by the factory arguments and by onSaveInstanceState, so onCreateView can
     * read either bundle the same way.
     */
    private static final String ARG_USER_INFO = "ARG_USER_INFO";
    private static final String ARG_ROOM_INFO = "ARG_ROOM_INFO";
    private static final String ARG_RATE = "ARG_RATE";

    /**
     * Guest model; guest index, holder index and row index in mRoomListLayout all refer to the
     * same room.
     */
    private RoomList mRooms;
    private ArrayList<ViewHolder> mHolders;
    private LinearLayout mRoomListLayout;

    private EditUserInfoHandler mOnEditInfoListener;
    private BookingInfoHandler  mBookingInfoHandler;
    /**
     * Pixel heights used as animation targets; they are read in onActivityCreated and stay zero
     * before that.
     */
    private int                 mCheckboxHeight;
    private int                 mEditHeight;
    private int                 mViewHeight;

    /**
     * True from onCreateView until the end of onResume, so setChecked calls made while rows are
     * filled do not run doCheckBox.
     */
    private boolean             mIsLoading = false;

    public ArrayList<ViewHolder> getHolders()
    {
        return mHolders;
    }

    /**
     * Packs the rooms, the customer and the rate as parcelables, so they are restored when the
     * fragment is recreated.
     */
    public static RoomInfoFragment newInstance(RoomList info, CustomerInfo custInfo, SPGRate rate)
    {
        RoomInfoFragment fragment = new RoomInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ROOM_INFO, info);
        args.putParcelable(ARG_USER_INFO, custInfo);
        args.putParcelable(ARG_RATE, rate);
        fragment.setArguments(args);
        return fragment;
    }

    public RoomInfoFragment()
    {}

    /**
     * The host activity must implement both handler interfaces; a failed cast is rethrown as a
     * ClassCastException that names the missing interface.
     */
    @Override
    public void onAttach(Activity activity)
    {
        try
        {
            mOnEditInfoListener = (EditUserInfoHandler) activity;
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement onEditInfoListener interface");
        }

        try
        {
            mBookingInfoHandler = (BookingInfoHandler) activity;
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement BookingInfoHandler interface");
        }
        super.onAttach(activity);
    }


    /** The rooms of the booking with their guests, as typed on this screen. */
    public RoomList getRoomList()
    {
        // Goes through getRoomInfo, so text typed into the fields is flushed into the list first.
        return getRoomInfo();
    }

    /** One guest form per room, in room order. */
    public ArrayList<GuestFormView> getGuestForms()
    {
        // Pairs row idx of mRoomListLayout with holder idx, which relies on loadRooms having
        // created rows and holders in the same order; returns an empty list before the views
        // exist.
        ArrayList<GuestFormView> forms = new ArrayList<GuestFormView>();
        if(mHolders != null)
        {
            for(int idx = 0; idx < mHolders.size(); idx++)
            {
                ViewHolder holder = mHolders.get(idx);
                forms.add(new GuestFormView(mRoomListLayout.getChildAt(idx), holder.mLastNameEdit, holder.mCBUseRoomOne));
            }
        }
        return forms;
    }

    public interface EditUserInfoHandler
    {
        public void onEditUserForRoom();
    }

    public interface BookingInfoHandler
    {
        public RoomList getRoomInfo();
        public CustomerInfo getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mIsLoading = true;

        View fragmentView = inflater.inflate(R.layout.fragment_book_room_info, null);
        Bundle extras;

        // Saved state wins because onSaveInstanceState writes the same three keys, including the
        // edited rooms.
        if(savedInstanceState != null)
            extras = savedInstanceState;
        else
            extras = getArguments();

        // A non-null list from the host takes precedence over both bundles.
        if(mBookingInfoHandler != null)
            mRooms = mBookingInfoHandler.getRoomInfo();

        if(mRooms == null)
            mRooms = extras.getParcelable(ARG_ROOM_INFO);

        // The customer and the rate always come from the bundle, whichever source supplied the
        // rooms.
        CustomerInfo custInfo = extras.getParcelable(ARG_USER_INFO);
        SPGRate rate = extras.getParcelable(ARG_RATE);
        loadRooms(fragmentView, rate, custInfo);

        // tracking stuff
        mPropId = rate.getHotelCode();
        String revenue = StringTools.dollarFormat(rate.getAmountAfterTax());
        // Number of nights is the day difference between arrival and departure, e.g. arrival on
        // the 1st and departure on the 3rd gives 2.
        String nights = Long.toString(DateTools.diffDates(rate.getArrivalDate(), rate.getDepartureDate()));
        // Builds a product string in the form ";<hotel code>;;;event12=<nights>|event13=<revenue>"
        // for the inherited tracking fields.
        mProducts = ";"+mPropId+";;;event12="+nights+"|event13="+revenue;

        return fragmentView;
    }

    /**
     * Runs after onCreateView, so the first fill animates with zero heights and the refill in
     * onResume is the first to use these values.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mCheckboxHeight = getResources().getDimensionPixelSize(R.dimen.room_info_checkbox_height);
        mViewHeight = getResources().getDimensionPixelSize(R.dimen.room_info_view_height);
        mEditHeight = getResources().getDimensionPixelSize(R.dimen.room_info_edit_height);
    }

    /**
     * Inner class, so its methods use the fragment's mRooms, listeners and heights directly.
     */
    public class ViewHolder
    {
        public TextView mTitle;
        public TextView mName;
        public TextView mSPGLabel;
        public TextView mSPGNumber;
        public ImageView mButtonEdit;
        public FloatLabelEditText mFirstNameEdit;
        public FloatLabelEditText mLastNameEdit;
        public FloatLabelEditText mSPGEdit;
        public CheckBox mCBUseRoomOne;
        public LinearLayout mLayoutRoot;
        public RelativeLayout mLayoutStatic;
        public LinearLayout  mLayoutEdit;

        /**
         * Stays -1 until getLayoutViews binds the holder to a row.
         */
        public int mPosition = -1;

        /**
         * Finds the row's views and tags the edit button and the checkbox with the position, so
         * the listener knows which room changed.
         */
        public void getLayoutViews(ViewGroup v, int position)
        {
            if(v != null)
            {
                mPosition = position;
                mTitle = (TextView) v.findViewById(R.id.txtTitle);
                mName = (TextView) v.findViewById(R.id.txtName);
                mSPGLabel = (TextView) v.findViewById(R.id.txtSPGLabel);
                mSPGNumber = (TextView) v.findViewById(R.id.txtSPGNumber);
                mButtonEdit = (ImageView) v.findViewById(R.id.btnEdit);
                mFirstNameEdit = (FloatLabelEditText) v.findViewById(R.id.editFirstName);
                mLastNameEdit = (FloatLabelEditText) v.findViewById(R.id.editLastName);
                mSPGEdit = (FloatLabelEditText) v.findViewById(R.id.editSPGNumber);
                mCBUseRoomOne = (CheckBox) v.findViewById(R.id.txtUseRoom);
                mLayoutRoot = (LinearLayout) v.findViewById(R.id.layoutRoot);
                mLayoutStatic = (RelativeLayout) v.findViewById(R.id.layoutStatic);
                mLayoutEdit = (LinearLayout) v.findViewById(R.id.layoutEdit);

                mButtonEdit.setTag(mPosition);
                // Only room one gets the edit button, which asks the host to edit the user, and a
                // visible checkbox. Other rooms collapse the checkbox and the editor to height 0
                // until fillLayoutViews animates them.
                if(position == 0)
                {
                    mButtonEdit.setVisibility(View.VISIBLE);
                    mButtonEdit.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if(mOnEditInfoListener != null)
                                mOnEditInfoListener.onEditUserForRoom();
                        }
                    });

                    mCBUseRoomOne.setVisibility(View.VISIBLE);
                }
                else
                {
                    mButtonEdit.setVisibility(View.GONE);
                    mCBUseRoomOne.getLayoutParams().height = 0;
                    mCBUseRoomOne.requestLayout();

                    if(mPosition != 0)
                    {
                        mLayoutEdit.getLayoutParams().height = 0;
                        mLayoutEdit.requestLayout();
                    }
                }

                mCBUseRoomOne.setTag(mPosition);
                mCBUseRoomOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // Ignores changes made while loading and changes to a box that is not
                        // attached to a parent.
                        if(mIsLoading != true && buttonView != null && buttonView.getParent() != null)
                        {
                            int position = (Integer)buttonView.getTag();
                            doCheckBox(position, isChecked);
                        }
                    }
                });
            }
        }

        /**
         * Stores the new state, then acts on it. Checking room one copies its guest into rooms 1
         * to n-1. Unchecking it only refreshes those rooms and leaves the copied data in place.
         * Checking another room hides its editor, copies room one into it and refreshes it.
         */
        private void doCheckBox(int position, boolean isChecked)
        {
            RoomList.GuestInfo guestInfo = mRooms.getGuest(position);
            guestInfo.setIsBoxChecked(isChecked);
            if(position == 0)
            {
                if(isChecked)
                {
                    useRoomOneAsDefault();
                }
                else
                {
                    for(int idx=1; idx < mRooms.size(); idx++)
                        updateView(idx);
                }
            }
            else
            {
                setEditorVisibility(!isChecked);

                if(isChecked)
                    setInfoUsingRoomOne(position);

                updateView(position);
            }
        }

        /**
         * Maps only the three edit-field ids to their fields; any other id returns null.
         */
        public View findViewById(Integer controlId)
        {
            FloatLabelEditText edit = null;
            switch(controlId)
            {
                case R.id.editFirstName:
                {
                    edit = mFirstNameEdit;
                    break;
                }
                case R.id.editLastName:
                {
                    edit = mLastNameEdit;
                    break;
                }
                case R.id.editSPGNumber:
                {
                    edit = mSPGEdit;
                    break;
                }
            }
            return edit;
        }

        /**
         * Pushes the guest at mPosition into both the read-only texts and the edit fields.
         */
        private void fillLayoutViews()
        {
            // Room titles are 1-based, so the holder at position 0 shows room 1.
            mTitle.setText(getString(R.string.room_header, mPosition + 1));

            RoomList.GuestInfo guestInfo = mRooms.getGuest(mPosition);
            // Japanese locale shows the last name before the first name.
            if(LocalizationTools.isJapanese())
                mName.setText(guestInfo.getLastname() + " " + guestInfo.getFirstname());
            else
                mName.setText(guestInfo.getFirstname() + " " + guestInfo.getLastname());
            String spgNumStr = guestInfo.getSpgNumber();

            // With no SPG number, the label and number are hidden and the SPG edit field is
            // cleared.
            if(TextUtils.isEmpty(spgNumStr))
            {
                mSPGLabel.setVisibility(View.GONE);
                mSPGNumber.setVisibility(View.GONE);
                mSPGEdit.setText("");
            }
            else
            {
                mSPGLabel.setVisibility(View.VISIBLE);
                mSPGNumber.setVisibility(View.VISIBLE);
                mSPGNumber.setText(spgNumStr);
                mSPGEdit.setText(spgNumStr);
            }

            mFirstNameEdit.setText(guestInfo.getFirstname());
            mLastNameEdit.setText(guestInfo.getLastname());

            // When the model value differs from the box, setChecked fires the listener, and once
            // loading has finished that runs doCheckBox for this room again.
            mCBUseRoomOne.setChecked(guestInfo.isBoxChecked());

            // Room one never shows the inline editor; its box is relabelled as applying to all
            // rooms.
            if(mPosition == 0)
            {
                mCBUseRoomOne.setText(getString(R.string.room_use_all_rooms));
                mLayoutEdit.setVisibility(View.GONE);
            }
            else
            {
                // Other rooms hide their own checkbox while room one's box is checked and show it
                // again when that box is cleared.
                RoomList.GuestInfo firstGuest = mRooms.getGuest(0);
                if(firstGuest.isBoxChecked())
                    animateViewHeight(mCBUseRoomOne, mCheckboxHeight, 0, 200);
                else
                    animateViewHeight(mCBUseRoomOne, 0, mCheckboxHeight, 200);

                // A checked room shows the summary, and an unchecked room shows the editor.
                setEditorVisibility(guestInfo.isBoxChecked() ? false : true);
            }
        }

        /**
         * Grows one layout from 0 to its height and shrinks the other to 0 over 200 ms, so the
         * editor and the summary trade places.
         */
        protected void setEditorVisibility(boolean showEditor)
        {
            if(showEditor)
            {
                animateViewHeight(mLayoutEdit, 0, mEditHeight, 200);
                animateViewHeight(mLayoutStatic, mViewHeight, 0, 200);
            }
            else
            {
                animateViewHeight(mLayoutEdit, mEditHeight, 0, 200);
                animateViewHeight(mLayoutStatic, 0, mViewHeight, 200);
            }
        }
    }

    /**
     * If there is no list, creates one guest per booked unit from the customer's details; for
     * example, 3 units give three identical guests. This path needs rate and custInfo to be
     * non-null.
     */
    private void loadRooms(View fragmentView, SPGRate rate, CustomerInfo custInfo)
    {
        if(mRooms == null)
        {
            mRooms = new RoomList();

            for(int idx = 0; idx < rate.getNumberOfUnits(); idx++)
                mRooms.addGuest(custInfo.nameFirst, custInfo.nameLast, custInfo.spgNumber);
        }

        mRoomListLayout = (LinearLayout) fragmentView.findViewById(R.id.layoutRooms);

        // instantiate the correct number of views for the number of rooms
        LayoutInflater inflater = getActivity().getLayoutInflater();

        mHolders = new ArrayList<ViewHolder>();
        int idx;
        for(idx = 0; idx < mRooms.size(); idx++)
            inflater.inflate(R.layout.list_item_room_info, mRoomListLayout, true);

        // Binds the holders only after every row exists, then fills each one from the model.
        for(idx = 0; idx < mRooms.size(); idx++)
        {
            View v = mRoomListLayout.getChildAt(idx);
            ViewHolder holder = new ViewHolder();
            holder.getLayoutViews((ViewGroup)v, idx);
            mHolders.add(holder);
            holder.fillLayoutViews();
        }
    }

    /**
     * When the host returns user info, room one takes it and every room whose box is checked gets
     * a fresh copy. Every row is then refilled.
     */
    @Override
    public void onResume()
    {
        // refresh room one if we went to edit
        if(mBookingInfoHandler != null)
        {
            CustomerInfo userInfo = mBookingInfoHandler.getUserInfo();
            if(userInfo != null)
            {
                RoomList.GuestInfo guestInfo = mRooms.getGuest(0);
                guestInfo.setGuestInfo(userInfo.nameFirst, userInfo.nameLast, userInfo.spgNumber);
                for(int idx=1; idx < mRooms.size(); idx++)
                    if(mRooms.getGuest(idx).isBoxChecked())
                        setInfoUsingRoomOne(idx);
            }
        }

        for(int idx=0; idx < mRooms.size(); idx++)
            updateView(idx);

        super.onResume();
        // Cleared only after the refill, so the setChecked calls in it do not run doCheckBox.
        mIsLoading = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Flushes the typed text into mRooms first, so the saved list holds the current edits.
        saveEdits();

        outState.putParcelable(ARG_ROOM_INFO, mRooms);

        Bundle arguments = getArguments();
        // The rate and the customer are copied from the arguments, so a restore can read all three
        // keys from the saved bundle.
        outState.putParcelable(ARG_RATE, arguments.getParcelable(ARG_RATE));
        outState.putParcelable(ARG_USER_INFO, arguments.getParcelable(ARG_USER_INFO));

        super.onSaveInstanceState(outState);
    }

    public RoomList getRoomInfo()
    {
        saveEdits();
        return mRooms;
    }

    private void updateView(int position)
    {
        // Positions outside the holder list, and calls made before the holders exist, are ignored.
        if(mHolders != null && mHolders.size() > position && position >= 0)
        {
            if(mHolders.get(position) != null)
                mHolders.get(position).fillLayoutViews();
        }
    }

    /**
     * Copies room one into every later room and refreshes each row right after its copy.
     */
    private void useRoomOneAsDefault()
    {
        for(int idx=1; idx < mRooms.size(); idx++)
        {
            setInfoUsingRoomOne(idx);
            updateView(idx);
        }
    }

    /**
     * Copies room one's first name, last name and SPG number into the given room and marks that
     * room's box as checked.
     */
    private void setInfoUsingRoomOne(int position)
    {
        final String firstName = mRooms.getGuest(0).getFirstname();
        final String lastName = mRooms.getGuest(0).getLastname();
        final String spgNumber = mRooms.getGuest(0).getSpgNumber();

        RoomList.GuestInfo guestInfo = mRooms.getGuest(position);
        guestInfo.setGuestInfo(firstName, lastName, spgNumber);
        guestInfo.setIsBoxChecked(true);
    }

    /**
     * Reads each holder's three edit fields into the guest at the holder's position; the read-only
     * texts are never read back. Does nothing before loadRooms has run.
     */
    private void saveEdits()
    {
        if(mHolders == null)
            return;

        for(int idx=0; idx < mHolders.size(); idx++)
        {
            ViewHolder holder = mHolders.get(idx);

            final String firstName = holder.mFirstNameEdit.getText().toString();
            final String lasttName = holder.mLastNameEdit.getText().toString();
            final String spgNumber = holder.mSPGEdit.getText().toString();

            RoomList.GuestInfo guestInfo = mRooms.getGuest(holder.mPosition);
            guestInfo.setGuestInfo(firstName, lasttName, spgNumber);
        }
    }

    /**
     * Skips views already at the end height; otherwise makes the view visible and animates from
     * start to end. For example, an editor at height 0 with end mEditHeight grows over the given
     * milliseconds.
     */
    private void animateViewHeight(View view, int start, int end, int time)
    {
        if(view.getHeight() != end)
        {
            view.setVisibility(View.VISIBLE);
            HeightAnimation anim = new HeightAnimation(view, start, end);
            anim.setDuration(time);

            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            view.startAnimation(anim);
        }
    }
}

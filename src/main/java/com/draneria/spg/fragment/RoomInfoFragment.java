/*
 * Builds one row per booked room where the user names each room's guest and SPG number, or marks
 * the room as using room one's guest. A RoomInfo holding one RoomGuest per room is taken from the
 * handler, else from saved state or the arguments, else created from the rate's unit count and the
 * customer info. Each row is bound by a ViewHolder whose checkbox and edit-button listeners change
 * the shared mRooms and redraw rows through updateView and fillLayoutViews. saveEdits copies the
 * editor text back into mRooms, and getRoomInfo calls it before returning. setHandler must run
 * before onCreateView, which calls the handler unconditionally.
 */
package com.draneria.spg.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.spg.BookActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.RomanizableInfo;
import com.draneria.spg.model.SPGRate;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.StringTools;

import java.util.ArrayList;

/**
 * Shows a list of rooms with names added.
 */
public class RoomInfoFragment extends BaseFragment {

    /**
     * Lets the host hand back a RoomInfo that onCreateView uses ahead of the bundle; returning
     * null falls back to the saved state or the arguments.
     */
    public interface RoomInfoHandler {
        public RoomInfo getSavedRoomInfo();
    }

    /**
     * One room's guest: names and SPG number, plus flags saying whether the row has its own data
     * (mEditable) and whether it follows room one (mUseRoomOne).
     */
    public static class RoomGuest extends RomanizableInfo implements Parcelable {
        private String mNameFirst;
        private String mNameLast;
        private String mSpgNumber;
        private boolean mEditable = true; // set to false if uses the same name as the primary
        private boolean mUseRoomOne = true;

        public RoomGuest() {}

        public boolean isEditable() {
            return mEditable;
        }

        public void setEditable(boolean editable) {
            this.mEditable = editable;
        }

        public boolean isUseRoomOne() {
            return mUseRoomOne;
        }

        public void setUseRoomOne(boolean useRoomOne) {
            mUseRoomOne = useRoomOne;
        }

        /**
         * Ids of the three editors on a row; validateAndMarkInvalidFields walks these and resolves
         * each through ViewHolder.findViewById, which knows exactly these ids.
         */
        public ArrayList<Integer> getAllViewIds() {
            ArrayList<Integer> ids = new ArrayList<Integer>();
            ids.add(R.id.editFirstName);
            ids.add(R.id.editLastName);
            ids.add(R.id.editSPGNumber);
            return ids;
        }

        /**
         * Only editable guests are checked, and only the two names are required; the SPG number is
         * never reported, so a non-editable guest always yields an empty list.
         */
        public ArrayList<Integer> validate() {
            ArrayList<Integer> ids = new ArrayList<Integer>();
            if (mEditable) {
                if (TextUtils.isEmpty(mNameFirst)) {
                    ids.add(R.id.editFirstName);
                }
                if (TextUtils.isEmpty(mNameLast)) {
                    ids.add(R.id.editLastName);
                }
            }
            return ids;
        }

        /**
         * Parcelable implementation below
         */
        @Override
        public int describeContents() { return 0; }

        /**
         * Reads fields in the exact order writeToParcel writes them; changing one side without the
         * other shifts every later field.
         */
        public RoomGuest(Parcel in) {
            mNameFirst = in.readString();
            mNameLast = in.readString();
            mSpgNumber = in.readString();
            mEditable = (in.readByte() == 1);
            mUseRoomOne = (in.readByte() == 1);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mNameFirst);
            dest.writeString(mNameLast);
            dest.writeString(mSpgNumber);
            // Booleans travel as one byte each, 1 for true and 0 for false, and are read back as
            // true only for 1.
            dest.writeByte((byte) (mEditable ? 1 : 0));
            dest.writeByte((byte) (mUseRoomOne ? 1 : 0));
        }

        public static final Parcelable.Creator<RoomGuest> CREATOR
                = new Parcelable.Creator<RoomGuest>() {
            public RoomGuest createFromParcel(Parcel in) {
                return new RoomGuest(in);
            }

            public RoomGuest[] newArray(int size) {
                return new RoomGuest[size];
            }
        };

        @Override
        public void romanize() throws RomanizeOnMainThreadException {
            // Only the names are converted; the SPG number is left as is.
            mNameFirst = fetchRomanizedString(mNameFirst, true);
            mNameLast = fetchRomanizedString(mNameLast, true);
        }
    }

    /**
     * Ordered list of guests where index 0 is room one; every position-based accessor below
     * indexes this list directly, so an index at or past size() throws.
     */
    public static class RoomInfo extends RomanizableInfo implements Parcelable {
        private ArrayList<RoomGuest> roomGuests = new ArrayList<RoomGuest>();

        public RoomInfo() {}

        /**
         * Checks the guests of the rooms argument, not this object, against holders by the same
         * index, so holders needs at least rooms.size() entries. Every row is processed even after
         * a failure, so all invalid editors get the warning icon on their right and valid ones
         * have it cleared; returns false if any guest failed.
         */
        public boolean validateAndMarkInvalidFields(final RoomInfo rooms, ArrayList<ViewHolder> holders) {
            boolean isAllValid = true;
            for (int i = 0; i < rooms.size(); i++) {
                RoomGuest guest = rooms.getGuest(i);
                ViewHolder viewHolder = holders.get(i);

                ArrayList<Integer> allViewIds = guest.getAllViewIds();
                ArrayList<Integer> invalidViewIds = guest.validate();

                boolean isValid = invalidViewIds.size() == 0;

                for (Integer viewId : allViewIds) {
                    View view = viewHolder.findViewById(viewId);
                    if (invalidViewIds.contains(viewId)) {
                        if (view instanceof EditText) {
                            ((EditText) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_exclamation, 0);
                        }
                    } else {
                        if (view instanceof EditText) {
                            ((EditText) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }
                }

                if (!isValid) {
                    isAllValid = false;
                }
            }
            return isAllValid;
        }

        public int size() {
            return roomGuests.size();
        }
        public RoomGuest getGuest(int position) {
            return roomGuests.get(position);
        }
        /**
         * New guests start not editable and following room one; loadRooms then sets the flags per
         * position.
         */
        public void addGuest(String nameFirst, String nameLast, String spgNumber) {
            RoomGuest guest = new RoomGuest();
            guest.mEditable = false; // not editable by default
            guest.mNameFirst = nameFirst;
            guest.mNameLast = nameLast;
            guest.mSpgNumber = spgNumber;
            guest.mUseRoomOne = true;
            roomGuests.add(guest);
        }

        /**
         * Parcelable implementation
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as a typed list so the private constructor can rebuild it with
            // RoomGuest.CREATOR.
            dest.writeTypedList(roomGuests);
        }

        private RoomInfo(Parcel in) {
            // this() runs the field initializer first, so readTypedList fills an existing empty
            // list.
            this();
            in.readTypedList(roomGuests, RoomGuest.CREATOR);
        }

        public static final Parcelable.Creator<RoomInfo> CREATOR = new Parcelable.Creator<RoomInfo>() {
            @Override
            public RoomInfo createFromParcel(Parcel in) {
                return new RoomInfo(in);
            }

            @Override
            public RoomInfo[] newArray(int size) {
                return new RoomInfo[size];
            }
        };


        /**
         * Accessors
         */
        public boolean isEditable(int position) {
            return roomGuests.get(position).isEditable();
        }

        public void setEditable(int position, boolean editable) {
            roomGuests.get(position).setEditable(editable);
        }

        public boolean isUseRoomOne(int position) {
            return roomGuests.get(position).isUseRoomOne();
        }

        public void setUseRoomOne(int position, boolean value) {
            roomGuests.get(position).setUseRoomOne(value);
        }


        /**
         * Rows that are not editable report room one's values instead of their own, so while room
         * 2 is not editable getFirstName(2) returns guest 0's first name; the setters always write
         * the guest's own fields.
         */
        public String getFirstName(int position) {
            if (isEditable(position))
                    return roomGuests.get(position).mNameFirst;
            else
                    return roomGuests.get(0).mNameFirst;
        }
        public void setFirstName(int position, String name) {
            roomGuests.get(position).mNameFirst = name;
        }

        public String getLastName(int position) {
            if (isEditable(position))
                return roomGuests.get(position).mNameLast;
            else
                return roomGuests.get(0).mNameLast;
        }
        public void setLastName(int position, String name) {
            roomGuests.get(position).mNameLast = name;
        }

        public String getName(int position) {
            if (isEditable(position))
                return roomGuests.get(position).mNameFirst + " " + roomGuests.get(position).mNameLast;
            else
                return roomGuests.get(0).mNameFirst + " " + roomGuests.get(0).mNameLast;
        }


        public String getSPGNumber(int position) {
            if (isEditable(position))
                return roomGuests.get(position).mSpgNumber;
            else
                return roomGuests.get(0).mSpgNumber;
        }
        public void setSPGNumber(int position, String number) {
            roomGuests.get(position).mSpgNumber = number;
        }

        @Override
        public void romanize() throws RomanizeOnMainThreadException {
            if (roomGuests != null) {
                // Guests are romanized in list order; an exception from one leaves the later
                // guests unconverted.
                for (RoomGuest guest : roomGuests) {
                    guest.romanize();
                }
            }
        }
    }

    /**
     * Inner class so each row can reach the fragment's mRooms, mHolders, getString and
     * getActivity.
     */
    public class ViewHolder {
        public TextView mTitle;
        public TextView mName;
        public TextView mSPGLabel;
        public TextView mSPGNumber;
        public EditText mFirstNameEdit;
        public EditText mLastNameEdit;
        public EditText mSPGEdit;

        public Button mButtonEdit;
        public CheckBox mCBUseRoomOne;
        public RelativeLayout mLayoutEdit;
        public RelativeLayout mLayoutStatic;

        /**
         * Stays -1 until getLayoutViews binds the row to a room index.
         */
        public int mPosition = -1;
        private boolean mSkipFirst;

        /**
         * Must run before fillLayoutViews, which dereferences the views looked up here; a null
         * parent leaves every field null and mPosition at -1.
         */
        public void getLayoutViews(ViewGroup parent, int position) {
            if (parent != null) {
                this.mPosition = position;

                mTitle = (TextView) parent.findViewById(R.id.txtTitle);
                mName = (TextView) parent.findViewById(R.id.txtName);
                mSPGLabel = (TextView) parent.findViewById(R.id.txtSPGLabel);
                mSPGNumber = (TextView) parent.findViewById(R.id.txtSPGNumber);
                mButtonEdit = (Button) parent.findViewById(R.id.btnEdit);
                mFirstNameEdit = (EditText) parent.findViewById(R.id.editFirstName);
                mLastNameEdit = (EditText) parent.findViewById(R.id.editLastName);
                mSPGEdit = (EditText) parent.findViewById(R.id.editSPGNumber);
                mCBUseRoomOne = (CheckBox) parent.findViewById(R.id.txtUseRoom);

                mLayoutStatic = (RelativeLayout) parent.findViewById(R.id.layoutStatic);
                mLayoutEdit = (RelativeLayout) parent.findViewById(R.id.layoutEdit);

                // The tag carries the row index so the listener knows which row was clicked.
                mButtonEdit.setTag(mPosition);
                mButtonEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer tag = (Integer) v.getTag();
                        // Only room one's edit button is forwarded to BookActivity; clicks on
                        // other rows do nothing.
                        if (tag == 0)
                            ((BookActivity)getActivity()).onClick(v);
                      }
                });

                mCBUseRoomOne.setTag(mPosition);

                // the first onCheckedChanged() call, fired when the stored state is applied, is ignored
                mSkipFirst = mCBUseRoomOne.isChecked() != mRooms.isUseRoomOne(mPosition);
                // CompoundButton only notifies on an actual state change, so the flag is true
                // exactly when the following fillLayoutViews call will toggle the box, and that
                // one callback is swallowed.
                mCBUseRoomOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (mSkipFirst) {
                            mSkipFirst = false;
                        } else {
                            if (buttonView != null) {
                                if (buttonView.getParent() != null) {
                                    // The tag set above is the row index, and mHolders is filled
                                    // in row order, so this finds the holder of the clicked row.
                                    int index = (Integer) buttonView.getTag();
                                    ViewHolder holder = mHolders.get(index);
                                    // Checking room one's box copies its guest into every other
                                    // room; unchecking it makes the others follow room one without
                                    // copying.
                                    if (holder.mPosition == 0) {
                                        mRooms.setUseRoomOne(0, isChecked);
                                        // first row
                                        if (isChecked) {
                                            forceUseForAllRooms();
                                        } else {
                                            useRoomOneAsDefault();
                                        }
                                    } else {
                                        // not first row
                                        mRooms.setUseRoomOne(holder.mPosition, isChecked);
                                        // For another row, checking means it shows room one's
                                        // guest in the static layout; unchecking opens its editor
                                        // so it can take its own guest.
                                        mRooms.setEditable(holder.mPosition, !isChecked);
                                        if (isChecked) {
                                            mRooms.setUseRoomOne(holder.mPosition, true);
                                            mRooms.setEditable(holder.mPosition, false);
                                            setEditorVisibility(false);
                                        } else {
                                            setEditorVisibility(true);
                                            closeOtherEditors(holder.mPosition);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

            }
        }

        /**
         * Maps the three editor ids to their fields; any other id yields null, which
         * validateAndMarkInvalidFields skips through its instanceof check.
         */
        public View findViewById(Integer viewId) {
            EditText view = null;
            switch (viewId) {
                case R.id.editFirstName:
                    view = mFirstNameEdit;
                    break;
                case R.id.editLastName:
                    view = mLastNameEdit;
                    break;
                case R.id.editSPGNumber:
                    view = mSPGEdit;
                    break;
            }
            return view;
        }

        private void fillLayoutViews() {
            // The header gets the 1-based room number, so position 0 is shown as room 1.
            mTitle.setText(getString(R.string.room_header, mPosition + 1));
            // Through the RoomInfo getters a non-editable row displays room one's name and number.
            mName.setText(mRooms.getName(mPosition));
            String spgNum = mRooms.getSPGNumber(mPosition);
            if (TextUtils.isEmpty(spgNum)) {
                mSPGLabel.setVisibility(View.GONE);
                mSPGNumber.setVisibility(View.GONE);
            } else {
                mSPGLabel.setVisibility(View.VISIBLE);
                mSPGNumber.setVisibility(View.VISIBLE);
                mSPGNumber.setText(spgNum);
                mSPGEdit.setText(mRooms.getSPGNumber(mPosition));
            }
            mFirstNameEdit.setText(mRooms.getFirstName(mPosition));
            mLastNameEdit.setText(mRooms.getLastName(mPosition));

            // Room one's box always shows, with the all-rooms label; other rows show their box
            // only while room one's box is unchecked.
            if (mPosition == 0) {
                mCBUseRoomOne.setText(getString(R.string.room_use_all_rooms));
                setCheckbox(mRooms.isUseRoomOne(mPosition), true);
            } else {
                setCheckbox(mRooms.isUseRoomOne(mPosition), !mRooms.isUseRoomOne(0));
            }

            // The edit button appears only for editable rows, and its click is acted on only for
            // room one.
            setEditable(mRooms.isEditable(mPosition));
        }

        protected void setCheckbox(boolean b, boolean visible) {
            mCBUseRoomOne.setChecked(b);
            mCBUseRoomOne.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        protected void setEditable(boolean b) {
            mButtonEdit.setVisibility(b ? View.VISIBLE : View.GONE);
        }

        protected void setEditorVisibility(boolean b) {
            mLayoutEdit.setVisibility(b ? View.VISIBLE : View.GONE);
            mLayoutStatic.setVisibility(b ? View.GONE : View.VISIBLE);
        }

        protected boolean isEditorVisible() {
            return mLayoutEdit.getVisibility() == View.VISIBLE;
        }

    }

    /**
     * Keys shared by the arguments bundle and the saved-state bundle, so either can feed
     * onCreateView.
     */
    private static final String ARG_INFO = "info";
    private static final String ARG_USER_INFO = "user_info";
    private static final String ARG_RATE = "rate";

    private RoomInfo mRooms;
    /**
     * One holder per room, with list index equal to room position.
     */
    private ArrayList<ViewHolder> mHolders;
    private RoomInfoHandler mRoomInfoHandler;

    protected void closeOtherEditors(int positionToExclude) {
        // intentionally does nothing
    }

    /**
     * Copies room one's names and number into each other guest and locks them, then redraws each
     * row; room one itself is left unchanged.
     */
    protected void forceUseForAllRooms() {
        for (int i = 1; i < mRooms.roomGuests.size(); i++) {
            mRooms.setEditable(i, false);
            mRooms.setUseRoomOne(i, true);
            mRooms.setFirstName(i, mRooms.getFirstName(0));
            mRooms.setLastName(i, mRooms.getLastName(0));
            mRooms.setSPGNumber(i, mRooms.getSPGNumber(0));
            updateView(i);
        }
    }

    private void updateView(int i) {
        // Ignores positions without a holder, such as calls before onCreateView has built the
        // rows.
        if (mHolders != null && mHolders.size() > i && i >= 0 && mHolders.get(i) != null) {
            mHolders.get(i).fillLayoutViews();
        }
    }

    /**
     * Marks the other rooms as following room one without copying data; they still display room
     * one's values because the getters redirect non-editable rows to index 0.
     */
    protected void useRoomOneAsDefault() {
        for (int i = 1; i < mRooms.roomGuests.size(); i++) {
            mRooms.setUseRoomOne(i, true);
            mRooms.setEditable(i, false);

            updateView(i);
        }
    }

    public RoomInfoFragment() {
    }

    public ArrayList<ViewHolder> getHolders() {
        return mHolders;
    }

    /**
     * Packs the rooms, customer info and rate as arguments; onCreateView reads the rate and
     * customer info back and dereferences both.
     */
    public static RoomInfoFragment newInstance(RoomInfo rooms, UserInfoFragment.CustomerInfo customerInfo, SPGRate rate) {
        RoomInfoFragment f = new RoomInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_INFO, rooms);
        args.putParcelable(ARG_USER_INFO, customerInfo);
        args.putParcelable(ARG_RATE, rate);
        f.setArguments(args);
        return f;
    }

    public void setHandler(RoomInfoHandler roomInfoHandler) {
        // must set before on create view is called
        mRoomInfoHandler = roomInfoHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mEvents = "event1,event2,event8,event13,event16,event68";

        View view = inflater.inflate(R.layout.fragment_book_room_info, null);

        // After recreation the saved bundle supplies the rate and customer info, which
        // onSaveInstanceState copied from the arguments.
        Bundle extras;
        if (savedInstanceState != null)
            extras = savedInstanceState;
        else
            extras = getArguments();

        // room info saved by the handler takes precedence over the arguments
        mRooms = mRoomInfoHandler.getSavedRoomInfo();
        // Null from both the handler and the bundle leaves mRooms null, so loadRooms builds
        // default guests.
        if (mRooms == null)
            mRooms = extras.getParcelable(ARG_INFO);
        UserInfoFragment.CustomerInfo customerInfo = extras.getParcelable(ARG_USER_INFO);
        SPGRate rate = extras.getParcelable(ARG_RATE);

        loadRooms(view, rate, customerInfo);

        // Builds a product string shaped ";<hotel code>;;;event12=<nights>|event13=<daily
        // amount>," and stores the hotel code in mPropId along the way; the nights come from
        // DateTools.diffDates over arrival and departure.
        mProducts = ";" +
                (mPropId = rate.getHotelCode()) +
                ";;;" +
                "event12" +
                        '=' + Long.toString(DateTools.diffDates(rate.getArrivalDate(), rate.getDepartureDate())) +
                        '|' +
                        "event13" + '=' +
                                StringTools.dollarFormat(rate.getDailyBaseAmountAfterTax()) +
                        ",";
        return view;
    }

    /**
     * Creates default guests if none are loaded and inflates one row per room.
     * @param view
     * @param rate
     * @param customerInfo
     */
    private void loadRooms(View view, SPGRate rate, UserInfoFragment.CustomerInfo customerInfo) {
        // One guest per unit, each seeded with the customer's details. Room one becomes editable
        // and follows itself; since that flag was just set, every later room gets useRoomOne false
        // and stays not editable, so with 3 units rooms 2 and 3 start as non-editable copies.
        if (mRooms == null) {
            mRooms = new RoomInfo();
            for (int i = 0; i < rate.getNumberOfUnits(); i++) {
                mRooms.addGuest(customerInfo.nameFirst, customerInfo.nameLast, customerInfo.spgNumber);
                if (i == 0) {
                    mRooms.setUseRoomOne(0, true);
                    mRooms.setEditable(0, true);
                } else {
                    if (mRooms.getGuest(0).isUseRoomOne()) {
                        mRooms.setUseRoomOne(i, false);
                        mRooms.setEditable(i, false);
                    }
                }
            }
        }
        mRoomListLayout = (LinearLayout) view.findViewById(R.id.layoutRooms);
        LayoutInflater inflater = getLayoutInflater(getArguments());
        mHolders = new ArrayList<ViewHolder>();
        // Each inflate appends one row to layoutRooms, so the second loop's child i is room i as
        // long as the layout starts empty.
        for (int i = 0; i < mRooms.size(); i++) {
            inflater.inflate(R.layout.list_item_room_info, mRoomListLayout, true);
        }

        for (int i = 0; i < mRooms.size(); i++) {
            View v = mRoomListLayout.getChildAt(i);
            v.setBackgroundColor(0x333333 * i);

            ViewHolder holder = new ViewHolder();
            // The views must be bound before fillLayoutViews, and the holder is added first so
            // listeners fired while filling can find it in mHolders.
            holder.getLayoutViews((ViewGroup) v, i);
            mHolders.add(holder);
            holder.fillLayoutViews();
        }
    }

    private LinearLayout mRoomListLayout;

    @Override
    public void onResume() {
        // refresh the first room with the current customer info
        BookActivity act = (BookActivity) getActivity();
        // Refreshes room one from the activity's current customer info; only row 0 is redrawn
        // here, while other non-editable rows pick up the new values at their next
        // fillLayoutViews.
        if (act != null && !act.isFinishing()) {
            UserInfoFragment.CustomerInfo info = act.getUserInfo();
            if (info != null) {
                mRooms.setFirstName(0, info.nameFirst);
                mRooms.setLastName(0, info.nameLast);
                mRooms.setSPGNumber(0, info.spgNumber);
                updateView(0);
            }
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The rate and customer info are copied from the arguments so a recreated fragment can
        // read all three keys from one bundle.
        outState.putParcelable(ARG_INFO, mRooms);
        outState.putParcelable(ARG_RATE, getArguments().getParcelable(ARG_RATE));
        outState.putParcelable(ARG_USER_INFO, getArguments().getParcelable(ARG_USER_INFO));

        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the live mRooms after pulling in the editor text, not a copy.
     */
    public RoomInfo getRoomInfo() {
        saveEdits();
        return mRooms;
    }

    public void saveEdits() {

        // Copies every row's editors into its guest, including non-editable rows, whose editors
        // fillLayoutViews loaded with room one's values, so those guests store room one's data in
        // their own fields; mHolders must exist, so this needs onCreateView to have run.
        for (int i = 0; i < mHolders.size(); i++) {
            ViewHolder holder = mHolders.get(i);
            mRooms.setFirstName(holder.mPosition, holder.mFirstNameEdit.getText().toString());
            mRooms.setLastName(holder.mPosition, holder.mLastNameEdit.getText().toString());
            mRooms.setSPGNumber(holder.mPosition, holder.mSPGEdit.getText().toString());
        }
    }
}

/*
 * Shows chat rows in a RecyclerView. It picks a guest, associate or welcome layout from each row's
 * sender type and uses that layout's resource id as the view type, so onCreateViewHolder inflates
 * it directly. setData loads the first list in one go and merges later lists into the current one
 * by column id, sending per-item move, insert or change notifications. Each bind first decides
 * whether to show a timestamp, from the gap to the previous row or, for the first row, to the
 * current time, and then the holder fills its views.
 */
package com.pelridor.mrt.features.salesforce_chat.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.persistence.DatabaseTableRow;
import com.pelridor.mrt.core.persistence.chat.SalesforceDbRow;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageViewHolder> {
    /**
     * Day name, 12-hour time and an AM/PM marker; bindTimestamp upper-cases the result.
     */
    private static final String TIMESTAMP_FORMAT = "EEE, hh:mm aaa";
    private static final String TAG = ChatAdapter.class.getSimpleName();
    /**
     * 5 * 60 * 1000 = 300000 milliseconds.
     */
    private static final int TIME_FIVE_MIN = 5 * 60 * 1000;
    private LinkedList<SalesforceDbRow> mList = new LinkedList<>();

    /**
     * A single SimpleDateFormat is shared by every holder, and the class is not thread-safe, so
     * formatting must stay on the binding thread.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(TIMESTAMP_FORMAT);

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int resId) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(resId, parent, false);
        // resId is the value returned by getItemViewType; any id other than the associate or guest
        // layout gets a welcome holder.
        if (resId == R.layout.layout_associate) {
            return new ChatAdapter.AssociateViewHolder(view);
        } else if (resId == R.layout.layout_guest) {
            return new ChatAdapter.GuestViewHolder(view);
        } else {
            return new ChatAdapter.WelcomeViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ChatAdapter.MessageViewHolder vh, int position) {
        SalesforceDbRow row = mList.get(position);
        if (position == 0) {
            // Show a timestamp on the first row only if it is older than five minutes.
            long firstRowTime = row.getTimeInMillis();
            vh.setShowTimestamp(System.currentTimeMillis() - firstRowTime > TIME_FIVE_MIN);
        } else {
            // Example: rows at 0 and 360000 ms give a delta of 360000, above 300000, so a
            // timestamp shows; a gap of exactly 300000 does not, since the test is strictly
            // greater.
            long delta = row.getTimeInMillis() - mList.get(position-1).getTimeInMillis();
            vh.setShowTimestamp(delta > TIME_FIVE_MIN);
        }

        // The flag is set before bindRow because the associate and guest holders read it while
        // binding.
        vh.bindRow(row);
    }

    @Override
    public int getItemViewType(int position) {
        SalesforceDbRow msg = mList.get(position);
        // Sender types other than the three listed leave the type at 0.
        int type = 0;
        switch (msg.getSenderType()) {
            case 4096:
                type = R.layout.layout_guest;
                break;
            case 4097:
                type = R.layout.layout_associate;
                break;
            case 4098:
                type = R.layout.layout_chat_welcome;
                break;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Linear scan comparing column ids; returns the first matching position, or -1 when there is
     * none.
     */
    private int containsElement(SalesforceDbRow msg) {
        int index = -1;
        for (int i = 0; i < mList.size(); i++) {
            SalesforceDbRow tmpMsg = mList.get(i);
            if (msg.getColId() == tmpMsg.getColId()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * data must be non-null, because addAll and size() are called on it directly.
     */
    public void setData(List<SalesforceDbRow> data) {
        if (mList == null) {
            mList = new LinkedList<>();
        }
        //first time adding the data
        if (mList.isEmpty()) {
            mList.addAll(data);
            notifyDataSetChanged();
        } else {
            int index = 0;
            int size = data.size();

            // Add elements in data that need to be added to the message view
            while (index < size) {
                SalesforceDbRow msg = data.get(index);

                // Update welcome message status
                if (msg.getSenderType() == 4098) {
                    // A welcome-type row overwrites the entry at the same index in place, and that
                    // position is rebound.
                    mList.set(index, msg);
                    notifyItemChanged(index);
                }

                int delta = containsElement(msg);

                // A row already at its data position needs no change; an existing row (delta not
                // -1) is moved to index, and a new row (-1) is inserted.
                if (delta != index) {
                    //either add the item or move it within the list
                    if (delta != -1 &&
                            index != delta) {
                        mList.remove(delta);
                        //add delta back to the index position
                        mList.add(index, msg);
                        notifyItemMoved(delta, index);
                    } else {
                        // Example: with 3 entries, index 0 or 1 inserts at that position, while
                        // index 2 or more appends at the end.
                        if (index < mList.size() - 1) {
                            mList.add(index, data.get(index));
                            notifyItemInserted(index);
                        } else {
                            mList.add(data.get(index));
                            notifyItemInserted(mList.size() - 1);
                        }
                    }
                }
                index++;
            }
        }
    }

    abstract class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Written by onBindViewHolder before every bindRow, since holders are recycled across
         * rows.
         */
        private boolean showTimestamp;

        public void setShowTimestamp(boolean showTimestamp) {
            this.showTimestamp = showTimestamp;
        }

        public boolean isShowTimestamp() {
            return showTimestamp;
        }

        public MessageViewHolder(View view) {
            super(view);
        }

        abstract void bindRow(DatabaseTableRow row);

        /**
         * Formats the row's millisecond time with the shared formatter and upper-cases it, so a
         * lower-case pm marker shows as "PM".
         */
        protected void bindTimestamp(TextView timestamp, SalesforceDbRow msg) {
            long time = msg.getTimeInMillis();
            Log2.info(TAG, "create milli sec:" + time);
            Date date = new Date(time);
            String unformattedTime = mSimpleDateFormat.format(date);

            Log2.info(TAG, unformattedTime + " " + unformattedTime.toUpperCase());

            timestamp.setText(mSimpleDateFormat.format(date).toUpperCase());
        }
    }

    class WelcomeViewHolder extends ChatAdapter.MessageViewHolder {
        View progressBar;

        public WelcomeViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.layout_chat_welcome_progressbar_view);
        }

        @Override
        void bindRow(DatabaseTableRow row) {

            SalesforceDbRow LeftHandChatRow = (SalesforceDbRow) row;
            // Only sender status 6 changes the progress bar; any other status leaves its
            // visibility as it was.
            if (LeftHandChatRow.getSenderStatus() == 6) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    class AssociateViewHolder extends ChatAdapter.MessageViewHolder {
        private TextView messageView;
        private View timestampLayout;

        public AssociateViewHolder(View itemView) {
            super(itemView);
            messageView = (TextView) itemView.findViewById(R.id.layout_associate_message_view);
            timestampLayout = itemView.findViewById(R.id.layout_associate_timestamp_layout);
        }

        @Override
        void bindRow(DatabaseTableRow row) {
            SalesforceDbRow msg = (SalesforceDbRow) row;
            messageView.setText(msg.getMessageText());

            // Visibility is set in both branches so a recycled holder doesn't keep the previous
            // row's timestamp state.
            if (isShowTimestamp()) {
                timestampLayout.setVisibility(View.VISIBLE);
                TextView timestampView = (TextView) timestampLayout.findViewById(R.id.layout_chat_timestamp_text_view);
                bindTimestamp(timestampView, msg);
            } else {
                timestampLayout.setVisibility(View.GONE);
            }
        }
    }

    class GuestViewHolder extends ChatAdapter.MessageViewHolder {
        private TextView messageView;
        private View timestampLayout;

        public GuestViewHolder(View itemView) {
            super(itemView);
            messageView = (TextView) itemView.findViewById(R.id.layout_guest_message_view);
            timestampLayout = itemView.findViewById(R.id.layout_guest_timestamp_layout);
        }

        @Override
        void bindRow(DatabaseTableRow row) {
            SalesforceDbRow msg = (SalesforceDbRow) row;
            messageView.setText(msg.getMessageText());
            // Only the content description loses each " - " sequence, and the shown text keeps it;
            // for example "Hi - there" is read as "Hithere". getMessageText must be non-null here.
            String messageText = msg.getMessageText().replaceAll(" - ", "");
            messageView.setContentDescription(messageText);

            if (isShowTimestamp()) {
                timestampLayout.setVisibility(View.VISIBLE);
                TextView timestampView = (TextView) timestampLayout.findViewById(R.id.layout_chat_timestamp_text_view);
                bindTimestamp(timestampView, msg);
            } else {
                timestampLayout.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Backs a bottom sheet with two fixed text rows, back and cancel, and routes a tap on either row
 * to an ItemListener. The labels are loaded from string resources once, in the constructor. Each
 * ViewHolder's click handler maps the row's layout position to a listener method. The listener can
 * be swapped or set to null at any time, and taps with no listener do nothing.
 */
package com.draneria.spg.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CancelStaysBottomSheetAdapter extends RecyclerView.Adapter<CancelStaysBottomSheetAdapter.ViewHolder> {

    private List<String> mItems;
    private ItemListener mListener;
    /**
     * Held weakly so the adapter does not keep the context alive. It is read only in createItems,
     * while the constructor's caller still holds the context.
     */
    private WeakReference<Context> mConntext;

    /**
     * These positions must match the order in which createItems adds the labels: back first at 0,
     * cancel second at 1.
     */
    private static final int BACK_BUTTON = 0;
    private static final int CANCEL_BUTTON = 1;

    public CancelStaysBottomSheetAdapter(Context context, ItemListener listener) {
        mConntext = new WeakReference<>(context);
        mListener = listener;
        createItems();
    }

    /**
     * Click handlers read the field at tap time, so a new listener also applies to holders already
     * created.
     */
    public void setListener(ItemListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mItems.get(position));
    }

    private void createItems() {
        mItems = new ArrayList<>();
        mItems.add(mConntext.get().getString(R.string.cancel_stay_bottom_sheet_back));
        mItems.add(mConntext.get().getString(R.string.cancel_stay_bottom_sheet_cancel));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    public interface ItemListener {
        void OnBackClicked();
        void OnCancelClicked();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public String item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Position 0 calls OnBackClicked and 1 calls OnCancelClicked, and with
                        // only two items no other position occurs.
                        switch (getLayoutPosition()) {
                            case BACK_BUTTON:
                                mListener.OnBackClicked();
                                break;
                            case CANCEL_BUTTON:
                                mListener.OnCancelClicked();
                                break;
                        }
                    }
                }
            });
            textView = (TextView) itemView.findViewById(R.id.textView);
        }

        public void setData(String item) {
            this.item = item;
            // toUpperCase() without a locale argument uses the device's default locale.
            textView.setText(item.toUpperCase());
        }
    }
}

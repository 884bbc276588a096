/*
 * Lists program-information topics passed in by the launching intent and opens a detail screen for
 * the tapped one. newIntent packs an ArrayList of MciProgramInformation as a parcelable extra;
 * onCreate unpacks it and hands it to a private RecyclerView adapter that shows each item's
 * subTitle in a row. Tapping the item whose contentId is the video id opens the video tutorial
 * screen, and any other item opens the generic tutorial screen with that item. Slide animations
 * are applied on entry and when the screen pauses.
 */
package com.draneria.spg.mci;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.MciProgramInformation;

import java.util.ArrayList;

/**
 * displays a list of topics to choose to learn more about
 */
public class MciFaqTutorialActivity extends BaseActivity {

    public static String TAG = MciFaqTutorialActivity.class.getSimpleName();
    /**
     * Extra key shared by newIntent and onCreate; both must use it for the list to arrive.
     */
    private static final String KEY_LIST = "tutoriallist";

    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    public static Intent newIntent(Context c, ArrayList<MciProgramInformation> list) {
        Intent i = new Intent(c, MciFaqTutorialActivity.class);
        i.putParcelableArrayListExtra(KEY_LIST, list);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mci_faq_tutorial);
        setupNavigation(com.draneria.spg.ActionBarMode.UP_BUTTON);

        mRecyclerView = (RecyclerView) findViewById(R.id.mci_faq_tutorial_recyclerview);

        // Null when the activity was started without newIntent; the adapter then counts zero rows.
        ArrayList<MciProgramInformation> list = getIntent().getParcelableArrayListExtra(KEY_LIST);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new RecyclerViewAdapter(list);
        mRecyclerView.setAdapter(mAdapter);

        setTitle(getString(R.string.faq_title).toUpperCase());

        // Called after setContentView so the entry uses the sliding animations instead of the
        // default ones.
        overridePendingTransition(R.anim.mci_right_to_center, R.anim.mci_center_to_left);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Overriding here replaces the transition of whatever screen change is pausing this
        // activity, including opening a detail screen on top of it.
        overridePendingTransition(R.anim.mci_left_to_center, R.anim.mci_center_to_right);
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    /**
     * Binds the list it was given; the list is never changed afterwards, so no change
     * notifications are sent.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<MciProgramInformation> list;

        public RecyclerViewAdapter(ArrayList<MciProgramInformation> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context c = parent.getContext();
            return new ItemViewHolder(LayoutInflater.from(c)
                    .inflate(R.layout.mci_item_program_information, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder h = (ItemViewHolder) holder;

            // Final so the click listener created below captures the item for this position.
            final MciProgramInformation item = list.get(position);

            h.title.setText(item.subTitle);

            h.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The constant is compared first, so a null contentId goes to the generic
                    // screen instead of throwing.
                    if ("SPGKeyless-Video".equals(item.contentId)) {
                        startActivity(MciVideoTutorialActivity.newIntent(v.getContext(), item));
                    } else {
                        startActivity(MciGenericTutorialActivity.newIntent(v.getContext(), item));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Keeps the row root for click handling and the title view so binding does not search the
         * layout again.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            View root;

            public ItemViewHolder(View itemView) {
                super(itemView);

                root = itemView;
                title = (TextView) root.findViewById(R.id.mci_program_information_item_title);
            }
        }
    }
}

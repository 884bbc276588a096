/*
 * Lists tutorial entries that arrive in the launching intent and opens a detail screen for each
 * tapped entry. createIntent stores the list under "tutoriallist". onCreate reads it back and
 * hands it to a private RecyclerView adapter that shows each entry's subtitle. Tapping a row
 * starts MciVideoTutorialActivity for the "SPGKeyless-Video" cid and MciGenericTutorialActivity
 * for every other cid. Slide animations are set when the screen is created and again on every
 * pause.
 */
package com.draneria.spg.mci.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.model.ProgramContent;

import java.util.ArrayList;

public class MciFaqTutorialActivity extends BaseActivity {

    RecyclerView recyclerView;

    RecyclerView.LayoutManager layoutManager;

    RecyclerView.Adapter adapter;

    public static Intent createIntent(Context context, ArrayList<ProgramContent> faqList) {
        Intent intent = new Intent(context, MciFaqTutorialActivity.class);
        // This key must match the one read back in onCreate, or the list arrives as null.
        intent.putParcelableArrayListExtra("tutoriallist", faqList);
        return intent;
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mci_faq_tutorial);
        setNavigationType(NavigationType.UP_BUTTON);

        recyclerView = (RecyclerView) findViewById(R.id.mci_faq_tutorial_recyclerview);
        // This is null when the intent carries no list; the adapter treats null as an empty list.
        final ArrayList<ProgramContent> faqList = getIntent().getParcelableArrayListExtra("tutoriallist");
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProgramAdapter(faqList);
        recyclerView.setAdapter(adapter);

        setTitle(getString(R.string.faq_title).toUpperCase());

        // Called in onCreate, this replaces the animation of the transition that opened this
        // screen.
        overridePendingTransition(R.anim.mci_right_to_center, R.anim.mci_center_to_left);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, so it applies both when this screen is closed and when it
        // starts a detail screen on top of itself.
        overridePendingTransition(R.anim.mci_left_to_center, R.anim.mci_center_to_right);
    }

    private class ProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<ProgramContent> programs;

        public ProgramAdapter(ArrayList<ProgramContent> programs) {
            this.programs = programs;
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, so onBindViewHolder is never reached with a null list.
            return programs == null ? 0 : programs.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // content is final, so the click listener captures the entry bound at this position. A
            // recycled holder gets a new listener on its next bind, so a click never opens a stale
            // entry.
            final ProgramContent content = programs.get(position);
            viewHolder.titleView.setText(content.getSubTitle());
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The constant is on the left, so a null cid falls through to the generic
                    // screen. The match is exact and case-sensitive.
                    if ("SPGKeyless-Video".equals(content.getCid())) {
                        startActivity(MciVideoTutorialActivity.createIntent(v.getContext(), content));
                    } else {
                        startActivity(MciGenericTutorialActivity.createIntent(v.getContext(), content));
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself; attaching
            // here as well would throw.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mci_item_program_information, parent, false);
            return new ItemViewHolder(v);
        }

        /**
         * Looks up the title view once per holder, so binding a recycled row does not repeat
         * findViewById.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            TextView titleView;
            public ItemViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                titleView = (TextView) this.rootView.findViewById(R.id.mci_program_information_item_title);
            }
        }
    }

}

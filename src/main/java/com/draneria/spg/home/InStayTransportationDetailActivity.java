/*
 * Lists one or more transportation entries in a vertical RecyclerView inside an up-button screen.
 * The newIntent method stores the list as a parcelable array list under "key_trans". The onCreate
 * method reads the list back, attaches a linear layout manager and a TransportationAdapter built
 * from the activity, and titles the screen from the first entry.
 */
package com.draneria.spg.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.draneria.shared.model.SPGTransportation;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

import java.util.ArrayList;

public class InStayTransportationDetailActivity extends BaseActivity {

    RecyclerView recyclerView;
    ArrayList<SPGTransportation> transportations;

    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;

    // creates an intent with the list of SPGTransportation objects to display
    public static Intent newIntent(Context context, ArrayList<SPGTransportation> transportations) {
        Intent intent = new Intent(context, InStayTransportationDetailActivity.class);
        intent.putParcelableArrayListExtra("key_trans", transportations);
        return intent;
    }


    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transportation_detail);
        setupNavigation(ActionBarMode.UP_BUTTON);
        getSupportActionBar();
        transportations = getIntent().getParcelableArrayListExtra("key_trans");

        recyclerView = (RecyclerView) findViewById(R.id.transportationdetail_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives only the activity, not the list read above.
        adapter = new TransportationAdapter(this);
        recyclerView.setAdapter(adapter);

        // The title uses the first entry, so the list must hold at least one element. Its station
        // type name is used, or its mode description when that name is empty; an entry with an
        // empty station type name and mode "Bus" yields the title "Bus".
        String title = transportations.get(0).getStationTypeName();
        title = TextUtils.isEmpty(title) ? transportations.get(0).getModeDescription() : title;
        setTitle(title);

    }
}

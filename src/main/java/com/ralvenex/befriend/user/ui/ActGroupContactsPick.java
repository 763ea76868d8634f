/*
 * Shows the contact list with check boxes and returns the newly checked contact ids. The intent
 * extra "fromFriendsManager" chooses the mode, and "exitingmembers" lists ids that are already
 * members. These ids go to the adapter and are left out of the result. On done, the selection is
 * posted as a delete or blacklist event, or otherwise returned to the caller as RESULT_OK with a
 * "newmembers" String[]. A logout event closes the picker.
 */
package com.ralvenex.befriend.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.ContactPickAdapter;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import com.ralvenex.befriend.user.bean.Contract;

import java.util.ArrayList;
import java.util.List;

public class ActGroupContactsPick extends BaseObserverActivity implements View.OnClickListener{

    private ListView listView;
    private List<Contract> contracts;
    private ContactPickAdapter adapter;
    /**
     * The adapter receives these ids, and they are dropped from the selection. The list is empty
     * when the extra is absent.
     */
    private List<String> existingMembers;
    /**
     * A value of "deleteFlag" or "blacklistFlag" sends the selection as an event; null or any
     * other value returns it as an activity result.
     */
    private String fromSource;

    private Toolbar toolbar;
    private AppCompatTextView doneView;
    private AppCompatTextView titleView;

    /**
     * Walks adapter.checked using the parallel positionIds list. Example: checked
     * {true,false,true}, ids {a,b,c}, existing {c} gives [a]. This relies on positionIds having an
     * entry for every index of checked.
     */
    private List<String> getSelectedMembers(){
        List<String> members = new ArrayList<>();

        for (int i = 0, len = adapter.checked.length; i < len; i++) {
            String memberId = adapter.positionIds.get(i);
            if (adapter.checked[i] && !existingMembers.contains(memberId)){
                members.add(memberId);
            }
        }
        return members;
    }


    @Override
    protected void handleEvent(Event event) {
        finish();
    }

    @Override
    protected String[] getObservedEventNames() {
        return new String[]{
                "ttim.chat.loginout"
        };
    }

    protected void initData() {

        Intent intent = getIntent();

        // The extra key differs from the field name; only its string value is compared later.
        fromSource = intent.getStringExtra("fromFriendsManager");

        existingMembers = intent.getStringArrayListExtra("exitingmembers");
        if (existingMembers == null) {
            existingMembers = new ArrayList<>();
        }

        // The adapter gets its own copy of TTApplication.contracts, which background loads change
        // while the picker is open.
        List<Contract> tmps = TTApplication.contracts;
        if (tmps != null){
            contracts = tmps;
        }

        adapter = new ContactPickAdapter(this, existingMembers);
        adapter.setItems(new ArrayList<>(contracts));

        listView.setAdapter(adapter);
    }

    protected void initListeners() {

        // Tapping anywhere on a row toggles the check box found inside that row's view.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                CheckBox b = (CheckBox) view.findViewById(R.id.chatgroup_contacts_pick_checkbox);
                b.toggle();
            }
        });
        doneView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        List<String> members = getSelectedMembers();
        // With no new ids, only a toast is shown and the picker stays open; no event or result is
        // sent.
        if (members.size() == 0){
            showToast("没有联系人");
            return;
        }

        Bundle bundle = new Bundle();
        // The cast holds because getSelectedMembers builds an ArrayList.
        bundle.putStringArrayList("newmembers", (ArrayList<String>) members);

        // Both checks are null-safe, so a missing mode falls through to the activity-result path.
        if (fromSource != null && fromSource.equals("deleteFlag")){
            EventSender.getInstance().postContactsPickDelete(bundle);
        }else if(fromSource!= null && fromSource.equals("blacklistFlag")){
            EventSender.getInstance().postContactsPickBlacklist(bundle);
        }else {
            // The ids go out as a String[], which ActCreateGroup reads with getStringArrayExtra.
            setResult(RESULT_OK, new Intent().putExtra("newmembers", members.toArray(new String[0])));
        }
        // Leaves in every mode; onBackPressed also calls finish after the default back handling.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_group_pick_contast);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        initViews();
        initListeners();
        // initData comes after initViews because it binds the adapter to listView.
        initData();
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    protected void initViews() {
        doneView = (AppCompatTextView) findViewById(R.id.tv_change);
        doneView.setText("完成");
        doneView.setVisibility(View.VISIBLE);
        titleView = (AppCompatTextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.listview_chatgroup_contasts_pick);
        titleView.setText("选择联系人");
    }
}

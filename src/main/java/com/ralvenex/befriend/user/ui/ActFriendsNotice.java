/*
 * Lists the friend notices (FriendNote rows) stored for the signed-in user through greenDAO,
 * newest id first. The list refreshes when a friend accept or notice event arrives, and the screen
 * finishes on logout. The clear dialog deletes every shown record. Leaving the screen resets and
 * saves the application's new-friends flag. The notes list is shared with the adapter, and
 * refreshHandler rebinds it whenever a message is sent.
 */
package com.ralvenex.befriend.user.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.FriendNoticeAdapter;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import com.ralvenex.befriend.user.bean.DaoSession;
import com.ralvenex.befriend.user.bean.FriendNote;
import com.ralvenex.befriend.user.bean.FriendNoteDao;
import com.ralvenex.befriend.util.Logger;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ActFriendsNotice extends BaseObserverActivity{

    private ListView listView;

    /**
     * Taken from TTApplication in initData, which must happen before the first loadNotes call.
     */
    private DaoSession daoSession;
    private Query<FriendNote> query;
    /**
     * The same list object is handed to the adapter, and each loadNotes replaces it with a fresh
     * query result.
     */
    private List<FriendNote> notes;

    private FriendNoticeAdapter adapter;
    private Toolbar toolbar;

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler(){

        @Override
        public void dispatchMessage(Message msg) {
            adapter.setItems((ArrayList<FriendNote>) notes);
            adapter.notifyDataSetChanged();
        }

    };

    private FriendNoteDao getFriendNoteDao(){
        return daoSession.getFriendNoteDao();
    }

    private void loadNotes() {
        try{
            // Filters on the owner equal to the user's esid and orders by id, descending.
            query  = getFriendNoteDao()
                    .queryBuilder()
                    .where(FriendNoteDao.Properties.Own.eq(TTApplication.authBean.getEsid()))
                    .orderDesc(FriendNoteDao.Properties.Id)
                    .build();
            // list() runs the query at once and returns the matching rows.
            notes = query.list();
            // These are static flags set after the first query runs, so they take effect for later
            // queries.
            QueryBuilder.LOG_SQL = true;
            QueryBuilder.LOG_VALUES = true;
        }catch (Exception e){
            Logger.error("没有登录，查个毛线？？");
        }

    }

    @Override
    protected void handleEvent(Event event) {
        // A logout closes the screen. Either friend event reloads from the database and then posts
        // the adapter refresh.
        if (event.getName().equals("ttim.chat.loginout")){
            finish();
        }else {
            loadNotes();
            refreshHandler.sendEmptyMessage(0);
        }
    }

    public void back(View v) {
        onBackPressed();
    }

    public void clear(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setMessage("确定要清除记录吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A copy is taken because notes is shared with the adapter. The view empties
                // first, then deleteInTx removes the copied rows in one transaction.
                List<FriendNote> tmps = new ArrayList<>();
                tmps.addAll(notes);
                notes.clear();
                refreshHandler.sendEmptyMessage(0);

                getFriendNoteDao().deleteInTx(tmps);
                showToast("记录已经清除");
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    protected String[] getObservedEventNames() {
        // handleEvent treats the last name as logout and both others as reload triggers.
        return new String[]{
                "ttim.friend.accept", "ttim.friend.notice", "ttim.chat.loginout"
        };
    }

    protected void initData() {
        daoSession = TTApplication.daoSession;

        loadNotes();

        adapter = new FriendNoticeAdapter(this);
        // The adapter holds the same list object, so clearing notes empties the view after the
        // next refresh.
        adapter.setItems((ArrayList<FriendNote>) notes);

        listView.setAdapter(adapter);
    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.chat_friends_notice_listview);
    }

    @Override
    public void onBackPressed() {
        // Runs for both the toolbar home arrow and the back key, since onOptionsItemSelected
        // routes here.
        TTApplication.newFriendsMessage = false;
        TTApplication.saveNewFriendsFlag();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_friends_notice);
        toolbar = (Toolbar) findViewById(R.id.chatfriends_notice_relativeLayout);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}

/*
 * Shows the group system notices (Notice rows) stored for the signed-in user, newest id first.
 * Each load also starts a background pass that fetches every notice's group from the server. That
 * pass deletes the stored notice when the fetch fails with error code 600 or 605 and the notice
 * type is 0 or -1. The list reloads on the group invite, application and destroy events, and the
 * screen finishes on logout. The toolbar clear action deletes every shown notice after a
 * confirmation.
 */
package com.ralvenex.befriend.user.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.GroupNoticeAdapter;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import com.ralvenex.befriend.user.bean.DaoSession;
import com.ralvenex.befriend.user.bean.Notice;
import com.ralvenex.befriend.user.bean.NoticeDao;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ActGroupNotice extends BaseObserverActivity {

    private ListView listView;

    private DaoSession daoSession;
    private Query<Notice> query;
    private List<Notice> notices;
    private GroupNoticeAdapter adapter;
    private Toolbar toolbar;
    private AppCompatTextView clearView;
    private AppCompatTextView titleView;

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {

            adapter.setItems((ArrayList<Notice>) notices);
            adapter.notifyDataSetChanged();
        }
    };

    private NoticeDao getNoticeDao() {
        return daoSession.getNoticeDao();
    }

    private void loadNotices() {

        // Filters on the owner equal to the user's esid and orders by id, descending.
        query = getNoticeDao().queryBuilder().where(NoticeDao.Properties.Own.eq(TTApplication.authBean.getEsid())).orderDesc(NoticeDao.Properties.Id).build();

        // This replaces notices with a new list, which the adapter receives only after a
        // refreshHandler message or in initData.
        notices = query.list();

        //刷新一次，获取群的信息
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                for (int i = 0; i < notices.size(); i++) {
                    Notice notice = notices.get(i);
                    try {
                        // Only whether this call throws matters here; its return value is not
                        // read.
                        EMClient.getInstance().groupManager().getGroupFromServer(notice.getGroupid());
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        // Example: code 605 with type -1 deletes the notice, while code 605 with
                        // type 1, or any other code, keeps it.
                        if ((e.getErrorCode() == 600 || e.getErrorCode() == 605) && (notice.getType() == 0 || notice.getType() == -1)) {
                            getNoticeDao().delete(notice);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after every server lookup has finished.
                adapter.notifyDataSetChanged();
            }
        }.execute();
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    @Override
    protected void handleEvent(Event event) {
        // A logout closes the screen, and each of the other seven events reloads the notices and
        // then posts the refresh.
        if (event.getName().equals("ttim.chat.loginout")) {
            finish();
        } else {
            loadNotices();
            refreshHandler.sendEmptyMessage(0);
        }
    }


    @Override
    protected String[] getObservedEventNames() {
        return new String[]{
                "ttim.chat.getgroupinvited",
                "ttim.chat.getgroupinvited.accept",
                "ttim.chat.getgroupinvited.refused",
                "ttim.chat.getgroupdestory",
                "ttim.chat.getgroupapplication",
                "ttim.chat.getgroupapplication.accept",
                "ttim.chat.getgroupapplication.refused",
                "ttim.chat.loginout"
        };
    }

    public void showClearDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setMessage("确定要清除记录吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A copy is taken because notices is shared with the adapter. The view empties
                // first, then deleteInTx removes the copied rows in one transaction.
                List<Notice> tmps = new ArrayList<>();
                tmps.addAll(notices);
                notices.clear();
                refreshHandler.sendEmptyMessage(0);

                getNoticeDao().deleteInTx(tmps);
                showToast("记录已经清除");
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    protected void initData() {
        // The session must be set before loadNotices, which reads it through getNoticeDao.
        daoSession = TTApplication.daoSession;
        loadNotices();

        adapter = new GroupNoticeAdapter(this);
        adapter.setItems((ArrayList<Notice>) notices);
        listView.setAdapter(adapter);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_notice);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.chatgroup_notice_listview);
        clearView = (AppCompatTextView) findViewById(R.id.tv_change);
        titleView = (AppCompatTextView) findViewById(R.id.tv_title);
        titleView.setText("系统通知");
        clearView.setVisibility(View.VISIBLE);
        clearView.setText("清理");
        // The toolbar's action text opens the clear confirmation dialog.
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearDialog();
            }
        });
    }
}

/*
 * Shows one community, received as the "data" extra, with its name, label, icon, follow state and
 * topic list. onCreate reads the extras, sets the follow label, installs listeners and loads
 * topics. Topic loads post what 1000 with the data or 1001 to topicsHandler, which ends any
 * refresh and either sets a new adapter or adds an empty view. Following sends focusCircle and, on
 * result code 1, appends the community to the application's cache. Adding a topic opens
 * AddTopicActivity, and its returned topic is appended to the shared adapter.
 */
package com.ralvenex.befriend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.TopicListAdapter;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.CommunityBean;
import com.ralvenex.befriend.bean.TopicBean;
import com.ralvenex.befriend.customviews.CircleImageView;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityDetailsActivity extends BaseActivity {

    @BindView(R.id.top)
    Toolbar toolBar;
    @BindView(R.id.community_name)
    AppCompatTextView communityName;
    @BindView(R.id.community_tag)
    AppCompatTextView communityTag;
    @BindView(R.id.community_focus)
    AppCompatTextView communityFocus;
    @BindView(R.id.et_name)
    AppCompatTextView etName;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.more_community)
    AppCompatImageView moreCommunity;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.logo_img)
    CircleImageView logoImg;

    private CommunityBean community;
    private TopicListAdapter adapter;
    private boolean refreshing;

    /**
     * 添加话题
     */
    private void openAddTopic() {
        Intent intent = new Intent(this, AddTopicActivity.class);
        // AddTopicActivity receives the circle id under "circleId".
        intent.putExtra("circleId", community.getId());
        // onActivityResult checks only the result code, not this request code.
        startActivityForResult(intent, 1000);
    }

    /**
     * 关注社区
     */
    private void followCommunity() {
        LoadingDialogHelper.show(CommunityDetailsActivity.this, "关注提交中，请稍等...");
        // Needs authBean and a loaded community; onViewClicked checks the login before calling.
        // The id is sent as a string by concatenation.
        BefriendApi.focusCircle(TTApplication.authBean.getEsid(), community.getId() + "", new Callback<BaseRespone>() {
            @Override
            public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                LoadingDialogHelper.dismiss();
                if (response.body() != null) {
                    // Result code 1 means success; the community is added to the shared cache,
                    // which CommunityActivity and the follow check in onCreate read.
                    if (response.body().getResultCode() == 1) {
                        TTApplication.getInstance().getCommunities().add(community);
                        showToast("关注成功！");
                        communityFocus.setText("已关注");
                    } else {
                        String info = response.body().getResultInfo();
                        // The server's result text is shown when present, otherwise a fixed
                        // failure message.
                        showToast(TextUtils.isEmpty(info) ? "关注失败！" : info);
                    }
                } else {
                    showToast("关注失败，请稍后再试！");
                }
            }

            @Override
            public void onFailure(Call<BaseRespone> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("连接服务失败，请稍后再试!");
            }
        });
    }

    /**
     * 加载话题
     */
    private void loadTopics() {
        LoadingDialogHelper.show(CommunityDetailsActivity.this, "正在获取话题中，请稍等...");
        BefriendApi.getTopics(community.getId() + "", new Callback<BaseRespone<List<TopicBean>>>() {
            @Override
            public void onResponse(Call<BaseRespone<List<TopicBean>>> call,
                                   Response<BaseRespone<List<TopicBean>>> response) {
                LoadingDialogHelper.dismiss();
                // Any non-null body posts what 1000 even if its data is null; the handler treats
                // null like an empty list.
                if (response.body() != null) {
                    Message msg = Message.obtain();
                    msg.obj = response.body().getData();
                    msg.what = 1000;
                    topicsHandler.sendMessage(msg);
                } else {
                    topicsHandler.sendEmptyMessage(1001);
                }
            }

            @Override
            public void onFailure(Call<BaseRespone<List<TopicBean>>> call, Throwable t) {
                // Only the cause's stack trace is printed, and only when the throwable has one.
                Throwable err = t.getCause();
                if (err != null) {
                    err.printStackTrace(System.err);
                }
                topicsHandler.sendEmptyMessage(1001);
                LoadingDialogHelper.dismiss();
                showToast("连接服务器异常，请稍后再试！");
            }
        });
    }

    private Handler topicsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Captured before the reset so the failure toast can tell a swipe refresh from a
            // normal load.
            boolean wasRefreshing = refreshing;
            if (refreshing) {
                refreshing = false;
                refresh.setRefreshing(false);
            }
            int what = msg.what;
            if (what == 1000) {
                // This success toast is shown for every what 1000 message, including the first
                // load.
                showToast("刷新成功！");
                List<TopicBean> topics = (List<TopicBean>) msg.obj;
                if (topics != null && topics.size() > 0) {
                    // A non-empty result replaces the adapter, so topics added earlier through
                    // onActivityResult are dropped unless the server returns them.
                    adapter = new TopicListAdapter(CommunityDetailsActivity.this, topics);
                    list.setAdapter(adapter);
                } else if (list.getEmptyView() == null) {
                    // An empty or null list leaves any earlier adapter in place and shows the
                    // empty view above the list, once.
                    View empty = createEmptyView();
                    // The empty view is placed in the refresh layout's parent at the refresh
                    // layout's index, so it sits just before it.
                    ViewGroup parent = (ViewGroup) refresh.getParent();
                    parent.addView(empty, parent.indexOfChild(refresh));
                    list.setEmptyView(empty);
                }
            } else if (what == 1001) {
                showToast(wasRefreshing ? "刷新失败！" : "获取数据失败！");
            }
        }
    };

    /**
     * Inflates the empty view with no parent; tapping its message starts another topic load.
     */
    private View createEmptyView() {
        View empty = getLayoutInflater().inflate(R.layout.empty_view, null, false);
        View emptyMsg = empty.findViewById(R.id.empty_msg);
        emptyMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopics();
            }
        });
        return empty;
    }

    private void bindCommunityInfo() {
        communityName.setText(community.getCircleName());
        communityTag.setText(community.getCircleLabel());
        // Glide loads the community icon into the round logo and shows the launcher icon if
        // loading fails.
        DrawableRequestBuilder<String> request = Glide.with(this).load(community.getCircleIcon());
        request.error(R.mipmap.ic_launcher);
        request.into(logoImg);

        refresh.setColorSchemeResources(R.color.colorAccent);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                loadTopics();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks before any adapter exists are ignored; otherwise the clicked topic is
                // passed to TopicActivity as "data".
                if (adapter != null) {
                    TopicBean item = (TopicBean) adapter.getItem(position);
                    if (item != null) {
                        Intent intent = new Intent(CommunityDetailsActivity.this, TopicActivity.class);
                        intent.putExtra("data", item);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A successful result is expected to carry the new topic as the "data" extra.
            TopicBean topic = (TopicBean) data.getSerializableExtra("data");
            if (topic != null) {
                // With no adapter yet, after an empty or failed load, a one-item adapter is
                // created; otherwise the topic is appended to the existing one.
                if (adapter == null) {
                    ArrayList<TopicBean> items = new ArrayList<>();
                    items.add(topic);
                    adapter = new TopicListAdapter(CommunityDetailsActivity.this, items);
                    list.setAdapter(adapter);
                } else {
                    adapter.addTopic(topic);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_details);
        ButterKnife.bind(this);
        setupToolbar(toolBar);
        tvTitle.setText("话题列表");

        // The community must be present in the intent, since it is used right below and throughout
        // the screen.
        community = (CommunityBean) getIntent().getSerializableExtra("data");
        String type = getIntent().getStringExtra("type");
        // Shown as followed when the caller passed type "focus", when the bean says so, or when
        // the cache contains it by CommunityBean's equals.
        if ((!TextUtils.isEmpty(type) && type.equals("focus")) || community.isUserFocus()
                || TTApplication.getInstance().getCommunities().contains(community)) {
            communityFocus.setText("已关注");
        } else {
            communityFocus.setText("关注");
        }
        bindCommunityInfo();
        // Listeners are installed before the first load so refresh and item clicks work as soon as
        // data arrives.
        loadTopics();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }


    @OnClick({R.id.community_focus, R.id.more_community})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.community_focus:
                // Following needs a logged-in user; without authBean or its user only a toast is
                // shown.
                if (TTApplication.authBean == null || TTApplication.authBean.getTtUser() == null) {
                    showToast("请先登录!");
                    return;
                }
                followCommunity();
                break;
            case R.id.more_community:
                openAddTopic();
                break;
        }
    }
}

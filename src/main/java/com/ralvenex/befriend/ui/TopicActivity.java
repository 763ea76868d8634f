/*
 * Shows one topic taken from the launching intent's "data" extra, lists its replies and posts new
 * ones. onCreate fills the header from the topic, builds the adapter over an empty list and calls
 * loadReplies(). Pull-to-refresh calls loadReplies() again and sets isRefreshing. Network
 * callbacks pass their result to repliesHandler as code 1000 (data arrived) or 1001 (no data or
 * failure). The handler fills the list, stops the spinner and picks a toast. Posting goes through
 * onViewClicked, which checks login and content before submitReply sends the reply and appends the
 * server's copy to the adapter.
 */
package com.ralvenex.befriend.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.TopicReplyAdapter;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.TopicBean;
import com.ralvenex.befriend.bean.TopicReplyBean;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.util.DateUtils;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 查询话题
 * 进入后自动刷新
 * 查看话题的回复
 * 回复话题
 */
public class TopicActivity extends BaseActivity {
    @BindView(R.id.top)
    Toolbar toolBar;

    @BindView(R.id.tv_name)
    AppCompatTextView tvName;
    @BindView(R.id.tv_info)
    AppCompatTextView tvInfo;
    @BindView(R.id.tv_time)
    AppCompatTextView tvTime;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;

    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.en_content)
    AppCompatEditText enContent;
    @BindView(R.id.post_reply)
    AppCompatTextView postReply;

    /**
     * Read from the intent in onCreate and dereferenced there without a check, so the extra must
     * be present.
     */
    private TopicBean topic;
    private TopicReplyAdapter replyAdapter;
    /**
     * Starts as an empty list given to the adapter. loadReplies replaces it with the server's list
     * just before posting code 1000, and the handler then reads this field.
     */
    private List<TopicReplyBean> replies;
    /**
     * Copied from the topic's id in onCreate. It is the key for both loading and posting replies.
     */
    private long subjectId;

    /**
     * True only from a swipe refresh until the handler's next 1000 or 1001 message. It decides
     * whether the spinner is stopped and which toast wording is used.
     */
    private boolean isRefreshing;//是否下拉刷新

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * 提交一条回复
     */
    private void submitReply(String content) {
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        LoadingDialogHelper.show(this, "提交回复中，请稍等....");
        Map<String, Object> data = new HashMap<>();
        // authBean must be non-null here; onViewClicked checks login before calling this method.
        data.put("userId", TTApplication.authBean.getEsid());
        data.put("userName", TTApplication.authBean.getTtUser().getNickName());
        data.put("messageContent", content);
        data.put("subjectId", subjectId);
        BefriendApi.addTopicReply(data, new Callback<BaseRespone<TopicReplyBean>>() {
            @Override
            public void onResponse(Call<BaseRespone<TopicReplyBean>> call, Response<BaseRespone<TopicReplyBean>> response) {
                LoadingDialogHelper.dismiss();
                // Success needs both a body and a data payload. Anything else gets the generic
                // failure toast, even if the HTTP call itself succeeded.
                if (response.body() != null && response.body().getData() != null) {
                    TopicReplyBean reply = response.body().getData();
                    showToast("提交回复成功！");
                    // The new reply is added to the adapter directly, with no reload. The input is
                    // cleared only on success, so the typed text stays for a retry.
                    replyAdapter.addReply(reply);
                    enContent.setText("");
                } else {
                    showToast("提交失败，请稍后再试...");
                }
            }

            @Override
            public void onFailure(Call<BaseRespone<TopicReplyBean>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("连接服务器失败，请稍后再试...");
            }
        });
    }

    /**
     * 获取话题下的所有回复
     */
    private void loadReplies() {
        LoadingDialogHelper.show(this, "正在获取数据中，请稍等");
        BefriendApi.getReplies(subjectId + "", new Callback<BaseRespone<List<TopicReplyBean>>>() {
            @Override
            public void onResponse(Call<BaseRespone<List<TopicReplyBean>>> call, Response<BaseRespone<List<TopicReplyBean>>> response) {
                LoadingDialogHelper.dismiss();
                if (response.body() != null && response.body().getData() != null) {
                    List<TopicReplyBean> data = response.body().getData();
                    // The replies field is assigned before the message is sent because the handler
                    // reads the field, not the message.
                    Message m = Message.obtain();
                    m.what = 1000;
                    replies = data;
                    repliesHandler.sendMessage(m);
                } else {
                    // An empty body or null data is reported with the same code as a network
                    // failure.
                    repliesHandler.sendEmptyMessage(1001);
                }
            }

            @Override
            public void onFailure(Call<BaseRespone<List<TopicReplyBean>>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                repliesHandler.sendEmptyMessage(1001);
            }
        });
    }


    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread and can touch views.
     */
    private Handler repliesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The spinner stops before the switch, whatever the outcome.
            if (isRefreshing) {
                refresh.setRefreshing(false);
            }
            switch (msg.what) {
                case 1000:
                    // An empty result leaves the adapter's current rows in place. For example, a
                    // refresh that returns zero replies keeps the old rows and shows the "no
                    // replies yet" toast.
                    if (replies != null && replies.size() > 0) {
                        replyAdapter.setReplies(replies);
                    } else {
                        showToast("暂时没有回复，快去抢沙发吧！");
                    }
                    if (isRefreshing) {
                        showToast("刷新成功！");
                    }
                    break;
                case 1001:
                    if (isRefreshing) {
                        showToast("刷新失败！");
                    } else {
                        showToast("获取数据失败！");
                    }
                    break;
                default:
                    // Unknown codes return early and leave isRefreshing unchanged.
                    return;
            }
            isRefreshing = false;
        }
    };

    private void initViews() {
        setupToolbar(toolBar);
        tvTitle.setText("话题内容");

        tvName.setText(topic.getTitle());
        tvInfo.setText(topic.getContent());
        tvTime.setText(DateUtils.formatTime(topic.getCreateDateTime()));
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReplies();
                // Setting the flag after the call still works. The result comes back as a message
                // on this same UI thread, and that message can only be handled after onRefresh
                // returns.
                isRefreshing = true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        ButterKnife.bind(this);
        topic = (TopicBean) getIntent().getSerializableExtra("data");
        replies = new ArrayList<>();
        initViews();

        // Must come after the topic is read, and before loadReplies runs at the end of onCreate.
        subjectId = topic.getId();
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position is zero-based, so adding 1 gives the floor number. A long press on the
                // first row appends "回复 1 楼:". Returning false reports the long press as not
                // consumed.
                enContent.append(String.format("回复 %s 楼:", position + 1));
                return false;
            }
        });

        // The topic creator's id is passed to the adapter as a string.
        replyAdapter = new TopicReplyAdapter(this, replies, topic.getCreatorId() + "");
        list.setAdapter(replyAdapter);

        // The first load runs with isRefreshing false, so its toasts use the non-refresh wording.
        loadReplies();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every menu item, not only home.
        return true;
    }

    @OnClick(R.id.post_reply)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.post_reply:
                // errorText stays null only on the submit path, and that path returns before the
                // toast.
                String errorText = null;
                // The login check comes first because submitReply reads the user from authBean.
                if (TTApplication.authBean == null) {
                    errorText = "请先登录!";
                } else {
                    String content = enContent.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        // Rejects a reply that contains either of the two listed phrases and keeps
                        // the text for editing.
                        if (content.contains("约炮") || content.contains("做爱")) {
                            errorText = "回复内容包含敏感词汇，请重新输入";

                        } else {
                            submitReply(content);
                            return;
                        }
                    } else {
                        errorText = "请先输入回复的内容";
                    }
                }
                showToast(errorText);
                break;
        }
    }
}

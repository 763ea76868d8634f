/*
 * Shows a paged, pull-to-refresh list of circles of one type, and lets the user open a circle's
 * details or start creating a new one. onCreate turns the "type" extra into a category in
 * setupViews, then loadCommunities asks BefriendApi for one page. The Retrofit callback passes the
 * result to messageHandler as message 1000 or 1001; the handler merges it with the application's
 * circles, fills the adapter and updates the footer. currentPage, totalPages and isRefreshing are
 * shared by the refresh listener, the footer's load-more tap and the handler. A circle returned
 * from the create screen goes to the top of the list.
 */
package com.ralvenex.befriend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.CommunityListAdapter;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.CommunityBean;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllCommunityActivity extends  BaseActivity {


    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.et_name)
    AppCompatTextView etName;
    @BindView(R.id.more_community)
    AppCompatImageView addCommunity;

    private CommunityListAdapter communityAdapter;
    private List<CommunityBean> communities;

    /**
     * Category code after setupViews has shifted it; 6 is handled specially in loadCommunities and
     * openCreateCommunity.
     */
    private int communityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_community);
        ButterKnife.bind(this);

        setupToolbar(toolbar);

        tvTitle.setText("圈子列表");
        communities = new ArrayList<>();
        // Defaults to 1 when absent; setupViews shifts this value, so it has to run before the
        // first loadCommunities.
        communityType = getIntent().getIntExtra("type", 1);
        setupViews();
        LoadingDialogHelper.show(this, "正在获取圈子列表,请稍等...");
        loadCommunities();
    }


    /**
     * True from a swipe until the handler finishes a 1000 or 1001 message; it picks the refresh
     * wording and whether a page replaces the list.
     */
    private boolean isRefreshing;
    private int currentPage=1;
    private int pageSize=10;
    /**
     * Stays 0 until the first successful reply, so footer taps before then only show a toast.
     */
    private int totalPages;
    /**
     * Created on the thread that builds the activity, so handleMessage runs there and can touch
     * views; the network callbacks only post messages to it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The refresh spinner is stopped for any message, including one whose code is ignored
            // below.
            if (isRefreshing) {
                refresh.setRefreshing(false);
            }
            List<CommunityBean> tempData = null;
            switch (msg.what) {
                case 1000:
                    tempData = (List<CommunityBean>) msg.obj;
                    if (tempData != null && tempData.size() > 0) {
                        List<CommunityBean> myFocus=new ArrayList<>();

                        myFocus.addAll(TTApplication.getInstance().getCommunities());
                        // Only the result of CommunityBean.markFocused, given this page and a
                        // copy of the application's circles, is shown and kept.
                        List<CommunityBean> filter = CommunityBean.markFocused(tempData, myFocus);
                        communities.addAll(filter);
                        // A refresh replaces the adapter with just this page; a load-more page is
                        // appended to it.
                        if (isRefreshing) {
                            showToast("刷新成功");
                            updateList(filter, true);
                        } else
                            updateList(filter, false);
                    } else {
                        // An empty page and a failure both roll back a load-more through
                        // undoNextPage; during a refresh currentPage stays at 1.
                        showToast(isRefreshing ? "已经是最新的数据了！" : "暂时没有数据，快去新建一个吧！");
                        undoNextPage();
                    }
                    break;
                case 1001:
                    if(isRefreshing)showToast("刷新数据失败，请稍后再试！");
                    else showToast("获取数据失败，请稍后再试！");
                    undoNextPage();
                    break;
                // Unknown codes return here, so isRefreshing is not reset for them.
                default:
                    return;
            }
            isRefreshing = false;

        }
    };


    /**
     * Puts a newly created circle at the top; if no page has loaded yet, the adapter is created
     * around that single item.
     */
    private void addCommunityItem(CommunityBean community){
        if(communityAdapter==null){
            ArrayList<CommunityBean> data=new ArrayList<>();
            data.add(community);
            communityAdapter=new CommunityListAdapter(this,data,false);
            list.setAdapter(communityAdapter);
        }else {
            communityAdapter.prependItem(community);
        }
    }

    /**
     * Builds a new adapter when refresh is true or none exists yet, otherwise appends; in both
     * cases the footer then shows current and total pages.
     */
    private void updateList(List<CommunityBean> data, boolean refresh) {
        if (communityAdapter != null && !refresh)
            communityAdapter.appendItems(data);
        else {
            communityAdapter = new CommunityListAdapter(this, data, false);
            list.setAdapter(communityAdapter);
        }

        updatePageInfo();
    }


    private void openCreateCommunity() {
        Intent intent = new Intent(this, CommunityGratedActivity.class);
        // The hot category (6) is sent to the create screen as 0; other codes go as shifted by
        // setupViews.
        intent.putExtra("type", communityType==6?0:communityType);
        startActivityForResult(intent, 1003);
    }

    private void loadCommunities() {
        // The hot category (6) is requested as type -1; other codes are sent as stored.
        int type = communityType == 6 ? -1 : communityType;
        BefriendApi.getCommunityList(type,currentPage,pageSize, new Callback<BaseRespone<List<CommunityBean>>>() {
            @Override
            public void onResponse(Call<BaseRespone<List<CommunityBean>>> call, Response<BaseRespone<List<CommunityBean>>> response) {
                LoadingDialogHelper.dismiss();
                // A reply without a body or without data is handled the same as a network failure.
                if (response.body() != null && response.body().getData() != null) {
                    // Float division then ceiling: a total of 25 with pageSize 10 gives 3 pages,
                    // 20 gives 2, and 0 gives 0.
                    totalPages=(int)Math.ceil((float)response.body().getTotal()/pageSize);
                    Message message = Message.obtain();
                    message.obj = response.body().getData();
                    message.what = 1000;
                    messageHandler.sendMessage(message);
                } else
                    messageHandler.sendEmptyMessage(1001);
            }

            @Override
            public void onFailure(Call<BaseRespone<List<CommunityBean>>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                messageHandler.sendEmptyMessage(1001);
            }
        });
    }

    private View footerView;

    private ProgressBar footerProgress;

    private AppCompatTextView footerPageInfo;
    private void initFooter() {
        // Inflated without a parent; setupViews adds it to the list as a non-selectable footer.
        footerView = getLayoutInflater().inflate(R.layout.footer_community_list, null, false);
        footerProgress=footerView.findViewById(R.id.progressBar);
        footerPageInfo=footerView.findViewById(R.id.tv_page_info);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is counted up before the request, and undoNextPage counts it back on an
                // empty or failed reply. With 3 pages, taps load pages 2 and 3, then only toast.
                if(currentPage<totalPages) {
                    currentPage++;
                    showLoadingFooter();
                    loadCommunities();
                }else {
                    showToast("暂时没有更多数据！");
                }
            }
        });
    }

    private void setupViews() {
        // Codes 0 to 4 move up by one, so 0 becomes 1 and 4 becomes 5, while 5, 6 and above stay
        // as they are. Code 5 matches no case and keeps the layout's own label.
        if (communityType <= 4)
            communityType += 1;

        switch (communityType) {
            case 1:
                etName.setText("圈子 --> " + getString(R.string.manghua));
                break;
            case 2:
                etName.setText("圈子 --> " + getString(R.string.donghua));
                break;
            case 3:
                etName.setText("圈子 --> " + getString(R.string.game));
                break;
            case 4:
                etName.setText("圈子 --> " + "其他");
                break;
            case 6:
                etName.setText("圈子 --> " + "热门");
        }

        refresh.setColorSchemeResources(R.color.colorAccent);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1. isRefreshing is set after the call, but the reply
                // is only handled later through the handler on this same thread.
                currentPage=1;
                loadCommunities();
                isRefreshing = true;
            }
        });
        initFooter();
        // Added before any adapter is set and marked non-selectable, so taps on it reach its own
        // click listener, not the item listener.
        list.addFooterView(footerView, null, false);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no header views, positions map straight to adapter items; nothing happens
                // before the first page arrives.
                if (communityAdapter != null) {
                    CommunityBean community = (CommunityBean) communityAdapter.getItem(position);
                    Intent intent = new Intent(AllCommunityActivity.this, CommunityDetailsActivity.class);
                    intent.putExtra("data", community);
                    AllCommunityActivity.this.startActivity(intent);
                }
            }
        });
    }


    private void updatePageInfo(){
        footerProgress.setVisibility(View.INVISIBLE);
        footerPageInfo.setText(String.format("第 %s 页 / 总 %s 页",currentPage,totalPages));
    }

    /**
     * A next page from the footer that failed or came back empty is not counted, so the next tap
     * asks for it again, and the footer shows the page info again.
     */
    private void undoNextPage(){
        // Skipped during a refresh, and never goes below page 1.
        if (!isRefreshing && currentPage > 1) {
            currentPage--;
            updatePageInfo();
        }
    }

    private void showLoadingFooter(){
        footerProgress.setVisibility(View.VISIBLE);
        footerPageInfo.setText("正在获取数据中...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK) {
            // Only RESULT_OK is handled, for any request code; a result with no CommunityBean in
            // "data" is ignored.
            CommunityBean community = (CommunityBean) data.getSerializableExtra("data");
            if(community!=null) addCommunityItem(community);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @OnClick(R.id.more_community)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.more_community:
                openCreateCommunity();
                break;
        }
    }
}

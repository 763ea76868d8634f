/*
 * Shows the list of communities the user follows, loaded from the server into a
 * CommunityListAdapter on a ListView with pull-to-refresh. The first load in onCreate and every
 * swipe refresh both call loadFollowedCommunities. Its Retrofit callback posts a message to
 * messageHandler, which uses the shared refreshing flag to pick a toast and to either build a new
 * adapter or append to the current one. A community created in CommunityGratedActivity comes back
 * through onActivityResult and is put at the top of the list. A banner ad is taken from a cached
 * ad list on disk and, when tapped, is opened in a web page or downloaded.
 */
package com.ralvenex.befriend.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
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
import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.CommunityListAdapter;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.CommunityBean;
import com.ralvenex.befriend.bean.SplashAd;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.util.DownloadHelper;
import com.ralvenex.befriend.view.LoadingDialogHelper;
import com.hyphenate.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FocusActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_name)
    AppCompatTextView etName;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.more_community)
    AppCompatImageView addCommunity;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    /**
     * Collects every list the server returns, on loads and refreshes alike. The screen itself is
     * drawn from communityAdapter, not from this list.
     */
    private List<CommunityBean> communityList;
    /**
     * True from a swipe refresh until messageHandler handles the matching 1000 or 1001 message. It
     * decides between replacing and appending, and which toast wording is shown.
     */
    private boolean refreshing;
    private CommunityListAdapter communityAdapter;
    /**
     * Read from the launching intent, with 1 as the default, and passed on to the create-community
     * screen.
     */
    private int type;
    @BindView(R.id.banner_focus)
    AppCompatImageView bannerFocus;
    /**
     * The first cached ad with type 3, or null when there is none or the cache could not be read.
     * openBannerAd does nothing while it is null.
     */
    private SplashAd bannerAd;

    /**
     * Puts a newly created community at the top. If nothing has loaded yet there is no adapter, so
     * one is built around a one-item list instead.
     */
    private void prependCommunity(CommunityBean community) {
        if (communityAdapter == null) {
            List<CommunityBean> communities = new ArrayList<>();
            communities.add(community);
            communityAdapter = new CommunityListAdapter(this, communities, true);
            list.setAdapter(communityAdapter);
        } else {
            communityAdapter.prependItem(community);
        }
    }

    /**
     * With replace false and an existing adapter, the new items are appended. In every other case,
     * including the first load while the adapter is still null, a new adapter is set and the list
     * shows only this batch.
     */
    private void showCommunities(List<CommunityBean> communities, boolean replace) {
        if (communityAdapter != null && !replace) {
            communityAdapter.appendItems(communities);
        } else {
            communityAdapter = new CommunityListAdapter(this, communities, true);
            list.setAdapter(communityAdapter);
        }
    }

    private void openCreateCommunity() {
        Intent it = new Intent(this, CommunityGratedActivity.class);
        // Type 6 is sent on as 0; any other value passes through unchanged, so the default 1 stays
        // 1.
        it.putExtra("type", type == 6 ? 0 : type);
        startActivityForResult(it, 1003);
    }

    /**
     * 加载我关注的圈子列表
     */
    private void loadFollowedCommunities() {
        // Both outcomes dismiss the loading dialog and leave the list to messageHandler. Success
        // with data posts 1000 carrying the list. A missing body or missing data, or a transport
        // failure, posts 1001.
        BefriendApi.getFocusedCommunities(TTApplication.authBean.getEsid(), new Callback<BaseRespone<List<CommunityBean>>>() {
            @Override
            public void onResponse(Call<BaseRespone<List<CommunityBean>>> call, Response<BaseRespone<List<CommunityBean>>> response) {
                LoadingDialogHelper.dismiss();
                if (response.body() != null && response.body().getData() != null) {
                    communityList.addAll(response.body().getData());
                    Message message = Message.obtain();
                    message.obj = response.body().getData();
                    message.what = 1000;
                    messageHandler.sendMessage(message);
                } else {
                    messageHandler.sendEmptyMessage(1001);
                }
            }

            @Override
            public void onFailure(Call<BaseRespone<List<CommunityBean>>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                messageHandler.sendEmptyMessage(1001);
            }
        });
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The spinner stops for any message before the switch runs, so it also stops after a
            // failure.
            if (refreshing) {
                refresh.setRefreshing(false);
            }
            switch (msg.what) {
                case 1000: {
                    List<CommunityBean> result = (List<CommunityBean>) msg.obj;
                    // An empty result leaves the current list untouched; only the toast differs
                    // between a refresh and the first load.
                    if (result != null && result.size() > 0) {
                        if (refreshing) {
                            showToast("刷新成功");
                            // A refresh replaces the whole list instead of appending, so the old
                            // rows are not kept alongside the new ones.
                            showCommunities(result, true);
                        } else {
                            showCommunities(result, false);
                        }

                    } else {
                        if (refreshing) {
                            showToast("已经是最新的数据了！");
                        } else {
                            showToast("暂时没有数据，快去关注一个吧！");
                        }
                    }

                    break;
                }
                case 1001: {
                    if (refreshing) {
                        showToast("刷新数据失败，请稍后再试！");
                    } else {
                        showToast("获取数据失败，请稍后再试！");
                    }
                    break;
                }
                default:
                    // Unknown message codes return early and leave refreshing unchanged.
                    return;
            }
            // Cleared after 1000 and 1001, so the next response counts as a plain load unless
            // another swipe sets the flag again.
            refreshing = false;
        }
    };

    private void openBannerAd() {
        if (bannerAd == null) {
            return;
        }
        String url = bannerAd.getUrl();
        // urlType 1 opens the link in WebActivity and 2 downloads it; any other value does
        // nothing.
        if (bannerAd.getUrlType() == 1) {
            Bundle extras = new Bundle();
            extras.putString("url", url);
            navigateWithData(WebActivity.class, extras);
        } else if (bannerAd.getUrlType() == 2) {
            DownloadHelper.getInstance().download(this, url + "");
        }
    }

    @OnClick({R.id.more_community, R.id.banner_focus})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.more_community:
                openCreateCommunity();
                break;
            case R.id.banner_focus:
                openBannerAd();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (1003 == requestCode) {
                // This is read only for request 1003 with RESULT_OK, and the community is expected
                // as a Serializable extra named data.
                CommunityBean communityBean = (CommunityBean) data.getSerializableExtra("data");
                if (communityBean != null) {
                    prependCommunity(communityBean);
                }
            }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus);
        ButterKnife.bind(this);
        communityList = new ArrayList<>();
        type = getIntent().getIntExtra("type", 1);
        initViews();
        LoadingDialogHelper.show(this, "正在获取圈子列表,请稍等...");
        loadFollowedCommunities();

        List<SplashAd> splashAds = null;
        try {
            // The ad list is read from a file named ad in the cache directory. Any read error ends
            // onCreate here, which leaves bannerAd null and the banner empty.
            File cache = new File(getCacheDir(), "ad");
            splashAds = (List<SplashAd>) FileUtils.readObjectFromFile(cache);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Show the first cached ad of type 3 as the banner
        for (SplashAd ad : splashAds) {
            if (ad.getDvertisementType() == 3) {
                bannerAd = ad;
                Glide.with(FocusActivity.this).load(ad.getImgUrl()).into(bannerFocus);
                break;
            }
        }
    }

    private void initViews() {
        etName.setText("圈子 --> 我的关注");
        // INVISIBLE keeps the button's space in the layout, and its click binding stays in place.
        addCommunity.setVisibility(View.INVISIBLE);
        setupToolbar(toolbar);
        tvTitle.setText("我的关注");
        refresh.setColorSchemeResources(R.color.colorAccent);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFollowedCommunities();
                // The request completes asynchronously, so the flag is set before messageHandler
                // reads it.
                refreshing = true;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (communityAdapter != null) {
                    // The tapped row's community is taken from the adapter, not from
                    // communityList, and sent with type focus to the details screen.
                    CommunityBean communityBean = (CommunityBean) communityAdapter.getItem(position);
                    Intent it = new Intent(FocusActivity.this, CommunityDetailsActivity.class);
                    it.putExtra("type", "focus");
                    it.putExtra("data", communityBean);
                    startActivity(it);
                }
            }
        });
    }

}

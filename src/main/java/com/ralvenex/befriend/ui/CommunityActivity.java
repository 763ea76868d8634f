/*
 * Builds the circle overview screen: a two-column grid of header rows, circles fetched from the
 * server and category rows. On creation the activity binds its views, installs the pull-to-refresh
 * listener and loads data. Loading first fills the application's followed-circle cache when it is
 * empty and a session id exists, then fetches the circle list. The fetch posts its outcome to
 * circlesHandler, which rebuilds the row list and a new grid. The refreshing flag is set by a
 * swipe and cleared by the handler, and the circles field is read both by the adapter and by the
 * grid's span lookup.
 */
package com.ralvenex.befriend.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.CommunityAdapter;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.CommunityBean;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityActivity extends BaseActivity {

    @BindView(R.id.list)
    RecyclerView mList;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refreshView;

    private Unbinder unbinder;
    private boolean refreshing = false;
    private String[] tabNames = new String[]{"文化", "生活", "时尚", "其他"};
    private List<CommunityBean> circles;

    /**
     * 先获取已关注的圈子，再加载圈子列表
     */
    private void loadFollowedCircles() {
        // The followed-circle request runs only when the cache is empty and a logged-in session
        // with a non-empty esid exists; otherwise the list is fetched at once.
        if (TTApplication.getInstance().getCommunities().size() == 0 && TTApplication.authBean != null && !TextUtils.isEmpty(TTApplication.authBean.getEsid())) {
            BefriendApi.getFocusedCommunities(TTApplication.authBean.getEsid(), new Callback<BaseRespone<List<CommunityBean>>>() {
                @Override
                public void onResponse(Call<BaseRespone<List<CommunityBean>>> call,
                                       Response<BaseRespone<List<CommunityBean>>> response) {
                    if (response.body() != null) {
                        TTApplication.getInstance().setCommunities(response.body().getData());
                    }
                    // Both success and failure of the followed-circle request go on to
                    // fetchCircles, so the list still loads when that request fails.
                    fetchCircles();
                }

                @Override
                public void onFailure(Call<BaseRespone<List<CommunityBean>>> call, Throwable t) {
                    fetchCircles();
                }
            });
        } else {
            fetchCircles();
        }
    }

    /**
     * Shows a loading dialog and requests the circle list; the dialog is dismissed on both
     * response and failure before the result is posted to circlesHandler.
     */
    private void fetchCircles() {
        // The followed-circles answer may come after the screen was left.
        if (isDestroyed()) {
            return;
        }
        LoadingDialogHelper.show(CommunityActivity.this, "正在获取圈子数据...");
        BefriendApi.getCommunityList(-1, 1, 4, new Callback<BaseRespone<List<CommunityBean>>>() {
            @Override
            public void onResponse(Call<BaseRespone<List<CommunityBean>>> call,
                                   Response<BaseRespone<List<CommunityBean>>> response) {
                LoadingDialogHelper.dismiss();
                Message msg;
                // A null body or null data still posts what 1000 with a null payload, so the
                // handler builds only the fixed rows and shows no error toast.
                if (response.body() == null || response.body().getData() == null) {
                    msg = Message.obtain();
                    msg.obj = null;
                } else {
                    msg = Message.obtain();
                    msg.obj = response.body().getData();
                }
                msg.what = 1000;
                // The result goes through circlesHandler so the list is rebuilt on the main thread,
                // where the activity created the handler.
                circlesHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<BaseRespone<List<CommunityBean>>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                Message msg = Message.obtain();
                msg.obj = null;
                // Failure posts what 1001, which shows a toast and then rebuilds the same fixed
                // rows as an empty success.
                msg.what = 1001;
                circlesHandler.sendMessage(msg);
            }
        });
    }

    private Handler circlesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An answer that comes after the screen was left finds its views unbound.
            if (isDestroyed()) {
                return;
            }
            // The spinner is stopped for every message before its kind is checked.
            if (refreshing) {
                refreshView.setRefreshing(false);
            }
            switch (msg.what) {
                case 1000:
                    break;
                case 1001:
                    showToast(refreshing ? "刷新数据失败" : "获取数据失败");
                    break;
                // Any other message kind returns before refreshing is reset, so the list is left
                // untouched.
                default:
                    return;
            }
            // Reset here so the next failure toast uses the non-refresh wording unless another
            // swipe happens first.
            refreshing = false;

            // A fresh list is built each time in this order: two header rows, the fetched circles,
            // a category header, then one row per tab name. With 3 fetched circles that is 2 + 3 +
            // 1 + 4 = 10 rows.
            circles = new ArrayList<>();
            CommunityBean focusCommunity = new CommunityBean();
            focusCommunity.setCircleType(8);
            focusCommunity.setUserId(2);
            focusCommunity.setCircleName("我关注的圈子");
            circles.add(focusCommunity);

            CommunityBean hotCommunity = new CommunityBean();
            hotCommunity.setCircleType(6);
            hotCommunity.setCircleName("热门圈子");
            hotCommunity.setUserId(3);
            circles.add(hotCommunity);

            if (msg.obj != null) {
                List<CommunityBean> followed = new ArrayList<>();
                ArrayList<CommunityBean> recCircles = (ArrayList<CommunityBean>) msg.obj;
                // A copy of the cache is handed to markFocused rather than the cached list
                // itself.
                followed.addAll(TTApplication.getInstance().getCommunities());

                circles.addAll(CommunityBean.markFocused(recCircles, followed));
            }

            CommunityBean divide = new CommunityBean();
            divide.setCircleType(6);
            divide.setCircleName("圈子分类");
            divide.setUserId(1);
            circles.add(divide);
            // Each category row carries its tab index 0 to 3 in userId.
            for (int i = 0; i < tabNames.length; i++) {
                CommunityBean divideData = new CommunityBean();
                divideData.setCircleType(7);
                divideData.setUserId(i);
                divideData.setCircleName(tabNames[i]);
                circles.add(divideData);
            }
            // A new layout manager and adapter are attached on every rebuild, replacing the
            // previous ones.
            setupList();

        }
    };

    private void loadInitialData() {
        loadFollowedCircles();
    }

    private void setupRefresh() {
        refreshView.setColorSchemeResources(R.color.colorAccent);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                fetchCircles();
            }
        });
    }

    private void setupList() {
        // Rows of type 7 take one of the two columns and every other type spans both, so the four
        // category rows form two lines of two.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                CommunityBean bean = circles.get(position);
                switch (bean.getCircleType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                        return 2;
                    case 7:
                        return 1;
                    default:
                        return 2;
                }
            }
        });
        mList.setLayoutManager(manager);
        mList.setAdapter(new CommunityAdapter(this, circles));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        // The unbinder is kept so onDestroy can clear the bound views.
        unbinder = ButterKnife.bind(this);
        setupToolbar(toolbar);
        tvTitle.setText("圈子");

        setupRefresh();
        // The refresh listener is installed before loading; both need the views bound above.
        loadInitialData();
    }

    @Override
    public void onDestroy() {
        // Unbinding nulls the view fields, which is why the async paths check isDestroyed before
        // touching views.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every menu item, handled or not.
        return true;
    }
}

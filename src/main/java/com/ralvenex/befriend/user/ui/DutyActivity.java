/*
 * Shows the signed-in user's task list and walks a tapped task through checking, completing and
 * claiming its coin reward. onCreate loads the task list, where showTasks marks install tasks
 * whose app is already present, and caches the user profile that the eligibility checks read. A
 * tap routes by task status. Unstarted tasks are first checked locally (profile fields, photo
 * count) or against the server (bank binding), and only then does fetchTaskStatus ask the server
 * to complete the task. A reported completion chains into claimReward, which adds coins to the
 * cached user and marks the row claimed. The loading dialog shown at the start of a chain is
 * dismissed by whichever callback ends it.
 */
package com.ralvenex.befriend.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.easou.sso.sdk.service.AuthBean;
import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.adapter.TaskListAdapter;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.Members;
import com.ralvenex.befriend.bean.Task;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.ui.BaseActivity;
import com.ralvenex.befriend.ui.WebActivity;
import com.ralvenex.befriend.util.AppUtils;
import com.ralvenex.befriend.util.DownloadHelper;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的任务 Activity
 */
public class DutyActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * The three view fields are filled by ButterKnife.bind in onCreate and must not be used before
     * that call.
     */
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.task_list)
    ListView listTask;

    /**
     * Created in showTasks for a non-empty list. onItemClick reads tasks from it by position, and
     * claimReward updates a row through it.
     */
    private TaskListAdapter taskAdapter;
    /**
     * Holds the last non-empty list passed to showTasks, which is the same list object the adapter
     * shows.
     */
    private List<Task> taskList; // 所有任务
    /**
     * Profile read by the unstarted-task rules. It is taken from TTApplication.authBean at start
     * or filled later by loadUserProfile, so it can still be null during a tap.
     */
    private UserBean userInfo;

    @Override
    public void onBackPressed() {
        // Every back navigation, including the toolbar's up button, returns RESULT_OK, and it has
        // to be set before super finishes the activity.
        setResult(RESULT_OK);
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duty);
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        tvTitle.setText("我的任务");

        listTask.setOnItemClickListener(this);

        // When no cached user exists, the profile arrives asynchronously, so a tap before it
        // returns finds userInfo null on the profile and photo tasks.
        ensureUserLoaded();
        loadTasks();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap first requires an esid, otherwise it redirects to login and stops.
        if (!checkLoggedIn()) return;
        final Task task = (Task) taskAdapter.getItem(position);
        if (task == null) {
            return;
        }
        // Status 2 is what claimReward sets after a successful claim. Tasks whose name starts with
        // "下载" still reopen their link through handleTaskLink.
        if (task.getStatus() == 2) {
            showToast("已经领取过啦....");
            if (task.getName().startsWith("下载")) {
                handleTaskLink(task);
            }
            return;
        }
        // Status 1 comes from the server in fetchTaskStatus or from showTasks finding the app
        // installed. Such a task goes straight to completion and claim. The dialog is shown here
        // because fetchTaskStatus never shows one itself.
        if (task.getStatus() == 1) {
            LoadingDialogHelper.show(DutyActivity.this, "获取信息中...");
            fetchTaskStatus(task, position);
            return;
        }
        if (task.getStatus() == 0) {
            // Known names map to a rule number. Any other name keeps -1, matches no case below and
            // falls through to the download-URL check after the switch.
            int itemType = -1;
            switch (task.getName()) {
                case "完善个人资料":
                    itemType = 0;
                    break;
                case "上传2张照片":
                    itemType = 1;
                    break;
                case "绑定银行卡":
                    itemType = 2;
                    break;
                case "安装宜搜小说":
                    itemType = 3;
                    break;
                case "安装宜搜搜索":
                    itemType = 4;
                    break;
                default:
                    break;
            }
            switch (itemType) {
                case 0: {
                    // isProfileComplete dereferences userInfo, so the null check has to come
                    // first.
                    if (userInfo != null) {
                        if (isProfileComplete()) {
                            fetchTaskStatus(task, position);
                        } else {
                            showToast("请先完善个人资料！");
                        }
                    } else {
                        showToast("数据异常，请重新登录！");
                    }
                    return;
                }
                case 1: {
                    if (userInfo != null) {
                        // Counts the non-empty fields among the three photo fields. Two set and
                        // one empty gives imgSize 2, which is enough to continue.
                        int imgSize = 0;
                        String photo = userInfo.getSmallImgIcon();
                        String photo2 = userInfo.getSmallImgIcono();
                        String photo3 = userInfo.getSmallImgIcont();
                        if (!TextUtils.isEmpty(photo)) {
                            imgSize++;
                        }
                        if (!TextUtils.isEmpty(photo2)) {
                            imgSize++;
                        }
                        if (!TextUtils.isEmpty(photo3)) {
                            imgSize++;
                        }
                        if (imgSize >= 2) {
                            fetchTaskStatus(task, position);
                        } else {
                            showToast("请先上传2张照片！");
                        }
                    } else {
                        showToast("数据异常，请重新登录！");
                    }
                    return;
                }
                case 2: {
                    // The bank check is asynchronous and carries on in its own callback.
                    checkBankBinding(task, position);
                    return;
                }
                // showTasks is the only place an install task leaves status 0, so installing the
                // app after the list has loaded still lands here until the list is loaded again.
                case 3: {
                    showToast("请先从应用市场下载 《宜搜小说》");
                    return;
                }
                case 4: {
                    showToast("请先从应用市场下载 《宜搜搜索》");
                    return;
                }
            }
            // Unmatched tasks can be completed only when they carry a download URL.
            if (!TextUtils.isEmpty(task.getDownloadUrl())) {
                fetchTaskStatus(task, position);
            } else {
                showToast("暂时无法领取！");
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so items other than home are consumed as well.
        return true;
    }


    private void handleTaskLink(Task task) {
        if (task == null) {
            return;
        }
        // A URL ending in ".apk", such as one ending "app.apk", is handed to DownloadHelper. Any
        // other URL opens in WebActivity under the extra key "url".
        String downloadUrl = task.getDownloadUrl();
        if (downloadUrl.endsWith(".apk")) {
            DownloadHelper.getInstance().download(this, "" + downloadUrl);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", downloadUrl);
            navigateWithData(WebActivity.class, bundle);
        }
    }

    private void checkBankBinding(final Task task, final int position) {
        // When a card is bound, this dialog stays up through fetchTaskStatus and claimReward,
        // which dismiss it.
        LoadingDialogHelper.show(this, "获取绑定信息中...");
        BefriendApi.getBankMessages(TTApplication.authBean.getEsid(), new Callback<BaseRespone<List<Object>>>() {
            @Override
            public void onFailure(Call<BaseRespone<List<Object>>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("获取绑定信息失败，请稍后再试！");
            }

            @Override
            public void onResponse(Call<BaseRespone<List<Object>>> call, Response<BaseRespone<List<Object>>> response) {
                if (response.body() == null) {
                    LoadingDialogHelper.dismiss();
                    showToast("获取绑定信息失败，请稍后再试！");
                    return;
                }
                // With no bank record, the method opens BindBankActivity with request code 1003
                // and stops. The task is not completed until the user taps it again.
                if (response.body().getData() == null || response.body().getData().size() <= 0) {
                    LoadingDialogHelper.dismiss();
                    navigateForResult(BindBankActivity.class, 1003);
                    return;
                }
                // One or more bank records count as bound.
                fetchTaskStatus(task, position);

            }
        });
    }

    private void showTasks(List<Task> tasks) {
        // An empty list only closes the dialog, and no adapter is set.
        if (tasks.size() > 0) {
            taskList = tasks;
            for (Task task : taskList) {
                // An unclaimed task named "安装" plus an app name becomes status 1 when that app is
                // installed. For example, "安装宜搜小说" checks "宜搜小说". The change is local only.
                if (task.getName().startsWith("安装") && task.getStatus() != 2) {
                    String appName = task.getName().replace("安装", "");
                    if (AppUtils.isAppInstalled(this, appName)) {
                        task.setStatus(1);
                    }
                }
            }
            LoadingDialogHelper.dismiss();
            // Each call builds a new adapter over the same list object, replacing any earlier
            // adapter.
            taskAdapter = new TaskListAdapter(DutyActivity.this, tasks);
            listTask.setAdapter(taskAdapter);
        } else {
            LoadingDialogHelper.dismiss();
        }
    }

    private void fetchTaskStatus(final Task task, final int position) {
        // The task id is sent as a string. The dialog is dismissed on every outcome except the
        // hand-off to claimReward, which then owns it.
        BefriendApi.completeTask(TTApplication.authBean.getEsid(), "" + task.getTaskId(), new Callback<BaseRespone<Task>>() {
            @Override
            public void onFailure(Call<BaseRespone<Task>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("获取信息失败，请稍后再试！");
            }

            @Override
            public void onResponse(Call<BaseRespone<Task>> call, Response<BaseRespone<Task>> response) {
                if (response.body() == null) {
                    LoadingDialogHelper.dismiss();
                    showToast("获取信息失败，请稍后再试！");
                    return;
                }
                // The chain continues only for resultCode 1 with a returned task at status 1. A
                // success code with any other status still ends in the failure toast.
                if (response.body().getResultCode() == 1) {
                    Task newTask = response.body().getData();
                    if (newTask != null && newTask.getStatus() == 1) {
                        LoadingDialogHelper.updateMessage("正在领取积分");
                        // Because the local status is now 1, a failed claim is retried through the
                        // status-1 branch of onItemClick on the next tap.
                        task.setStatus(1);
                        claimReward(task, position);
                        return;
                    }
                }
                LoadingDialogHelper.dismiss();
                showToast("获取信息失败，请稍后再试！");
            }
        });
    }

    private void claimReward(final Task task, final int position) {
        BefriendApi.acceptTaskPrize(TTApplication.authBean.getEsid(), "" + task.getTaskId(), new Callback<BaseRespone<Task>>() {
            @Override
            public void onFailure(Call<BaseRespone<Task>> call, Throwable t) {
                showToast("领取失败，请稍后再试！");
                LoadingDialogHelper.dismiss();
            }

            @Override
            public void onResponse(Call<BaseRespone<Task>> call, Response<BaseRespone<Task>> response) {
                // The dialog is dismissed first, so every outcome below closes it.
                LoadingDialogHelper.dismiss();
                if (response.body() == null) {
                    showToast("领取失败，请稍后再试！");
                    return;
                }
                if (response.body().getResultCode() == 1) {
                    UserBean user = TTApplication.authBean.getTtUser();
                    Members members = user != null ? user.getMembers() : null;
                    int total;
                    int coins = user != null ? user.getGoldCoin() : 0;
                    // Members with a level above 0 get double. A 10-coin task on a balance of 100
                    // adds 20 for a total of 120, otherwise 10 for 110. Only the cached user's
                    // balance changes; without one (its fetch failed or has not returned) the
                    // reward shows at the base rate and the profile is fetched with the new balance.
                    if (members != null && members.getMemberLevel() > 0) {
                        showToast(String.format("领取%d积分成功！", task.getGoldCoin() * 2));
                        total = coins + task.getGoldCoin() * 2;
                    } else {
                        showToast(String.format("领取%d积分成功！", task.getGoldCoin()));
                        total = coins + task.getGoldCoin();
                    }
                    if (user != null) {
                        user.setGoldCoin(total);
                    } else {
                        loadUserProfile();
                    }
                    // Status 2 sends later taps to the already-claimed branch, and updateTask
                    // redraws the row at the tapped position.
                    task.setStatus(2);
                    taskAdapter.updateTask(task, position);
                    // The link opens only after a successful claim. For example, an .apk URL
                    // starts the download.
                    if (!TextUtils.isEmpty(task.getDownloadUrl())) {
                        handleTaskLink(task);
                    }
                } else {
                    // The server's resultInfo is used when present, otherwise "领取失败", followed by
                    // the retry suffix.
                    String msg = TextUtils.isEmpty(response.body().getResultInfo()) ? "领取失败" : response.body().getResultInfo();
                    showToast(msg + "，请稍后再试！");
                }
            }
        });
    }

    private void loadTasks() {
        // The dialog closes in showTasks or in either error branch below.
        LoadingDialogHelper.show(this, "正在获取任务...");
        BefriendApi.getTasks(TTApplication.authBean.getEsid(), new Callback<BaseRespone<List<Task>>>() {
            @Override
            public void onFailure(Call<BaseRespone<List<Task>>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                t.printStackTrace(System.out);
                Logger.error("获取任务失败，");
                showToast("获取任务失败，请稍后再试！");
            }

            @Override
            public void onResponse(Call<BaseRespone<List<Task>>> call, Response<BaseRespone<List<Task>>> response) {
                // A body with null data is treated as a failed request, while an empty list still
                // goes to showTasks.
                if (response.body() == null || response.body().getData() == null) {
                    LoadingDialogHelper.dismiss();
                    showToast("获取任务失败，请稍后再试！");
                    return;
                }
                List<Task> tasks = response.body().getData();
                showTasks(tasks);
            }
        });
    }

    private void loadUserProfile() {
        // No dialog is shown. Success is silent, and only failures raise a toast.
        BefriendApi.findMmUser(TTApplication.authBean.getEsid(), new Callback<BaseRespone<UserBean>>() {
            @Override
            public void onFailure(Call<BaseRespone<UserBean>> call, Throwable t) {
                showToast("获取个人资料失败!");
            }

            @Override
            public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                try {
                    if (response == null || response.body() == null) {
                        showToast("请求个人资料失败！");
                    } else {
                        // Updates this screen's copy and the app-wide cached user, then stores the
                        // small icon in TTApplication.avatarIcons under the current esid. Any
                        // exception in these steps is logged instead of thrown.
                        userInfo = response.body().getData();
                        TTApplication.authBean.setTtUser(response.body().getData());
                        TTApplication.avatarIcons.put(TTApplication.authBean.getEsid(), response.body().getData().getSmallImgIcon());
                    }
                } catch (Exception e) {
                    Logger.error("主页获取用户信息失败！");
                }
            }
        });
    }

    private void ensureUserLoaded() {
        // Reuses the app-wide cached user when one exists and fetches only when it is absent.
        userInfo = TTApplication.authBean.getTtUser();
        if (userInfo == null) {
            loadUserProfile();
        }
    }

    private boolean checkLoggedIn() {
        AuthBean authBean = TTApplication.authBean;
        // A null authBean or an empty esid counts as logged out.
        if (authBean == null || TextUtils.isEmpty(authBean.getEsid())) {
            showToast("请先登录！");
            navigateTo(LoginActivity.class);
            return false;
        }
        return true;
    }

    private boolean isProfileComplete() {
        // Precondition: userInfo is non-null. Returns true only when all fourteen fields, the
        // small photo included, are non-empty.
        return !TextUtils.isEmpty(userInfo.getSex()) &&
                !TextUtils.isEmpty(userInfo.getBirthDate()) &&
                !TextUtils.isEmpty(userInfo.getWeight()) &&
                !TextUtils.isEmpty(userInfo.getHeight()) &&
                !TextUtils.isEmpty(userInfo.getCity()) &&
                !TextUtils.isEmpty(userInfo.getEducation()) &&
                !TextUtils.isEmpty(userInfo.getHobby()) &&
                !TextUtils.isEmpty(userInfo.getOccupation()) &&
                !TextUtils.isEmpty(userInfo.getIncome()) &&
                !TextUtils.isEmpty(userInfo.getAffectiveState()) &&
                !TextUtils.isEmpty(userInfo.getAppointmentAim()) &&
                !TextUtils.isEmpty(userInfo.getAppointmentExperience()) &&
                !TextUtils.isEmpty(userInfo.getLabel()) &&
                !TextUtils.isEmpty(userInfo.getSmallImgIcon());
    }


}

/*
 * Friend management screen whose rows open the add-friend, friend-notice, contact-picker and
 * blacklist screens. A background thread started in onCreate fetches the friend list and fills the
 * shared TTApplication caches (contracts, nickNames, sexes, avatarIcons), which other screens
 * read. Delete and blacklist actions are driven by observed events whose bundle carries a
 * "newmembers" list. handleEvent stores that list in selectedMembers, shows a non-cancelable
 * progress dialog and starts a worker thread. The worker calls the chat SDK and then posts back to
 * the UI thread to dismiss the dialog and show a toast. A banner ad read from a cache file sits
 * under the menu and opens a web page or starts a download when tapped.
 */
package com.ralvenex.befriend.user.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.badgeview.BadgeView;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.SplashAd;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.http.HttpHelper;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import com.ralvenex.befriend.ui.WebActivity;
import com.ralvenex.befriend.user.bean.Contract;
import com.ralvenex.befriend.util.DownloadHelper;
import com.ralvenex.befriend.util.Logger;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActChatFriendsManager extends BaseObserverActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private LinearLayout noticeLayout,addFriendsLayout,deleteFriendsLayout,addBlacklistLayout,showBlacklistLayout;
    private TextView titleView;
    private BadgeView noticeBadge;
    private ProgressDialog progressDialog;
    /**
     * Set by handleEvent and read by the worker threads of deleteSelectedContacts and
     * addSelectedToBlacklist while they loop.
     */
    private List<String> selectedMembers;
    private AppCompatImageView bannerView;
    /**
     * Attempt counter for loadFriends; it is never reset, so the retry limit covers the whole life
     * of the activity.
     */
    private int retryCount=0;
    /**
     * First cached ad of type 1 chosen in findViews; it stays null when no such ad exists or the
     * cache can't be read, and openBannerAd then does nothing.
     */
    private SplashAd bannerAd;

    @Override
    protected String[] getObservedEventNames() {
        return new String[]{"ttim.chat.contactspick_delete","ttim.chat.contactspick_blcaklist",
        "ttim.chat.remove_friend_blicklist", "ttim.friend.accept", "ttim.friend.notice"};
    }

    @Override
    protected void handleEvent(Event event) {
        // initViewData normally creates the dialog in onCreate; this guard makes sure an event
        // never finds it null.
        if(progressDialog==null){
            progressDialog=new ProgressDialog(ActChatFriendsManager.this);
        }
        if(event.getName().equals("ttim.chat.contactspick_delete")){
            selectedMembers = event.getBundle().getStringArrayList("newmembers");
            // An empty pick returns before any dialog is shown or any thread is started.
            if (selectedMembers.size() == 0) {
                return;
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("正在删除，请稍候。。。");
            progressDialog.show();
            deleteSelectedContacts();
        }
        if(event.getName().equals("ttim.chat.contactspick_blcaklist")){
            selectedMembers=event.getBundle().getStringArrayList("newmembers");
            if (selectedMembers.size() == 0) {
                return;
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("正在加入黑名单，请稍候。。。");
            progressDialog.show();
            addSelectedToBlacklist();
        }
        if(event.getName().equals("ttim.chat.remove_friend_blicklist")){

        }
        // Shows the badge at once; onResume later sets it again from
        // TTApplication.newFriendsMessage.
        if(event.getName().equals("ttim.friend.notice")){
            noticeBadge.setText("新消息");
            noticeBadge.show();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fg_chat_friend_manager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        findViews();
        bindClickListeners();
        initViewData();
        // HttpHelper.request returns its result synchronously, so the fetch and its retries run on
        // their own thread to keep the UI thread free.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadFriends();
            }
        }).start();
    }

    private void loadFriends(){
        while (true){
            // The check comes before the increment, so attempts run with retryCount 0 through 5:
            // at most six requests, sent back to back with no delay.
            if(retryCount>5){
               break;
            }
            retryCount++;
            try{
                Logger.debug("开始联网了");
                String result= HttpHelper.request("http://chat.example/ttchat/relationship/selectFriendsByUserId.e"+
                        "?userId="+ TTApplication.authBean.getEsid(),null,null,"GET");

                JSONObject jsonObject=new JSONObject(result);
                String code = jsonObject.optString("resultCode");
                Logger.debug("联网结束了:" +code);
                // Only resultCode "1" counts as success; any other code loops straight into
                // another attempt.
                if(code!=null&&code.equals("1")){
                    Logger.debug("联网结束了:" +code);
                    JSONArray friendslist=jsonObject.getJSONArray("rows");
                    // The cache is cleared only when the server returns at least one friend, so an
                    // empty list leaves the previously cached contacts in place.
                    if(friendslist.length()>0){
                        TTApplication.contracts.clear();
                    }
                    for(int i=0;i<friendslist.length();i++){
                        JSONObject friendInfoJsonObject=friendslist.getJSONObject(i);
                        Contract contract=new Contract();
                        // Missing esId, sex or smallImgIcon become empty strings through
                        // optString. A missing nickName makes getString throw, and the catch below
                        // retries the whole request. Friends already added stay in contracts until
                        // the next non-empty reply clears them.
                        String userId=friendInfoJsonObject.optString("esId");
                        contract.setId(userId);
                        contract.setNickName(friendInfoJsonObject.getString("nickName"));
                        contract.setSex(friendInfoJsonObject.optString("sex"));
                        String avatarIcon=friendInfoJsonObject.optString("smallImgIcon");
                        // The lookup maps are keyed by contact id; ActContcatDetail treats a
                        // missing nickNames entry as "not a friend".
                        TTApplication.nickNames.put(contract.getId(),contract.getNickName());
                        TTApplication.sexes.put(contract.getId(),""+contract.getSex());
                        TTApplication.avatarIcons.put(contract.getId(),avatarIcon);

                        TTApplication.contracts.add(contract);
                        // Both the success event and the dialog dismissal sit inside the
                        // per-friend loop, so they fire once per friend and never when the list is
                        // empty.
                        EventSender.getInstance().postFriendsManageSuccess();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });

                    }
                    // Leaves the retry loop after the first successful reply, even if the reply
                    // held no friends.
                    break;
                }else{
                    continue;
                }



            }catch (Exception e){
                // A network failure or malformed JSON lands here and counts as a used attempt
                // before the loop tries again.
                e.printStackTrace();
                Logger.debug("删除好友失败，重连中。。。。错误信息："+e.getMessage());
                continue;

            }
        }
    }

    private void addSelectedToBlacklist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop stops at the first HyphenateException, so members before the
                    // failing one stay blacklisted and later ones are never sent.
                    for (int i=0;i<selectedMembers.size();i++) {
                        EMClient.getInstance().contactManager().addUserToBlackList(selectedMembers.get(i), true);
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            showToast("已成功加入黑名单");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the dialog is closed and a toast is shown; the entries
                            // already blacklisted are not rolled back.
                            progressDialog.setMessage("");
                            progressDialog.dismiss();
                            showToast("加入黑名单失败，请重试");
                        }
                    });

                }
            }

        }).start();
    }

    /**
     * 将用户删除
     */
    private void deleteSelectedContacts() {
        // Each member is handled in a fixed order: SDK contact deletion, removal from the
        // in-memory contracts list, an asynchronous server deletion, and finally the local
        // database row.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for(int i=0;i<selectedMembers.size();i++){
                        // deleteContact comes first, so if it throws for a member, that member's
                        // caches and records are untouched. Earlier members are already fully
                        // removed.
                        EMClient.getInstance().contactManager().deleteContact(selectedMembers.get(i));
                        // Only the first entry with a matching id is removed; the inner break
                        // stops the scan there.
                        for(int j=0;j<TTApplication.contracts.size();j++){
                            if(TTApplication.contracts.get(j).getId().equals(selectedMembers.get(i))){
                                TTApplication.contracts.remove(j);
                                break;

                            }
                        }
                        //删除服务器记录
                        BefriendApi.deleteRelationship(TTApplication.authBean.getEsid(),
                                selectedMembers.get(i), new Callback<BaseRespone>() {
                                    @Override
                                    public void onFailure(Call<BaseRespone> call, Throwable t) {
                                        Logger.info("删除失败");
                                    }

                                    @Override
                                    public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                                        Logger.info("删除成功");
                                    }
                                });
                        // The database row is deleted right away, without waiting for the server
                        // call above; that call's result is only logged.
                        TTApplication.daoSession.getFriendsDao().deleteByKey(selectedMembers.get(i));
                    }
                    // Posted once after all members are processed, from the worker thread.
                    EventSender.getInstance().postFriendsManageSuccess();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            showToast("删除成功");
                        }
                    });

                } catch (HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage("删除失败，请重试");
                            progressDialog.dismiss();
                            // Shows the SDK's exception message; the dialog text set just before
                            // is never seen because the dialog is dismissed at once.
                            showToast(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    protected void initViewData() {
        // Creates the shared progress dialog that handleEvent and the worker callbacks reuse.
        progressDialog=new ProgressDialog(this);
        titleView.setText("好友管理");
    }

    protected void bindClickListeners() {
        noticeLayout.setOnClickListener(this);
        addFriendsLayout.setOnClickListener(this);
        deleteFriendsLayout.setOnClickListener(this);
        addBlacklistLayout.setOnClickListener(this);
        showBlacklistLayout.setOnClickListener(this);
        bannerView.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The badge follows the persisted newFriendsMessage flag each time the screen comes back
        // to the foreground.
        if(TTApplication.newFriendsMessage){
            noticeBadge.setText("新消息");
            noticeBadge.show();
        }else{
            noticeBadge.hide();
        }

        super.onResume();
    }

    protected void findViews() {
        noticeLayout=(LinearLayout)findViewById(R.id.chat_friends_notice_linearlayout);
        addFriendsLayout=(LinearLayout)findViewById(R.id.chat_addfriends_linearlayout);
        deleteFriendsLayout=(LinearLayout)findViewById(R.id.chat_deletefriends_linearlayout);
        addBlacklistLayout=(LinearLayout)findViewById(R.id.chat_friends_addblacklist_linearlayout);
        showBlacklistLayout=(LinearLayout)findViewById(R.id.chat_friends_showblacklist_linearlayout);
        titleView=(TextView)findViewById(R.id.tv_title);
        // The badge is drawn over the notice row.
        noticeBadge=new BadgeView(this, noticeLayout);
        bannerView=(AppCompatImageView)findViewById(R.id.banner_room);
        List<SplashAd> splashAds;
        try {
            // Reads the ad list cached under the app cache directory; any read failure hides the
            // banner and skips the ad selection below.
            splashAds=(List) FileUtils.readObjectFromFile(new File(getCacheDir(),"ad"));
        } catch (Exception e) {
            e.printStackTrace();
            bannerView.setVisibility(View.GONE);
            return;
        }
        for(SplashAd splashAd:splashAds){
            // Only the first ad of type 1 is used; Glide loads its image asynchronously into the
            // banner.
            if(splashAd.getDvertisementType()==1){
                bannerAd=splashAd;
                Glide.with(this).
                        load(splashAd.getImgUrl()).
                        into(bannerView);
                break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Reports every menu item as handled, including ones not matched above.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()){
            case R.id.chat_addfriends_linearlayout:
                intent=new Intent(ActChatFriendsManager.this,ActAddFirends.class);
                break;
            case R.id.chat_friends_notice_linearlayout:
                noticeBadge.setVisibility(View.GONE);
                // Clears the flag and persists it, so onResume keeps the badge hidden on later
                // visits.
                TTApplication.newFriendsMessage=false;
                TTApplication.saveNewFriendsFlag();
                intent=new Intent(ActChatFriendsManager.this,ActFriendsNotice.class);

                break;
            case R.id.chat_deletefriends_linearlayout:
                // The delete, add-to-blacklist and show-blacklist rows all require a logged-in
                // user whose member level is exactly "VIP2". Otherwise only a toast appears and
                // intent stays null, so no screen is started.
                if(TTApplication.authBean.getTtUser()!=null){
                    String memberLevel=TTApplication.authBean.getTtUser().getMemberLevel();
                    if(!TextUtils.isEmpty(memberLevel)&&memberLevel.equals("VIP2")){
                        intent=new Intent(ActChatFriendsManager.this,ActGroupContactsPick.class);
                        intent.putExtra("fromFriendsManager","deleteFlag");
                    }else
                        showToast("对不起，你没有权限，请先开通VIP2");


                }else
                    showToast("请先登录！");
                break;
            case R.id.chat_friends_addblacklist_linearlayout:
                if(TTApplication.authBean.getTtUser()!=null){
                    String memberLevel=TTApplication.authBean.getTtUser().getMemberLevel();
                    if(!TextUtils.isEmpty(memberLevel)&&memberLevel.equals("VIP2")){
                        intent=new Intent(ActChatFriendsManager.this,ActGroupContactsPick.class);
                        intent.putExtra("fromFriendsManager","blacklistFlag");
                        // Passes the current SDK blacklist to the picker under "exitingmembers".
                        intent.putStringArrayListExtra("exitingmembers", (ArrayList<String>)
                                EMClient.getInstance().contactManager().getBlackListUsernames());
                    }else
                        showToast("对不起，你没有权限，请先开通VIP2");


                }else
                    showToast("请先登录！");
                break;
            case R.id.chat_friends_showblacklist_linearlayout:
                if(TTApplication.authBean.getTtUser()!=null){
                    String memberLevel=TTApplication.authBean.getTtUser().getMemberLevel();
                    if(!TextUtils.isEmpty(memberLevel)&&memberLevel.equals("VIP2")){
                        intent=new Intent(ActChatFriendsManager.this,ActBlackList.class);
                    }else
                        showToast("对不起，你没有权限，请先开通VIP2");


                }else
                    showToast("请先登录！");
                break;

            case R.id.banner_room:
                openBannerAd();
                break;

        }
        if(intent!=null)
            startActivity(intent);
    }

    private void openBannerAd(){
        if(bannerAd!=null){
            String url=bannerAd.getUrl();
            // urlType 1 opens the URL in WebActivity, urlType 2 hands it to DownloadHelper, and
            // any other type does nothing.
            if(bannerAd.getUrlType()==1){
                Bundle bundle=new Bundle();
                bundle.putString("url",url);
                navigateWithData(WebActivity.class,bundle);
            }else if(bannerAd.getUrlType()==2){
                DownloadHelper.getInstance().download(this,""+url);
            }
        }

    }
}

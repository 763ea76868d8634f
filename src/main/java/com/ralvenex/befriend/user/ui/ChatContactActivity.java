/*
 * Shows three tabs in a ViewPager kept in step with a RadioGroup, and shows or hides a logged-out
 * panel depending on login state. onCreate sets up the toolbar and then calls initViews,
 * setListeners and initData in that order. Because the listeners are attached before initData, the
 * first setCurrentItem and check already pass through the change callbacks. A page change checks
 * the matching radio button, and a checked change moves the pager. RadioGroup.check ignores an id
 * that is already checked, which stops the two callbacks from calling each other forever. The base
 * class delivers the login and logout events named in getObservedEventNames to handleEvent, which
 * toggles the panel.
 */
package com.ralvenex.befriend.user.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import com.ralvenex.befriend.user.ui.chat.ChatFriendsFragment;
import com.ralvenex.befriend.user.ui.chat.ChatGroupFragment;
import com.ralvenex.befriend.user.ui.chat.ChatMessageFragment;

import java.util.Arrays;
import java.util.List;

/***
 * 消息界面
 *
 */
public class ChatContactActivity extends BaseObserverActivity implements
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private Toolbar toolbar;
    AppCompatTextView tvTitle;
    private ViewPager viewPager;
    private LinearLayout loginoutLayout;
    private RadioGroup radioGroup;
    /**
     * Only the size of this list is used. It sets the adapter's page count and the offscreen
     * limit, so adding a title here also requires a matching case in getItem and in both switch
     * callbacks.
     */
    private List<String> tabTitles;
    private ChatContactActivity.TabPagerAdapter pagerAdapter;

    protected void initViews() {
        loginoutLayout = findViewById(R.id.fg_chat_loginout);

        viewPager = ((ViewPager) findViewById(R.id.chat_contact_vpager));
        radioGroup = ((RadioGroup) findViewById(R.id.fg_chat_friend_radiogroup));
    }


    protected void initData(Bundle savedInstanceState) {
        tabTitles = Arrays.asList("消息", "好友", "群聊");
        // With a limit equal to the tab count (3), every tab's fragment stays attached once it has
        // been created, so moving between tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        Logger.log("FgChatContactPersons", "联系人模块创建成功!");
        // A null authBean is treated as logged out, so the panel starts visible. After that, only
        // the observed events change it.
        if (TTApplication.authBean != null) {
            loginoutLayout.setVisibility(View.GONE);
        } else {
            loginoutLayout.setVisibility(View.VISIBLE);
        }
        viewPager.setCurrentItem(0);
        radioGroup.check(R.id.fg_chat_friends_radiobtn1);
    }

    @Override
    protected void handleEvent(Event event) {
        // These names must match the ones returned by getObservedEventNames, or the events are never
        // delivered.
        if (event.getName().equals("ttim.chat.login")) {
            loginoutLayout.setVisibility(View.GONE);
        }
        if (event.getName().equals("ttim.chat.loginout")) {
            loginoutLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page positions 0, 1 and 2 map to the first, second and third radio buttons. Any other
        // position falls back to the first button.
        if (position == 0) {
            radioGroup.check(R.id.fg_chat_friends_radiobtn1);
        } else if (position == 1) {
            radioGroup.check(R.id.fg_chat_friends_radiobtn2);
        } else if (position == 2) {
            radioGroup.check(R.id.fg_chat_friends_radiobtn3);
        } else {
            radioGroup.check(R.id.fg_chat_friends_radiobtn1);
        }
    }

    @Override
    protected String[] getObservedEventNames() {
        // These are the only events handleEvent ever receives for this screen.
        return new String[]{"ttim.chat.login", "ttim.chat.loginout"};
    }

    /**
     * This must run after initViews, because before that the pager, group and panel fields are
     * still null.
     */
    protected void setListeners() {
        viewPager.addOnPageChangeListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        loginoutLayout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checked ids not listed here leave the pager where it is.
        switch (checkedId) {
            case R.id.fg_chat_friends_radiobtn1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.fg_chat_friends_radiobtn2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.fg_chat_friends_radiobtn3:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fg_chat_contact_persons);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvTitle =  findViewById(R.id.tv_title);
        tvTitle.setText("消息");
        // 显示导航按钮
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        initViews();
        setListeners();
        initData(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Unlike the other screens here, this passes the item on to super after handling home, and
        // returns whatever super returns.
        return super.onOptionsItemSelected(item);
    }

    /**
     * FragmentPagerAdapter asks getItem for a position only when its FragmentManager holds no
     * fragment for that position yet. Each returned fragment is created fresh, and any index above
     * 2 falls back to a message fragment.
     */
    private class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return new ChatMessageFragment();
                case 1:
                    return new ChatFriendsFragment();
                case 2:
                    return new ChatGroupFragment();
                default:
                    return new ChatMessageFragment();
            }
        }
    }

}

/*
 * Lists chat rooms, here one fixed name, in a ListView, and shows a banner ad taken from the
 * cached ad list. onCreate binds the views, sets up the toolbar and fills the list, then reads the
 * serialized list from the cache file named ad. It takes the first entry of type 2 as the banner
 * and loads its image with Glide. Tapping the banner opens that ad according to its URL type. The
 * screen observes no events.
 */
package com.ralvenex.befriend.user.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.adapter.ChatFriendsAdapter;
import com.ralvenex.befriend.bean.SplashAd;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.util.DownloadHelper;
import com.ralvenex.befriend.ui.BaseObserverActivity;
import com.ralvenex.befriend.ui.WebActivity;
import com.hyphenate.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室
 */
public class ChatRoomsActivity extends BaseObserverActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fg_chat_room_lv)
    ListView fgChatRoomLv;
    @BindView(R.id.tv_change)
    AppCompatTextView addRoom;
    @BindView(R.id.banner_room)
    AppCompatImageView bannerRoom;
    private ChatFriendsAdapter roomAdapter;
    private ArrayList<String> roomNames;
    /**
     * This stays null until onCreate finds a type-2 ad, and openAd does nothing while it is null.
     */
    private SplashAd splashAd;

    /**
     * 打开广告
     */
    private void openAd() {
        if (splashAd != null) {
            String url = splashAd.getUrl();
            // URL type 1 opens WebActivity with the URL under the key url, and type 2 hands the
            // URL to DownloadHelper. Any other type is ignored.
            if (splashAd.getUrlType() == 1) {
                Bundle data = new Bundle();
                data.putString("url", url);
                navigateWithData(WebActivity.class, data);
            } else if (splashAd.getUrlType() == 2) {
                DownloadHelper.getInstance().download(this, "" + url);
            }
        }
    }

    @OnClick(R.id.banner_room)
    public void click(View view) {
        openAd();
    }

    @Override
    protected String[] getObservedEventNames() {
        // An empty array means the base class delivers nothing, so handleEvent stays empty.
        return new String[0];
    }

    protected void initRoomList() {
        roomNames = new ArrayList<>();
        roomNames.add("TT近聊交流群");
        roomAdapter = new ChatFriendsAdapter(this, roomNames);
        fgChatRoomLv.setAdapter(roomAdapter);
    }

    @Override
    protected void handleEvent(Event event) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_rooms);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        tvTitle.setText("聊天室");
        initRoomList();
        List<SplashAd> adList = null;
        try {
            // If the read fails, for example because the file is missing or cannot be read back,
            // the error is printed and onCreate returns early. The toolbar and room list are
            // already set up by then, so only the banner is left empty.
            adList = (List<SplashAd>) FileUtils.readObjectFromFile(new File(getCacheDir(), "ad"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The loop stops at the first type-2 ad, so later ones are ignored. If none is found,
        // splashAd stays null and the banner shows no image.
        for (SplashAd ad : adList) {
            if (ad.getDvertisementType() == 2) {
                splashAd = ad;
                com.bumptech.glide.Glide.with(this).load(ad.getImgUrl()).into(bannerRoom);
                break;
            }
        }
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
        // Returns true for every item, so all selections are treated as handled here.
        return true;
    }

}

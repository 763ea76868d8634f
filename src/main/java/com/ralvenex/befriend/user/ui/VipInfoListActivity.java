/*
 * Shows the privilege list for one VIP rank, chosen by the type in the launch intent's data
 * bundle. Type 1 sets the first rank title and an adapter built with 6. Types 2 and 3 set their
 * own titles with an adapter built with 12. Any other type leaves the adapter null when it is set
 * on the list. Home in the options menu closes the screen.
 */
package com.ralvenex.befriend.user.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.adapter.VipPrivilegeAdapter;
import com.ralvenex.befriend.ui.BaseActivity;

/**
 * 会员购买界面
 */
public class VipInfoListActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.tv_change)
    AppCompatTextView tvChange;
    @BindView(R.id.img_right)
    AppCompatImageView imgRight;
    @BindView(R.id.top)
    Toolbar toolbar;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.buy)
    AppCompatButton buy;

    private VipPrivilegeAdapter adapter;
    /**
     * Starts at 1 but is always replaced from the bundle, so the intent must carry a data bundle
     * or reading it fails.
     */
    private int rankType = 1;

    public VipInfoListActivity() {
        String[] appIds = new String[]{"YOUR_APP_ID_1", "YOUR_APP_ID_2", "YOUR_APP_ID_3", "YOUR_APP_ID_4"};
        String[] payCodes = new String[]{"1300200915", "1300200916", "1300200917", "15LP0009001"};
        String[] fees = new String[]{"100", "10000", "20000","0"}; //分
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_info_list);
        ButterKnife.bind(this);
        setupToolbar(toolbar);


        Bundle bundle = getIntent().getBundleExtra("data");
        rankType = bundle.getInt("type");
        if(rankType == 1){
            tvTitle.setText(getString(R.string.vip_rank1));
            adapter = new VipPrivilegeAdapter(this,6);
        }else if(rankType == 2){
            tvTitle.setText(getString(R.string.vip_rank2));
            adapter = new VipPrivilegeAdapter(this,12);
        }else if(rankType == 3){
            tvTitle.setText(getString(R.string.vip_rank3));
            adapter = new VipPrivilegeAdapter(this,12);
        }
        list.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled, whether or not it was home.
        return true;
    }

    @OnClick(R.id.buy)
    public void onViewClicked(View view) {
        view.getId();
    }
}

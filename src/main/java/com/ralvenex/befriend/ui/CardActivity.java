/*
 * Shows one list that mixes the phone's contacts with the user's saved connections. onCreate binds
 * the views, attaches a RecyclerView adapter over the contacts strings, and calls loadCardInfo;
 * pull-to-refresh clears the list and calls it again. loadCardInfo reads device contacts at once
 * if permission is held, otherwise it asks first, and it always starts the connections request;
 * both sources append to the same list. When permission was already held, device contacts come
 * first and the connections follow when the response lands. When permission is asked for, the
 * order depends on which finishes first.
 */
package com.ralvenex.befriend.ui;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the device's contacts and the user's saved contacts, each as "name\nphone".
 * TTApplication.authBean must be set before this screen opens, because loadCardInfo reads its esid
 * without a null check.
 */
public class CardActivity extends BaseObserverActivity {
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    /**
     * Shared store for both sources; the adapter reads it directly, so each change is followed by
     * notifyDataSetChanged.
     */
    List<String> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // android.R.layout.simple_list_item_1 has a TextView as its root, which is why
                // onBindViewHolder can cast itemView to TextView.
                return new RecyclerView.ViewHolder(LayoutInflater.from(CardActivity.this)
                        .inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(contacts.get(position));
            }

            @Override
            public int getItemCount() {
                return contacts.size();
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before reloading keeps a refresh from doubling every entry.
                contacts.clear();
                loadCardInfo();
            }
        });
        loadCardInfo();
    }

    @Override
    protected String[] getObservedEventNames() {
        // The empty array means BaseObserverActivity registers nothing for this screen.
        return new String[0];
    }

    @Override
    protected void handleEvent(Event event) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, but only Up does anything.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return true;
    }

    private void loadCardInfo() {
        LoadingDialogHelper.show(this, "正在获取人脉信息，请稍等,,,,");
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the value that onRequestPermissionsResult handles; its grant
            // branch reads the contacts later.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, 1);
        } else {
            readContacts();
        }
        // The connections request starts whatever the permission state, so the saved connections
        // can load even while the permission prompt is open.
        BefriendApi.getConnections(TTApplication.authBean.getEsid(), new Callback<BaseRespone<List<Object>>>() {
            @Override
            public void onFailure(Call<BaseRespone<List<Object>>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("获取人脉失败，请稍后再试,,,,");
            }

            @Override
            public void onResponse(Call<BaseRespone<List<Object>>> call, Response<BaseRespone<List<Object>>> response) {
                // The loading dialog opened by loadCardInfo is closed here on both outcomes.
                LoadingDialogHelper.dismiss();
                refresh.setRefreshing(false);
                if (response.body() != null && response.body().getData() != null) {
                    for (Object item : response.body().getData()) {
                        // Each item is cast to a Map. A missing mobile gives an empty second line,
                        // so an entry with a name of X and no mobile shows as "X\n".
                        Map<?, ?> conn = (Map<?, ?>) item;
                        contacts.add(conn.get("name") + "\n" + (conn.get("mobile") == null ? "" : conn.get("mobile")));
                    }
                    list.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Called from loadCardInfo when permission is held, and from onRequestPermissionsResult after
     * a grant.
     */
    private void readContacts() {
        if (ContextCompat.checkSelfPermission(CardActivity.this, android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, 1);
        }
        Cursor cursor = null;
        try {
            // Querying the phone table with no projection or selection returns every phone row
            // with all its columns.
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Each row is one phone number, so a contact with several numbers appears once
                    // per number.
                    contacts.add(name + "\n" + phone);
                }
                list.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception while reading rows.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1:
                // A grant reads the contacts into the list. A denial, or an empty result from a
                // cancelled prompt, shows a toast and closes the screen.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    readContacts();
                    Toast.makeText(this, "成功授权", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "你拒绝授权，无法使用通讯录", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
        }
    }
}

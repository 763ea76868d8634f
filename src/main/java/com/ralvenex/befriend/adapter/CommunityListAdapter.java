/*
 * Shows a list of community topics, each with an icon, a name and a follow button, and lets a
 * logged-in user follow one through BefriendApi.focusCircle. getView stores the row's position as
 * the button's tag. On a click the ButterKnife-bound holder reads that tag to find the topic and
 * passes it, with the button, to focusTopic. When the server answers, focusTopic updates the
 * topic, the app-wide community list and the button label. The list can grow at the front through
 * prependItem or at the end through appendItems.
 */
package com.ralvenex.befriend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.CommunityBean;
import com.ralvenex.befriend.customviews.CircleImageView;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityListAdapter extends BaseAdapter {

    private Context context;
    private List<CommunityBean> topics;
    /**
     * When true, each row's button is made INVISIBLE, so it still keeps its space in the row.
     */
    private boolean hideFocusButton;
    public CommunityListAdapter(Context context, List<CommunityBean> topics, boolean hideFocusButton) {
        super();
        this.context = context;
        this.topics = topics;
        this.hideFocusButton = hideFocusButton;
    }

    /**
     * A null or empty list is replaced by a new ArrayList holding only this item, so an empty list
     * passed to the constructor is not reused; otherwise the item goes in at index 0.
     */
    public void prependItem(CommunityBean communityBean) {
        if (topics != null && topics.size() > 0) {
            topics.add(0, communityBean);
        } else {
            topics = new ArrayList<>();
            topics.add(communityBean);
        }
        notifyDataSetChanged();
    }

    /**
     * Needs topics to be non-null; if the constructor got null, prependItem must run first.
     */
    public void appendItems(List<CommunityBean> topics) {
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Also needs topics to be non-null before the list is shown.
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_community_topic, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is re-tagged on every bind because recycled rows reuse the button; the
        // click handler reads this tag to find its topic.
        holder.et.setTag(position);
        CommunityBean communityBean = topics.get(position);
        holder.topicNameEt.setText(communityBean.getCircleName());
        if (hideFocusButton) {
            holder.et.setVisibility(View.INVISIBLE);
        } else {
            holder.et.setVisibility(View.VISIBLE);
            // The label follows isUserFocus, so a topic marked as followed in focusTopic keeps its
            // followed label on later binds.
            holder.et.setText(communityBean.isUserFocus() ? "已关注" : "关注");
        }
        // Loads the topic icon through Glide, showing the launcher icon when loading fails.
        DrawableRequestBuilder<String> request = Glide.with(context).load(communityBean.getCircleIcon());
        request.error(R.mipmap.ic_launcher);
        request.into(holder.topicLogo);
        return convertView;
    }

    class ViewHolder {

        @BindView(R.id.topic_logo)
        CircleImageView topicLogo;
        @BindView(R.id.topic_name_et)
        AppCompatTextView topicNameEt;
        @BindView(R.id.et_)
        AppCompatTextView et;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);

        }

        @OnClick(R.id.et_)
        public void onClick(View view) {
            // A user who is not logged in gets a toast, and the click stops before the tag is
            // read.
            if (TTApplication.authBean == null) {
                showToast("请先登录!");
                return;
            }
            // The tag holds a boxed Integer set in getView and is unboxed here.
            int pos = (int) et.getTag();
            CommunityBean communityBean = topics.get(pos);
            focusTopic(communityBean, et);
        }
    }

    /**
     * Shows a loading dialog; both callbacks dismiss it. Only resultCode 1 counts as success.
     * Success marks the topic followed, adds it to the app-wide community list and relabels the
     * button passed in. A missing body and a non-1 code give different toasts. An empty resultInfo
     * falls back to a generic failure text.
     */
    private void focusTopic(final CommunityBean communityBean, final AppCompatTextView et) {
        LoadingDialogHelper.show(context, "关注提交中，请稍等...");
        // The esid and topic id are turned into strings by joining them with an empty string.
        BefriendApi.focusCircle(TTApplication.authBean.getEsid() + "", communityBean.getId() + "", new Callback<BaseRespone>() {
            @Override
            public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                LoadingDialogHelper.dismiss();
                if (response.body() != null) {
                    if (response.body().getResultCode() == 1) {
                        communityBean.setUserFocus(true);
                        TTApplication.getInstance().getCommunities().add(communityBean);
                        showToast("关注成功！");
                        // Only the button passed in is relabelled here; other rows pick up the
                        // change from the bean on their next bind.
                        et.setText("已关注");
                    } else {
                        String msg = response.body().getResultInfo();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "关注失败！";
                        }
                        showToast(msg);
                    }
                } else {
                    showToast("关注失败，请稍后再试！");
                }
            }

            @Override
            public void onFailure(Call<BaseRespone> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("连接服务失败，请稍后再试!");
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


}

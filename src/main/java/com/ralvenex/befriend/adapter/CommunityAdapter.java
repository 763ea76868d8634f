/*
 * Shows a mixed list of community entries in a RecyclerView and picks one of four row layouts from
 * each entry's circle type. Types 1 to 4 become community rows with a follow button, 6 a section
 * title with an optional more icon, 7 a category tile, and 8 a followed-communities title. Each
 * bind stores the row's position in its tag, and the click handlers read it back to fetch the
 * entry from the shared list. Clicks open detail, list or followed screens; following posts a
 * request through BefriendApi and updates the entry, the app-wide list and the button on success.
 */
package com.ralvenex.befriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.CommunityBean;
import com.ralvenex.befriend.customviews.CircleImageView;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.ui.AllCommunityActivity;
import com.ralvenex.befriend.ui.CommunityDetailsActivity;
import com.ralvenex.befriend.ui.FocusActivity;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list object itself is stored, so the item count, the view types and every click
     * lookup index into whatever that list holds at the time.
     */
    private List<CommunityBean> communities;

    public CommunityAdapter(Context context, List<CommunityBean> communities) {
        this.context = context;
        this.communities = communities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return communities.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The view type is the entry's circle type unchanged, so onCreateViewHolder and
        // onBindViewHolder must handle the same set of values.
        CommunityBean bean = communities.get(position);
        return bean.getCircleType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i){
            case 1:
            case 2:
            case 3:
            case 4:
                // Types 1 to 4 share one layout; for example, an entry with circle type 3 gets a
                // HotListHolder.
                return new HotListHolder(inflater.inflate(R.layout.item_community_topic,viewGroup,false));
            case 6://标题分割条
                return new TitleHolder(inflater.inflate(R.layout.item_community_type,viewGroup,false));
            case 7://分类列表
                return new TypeHolder(inflater.inflate(R.layout.item_community_kind,viewGroup,false));
            case 8://我关注的圈子
                return new TitleFocusHolder(inflater.inflate(R.layout.item_community_focus_type,viewGroup,false));
        }
        // Any other type, such as 0 or 5, gets no holder here, so entries are expected to use only
        // types 1 to 4 and 6 to 8.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CommunityBean bean = communities.get(i);
        // Switching on the entry's type again, rather than on the holder class, keeps each cast
        // below matched to the holder that onCreateViewHolder built for that same type.
        switch (bean.getCircleType()){
            case 1:
            case 2:
            case 3:
            case 4:
                HotListHolder hotListHolder = (HotListHolder) viewHolder;
                // The click handlers use the position saved in the tag to find this entry. It is
                // reset on every bind because holders are reused for other positions.
                hotListHolder.itemView.setTag(i);
                hotListHolder.topicNameEt.setText(bean.getCircleName());
                // The button text follows the entry's follow flag, and followCommunity sets that
                // flag, so a later rebind keeps showing the followed state.
                hotListHolder.et.setText(bean.isUserFocus()?"已关注":"关注");
                Glide.with(context)
                        .load(bean.getCircleIcon())
                        .error(R.mipmap.ic_launcher)
                        .into(hotListHolder.topicLogo);
                break;
            case 6://标题分割条
                TitleHolder titleHolder = (TitleHolder) viewHolder;
                titleHolder.itemView.setTag(i);
                titleHolder.etName.setText(bean.getCircleName());
                // For title rows, userId acts as a display mode. 1 hides the more icon, 2 shows it
                // and loads icon_more into it, and 3 shows it without loading an image. Any other
                // value leaves the visibility the recycled view already had.
                switch (bean.getUserId()){
                    case 1:
                        titleHolder.moreCommunity.setVisibility(View.GONE);
                        break;
                    case 2:
                        titleHolder.moreCommunity.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .load(R.mipmap.icon_more)
                                .into(titleHolder.moreCommunity);
                        break;
                    case 3:
                        titleHolder.moreCommunity.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 7://分类列表
                TypeHolder typeHolder = (TypeHolder) viewHolder;
                typeHolder.itemView.setTag(i);
                typeHolder.tvType.setText(bean.getCircleName());
                // For category rows, userId picks the icon: 0 to 3 map to four drawables. Any
                // other value loads nothing, so an image from a recycled row may stay. The same
                // value is later sent as the type extra.
                switch (bean.getUserId()){
                    case 0://动漫
                        Glide.with(context)
                                .load(R.drawable.ic_community_cartoon)
                                .into(typeHolder.imgType);
                        break;
                    case 1:
                        Glide.with(context)
                                .load(R.drawable.ic_community_donghua)
                                .into(typeHolder.imgType);
                        break;
                    case 2:
                        Glide.with(context)
                                .load(R.drawable.ic_community_game)
                                .into(typeHolder.imgType);
                        break;
                    case 3:
                        Glide.with(context)
                                .load(R.drawable.ic_community_other)
                                .into(typeHolder.imgType);
                        break;
                }
                break;
            case 8://我关注的圈子
                TitleFocusHolder focusHolder = (TitleFocusHolder) viewHolder;
                focusHolder.itemView.setTag(i);
                focusHolder.etName.setText(bean.getCircleName());
                break;
        }
    }


    class HotListHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.topic_logo)
        CircleImageView topicLogo;
        @BindView(R.id.topic_name_et)
        AppCompatTextView topicNameEt;
        @BindView(R.id.et_)
        AppCompatTextView et;
        @BindView(R.id.hot_community)
        LinearLayout hotCommunity;
        public HotListHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

        @OnClick({R.id.et_, R.id.hot_community})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.et_:
                    // A signed-in user is required because followCommunity reads the session id
                    // from authBean.
                    if(TTApplication.authBean == null){
                        showToast("请先登录!");
                        return;
                    }
                    // The tag holds the Integer set in onBindViewHolder, and the cast unboxes it
                    // back to the adapter position.
                    int position = (int) itemView.getTag();
                    CommunityBean bean = communities.get(position);
                    // The button itself is passed so that the response handler can change its text
                    // without a rebind.
                    followCommunity(bean,et);
                    break;
                case R.id.hot_community:
                    position = (int) itemView.getTag();
                    bean = communities.get(position);
                    Intent intent = new Intent(context,CommunityDetailsActivity.class);
                    // Putting the entry in the intent requires CommunityBean to be Serializable or
                    // Parcelable.
                    intent.putExtra("data", bean);
                    context.startActivity(intent);
                    break;
            }
        }

    }

    //标题分割
    class TitleHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.et_name)
        AppCompatTextView etName;
        @BindView(R.id.more_community)
        AppCompatImageView moreCommunity;
        public TitleHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

        @OnClick(R.id.more_community)
        public void onViewClicked() {


            int position = (int) itemView.getTag();
            CommunityBean bean = communities.get(position);
            Intent intent = null;
            // The title text decides the target. "热门圈子" opens AllCommunityActivity with type 6,
            // and "我关注的圈子" opens FocusActivity with type 7 after the login check. Any other title,
            // including the one on a row whose icon is hidden, does nothing.
            if(bean.getCircleName().equals("热门圈子")){
                intent = new Intent(context, AllCommunityActivity.class);
                intent.putExtra("type", 6);

            }else if(bean.getCircleName().equals("我关注的圈子")){
                if(TTApplication.authBean == null){
                    showToast("请先登录!");
                    return;
                }
                intent = new Intent(context, FocusActivity.class);
                intent.putExtra("type", 7);
            }else{
                return;
            }
            context.startActivity(intent);


        }
    }

    class TitleFocusHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.et_name)
        AppCompatTextView etName;
        @BindView(R.id.rl_title)
        RelativeLayout relativeLayout;

        public TitleFocusHolder(View view) {

            super(view);
            ButterKnife.bind(this,view);
        }

        //我关注的圈子分割
        @OnClick(R.id.rl_title)
        public void onViewClicked() {
            // This has the same login check and destination as the followed branch in TitleHolder,
            // but the trigger is the whole title layout instead of an icon.
            if(TTApplication.authBean == null){
                showToast("请先登录!");
                return;
            }
            Intent intent = new Intent(context, FocusActivity.class);
            intent.putExtra("type", 7);
            context.startActivity(intent);
        }
    }

    //分类
    class TypeHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_type)
        AppCompatImageView imgType;
        @BindView(R.id.tv_type)
        AppCompatTextView tvType;
        @BindView(R.id.type_ll)
        RelativeLayout typeLl;

        public TypeHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

        @OnClick(R.id.type_ll)
        public void onViewClicked() {
            int position = (int) itemView.getTag();
            CommunityBean bean = communities.get(position);
            Intent intent = new Intent(context, AllCommunityActivity.class);
            // The entry's userId, which selected the icon during bind, tells AllCommunityActivity
            // which category to list.
            intent.putExtra("type", bean.getUserId());
            context.startActivity(intent);
        }
    }

    private void showToast(String message){
        Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
    }

    //关注圈子
    private void followCommunity(CommunityBean bean,AppCompatTextView textView){
        // The dialog is dismissed first in both callbacks, so it closes whether the server accepts
        // the request, rejects it or is never reached.
        LoadingDialogHelper.show(context, "关注提交中，请稍等...");
        BefriendApi.focusCircle("" + TTApplication.authBean.getEsid(), "" + bean.getId(), new Callback<BaseRespone>() {
            @Override
            public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                LoadingDialogHelper.dismiss();
                // A null body, which Retrofit returns for a non-2xx status, falls through to the
                // generic retry message.
                if(response.body() != null){
                    // Only result code 1 counts as success. The entry is marked as followed and
                    // appended to the application's communities list, and the button text is
                    // changed directly.
                    if(response.body().getResultCode()==1){
                        bean.setUserFocus(true);
                        TTApplication.getInstance().getCommunities().add(bean);
                        textView.setText("已关注");
                        showToast("关注成功！");
                    }else{
                        // On any other code, the server's resultInfo is shown when it is
                        // non-empty; otherwise a generic failure message is shown.
                        String resultInfo = response.body().getResultInfo();
                        showToast(TextUtils.isEmpty(resultInfo)?"关注失败！":resultInfo);
                    }

                }else{
                    showToast("关注失败，请稍后再试！");
                }
            }

            @Override
            public void onFailure(Call<BaseRespone> call, Throwable t) {
                // onFailure runs when no response arrives, such as on a network error, so only the
                // connection message is shown.
                LoadingDialogHelper.dismiss();
                showToast("连接服务失败，请稍后再试!");
            }
        });
    }

}

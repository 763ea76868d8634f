package com.ralvenex.befriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView version of MultiTypeAdapter: one ItemBinder per holder, created from the item type.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter implements HolderFactory<T>{

    private List<T> items;
    private ViewTypeManager typeMapper;

    private Object currentType;

    /**
     * Does any required conversion on an item from the dataset before it is bound
     * to the {@link ItemBinder}.
     * 设置绑定view与数据这之间可以转换对象
     * @param item
     *            the raw item from the data set
     *            原始数据对象
     * @param type
     *            the type of the item as returned by {@link #getItemType(T)}
     *           这个对象的类型，需要在getItemType设置，用于inflate不同布局
     * @return the converted item
     *
     */
    public Object transformItem(T item, Object type) {
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Defines the type of an item, for example a string or integer. The type of
     * an item is usually related to its view, e.g. a string layout, an thumbnail
     * layout etc.
     *
     * @param item the item from the data set
     * @return the type of the provided item
     */
    public Object getItemType(T item) {
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @Deprecated
    public int getItemViewType(int position) {
        // onCreateViewHolder ignores its viewType argument and uses the currentType stored here.
        currentType = getItemType(items.get(position));
        return typeMapper.getViewType(currentType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BinderViewHolder(parent.getContext(), parent, createHolder(currentType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BinderViewHolder binderViewHolder = (BinderViewHolder) holder;
        prepareHolder(binderViewHolder);
        ItemBinder binder = binderViewHolder.binder;
        T item = items.get(position);
        binder.bindData(transformItem(item, currentType),position);
    }

    public BaseRecyclerAdapter(List<T> items) {
        // A null list becomes an empty one, so getItemCount never sees null.
        this.items = (items == null) ? new ArrayList<>() : items;
        typeMapper = new ViewTypeManager();
    }


    private void prepareHolder(BinderViewHolder holder) {
    }

    /**
     * Inflates the binder's layout into the parent without attaching it, then calls bindView and
     * initView once per holder.
     */
    private static class BinderViewHolder extends RecyclerView.ViewHolder {

        boolean bound = true;

        protected ItemBinder binder;

        protected BinderViewHolder(Context context, ViewGroup viewGroup, ItemBinder binder) {
            super(LayoutInflater.from(context).inflate(binder.getLayoutId(), viewGroup, false));
            this.binder = binder;
            binder.bindView(itemView);
            binder.initView();
        }
    }
}

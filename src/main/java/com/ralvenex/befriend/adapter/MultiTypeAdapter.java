package com.ralvenex.befriend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvenex.befriend.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Delegates each row to an ItemBinder that the HolderFactory creates for the item's type.
 */
public abstract class MultiTypeAdapter<T> extends BaseAdapter implements HolderFactory<T>{

    private List<T> items;
    private int viewTypeCount = 1;
    private ViewTypeManager typeMapper;
    private LayoutInflater inflater;

    private Object currentType;

    /**
     * viewTypeCount must cover every distinct view type the type mapper can return for the items.
     * A null list becomes an empty one.
     */
    public MultiTypeAdapter(List<T> items, int viewTypeCount) {
        this.items = (items == null) ? new ArrayList<>() : items;
        this.viewTypeCount = viewTypeCount;
        typeMapper = new ViewTypeManager();
    }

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

    /**
     * Defines the type of an item, for example a string or integer. The type of
     * an item is usually related to its view, e.g. a string layout, an thumbnail
     * layout etc.
     *
     * @param item the item from the data set
     * @return the type of the provided item
     */
    public Object getItemType(T item) {
        // Every item gets type -1 unless this is overridden, so all rows share one layout.
        return -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return typeMapper.getViewType(getItemType(items.get(position)));
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemBinder binder;
        View rootView;

        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // Worked out here for this position: the list may call getView without getItemViewType.
        currentType = getItemType(items.get(position));
        // A new binder is stored on its view under R.id.tag_item. Recycled views bring their
        // binder back through that tag.
        if (convertView== null){
            binder = createHolder(currentType);
            rootView = inflater.inflate(binder.getLayoutId(), parent, false);
            rootView.setTag(R.id.tag_item, binder);
            binder.bindView(rootView);
            binder.initView();
        } else {
            rootView = convertView;
            binder = (ItemBinder)convertView.getTag(R.id.tag_item);
        }

        T item = items.get(position);
        binder.bindData(transformItem(item, currentType),position);

        return rootView;

    }
}

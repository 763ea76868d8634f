/*
 * Shows image files as thumbnail rows loaded by Glide, with a tick over each image whose path is
 * in the selected list. The selection list is held by reference and checked on every bind. A
 * change to it shows only when rows are bound again.
 */
package com.ralvenex.befriend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.ralvenex.befriend.R;
import com.ralvenex.befriend.bean.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseAdapter {

    private Context context;
    private List<FileInfo> files;
    private List<String> selectedPaths;

    public ImageListAdapter(Context context, List<FileInfo> files) {
        this.files = files;
        this.context = context;
        selectedPaths = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself and does not notify, so ticks change only when rows are next
     * bound.
     */
    public void setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return files.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ImageViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_list_imgs, null);
            holder = new ImageViewHolder();
            holder.tickView = (ImageView) view.findViewById(R.id.iv_ok_tick);
            holder.thumbView = (ImageView) view.findViewById(R.id.iv_shortcut);
            view.setTag(holder);
        } else {
            holder = (ImageViewHolder) view.getTag();
        }

        // A null entry keeps whatever thumbnail and tick the recycled view showed before.
        if (files == null || files.get(position) == null)
            return view;

        FileInfo info = files.get(position);
        // Loaded from the file path and cropped to fill the view. The launcher icon shows until
        // the image loads, then a cross-fade brings it in.
        DrawableRequestBuilder<String> requestBuilder = Glide.with(context).load(info.getFilePath());
        requestBuilder.centerCrop();
        requestBuilder.placeholder(R.mipmap.ic_launcher);
        requestBuilder.crossFade();

        requestBuilder.into(holder.thumbView);

        // Matched by exact path string, so the same file under a different path string shows no
        // tick.
        if (selectedPaths.contains(info.getFilePath())) {
            holder.tickView.setVisibility(View.VISIBLE);
        } else {
            holder.tickView.setVisibility(View.GONE);
        }

        return view;
    }

    static class ImageViewHolder {
        ImageView thumbView;
        ImageView tickView;
    }
}

/*
 * Shows a list of tasks in which each row has the task name, a reward action label and a coin
 * amount. The list is owned by the caller and can be changed in place one row at a time through
 * updateTask. Rows reuse inflated views through a ViewHolder tag, and each bind tags the name view
 * with its current position.
 */
package com.ralvenex.befriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.bean.Task;

import java.util.List;

public class TaskListAdapter extends BaseAdapter {

    private Context context;
    private List<Task> tasks;

    public TaskListAdapter(Context context, List<Task> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    /**
     * position must lie within the list, since List.set throws outside it, and the list given to
     * the constructor must allow set.
     */
    public void updateTask(Task task, int position) {
        tasks.set(position, task);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list passed in must be non-null, because the count is read straight from it.
        return tasks.size();
    }

    @Override
    public Object getItem(int i) {
        return tasks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching lets the row take the parent's layout
            // params while leaving its placement to the list.
            view = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);

            holder.nameView = view.findViewById(R.id.task_name);
            holder.rewardView = view.findViewById(R.id.user_reward);
            holder.coinView = view.findViewById(R.id.task_coin);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.nameView.setText(tasks.get(position).getName());
        // The tag is reset on each bind, so it always holds the position this recycled row shows
        // now, boxed as an Integer.
        holder.nameView.setTag(Integer.valueOf(position));

        // Statuses 0, 1 and 2 map to labels; any other value keeps the recycled view's text.
        // Only status 2 is disabled, so a row reused after status 2 is enabled again for 0 or 1.
        switch (tasks.get(position).getStatus()) {
            case 0:
                holder.rewardView.setText("赚积分");
                holder.rewardView.setEnabled(true);
                break;
            case 1:
                holder.rewardView.setText("领取");
                holder.rewardView.setEnabled(true);
                break;
            case 2:
                holder.rewardView.setText("已领取");
                holder.rewardView.setEnabled(false);
                break;
        }

        // The coin count is inserted into the user_photos_reward format string, resolved through
        // the row's own context.
        holder.coinView.setText(view.getContext().getString(
                R.string.user_photos_reward, tasks.get(position).getGoldCoin()));

        return view;
    }

    static class ViewHolder {
        AppCompatTextView nameView;
        AppCompatTextView rewardView;
        AppCompatTextView coinView;
    }
}

/*
 * Posts a status-bar notification for a message only while the app is in the background, and
 * cancels a notification when an event arrives on the bus. The constructor registers the instance
 * for the cancel action with the shared EventBus, so each new helper adds another observer.
 * onEvent resets the remembered title, count and title list before cancelling the notification id
 * carried in the event's bundle.
 */
package com.ralvenex.befriend.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.eventbus.EventBus;
import com.ralvenex.befriend.eventbus.MainThreadObserver;
import com.ralvenex.befriend.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态栏消息管理器
 */
public class NotificationHelper extends MainThreadObserver{

	private Context context;
	private NotificationManager notificationManager;

	// ///////上一次通知信息////////
	private String title = null;
	private int count = 0;
	private List<String> tags;

	public NotificationHelper(Context context)
	{
		super();
		this.context = context;
		this.register(this);
		
		tags = new ArrayList<String>();
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 支持消息撤销的广播action
	 */
	private String[] getActions() {
		return new String[] { "ttim" + ".cancle.notification" };
	}

	/**
	 * 注册actions
	 */
	public void register(MainThreadObserver observer) {
		String[] actions = getActions();
		// Guards against an empty action list; every action string is registered to the same
		// observer.
		if(null != actions && actions.length > 0){
			EventBus bus = EventBus.getInstance();
	        for (String action : actions) {
	            bus.register(action, observer);
	        }
		}
    }

    /**
     * 记录消息通知信息，应用在前台时不处理
     * @param title 消息标题
     * @param content 消息内容
     * @param push_msg_id 通知id
     */
	public void postNotification(String title, String content, int push_msg_id) {
        boolean foreground = AppUtils.isAppInForeground(this.context);

        if(foreground){
            return;
        }

        Notification notification = new Notification();
        count++;

        notification.icon = R.mipmap.ic_launcher;
        notification.defaults = Notification.DEFAULT_SOUND;
        // 调用系统的铃声
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);

        if(this.title == null){
            this.title = title;
        }

        this.title.equals(title);

        // Each title is kept once; the list grows across posts until onEvent clears it.
        if(!tags.contains(title)){
            tags.add(title);
        }
        // A later post with the same push_msg_id replaces the earlier notification rather than
        // adding another one.
        notificationManager.notify(push_msg_id, notification);
    }

    /**
     * 回调函数
     */
	@Override
	public void onEvent(Event event) {
		title = null;
		count = 0;
		tags.clear();

        Bundle bundle = event.getBundle();
        // Bundle.getInt returns 0 when the key is absent, so an event without notificationId
        // cancels id 0.
        int notificationId = bundle.getInt("notificationId");

        notificationManager.cancel(notificationId);
	}

}

/*
 * Public entry point for an analytics agent that records sessions, pages, events, user profiles,
 * WebView resource loads, push IDs and campaign links, held as a lazily created singleton. Most
 * methods follow one pattern: check arguments, log the problem when Config.debug is set and
 * return, then hand the work to the shared AgentCore singleton, usually as a task given to
 * TaskExecutor. Most methods catch every Throwable and log it only when Config.logError is set, so
 * callers never see a failure. onKillProcess reads and writes state shared with the rest of the
 * agent: AgentCore.context, Defaults.endTime and the session data. enablePush and disablePush also
 * load PushInfoManager.providers if it is still null.
 */
package com.lorvatec.monitor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lorvatec.monitor.campaign.CampaignManager;
import com.lorvatec.monitor.imp.EGUser;
import com.lorvatec.monitor.manager.PushInfoManager;
import com.lorvatec.monitor.manager.Defaults;
import com.lorvatec.monitor.task.TaskExecutor;
import com.lorvatec.monitor.util.EventDataUtil;
import com.lorvatec.monitor.util.Logger;
import com.lorvatec.monitor.util.PrefsUtils;

import java.util.Map;

/**
 * LorvatecMonitorAgent接口类,用作Android注册页面访问时长,页面跳转, 带参数事件, 用户数据采集等相关数据
 */
public class LorvatecMonitorAgent {

	/**
	 * Runs only once, when InstanceHolder is first initialised; the CampaignManager it creates is
	 * not stored in any field.
	 */
	private LorvatecMonitorAgent() {
		new CampaignManager();
	}

	/**
	 * 获取单例
	 *
	 * @return 单例对象
	 */
	public static LorvatecMonitorAgent getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Holder idiom: the JVM initialises this class on the first getInstance call and does so
	 * thread-safely, so the agent is built once, without explicit locking.
	 */
	private static final class InstanceHolder {
		private static final LorvatecMonitorAgent instance = new LorvatecMonitorAgent();
	}

	/**
	 * 初始化接口
	 *
	 * @param context
	 *            上下文对象
	 * @param key
	 *            分配的key值，必须17位长度
	 * 
	 * @param channel
	 *            应用下载渠道的ID
	 */
	public void initLorvatec(final Context context, final String key, final String channel) {
		// Errors such as NullPointerException raised during the checks or the hand-off are caught
		// at the end of this method.
		try {
			if (context == null) {
				if (Config.debug) {
					Logger.error(Config.TAG, "initLorvatec()传入Context参数为空!");
				}
				return;
			}

			// 检查key值合法性 key
			if (TextUtils.isEmpty(key) || key.length() != 17) {

				// Reached for a null or empty key and for any length other than 17; for example, a
				// 16-character key returns here and nothing is queued.
				if (Config.debug) {
					Logger.error(Config.TAG, "请检查 initLorvatec()传入Key值!");
				}
				return;
			}

			AgentCore agent = AgentCore.Holder.getInstance();
			// 将初始化操作放到队列中执行
			Runnable run_init = () -> agent.init(context, key, channel);
			// The session thread below starts right after this hand-off, and nothing here waits
			// for the queued init to finish first.
			TaskExecutor.execute(run_init);

			// Each call to initLorvatec starts one more thread, so repeated calls start repeated
			// threads.
			new Thread(() -> agent.startSession(context)).start();

		} catch (Throwable e) {
			// Catches Throwable, including Errors, and logs it only when Config.logError is set;
			// the same handling appears in most methods below.
			if (Config.logError) {
				Logger.error(Constants.API_TAG, "APICheck -> initLorvatecDelegate: " + e.toString());
				e.printStackTrace();
			}

		}
	}

	/**
	 * 获取SDKVersion
	 * 
	 * @return SDKVersion
	 */
	public String getSDKVersion() {
		// Fixed string returned as is; the value is not read from the build or from any state.
		return "3.7.9.3|20180907";
	}

	/**
	 * 设置App调试模式
	 * 
	 * @param context
	 *            应用的<code>Context</code>
	 * @param debugMode
	 *            表示调试的模式，true为调试模式
	 */
	public void setDebugMode(final Context context, final boolean debugMode) {
		try {
			if (context == null) {
				if (Config.debug) {
					Logger.error(Config.TAG, "LorvatecMonitorAgent接口setDebugModeDelegate()传入Context参数为空!");
				}
				return;
			}
			AgentCore agent = AgentCore.Holder.getInstance();
			// The debug mode is applied when the queued task runs, not when this method returns.
			TaskExecutor.execute(() -> agent.setDebugMode(context, debugMode));
		} catch (Throwable e) {
			if (Config.logError) {
				Logger.error(Constants.API_TAG, "APICheck -> setDebugModeDelegate: " + e.toString());
				e.printStackTrace();
			}

		}
	}

	/**
	 * 用户登录时的用户数据采集接口
	 * 
	 * @param context
	 *            上下文对象
	 * @param info
	 *            EGUser对象
	 */
	public void onProfileSignOn(final Context context, EGUser info) {
		try {
			if (context == null) {
				if (Config.debug) {
					Logger.error(Config.TAG, "onProfileSignOnDelegate()传入Context参数为空!");
				}
				return;
			}
			// userId must be 1 to 64 characters with no whitespace: "user 1" fails because of the
			// space, and a 65-character ID fails on length. A null info or userId throws here and
			// is caught below.
			if (!info.userId.matches("^\\S{1,64}$")) {
				if (Config.debug) {
					Logger.error(Config.TAG, "userid异常,请重新检查,用户账号ID，长度小于64字节");
				}
				return;
			}
			AgentCore agent = AgentCore.Holder.getInstance();
			// Unlike sign-off, sign-on calls AgentCore directly on the caller's thread instead of
			// queueing it.
			agent.onProfileSignOn(context, info);
		} catch (Throwable e) {
			if (Config.logError) {
				Logger.error(Constants.API_TAG, "APICheck -> onProfileSignOnDelegate: " + e.toString());
				e.printStackTrace();
			}

		}
	}

	/**
	 * 用户信息更新时调用接口
	 * 
	 * @param context
	 *            上下文对象
	 * @param info
	 *            EGUser对象
	 * 
	 */
	public void onProfileSignUpdate(final Context context, EGUser info) {

		try {
			if (context == null) {
				if (Config.debug) {
					Logger.error(Config.TAG, "onProfileSignOnDelegate()传入Context参数为空!");
				}
				return;
			}
			// Same rule as onProfileSignOn: 1 to 64 non-whitespace characters.
			if (!info.userId.matches("^\\S{1,64}$")) {
				if (Config.debug) {
					Logger.error(Config.TAG, "userid异常,请重新检查,用户账号ID，长度小于64字节");
				}
				return;
			}
			AgentCore agent = AgentCore.Holder.getInstance();
			// Runs directly on the caller's thread, the same as sign-on.
			agent.onProfileSignUpdate(context, info);
		} catch (Throwable e) {
			if (Config.logError) {
				Logger.error(Constants.API_TAG, "APICheck -> onProfileSignOnDelegate: " + e.toString());
				e.printStackTrace();
			}

		}
	}

	/**
	 * 用户账户退出时采集账户
	 * 
	 * @param context
	 *            上下文对象
	 */
	public void onProfileSignOff(final Context context) {
		try {
			if (context == null) {
				if (Config.debug) {
					Logger.error(Config.TAG, "onProfileSignOffDelegate()传入Context参数为空!");
				}
				return;
			}
			// Sign-off is queued on TaskExecutor, so it runs after the tasks already handed to
			// TaskExecutor before it, if TaskExecutor keeps order.
			AgentCore agent = AgentCore.Holder.getInstance();
			// 用户数据采集
			TaskExecutor.execute(() -> agent.onProfileSignOff(context));
		} catch (Throwable e) {
			if (Config.logError) {
				Logger.error(Constants.API_TAG, "APICheck -> onProfileSignOffDelegate: " + e.toString());
				e.printStackTrace();
			}

		}
	}

	/**
	 * 在主Activity的onPause()回调函数中调用
	 * 
	 * @param context
	 *            应用的上下文
	 */
	public void onPause(Context context) {
		try {
			if (context == null) {
				if (Config.debug) {
					Logger.error(Config.TAG, "LorvatecMonitorAgent接口onPause()传入Context参数为空!");
				}
				return;
			}

			AgentCore agent = AgentCore.Holder.getInstance();
			// Called synchronously on the caller's thread, usually the UI thread, and not queued.
			agent.onPause(context);

		} catch (Throwable e) {
			if (Config.logError) {
				Logger.error(Constants.API_TAG, "APICheck -> onPauseDelegate: " + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 在主Activity的onResume()回调函数中调用
	 * 
	 * @param context
	 *            应用的上下文
	 */
	public void onResume(Context context) {
		try {
			if (context == null) {
				if (Config.debug) {
					Logger.error(Config.TAG, "LorvatecMonitorAgent接口onResume()传入Context参数为空!");
				}
				return;
			}
			AgentCore agent = AgentCore.Holder.getInstance();
			// Synchronous, the same as onPause.
			agent.onResume(context);
		} catch (Throwable e) {
			if (Config.logError) {
				Logger.error(Constants.API_TAG, "APICheck -> onResumeDelegate: " + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开发者接口，开发者的Activity可以集成该接口，可以采集应用在onCreate()时间
	 * 
	 * @param activity
	 *            开发者的Activity
	 * @param listener
	 *            应用的 PushListener 回调
	 */
	public void onCreate(final Activity activity, final PushInfoManager.PushListener listener) {
		try {
			// The Activity is captured by the queued task and stays referenced until that task
			// runs.
			if (activity == null) {
				if (Config.debug) {
					Logger.error(Config.TAG, "onCreateDelegate()传入Activity参数为空!");
				}
				return;
			}
			AgentCore agent = AgentCore.Holder.getInstance();
			// 放到队列中完成
			// This uses TaskExecutor.enqueue, while the other entry points use execute.
			TaskExecutor.enqueue(() -> agent.onCreate(activity, listener));

		} catch (Throwable e) {
			if (Config.logError) {
				Logger.error(Constants.API_TAG, "APICheck -> onCreateDelegate: " + e.toString());
				e.printStackTrace();
			}

		}
	}

	/**
	 * 在离开主界面的时候调用此接口
	 * 
	 * @param context
	 *            应用的上下文
	 */
	public void onKillProcess(Context context) {
		try {
			if (context != null) {
				AgentCore agent = AgentCore.Holder.getInstance();
				// Stores the application context when AgentCore has none yet, so the exit path
				// below still has a context if this is the first call to set one.
				if (null == agent.context && context != null) {
					agent.context = context.getApplicationContext();
				}
				// When AgentCore.isPermitted returns false, no end time is recorded and nothing is
				// flushed.
				if (agent.context != null && AgentCore.isPermitted(agent.context)) {
					Defaults defaults = Defaults.getInstance(agent.context);
					// 记录应用结束时间
					Defaults.endTime = System.currentTimeMillis();
					defaults.sessionData.put("AET", Defaults.endTime);
					// Removes any pending periodicTask posts before posting exitTask, so none of
					// them still queued on this handler run after this point.
					defaults.handler.removeCallbacks(defaults.periodicTask);
					defaults.handler.post(defaults.exitTask);
					// Pushes out the queued work before the bounded wait below.
					TaskExecutor.flush();
					// 最多等待1秒让数据处理完成
					synchronized (agent.lock) {
						try {
							// Blocks the calling thread for up to 1000 ms; it returns earlier if
							// another thread calls notify on agent.lock. An interrupt also ends
							// the wait early and only prints the stack trace.
							agent.lock.wait(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				if (Config.debug) {
					Logger.error(Config.TAG, "LorvatecMonitorAgent接口onKillProcessDelegate()传入Context参数为空!");
				}
			}
		} catch (Throwable e) {
			if (Config.logError) {
				Logger.error(Constants.API_TAG, "APICheck -> onKillProcessDelegate: " + e.toString());
				e.printStackTrace();
			}

		}
	}

	/**
	 * WebView加载资源时调用
	 * 
	 * @param view
	 *            WebView对象
	 * @param url
	 *            资源url
	 */
	public void onLoadResource(WebView view, String url) {
		try {
			if (view == null) {
				if (Config.debug)
					Logger.error(Config.TAG, "onLoadResourceDelegate()传入WebView参数为空!");
				return;
			}
			// An empty or null url returns here, so the WebView is not captured by any task.
			if (TextUtils.isEmpty(url)) {
				if (Config.debug)
					Logger.error(Config.TAG, "onLoadResourceDelegate()传入url参数为空!");
				return;
			}
			AgentCore agent = AgentCore.Holder.getInstance();
			TaskExecutor.execute(() -> agent.onLoadResource(view, url));
		} catch (Throwable e) {
			if (Config.logError) {
				Logger.error(Constants.API_TAG, "APICheck -> onLoadResourceDelegate: " + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 页面启动，用于记录页面的启动或者页面的加载时长
	 * 
	 * @param context
	 *            上下文对象
	 * @param pageId
	 *            页面ID值
	 */
	public void onPageStart(Context context, String pageId) {
		try {
			if (context == null) {
				if (Config.debug)
					Logger.error(Config.TAG, "LorvatecMonitorAgent接口onPageStart()传入Context参数为空!");
				return;
			}
			// An empty pageId is only logged; the page start is still queued with that value, null
			// included.
			if (TextUtils.isEmpty(pageId)) {

				if (Config.debug)
					Logger.error(Config.TAG, "LorvatecMonitorAgent接口onPageStart()传入pageId参数为空!");
			}
			AgentCore agent = AgentCore.Holder.getInstance();
			TaskExecutor.execute(() -> agent.onPageStart(context, pageId));
		} catch (Throwable e) {
			if (Config.logError) {
				Logger.error(Constants.API_TAG, "APICheck -> onPageStartDelegate: " + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 页面结束，用于记录用户的页面内事件数据
	 * 
	 * @param context
	 *            上下文对象
	 * @param pageId
	 *            页面ID
	 * @param label
	 *            页面url
	 * @param pageInfo
	 *            页面事件数据
	 */
	public void onPageEnd(Context context, String pageId, String label, Map<String, Object> pageInfo) {
		try {
			if (context == null) {
				if (Config.debug)
					Logger.error(Config.TAG, "LorvatecMonitorAgent接口onPageEnd()传入Context参数为空!");
				return;
			}
			// An empty pageId or label is logged but does not stop the call.
			if (TextUtils.isEmpty(pageId)) {

				if (Config.debug)
					Logger.error(Config.TAG, "LorvatecMonitorAgent接口onPageEnd()传入pageId参数为空!");
			}
			if (TextUtils.isEmpty(label)) {
				if (Config.debug)
					Logger.error(Config.TAG, "LorvatecMonitorAgent接口onPageEnd()传入url参数为空!");
			}
			// Runs on the caller's thread before queueing; if it throws, the outer catch handles
			// it and nothing is queued. Its return value is not used.
			EventDataUtil.check(pageInfo);
			final AgentCore agent = AgentCore.Holder.getInstance();
			// 页面数据采集
			TaskExecutor.execute(() -> agent.onPageEnd(context, pageId, label, pageInfo));
		} catch (Throwable e) {
			if (Config.logError) {
				Logger.error(Constants.API_TAG, "APICheck -> onPageStartDelegate: " + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 事件接口
	 * 
	 * @param context
	 *            上下文对象
	 * @param eventId
	 *            事件ID值
	 * @param eventData
	 *            事件数据
	 */
	public void eventInfo(final Context context, final String eventId, Map<String, Object> eventData) {
		try {
			if (context == null) {
				if (Config.debug)
					Logger.error(Config.TAG, "LorvatecMonitorAgent接口eventInfo()传入Context参数为空!");
				return;
			}
			// As in onPageEnd, an empty eventId is logged and the event is still queued.
			if (TextUtils.isEmpty(eventId)) {
				if (Config.debug)
					Logger.error(Config.TAG, "LorvatecMonitorAgent接口eventInfo()传入eventID参数为空!");
			}
			// A Throwable from this check means the event is not queued.
			EventDataUtil.check(eventData);

			final AgentCore agent = AgentCore.Holder.getInstance();
			// 事件数据采集
			TaskExecutor.execute(() -> agent.eventInfo(context, eventId, eventData));
		} catch (Throwable e) {
			if (Config.logError) {
				Logger.error(Constants.API_TAG, "APICheck -> eventInfoDelegate: " + e.toString());
				e.printStackTrace();
			}

		}
	}


	/**
	 * 保存某一推送服务提供商的pushId
	 *
	 * @param context
	 *            上下文对象
	 * @param provider
	 *            表示推送服务提供商的名称
	 * @param pushId
	 *            表示推送ID
	 */
	public void enablePush(Context context, String provider, String pushId) {
		try {
			if (context == null) {
				if (Config.debug)
					Logger.error(Config.TAG, "enablePush()传入Context参数为空!");
				return;
			}

			if (TextUtils.isEmpty(provider)) {
				if (Config.debug)
					Logger.error(Config.TAG, "enablePush传入provider参数为空!");
				return;
			}

			if (TextUtils.isEmpty(pushId)) {
				if (Config.debug)
					Logger.error(Config.TAG, "enablePush传入pushId参数为空!");
				return;
			}

			// Called only for its side effect; the returned instance is not used.
			AgentCore.Holder.getInstance();
			try {
				// Returns with no log when AgentCore.isPermitted is false.
				if (!AgentCore.isPermitted(context)) {
					return;
				}

				PushInfoManager pushInfoManager = PushInfoManager.getInstance(context);
				// 获取所有的provider
				if (PushInfoManager.providers == null) {
					// Loaded only while providers is null; if it stays null after loading, the
					// check below fails and nothing is stored.
					PushInfoManager.loadProviders();
				}
				// Only listed providers are stored; for example, with providers [a, b], a call
				// with provider "c" stores nothing and logs nothing.
				if (null != PushInfoManager.providers && PushInfoManager.providers.size() > 0
						&& PushInfoManager.providers.contains(provider)) {
					// PrefsUtils is opened with the manager's context before the write; the pushId
					// is stored under the provider name as the key.
					PrefsUtils.open(pushInfoManager.context);
					// 保存推送Id
					PrefsUtils.putString(provider, pushId);
				}
			} catch (Throwable e) {
				// The inner catch logs with Config.TAG and does not print a stack trace, unlike
				// the API-level catch.
				if (Config.logError) {
					Logger.error(Config.TAG, "enablePush:" + e.toString());
				}
			}
		} catch (Throwable e) {
			if (Config.logError) {
				Logger.error(Constants.API_TAG, "APICheck -> addPushId: " + e.toString());
			}
		}
	}

	/**
	 * 清除某一推送服务提供商的pushId
	 *
	 * @param context
	 *            上下文对象
	 * @param provider
	 *            表示推送服务提供商的名称
	 */
	public void disablePush(Context context, String provider) {
		try {
			if (context == null) {
				if (Config.debug)
					Logger.error(Config.TAG, "disablePush()传入Context参数为空!");
				return;
			}

			if (TextUtils.isEmpty(provider)) {
				if (Config.debug)
					Logger.error(Config.TAG, "disablePush传入provider参数为空!");
				return;
			}

			AgentCore.Holder.getInstance();
			try {
				if (!AgentCore.isPermitted(context)) {
					return;
				}
				PushInfoManager pushInfoManager = PushInfoManager.getInstance(context);
				// 获取所有的provider
				if (PushInfoManager.providers == null) {
					PushInfoManager.loadProviders();
				}
				if (null != PushInfoManager.providers && PushInfoManager.providers.size() > 0
						&& PushInfoManager.providers.contains(provider)) {
					PrefsUtils.open(pushInfoManager.context);
					// Clearing writes an empty string under the provider key instead of removing
					// the key.
					PrefsUtils.putString(provider, "");
				}
			} catch (Throwable e) {
				if (Config.logError) {
					Logger.error(Config.TAG, "disablePush:" + e.toString());
				}
			}
		} catch (Throwable e) {
			if (Config.logError) {
				Logger.error(Constants.API_TAG, "APICheck -> addPushId: " + e.toString());
			}
		}
	}


	/**
	 * campaign监测
	 * 
	 * @param context
	 *            当前应用程序的Context上下文.
	 * @param uri
	 *            当前打开应用程序的Uri.
	 * @param isDebug
	 *            是否为调试模式.
	 */
	public void addCampaign(final Context context, final String uri, final boolean isDebug) {

		// No null checks or try block here; argument checks and error handling rest with
		// CampaignManager. The listener passed on is null.
		CampaignManager.addCampaign(context, uri,isDebug,null);
	}

	/**
	 * campaign监测
	 * 
	 * @param context
	 *            当前应用程序的Context上下文.
	 * @param uri
	 *            当前打开应用程序的Uri.
	 * @param isDebug
	 *            是否为调试模式.
	 * @param listener
	 *            打开应用程序回调监听器.
	 */
	public void addCampaign(final Context context, final String uri, final boolean isDebug,final PushInfoManager.PushListener listener) {

		// Same delegation as the three-argument overload, but the caller's listener is passed
		// through.
		CampaignManager.addCampaign(context, uri,isDebug, listener);
	}

}

/*
 * Tracks the app's activities through lifecycle callbacks to run analytics sessions and flush
 * stored reports. initSdk registers this object for activity callbacks and sets up ARouter; the
 * first onActivityCreated then starts a session, registering home/screen, connectivity and local
 * cookie receivers and pruning old interaction rows. Reporters and analytics logic objects are
 * created lazily by getters and shared; onInitFinished passes device-init success on to the token,
 * active, behavior and tag reporters. The started-activity count and last pause time decide when a
 * return from background opens a new session. onAppExit forces pending uploads, then resetSession
 * tears down receivers and state so the next created activity starts a fresh session.
 */
package com.ralbetec.jalnoren.android.sharjah;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralbetec.jalnoren.android.sharjah.context.ApplicationHolder;
import com.ralbetec.jalnoren.android.sharjah.context.SessionUploader;
import com.ralbetec.jalnoren.android.sharjah.db.SharjahDBProviderUtil;
import com.ralbetec.jalnoren.android.sharjah.db.UserDataStore;
import com.ralbetec.jalnoren.android.sharjah.logic.IRequestOverForExit;
import com.ralbetec.jalnoren.android.sharjah.logic.OperationLogic;
import com.ralbetec.jalnoren.android.sharjah.logic.PageViewMonitorLogic;
import com.ralbetec.jalnoren.android.sharjah.logic.UserActiveAnalyticsLogic;
import com.ralbetec.jalnoren.android.sharjah.logic.UserBehaviorAnalyticsLogic;
import com.ralbetec.jalnoren.android.sharjah.logic.UserDevelopmentHistroyAnalyticsLogic;
import com.ralbetec.jalnoren.android.sharjah.upload.callback.InitStatusCallback;
import com.ralbetec.jalnoren.android.sharjah.presenter.DeviceInitTask;
import com.ralbetec.jalnoren.android.sharjah.presenter.LoginReporter;
import com.ralbetec.jalnoren.android.sharjah.presenter.RegisterUploader;
import com.ralbetec.jalnoren.android.sharjah.presenter.TokenPresenter;
import com.ralbetec.jalnoren.android.sharjah.presenter.UserBehaviorPresenter;
import com.ralbetec.jalnoren.android.sharjah.presenter.UserTagPresenter;
import com.ralbetec.jalnoren.android.sharjah.storage.PrefStore;
import com.ralbetec.jalnoren.android.sharjah.receiver.HomeAndScreenWatcherReceiver;
import com.ralbetec.jalnoren.android.sharjah.receiver.HomeEventListener;
import com.ralbetec.jalnoren.android.sharjah.receiver.LocalBroadcastReceiver;
import com.ralbetec.jalnoren.android.sharjah.receiver.NetworkChangeReceiver;
import com.ralbetec.jalnoren.core.util.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用用户默认数据采集管理
 */

public class SharjahLifecycleManager implements Application.ActivityLifecycleCallbacks,
		InitStatusCallback, HomeEventListener{

	/** home事件广播接收者 */
	private HomeAndScreenWatcherReceiver homeWatcherReceiver = null;
	/** 网络连接监听广播接收者 */
	private NetworkChangeReceiver networkChangeReceiver;
	/** 本地广播接收者 */
	private LocalBroadcastReceiver localBroadcastReceiver;
	/** ActivityLifecycleCallbacks 标识是否已经启动  */
	private boolean started = false;
	/** 处于启动状态的Activity数量 */
	private int activityStartCount = 0;
	/** 上次进入后台时间 */
	private long lastPausedTime;
	/** 标识是否已经明确Appkey缺失 */
	private boolean appKeyMissing;
	/** activity堆栈列表 */
	private List<Activity> activityStack;

	/** 用户激活上报 提供者 */
	private DeviceInitTask lifecycleReporter;
	/** 用户激活部分 接口A+B上报 */
	private RegisterUploader activeReporter;
	/** 用户行为上报 接口 */
	private UserBehaviorPresenter behaviorReporter;
	/** token上报 接口 */
	private TokenPresenter tokenReporter;
	/** 已登录用户数据上报接口 */
	private LoginReporter loginReporter;
	/**
	 * Created lazily; onInitFinished calls retryUserTag on it after a successful device init.
	 */
	private UserTagPresenter userTagReporter;

	/**
	 * Also the callback of activeReporter; cleared by the exit callback in onAppExit after its
	 * forced upload, not by resetSession, and recreated by its getter on next use.
	 */
	private UserActiveAnalyticsLogic userActiveLogic;

	/**
	 * Also the callback of behaviorReporter; cleared by the onAppExit callback once its forced
	 * upload reports back.
	 */
	private UserBehaviorAnalyticsLogic userBehaviorLogic;

	private UserDevelopmentHistroyAnalyticsLogic developmentHistoryLogic;

	/**
	 * Cleared directly by resetSession on exit, unlike the user-active and behavior logic.
	 */
	private OperationLogic operationLogic;

	private PageViewMonitorLogic pageViewLogic;

	/**home事件 **/
	private String[] homeScreenActions = {Intent.ACTION_CLOSE_SYSTEM_DIALOGS,
			Intent.ACTION_SCREEN_OFF,
			Intent.ACTION_SCREEN_ON,
			Intent.ACTION_USER_PRESENT
	};

	/** 设备网络切换监听注册action*/
	private String[] networkActions = {ConnectivityManager.CONNECTIVITY_ACTION
	};

	/** cookie 生成监听广播 action */
	private String[] cookieActions = {
			"com.ralbetec.android.cookie.changed"
	};

	/**
	 * 初始化sdk
	 * 要求使用方，各个渠道的在对应的Application的 onCreate方法中调用一次方法入口即可
	 */
	public void initSdk() {
		// Only set to true here and reset to false by resetSession; initialization carries on even
		// when the key is missing.
		if (TextUtils.isEmpty(PrefStore.getInstance().getString("spf_key_appkey", ""))) { //appKey是否缺失
			appKeyMissing = true;
		}
		// Without a held Application no activity callbacks are registered, so sessions never start
		// from here, but stored rows are still uploaded below.
		final Application app = ApplicationHolder.getApplication();
		if (app != null) {
			// After this, every created activity goes through onActivityCreated, which starts the
			// session on the first one.
			app.registerActivityLifecycleCallbacks(this);
			// 以下两行代码必须在 init Application 中初始化过，在Activity中 ARouter.getInstance().inject(this); 方法要求是在 此前调用
			if (SharjahSDK.getInstance().isDebug()) {
				ARouter.openLog();
				ARouter.openDebug();
			}
			ARouter.init(app);
		}
		// Rows left from an earlier run are uploaded at startup.
		uploadData();
	}

	/**
	 * Uploads the stored user-active and behaviour rows (type 3). Returns false when none are
	 * stored.
	 */
	public boolean uploadData() {
		// A count of zero or less returns false without calling the uploader.
		if (UserDataStore.getInstance().countAllRows() <= 0) {
			return false;
		}
		//执行用户数据上报
		SessionUploader.getInstance().uploadData("upload_user_active_data", 3);
		return true;
	}

	/**
	 * 获取接口B生命周期管理上报
	 * @return lifecycleReporter
	 */
	public DeviceInitTask getLifecycleReporter() {
		// Created on first use with this manager as its init callback, so the device-init result
		// arrives in onInitFinished.
		if (lifecycleReporter == null) {
			lifecycleReporter = new DeviceInitTask();
			lifecycleReporter.setCallback(this);
		}
		return lifecycleReporter;
	}

	/**
	 * 获取用户激活上报A+B
	 * @return activeReporter
	 */
	public RegisterUploader getActiveReporter() {
		if (activeReporter == null) {
			activeReporter = new RegisterUploader();
			// Wires the reporter to the shared user-active logic instance, the same one onAppExit
			// later clears through its exit listener.
			activeReporter.setCallback(getUserActiveLogic());
		}
		return activeReporter;
	}

	/**
	 * 获取用户行为上报 接口
	 * @return behaviorReporter
	 */
	public UserBehaviorPresenter getBehaviorReporter() {
		if (behaviorReporter == null) {
			behaviorReporter = new UserBehaviorPresenter();
			// Wires the reporter to the shared behavior logic, so both are cleared together by the
			// exit callback.
			behaviorReporter.setCallback(getUserBehaviorLogic());
		}
		return behaviorReporter;
	}

	/**
	 * 获取模块D token接口
	 * @return tokenReporter
	 */
	public TokenPresenter getTokenReporter() {
		if (tokenReporter == null) {
			tokenReporter = new TokenPresenter();
		}
		return tokenReporter;
	}

	/**
	 * 获取模块C Login 接口
	 */
	public LoginReporter getLoginReporter() {
		if (loginReporter == null) {
			loginReporter = new LoginReporter();
		}
		return loginReporter;
	}

	/**
	 * 获取模块E 用户标签接口
	 */
	public UserTagPresenter getUserTagReporter() {
		if (userTagReporter == null) {
			userTagReporter = new UserTagPresenter();
		}
		return userTagReporter;
	}

	public UserActiveAnalyticsLogic getUserActiveLogic() {
		if (userActiveLogic == null) {
			userActiveLogic = new UserActiveAnalyticsLogic();
		}
		return userActiveLogic;
	}

	public UserBehaviorAnalyticsLogic getUserBehaviorLogic() {
		if (userBehaviorLogic == null) {
			userBehaviorLogic = new UserBehaviorAnalyticsLogic();
		}
		return userBehaviorLogic;
	}

	public UserDevelopmentHistroyAnalyticsLogic getDevelopmentHistoryLogic() {
		if (developmentHistoryLogic == null) {
			developmentHistoryLogic = new UserDevelopmentHistroyAnalyticsLogic();
		}
		return developmentHistoryLogic;
	}

	public OperationLogic getOperationLogic() {
		if (operationLogic == null) {
			operationLogic = new OperationLogic();
		}
		return operationLogic;
	}

	public PageViewMonitorLogic getPageViewLogic() {
		if (pageViewLogic == null) {
			pageViewLogic = new PageViewMonitorLogic();
		}
		return pageViewLogic;
	}

	/**
	 * 上报token，token为空时不上报
	 */
	public void setToken(String token, int type) {
		// A null or empty token only logs an error and returns; the token reporter is not even
		// created in that case.
		if (TextUtils.isEmpty(token)) {
			Log.e("sharjah", "token不能为空");
			return;
		}
		getTokenReporter().submitToken(token, type);
	}

	/**
	 * Hands the tag to the user-tag reporter.
	 */
	public void submitUserTag(long timeStamp, String eventCode, String userTag){
		getUserTagReporter().submitUserTag(timeStamp,eventCode,userTag);
	}

	/**
	 * 上报配对
	 */
	public void reportLogin(){
		getLoginReporter().reportLogin();
	}

	/**
	 * Clears only part of the state: user-active and behavior logic and their reporters are
	 * cleared later by their exit callbacks, and activityStartCount is not touched. Setting
	 * started to false lets the next onActivityCreated run startSession again.
	 */
	private void resetSession(){
		//清空 activitystart 相关
		lastPausedTime = 0;
		appKeyMissing = false;
		started = false;

		//释放 receiver
		unregisterHomeWatcher(Helper.getContext());
		unregisterNetworkReceiver();
		unregisterLocalReceiver();

		//置空各个logic
		operationLogic = null;
		pageViewLogic = null;

		//置空各个report
		lifecycleReporter = null;
		tokenReporter = null;
		//当data上报完成后，在回调中置空reporterA+B

	}

	/**
	 * 开始数据采集
	 */
	public void startSession() {
		// onActivityCreated calls this for every activity; the flag makes the session setup run
		// once until resetSession clears it.
		if (!started) {

			started = true;
			// A new session id is created before device info is collected, so that info belongs to
			// the new session.
			SharjahSDK.getInstance().createNewSessionId();
			getUserActiveLogic().collectDeviceInitInfo(); //设备信息

			//注册台home事件监听
			registerHomeWatcher(Helper.getContext());
			//注册网络状态监听
			registerNetworkReceiver();
			//cookie 生成事件监听
			registerLocalReceiver();
			//删除7天以外的用户交互数据
			SharjahDBProviderUtil.deleteUserReportEntryOutsideSevenDay(Helper.getContext());
		}
	}

	/**
	 * 注册Home广播接收者
	 */
	private void registerHomeWatcher(Context context) {
		// A fresh receiver is built on each call; the started guard in startSession keeps more
		// than one from being registered.
		homeWatcherReceiver = new HomeAndScreenWatcherReceiver();
		homeWatcherReceiver.setListener(this);
		IntentFilter filter = new IntentFilter();
		for (String action : homeScreenActions) {
			filter.addAction(action);
		}
		context.registerReceiver(homeWatcherReceiver, filter);
	}

	/**
	 * 注销Home广播接收者
	 */
	private void unregisterHomeWatcher(Context context) {
		if (homeWatcherReceiver != null) {
			// The listener is detached first so the receiver stops calling onHomeEvent on this
			// manager.
			homeWatcherReceiver.setListener(null);
			context.unregisterReceiver(homeWatcherReceiver);
			homeWatcherReceiver = null;
		}
	}

	/**
	 * 注册网络广播接收者
	 */
	private void registerNetworkReceiver() {
		networkChangeReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		for (String action : networkActions) {
			filter.addAction(action);
		}
		Helper.getContext().registerReceiver(networkChangeReceiver, filter);
	}

	/**
	 * 注销网络广播接收者
	 */
	private void unregisterNetworkReceiver() {
		if (networkChangeReceiver != null) {
			Helper.getContext().unregisterReceiver(networkChangeReceiver);
			networkChangeReceiver = null;
		}
	}

	private void registerLocalReceiver(){
		localBroadcastReceiver = new LocalBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		for (String action : cookieActions) {
			filter.addAction(action);
		}
		// Registered through LocalBroadcastManager, so it only gets broadcasts sent the same way
		// inside the app, and it must be unregistered through the same manager.
		LocalBroadcastManager.getInstance(Helper.getContext()).registerReceiver(localBroadcastReceiver, filter);
	}

	private void unregisterLocalReceiver(){
		if (localBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(Helper.getContext()).unregisterReceiver(localBroadcastReceiver);
			localBroadcastReceiver = null;
		}
	}

	/**
	 * Activity 恢复时处理，从后台返回超过30秒则开启新会话
	 */
	private void resume(Activity activity) {
		long currTime = System.currentTimeMillis();
        if (SharjahSDK.getInstance().isDebug()){
			Log.e("sharjah","进入onResume : "+activity.getClass().getSimpleName()+" isCanBackGround: "+SharjahSDK.getInstance().isNeedBackGroundReturn());
		}
        // Needs a recorded pause, the background flag set by onActivityStopped, and more than
        // 30000 ms away. Example: paused at 100000, resumed at 131000 gives 31000, so a new
        // session; resumed at 130000 gives exactly 30000, so none. Moving between activities
        // pauses but leaves the flag false.
        if (lastPausedTime > 0 && SharjahSDK.getInstance().isNeedBackGroundReturn() && currTime - lastPausedTime > 30 * 1000) {
			SharjahSDK.getInstance().createNewSessionId();
            createNewSessions(true);
        }
        // Cleared on every resume so that a later in-app pause and resume cannot start a session
        // from an old background trip.
        SharjahSDK.getInstance().setNeedBackGroundReturn(false);
	}

	/**
	 * 更新各模块的SessionId
	 */
	public void createNewSessions(boolean isNeedInsert){
		// Only these three logic modules get the new session; development-history and page-view
		// logic are not told.
		getUserActiveLogic().createNewSessionMethod(isNeedInsert);
		getUserBehaviorLogic().createNewSessionMethod(isNeedInsert);
		getOperationLogic().createNewSessionMethod(isNeedInsert);
	}

	/**
	 * 实现对应用退出监听
	 */
	public void onAppExit() {
		// Class names of the still-tracked activities go to the behavior API, if one exists,
		// before the stack is emptied and nulled.
		if(activityStack != null && !activityStack.isEmpty()){
			List<String> list = new ArrayList<>();
			for (Activity activity: activityStack) {
				list.add(activity.getClass().getName());
			}
			if (UserBehaviorAnalytics.getInstance().getUserBehaviorAnalyticsApi() != null){
				UserBehaviorAnalytics.getInstance().getUserBehaviorAnalyticsApi().exitPushVerifyDataToList(list);
			}
			list.clear();
			activityStack.clear();
			activityStack = null;
		}

		// The listener must be set before the forced upload so that, once the request ends, the
		// logic and its reporter are dropped and the getters build new ones.
		getUserActiveLogic().setRequestOverForExitListener(new IRequestOverForExit() {
            @Override
            public void iRequestCallBackForExit() {
                userActiveLogic = null;
                activeReporter = null;
            }
        });
		getUserActiveLogic().coerceUploadReport();

		getUserBehaviorLogic().setRequestOverForExitListener(new IRequestOverForExit() {
			@Override
			public void iRequestCallBackForExit() {
				userBehaviorLogic = null;
				behaviorReporter = null;
			}
		});
		getUserBehaviorLogic().coerceUploadReport();

		// Operation logic has no exit listener; resetSession nulls it right after this upload is
		// started.
		getOperationLogic().coerceUploadReport();
        if(SharjahSDK.getInstance().getSharjahConfigBuild().isOpenDevelopmentHistoryAnalytics()){
            getDevelopmentHistoryLogic().coerceUploadReport();
        }
        if (SharjahSDK.getInstance().getSharjahConfigBuild().isPageViewsMonitor()){
            getPageViewLogic().coerceUploadReport();
        }
		//清空 session 相关
		resetSession();
	}

    /**
     * Forces the same uploads as onAppExit but sets no exit listeners, keeps the activity stack
     * and does not reset the session.
     */
    public void coerceUploadAll(){
		getUserActiveLogic().coerceUploadReport();

        getUserBehaviorLogic().coerceUploadReport();

		getOperationLogic().coerceUploadReport();
        //判断是否开启对应开关
        if(SharjahSDK.getInstance().getSharjahConfigBuild().isOpenDevelopmentHistoryAnalytics()){
            //立即上报
            getDevelopmentHistoryLogic().coerceUploadReport();
        }
        if (SharjahSDK.getInstance().getSharjahConfigBuild().isPageViewsMonitor()){
            //立即上报
            getPageViewLogic().coerceUploadReport();
        }
    }

	/**
	 * 更新用户激活、用户行为、操作分析的 session 数据
	 */
	private void updateSessionData() {
		// Runs on every activity pause, including moves between the app's own activities.
		getUserActiveLogic().updateSessionDataMethod();
		getUserBehaviorLogic().updateSessionDataMethod();
		getOperationLogic().updateSessionDataMethod();
	}

	/**
	 * 将 Activity 加入堆栈
	 * @param activity Activity
	 */
	private void pushActivity(Activity activity){
		if (activityStack == null){
			// A synchronized list that adds at the end, so the last element is the most recently
			// created activity still alive.
			activityStack = Collections.synchronizedList(new LinkedList<Activity>());
		}
		activityStack.add(activity);
	}

	/**
	 * 将 Activity 移出堆栈
	 * @param activity Activity
	 */
	private void popActivity(Activity activity){
		// Removes the first matching entry only; absent activities are ignored.
		if (activityStack != null && activityStack.contains(activity)){
			activityStack.remove(activity);
		}
	}

	/**
	 * 获取栈顶Activity
	 * @return Activity
	 */
	public Activity getTopActivity(){
		// Returns null when the stack was never created, is empty, or was nulled by onAppExit;
		// otherwise the last-created live activity, which need not be the one in front.
		return activityStack != null && !activityStack.isEmpty() ? activityStack.get(activityStack.size() - 1) : null;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Session setup comes before the push so receivers are registered before the first
		// activity is tracked.
		startSession(); //注册home键事件，注册网络变化广播，删除7天外用户交互数据
		pushActivity(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Raised on each start and lowered on each stop, so zero means no activity of the app is
		// started.
		activityStartCount++;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		resume(activity);
		//修改当前pageName的值
		UserBehaviorAnalytics.getInstance().setPageName(activity.getClass().getName());
		// Page-view tracking runs only when enabled in the config.
		if (SharjahSDK.getInstance().getSharjahConfigBuild().isPageViewsMonitor()){
			//执行页面访问或跳出动作
			getPageViewLogic().onResume(activity);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Read by resume to measure how long the app stayed away.
		lastPausedTime = System.currentTimeMillis();
		updateSessionData();
		if (SharjahSDK.getInstance().getSharjahConfigBuild().isPageViewsMonitor()) {
			//执行onpause上报
			getPageViewLogic().onPause(activity);
		}

	}

	@Override
	public void onActivityStopped(Activity activity) {
		activityStartCount--;
		// Example: A starts (1), B starts (2), A stops (1), so no flag; when B stops the count
		// hits 0 and the background flag is set.
		if (activityStartCount == 0) {
			SharjahSDK.getInstance().setNeedBackGroundReturn(true);
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// popActivity repeats these checks, so this guard only skips the call early.
		if(activityStack != null && !activityStack.isEmpty() && activityStack.contains(activity)){
			popActivity(activity);
		}
		 if (UserBehaviorAnalytics.getInstance().getUserBehaviorAnalyticsApi() != null){
			 // Every destroyed activity is handed to the behavior API by class name when that API
			 // exists.
			 UserBehaviorAnalytics.getInstance().getUserBehaviorAnalyticsApi().pushVerifyDataToList(activity.getClass().getName());
		 }

	}

	@Override
	public void onInitFinished(boolean isSuccess) {
		// A failed init does nothing, so token, active, behavior and tag reporters keep waiting
		// for a later success.
		if (isSuccess) {
			getTokenReporter().onDeviceInitialized();
			getActiveReporter().onInitDone();
			getBehaviorReporter().resumeUpload();
			getUserTagReporter().retryUserTag();
		}
	}

	/**
	 * 是否明确appKey缺失
	 */
	public boolean isAppKeyMissing() {
		return appKeyMissing;
	}

	@Override
	public void onHomeEvent(boolean isBackGround, String reason) {
		// Events with isBackGround false are ignored.
		if (isBackGround){
			// Only the reasons homekey and recentapps force the history upload; other reasons
			// still reach the page jump-out below when page views are enabled.
			if (SharjahSDK.getInstance().getSharjahConfigBuild().isOpenDevelopmentHistoryAnalytics()) {
				//如果为Home事件，立即上报
				if ("homekey".equals(reason) || "recentapps".equals(reason)) {
					getDevelopmentHistoryLogic().coerceUploadReport();
				}
			}

			if (SharjahSDK.getInstance().getSharjahConfigBuild().isPageViewsMonitor()) {
				//执行跳出页面访问
				getPageViewLogic().jumpOutOfPager();
			}
		}
	}



}

/*
 * Application subclass that starts third-party SDKs and the app's core services when the process
 * starts. It gives static access to the application context, a main-thread Handler and a
 * two-thread pool. The Handler and pool are created in onCreate, so execute and executeDelayed
 * depend on onCreate having run first. executeDelayed waits on the Handler and then moves the task
 * to the pool: the delay is timed on the main thread, but the work runs off it. A Home-key watcher
 * marks the app as in the background and stops the XMPP connection.
 */
package com.yj.chat;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lanvetix.note.jpush.JpushUtil;
import com.lanvetix.note.service.CoreServiceManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.yj.common.AppSingleton;
import com.yj.main.HomeWatcher;
import com.yj.sharedpreferences.NoticeSetSP;
import com.yj.widget.NetImageView;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.lasque.tusdk.core.TuSdk;

public class ChatApplication extends Application {
	public static String APP_VERSION = "";
	public static String OS_VERSION = Build.VERSION.RELEASE;
	public static Context mContext;
	private static Handler sGlobalHandler;
	private static ChatApplication mInstance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		TuSdk.enableDebugLog(false);
		TuSdk.init(this.getApplicationContext(), "YOUR_TUSDK_APP_KEY");
		// A Handler made without a Looper binds to the current thread's Looper.
		// Application.onCreate runs on the main thread, so posted tasks run there.
		sGlobalHandler = new Handler();
		mContext = getApplicationContext();
		mInstance = this;
		// init sets GlobalData.sContext and creates the executor that execute and executeDelayed
		// use.
		init();
		watchHome();
		CrashHandler catchHandler = CrashHandler.getInstance();
		catchHandler.init(getApplicationContext());
		MobclickAgent.setCatchUncaughtExceptions(false);//设置友盟不收集异常信息
		MobclickAgent.setDebugMode(false);
		JPushInterface.setDebugMode(false); //关闭调试模式
		JPushInterface.init(this);
		JPushInterface.setLatestNotifactionNumber(mContext, 1);
		// The "wurao" preference counts as true when unset, which limits pushes to the daytime
		// window. Only an explicit false allows pushes at any time.
		if (NoticeSetSP.getBoolean("wurao", true)) {
			JpushUtil.setAllowPushDayTime();
		} else {
			JpushUtil.setAllowPushAnyTime();
		}
		//启动核心通讯服务
		CoreServiceManager.getInstance().startCoreService();
		// This creates Picasso's shared instance with the application context up front.
		Picasso.with(mContext);
	}

	public static Handler getGlobalHandler() {
		return sGlobalHandler;
	}
	public static ChatApplication getInstance() {
		return mInstance;
	}

	public static void execute(Runnable run) {
		executor.execute(run);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		NetImageView.clearMemoryCaches();//清除图片缓存
		System.gc();
	}

	public static void executeDelayed(final Runnable run, long delayedMillis) {
		sGlobalHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				executor.execute(run);
			}
		}, delayedMillis);
	}

	/**
	 * The pool has two core threads, a maximum of two and an unbounded LinkedBlockingQueue. At
	 * most two tasks run at once, and further tasks wait in the queue instead of being rejected
	 * for lack of room.
	 */
	private static ThreadPoolExecutor executor;


	public boolean m_bKeyRight = true;
	private void init() {
		GlobalData.sContext = this;
		executor = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}
	public static String TAG = ChatApplication.class.getSimpleName(); //获取类名字符串
	private void watchHome(){
		HomeWatcher mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				Log.e(TAG, "onHomePressed");
				// A Home press marks the app as not in the foreground and stops XMPP. A long press
				// only logs.
				AppSingleton.isForeceground = false;
				CoreServiceManager.getInstance().stopXmpp();
			}
			@Override
			public void onHomeLongPressed() {
				Log.e(TAG, "onHomeLongPressed");
			}
		});
		mHomeWatcher.startWatch();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}

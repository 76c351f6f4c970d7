/*
 * Sets up process-wide state when the app starts. onCreate deletes the database after a version
 * change, initializes the Sugar ORM context, builds the object cache, activity manager and screen
 * metrics, and derives APP_PATH from the cache directory. Further setup is split into
 * initThirdparty (directories, image loader, Umeng and MobSDK) and initChat (push and chat SDKs).
 * Callers invoke these later, and initChat does its work only once per process because of the
 * static IMInitialized flag. getInstance returns the instance that onCreate stores.
 */
package com.zenmelia.huimapatient;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.orm.SugarApp;
import com.orm.SugarContext;
import com.orm.util.ManifestHelper;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.utils.VersionUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZenmeLiaApplication extends SugarApp implements
		Thread.UncaughtExceptionHandler {

	/**
	 * Created in initApp, so the cache methods throw NullPointerException if they are called
	 * before onCreate.
	 */
	private Map<String, Object> mHardCache = null;
	private static ZenmeLiaApplication mApplication;
	/**
	 * A separate instance, not the one returned by CustomActivityManager.getInstance, so
	 * activities pushed on one are not seen by the other.
	 */
	private CustomActivityManager activityManager = null;
	private float mDensity;
	private int mWidth, mHeight;
    private static final String TAG ="ZenmeLiaApplication";
	/**
	 * Empty until onCreate ends, then set to the cache directory path plus "/HuiMaPatient/".
	 * initFileDir uses AppConfig.APP_PATH instead.
	 */
	public String APP_PATH = "";

    @Override
    public final void onCreate() {
        super.onCreate();
		mApplication = this;
		// 升级版本 清空数据库
		if (VersionUtil.isUpdateVersion()) {
			// The database is deleted before SugarContext.init, so the ORM opens it only after it
			// has been removed.
			deleteDatabase(ManifestHelper.getDatabaseName(this));
			VersionUtil.setNowVersion();
		}
        SugarContext.init(this);
        initApp();

        File cacheDir = getApplicationContext().getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is used instead.
        if (cacheDir == null) {
            cacheDir = getApplicationContext().getCacheDir();
        }
        APP_PATH = cacheDir.getPath()
                + File.separator + "HuiMaPatient/";
    }

    public void initThirdparty(){
        initFileDir();
        initImageLoader();
        //友盟init
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,"");
        // The policy consent result is submitted before MobSDK.init is called.
        MobSDK.submitPolicyGrantResult(true, null);
        MobSDK.init(this);
        MobclickAgent.setDebugMode(false);
        // Only reassigns mApplication and, outside the main process, logs and returns; it sets up
        // no chat SDK.
        initChatPre();
    }

	/**
	 * 解决4.x找不到类
	 *
	 * @see android.content.ContextWrapper#attachBaseContext(android.content.Context)
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so classes in secondary dex files can be loaded during onCreate.
		MultiDex.install(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Runtime.getRuntime().gc();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static ZenmeLiaApplication getInstance() {
		return mApplication;
	}

	private void initApp() {
		mHardCache = new HashMap<String, Object>();
		// Uses new rather than CustomActivityManager.getInstance.
		activityManager = new CustomActivityManager();
		initResolution();
        UMConfigure.preInit(mApplication,"","");
	}

    private void initChatPre() {
        mApplication = this;

        // Null when no running process has this pid or its lookup failed.
        String processAppName = getAppName(android.os.Process.myPid());

        // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回
        if (processAppName == null ||!processAppName.equalsIgnoreCase("com.zenmelia.huimapatient")) {
            // 则此application的onCreate 是被service 调用的，直接返回
            Log.e(TAG, "enter the service process!");
            return;
        }
    }

    public void initChat(){
        // Once the flag is set, later calls return immediately.
        if (IMInitialized) return;
        // 推送及环信初始化
        JPushInterface.init(this);
        JPushInterface.setDebugMode(false);
        EMChat.getInstance().init(mApplication);
        EMChat.getInstance().setDebugMode(false);//在做打包混淆时，要关闭debug模式，避免消耗不必要的资源
        // get easemob instance message options
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setNotificationEnable(false);
        options.setShowNotificationInBackgroud(false);
        IMInitialized = true;
    }

    /**
     * Walks the running processes and returns the name of the one whose pid matches. If
     * getApplicationInfo throws for that name (for example a "package:service" name that is no
     * package), the catch swallows it, no later entry matches, and the result is null.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    private static boolean IMInitialized = false;

	/**
	 * Read once at startup; the values are not refreshed when the configuration changes.
	 */
	private void initResolution() {
		DisplayMetrics display = getResources().getDisplayMetrics();
		mWidth = display.widthPixels;
		mHeight = display.heightPixels;
		mDensity = display.density;
	}

	/**
	 * The root uses mkdirs, which creates missing parents. The others use mkdir, which creates
	 * only the last level, so each needs its parent to exist already; every return value is
	 * ignored.
	 */
	private void initFileDir() {
		File dir = new File(AppConfig.APP_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File updateDir = new File(AppConfig.DIR_UPDATE);
		if (!updateDir.exists()) {
			updateDir.mkdir();
		}

		File logDir = new File(AppConfig.LOGCAT_DIR);
		if (!logDir.exists()) {
			logDir.mkdir();
		}

		File imageDir = new File(AppConfig.DIR_IMG);
		if (!imageDir.exists()) {
			imageDir.mkdir();
		}

		File videoDir = new File(AppConfig.DIR_VIDEO);
		if (!videoDir.exists()) {
			videoDir.mkdir();
		}

		File audioDir = new File(AppConfig.DIR_AUDIO);
		if (!audioDir.exists()) {
			audioDir.mkdir();
		}

	}

	private void initImageLoader() {
		// Tasks run FIFO at thread priority NORM_PRIORITY - 2 (5 - 2 = 3). Only one size of each
		// image is kept in memory, and disk files are named by hash code under
		// AppConfig.DIR_CACHE.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiskCache(new File(AppConfig.DIR_CACHE)))
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(getApplicationContext()))
				.imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	public void cacheObject(String key, Object value) {
		// Empty keys and null values are ignored, so null cannot be stored and an unset key reads
		// back as null.
		if (!TextUtils.isEmpty(key) && value != null)
			mHardCache.put(key, value);
	}

	public Object getCacheObject(String key) {
		if (TextUtils.isEmpty(key))
			return null;
		return mHardCache.get(key);
	}

	public void removeCache(String key) {
		mHardCache.remove(key);
	}

	public void clearCache() {
		mHardCache.clear();
		// Clears the map before requesting a collection so the dropped values can be reclaimed.
		Runtime.getRuntime().gc();
	}

	public float getmDensity() {
		return mDensity;
	}

	public int getmWidth() {
		return mWidth;
	}

	public int getmHeight() {
		return mHeight;
	}

	public CustomActivityManager getActivityManager() {
		return activityManager;
	}

	@Override
	public void uncaughtException(Thread t, Throwable ex) {
		// Prints only the throwable's message to standard output, with no stack trace.
		System.out.println(ex.getMessage());
	}

}

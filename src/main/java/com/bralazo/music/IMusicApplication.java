/*
 * Application entry point that starts the push, messaging, image-loading and image-picker
 * libraries once per process and exposes process-wide state through static fields. onCreate runs
 * the setup in a fixed order: it sets the singleton, relaxes the VM StrictMode policy, builds the
 * Picasso singleton, runs the a_2 setup only in the main process, then initialises messaging,
 * push, Fresco and the picker. The static helpers getCountryCode and getDeviceId2 read the
 * singleton, so they work only once onCreate has assigned it.
 */
package com.bralazo.music;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.mob.MobApplication;
import com.sh.sdk.shareinstall.a_2;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jiguang.chat.pickerimage.c.p;
import jiguang.chat.pickerimage.c.s;
import jiguang.chat.utils.i;
import jiguang.chat.utils.imagepicker.b_2;
import jiguang.chat.utils.imagepicker.e;
import jiguang.chat.utils.imagepicker.view.CropImageView;

public class IMusicApplication extends MobApplication{

    public static Context appContext;

    public static int pickMode;

    /**
     * Volatile so threads other than the one running onCreate see the assigned instance; it stays
     * null until onCreate runs.
     */
    private static volatile  IMusicApplication instance;


    /**
     * Static collections shared by the whole process; nothing in this class fills or clears them.
     */
    public static Map<Long, Boolean> mutedStateMap = new HashMap<Long, Boolean>();
    public static Map<Long, Boolean> otherStateMap = new HashMap<Long, Boolean>();

    public static List<Message> messageCache = new ArrayList<>();
    /**
     * Starts at 1; this class only initialises it and never changes it.
     */
    public static long idCounter = 1;

    public static String pictureDir = "sdcard/JChatDemo/pictures/";
    public static String receiveFileDir = "sdcard/JChatDemo/recvFiles/";
    public static String sendFileDir = "sdcarVIDEOd/JChatDemo/sendFiles/";

    public static List<GroupInfo> groupInfoList = new ArrayList<>();
    public static List<UserInfo> userList = new ArrayList<>();
    public static List<UserInfo> friendList = new ArrayList<UserInfo>();
    public static List<UserInfo> atUserList = new ArrayList<>();
    public static List<Message> cachedMessages = new ArrayList<>();
    public static List<UserInfo> forwardUserList = new ArrayList<>();
    public static List<UserInfo> selectedUserList = new ArrayList<>();
    public static List<String> selectedPaths = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because s.a, p.a, getCountryCode and getDeviceId2 all read instance later
        // in onCreate.
        instance = this;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        // 初始化Picasso
        initPicasso();

        // A process whose name equals the package name is the default main process; other
        // processes of the same app skip this setup.
        if(isMainProcess()){
            a_2.a().a(getApplicationContext());
            a_2.a().b();
        }

        Log.i("IMDebugApplication", "init");
        JMessageClient.setDebugMode(false);
        JMessageClient.init(getApplicationContext());
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        s.a(instance, null);
        Fresco.initialize(getApplicationContext());
        i.a(getApplicationContext(), "JChat_configs");
        JMessageClient.setNotificationFlag(7);
        new jiguang.chat.b.a_2(getApplicationContext());
        configImagePicker();
        p.a(instance);
        getCountryCode();
    }

    public   boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process's entry by pid, then compares its name; if no entry matches, the
        // method reports false.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses())
        {
            if (appProcess.pid == pid) {
                return getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        return false;
    }


    // 配置图片选择器
    private void configImagePicker() {
        e imagePicker = e.a();
        imagePicker.a(new b_2());
        imagePicker.b(true);
        imagePicker.a(true);
        imagePicker.c(true);
        // pickMode is read once here, so a later assignment to it does not reach the picker.
        imagePicker.a(pickMode);
        imagePicker.a(CropImageView.c_2.RECTANGLE);
        imagePicker.d(800);
        imagePicker.e(800);
        imagePicker.b(1000);
        imagePicker.c(1000);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static IMusicApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class from a secondary dex file loads; attachBaseContext runs before
        // onCreate, which is why it is placed here.
        MultiDex.install(this);
    }

    public static String getCountryCode() {
        String countryCode;
        TelephonyManager phone = (TelephonyManager)
                instance.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back to the locale country when there is no SIM code; for example an empty SIM
        // value on an en_US device gives "US".
        countryCode = phone.getSimCountryIso();
        if (TextUtils.isEmpty(countryCode)) {
            return Locale.getDefault().getCountry();
        }
        return countryCode;
    }

    private void initPicasso() {
        // One eighth of the heap limit in bytes; a 256 MB limit gives a 32 MB Picasso memory
        // cache.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        LruCache lruCache = new LruCache(memoryCacheSize);
        Picasso.Builder builder = new Picasso.Builder(this);
        builder.memoryCache(lruCache);
        // 不显示图片来源的颜色标记
        builder.indicatorsEnabled(false);
        // RGB_565 stores 2 bytes per pixel instead of 4, halving decoded bitmap memory at the cost
        // of alpha.
        builder.defaultBitmapConfig(Bitmap.Config.RGB_565);
        Picasso.setSingletonInstance(builder.build());
    }

    /**
     * Cached after the first non-empty read; stays null if the read fails.
     */
    private static String deviceId;

    public static String getDeviceId2() {
        // While deviceId is empty every call retries the read.
        if (TextUtils.isEmpty(deviceId)) {
            TelephonyManager telephonyManager = (TelephonyManager) instance.getSystemService(TELEPHONY_SERVICE);
            try {

                // A SecurityException, thrown without phone-state permission, is swallowed, so the
                // method returns null and the next call tries again.
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException ex) {
            }

        }
        return deviceId;
    }
}

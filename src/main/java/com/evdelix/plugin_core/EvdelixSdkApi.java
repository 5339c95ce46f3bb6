/*
 * A static facade that forwards the host app's SDK calls (init, login, pay, logout, exit, activity
 * lifecycle and result callbacks) to the plugin core. Each forwarding method looks up the core
 * class through the stored DexClassLoader and invokes one of its static methods. setDexClassLoader
 * must therefore run before any forwarding method. initSdk should come after that, and onCreate
 * should come before onActivityResult, which reads the saved Activity. Besides the loader, the
 * class holds the OAID (filled in asynchronously by onApplicationCreate), the last login response
 * and a real-name callback slot.
 */
package com.evdelix.plugin_core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;
import com.evdelix.plugin_core.callback.RealNameCallback;
import com.evdelix.plugin_core.common.PluginManager;
import com.evdelix.plugin_core.common.analysis.HostAnalysisProxyImpl;
import com.evdelix.plugin_core.common.analysis.PgyFeebackManager;
import com.evdelix.plugin_core.filedownloader.download.DownLoadApi;
import com.evdelix.plugin_core.proxy.ProxyImpl;
import com.evdelix.plugin_core.user_center.DialogManger;
import com.evdelix.plugin_core.user_center.UserCenterChromeClient;
import com.evdelix.plugin_core.utils.ChannelUtils;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Static bridge to the core class com.evdelix.core.UnionSdkInner loaded through mDexClassLoader.
 * Each call is a reflective static invoke whose exceptions are printed and dropped. If the loader
 * was never set, the class is missing, or a signature differs, the call does nothing and its
 * callback never fires.
 */
public class EvdelixSdkApi {
    /**
     * The Activity last passed to onCreate. It stays null until onCreate runs, and getContext and
     * onActivityResult read it.
     */
    private static Context mContext;
    /**
     * Every forwarding method resolves the core class through this loader with initialize set to
     * true. While it is null, Class.forName searches the bootstrap loader instead, so the lookup
     * throws and the call silently does nothing.
     */
    private static DexClassLoader mDexClassLoader;
    /**
     * Only setmRealNameCallback and getRealNameCallback read or write this; no forwarding method
     * here uses it.
     */
    private static RealNameCallback mRealNameCallback;
    /**
     * Starts as "0" and changes only when the OAID supplier reports support. On Android 8.0 and
     * below it is never changed.
     */
    public static String oaid = "0";
    /**
     * Set before the core is invoked, so it holds the user even when forwarding onLoginRsp fails.
     */
    public static UnionUserInfo mUnionUserInfo;

    /**
     * Logs a timestamp and returns PluginManager.loadPluginApk's result. This method does not set
     * mDexClassLoader itself.
     */
    public static boolean init(Context context) {
        LogUtil.d("plugin init start time:" + System.currentTimeMillis());
        return PluginManager.loadPluginApk(context);
    }

    /**
     * Replacing the loader redirects every later lookup. Calls made before this point have already
     * been dropped.
     */
    public static void setDexClassLoader(DexClassLoader dexClassLoader) {
        mDexClassLoader = dexClassLoader;
    }


    /**
     * getMethod matches parameter types exactly, so the core must declare this parameter as
     * ISdkProtocol itself, not as a supertype.
     */
    public static void registerSdkProtocol(ISdkProtocol iSdkProtocol) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("registerSdkProtocol", ISdkProtocol.class);
            method.invoke(null, iSdkProtocol);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback goes straight to the core; nothing is kept on this side.
     */
    public static void setLogoutCallBack(UnionCallBack callBack) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("setLogoutCallBack", UnionCallBack.class);
            method.invoke(null, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * registerSdkProtocol catches its own failures, so core init still runs even if registration
     * threw. In that case the core starts with no protocol set.
     */
    public static void initSdk(Context context, final UnionCallBack callBack) {
        try {
            String channel = ChannelUtils.getChannal(context);
            // Registered before init so that the core can call back into ProxyImpl while it
            // initializes.
            registerSdkProtocol(new ProxyImpl());
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("init", Context.class, String.class, UnionCallBack.class);
            method.invoke(null, context, channel, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mContext is assigned before the reflective lookup, so it is kept even if the core call
     * fails.
     */
    public static void onCreate(Activity activity, Bundle bundle) {
        try {
            mContext = activity;
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("onCreate", Activity.class, Bundle.class);
            method.invoke(null, activity, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The outcome arrives only through unionCallBack. If the lookup fails, the callback never
     * fires.
     */
    public static void login(Context activity, UnionCallBack unionCallBack) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("login", Context.class, UnionCallBack.class);
            method.invoke(null, activity, unionCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looked up with no parameter types, so it matches only a no-argument core method.
     */
    public static void showFloatWindow() {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("showFloatWindow");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the package name unchanged to the core.
     */
    public static void setPackageName(String packageName) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("setPackageName", String.class);
            method.invoke(null, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logout(Context activity, UnionCallBack unionCallBack) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("logout", Context.class, UnionCallBack.class);
            method.invoke(null, activity, unionCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The payment result comes only through unionCallBack. A failed lookup leaves the caller
     * waiting with no error.
     */
    public static void pay(Context context, PayInfo payInfo, UnionCallBack unionCallBack) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("pay", Context.class, PayInfo.class, UnionCallBack.class);
            method.invoke(null, context, payInfo, unionCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * None of these three steps touch mDexClassLoader, so this can run before the plugin is
     * loaded. initOaid returns before the OAID is known.
     */
    public static void onApplicationCreate(Context context) {
        HostAnalysisProxyImpl.newInstance().init(context);
        DownLoadApi.getInstance().init(context);
        initOaid(context);
    }

    private static void initOaid(final Context context) {
        // The check is strictly greater than O, so only API 27 and above query the OAID.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            try {
                JLibrary.InitEntry(context);
                // The listener may fire later on another call path. Until it does, oaid keeps its
                // previous value.
                MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        // If the supplier is null or unsupported, oaid is left as is. For example,
                        // it stays "0" on first use, and that "0" is still persisted below.
                        if (idSupplier != null && idSupplier.isSupported()) {
                            LogUtil.d("oaid isSupported = " + idSupplier.isSupported());
                            oaid = idSupplier.getOAID();
                        }
                        LogUtil.d("oaid = " + oaid);
                        // Runs whether or not the OAID was obtained, so the stored "oaid"
                        // preference may hold the default.
                        PreferenceUtil.putString(context, "oaid", oaid);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The user is cached first, then the core is notified, then feedback is registered with the
     * user's id.
     */
    public static void onLoginRsp(Context context, UnionUserInfo unionUserInfo) {
        mUnionUserInfo = unionUserInfo;
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("onLoginRsp", Context.class, UnionUserInfo.class);
            method.invoke(null, context, unionUserInfo);
            // Inside the same try block, so it is skipped if the core invoke throws. A null
            // unionUserInfo also throws here and is swallowed.
            PgyFeebackManager.getInstance().feebackByActivity(context, unionUserInfo.getUnion_user_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the JSON object to the core as-is; nothing is validated here.
     */
    public static void uploadUserData(Activity context, JSONObject jsonObject) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("uploadUserData", Activity.class, JSONObject.class);
            method.invoke(null, context, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is offered to three consumers in order: the core, the user-center chrome client
     * and the user-center dialog.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("onActivityResult", int.class, int.class, Intent.class);
            method.invoke(null, requestCode, resultCode, data);
            //用户中心相关
            UserCenterChromeClient.getInstance(mContext).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try block, so the dialog gets the result even when reflection failed.
        if (DialogManger.getUserCenterDialog() != null) {
            DialogManger.getUserCenterDialog().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Whether the app actually exits depends on the core invoking exitCallBack; a failed lookup
     * means no callback.
     */
    public static void exit(Context context, ExitCallBack exitCallBack) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("exit", Context.class, ExitCallBack.class);
            method.invoke(null, context, exitCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other lifecycle forwards below, it passes the Activity only to the core. mContext
     * is updated only by onCreate.
     */
    public static void onResume(Activity activity) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("onResume", Activity.class);
            method.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStart(Activity activity) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("onStart", Activity.class);
            method.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStop(Activity activity) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("onStop", Activity.class);
            method.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause(Activity activity) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("onPause", Activity.class);
            method.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The core is notified, but nothing cached here (mContext, mUnionUserInfo) is cleared on
     * destroy.
     */
    public static void onDestroy(Activity activity) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("onDestroy", Activity.class);
            method.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRestart(Activity activity) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("onRestart", Activity.class);
            method.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * invoke receives the two arrays as separate whole arguments, matching the String[] and int[]
     * parameter types.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = aClass.getMethod("onRequestPermissionsResult", Activity.class, int.class, String[].class, int[].class);
            method.invoke(null, activity, requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setmRealNameCallback(RealNameCallback realNameCallback) {
        mRealNameCallback = realNameCallback;
    }

    public static RealNameCallback getRealNameCallback() {
        return mRealNameCallback;
    }

    /**
     * Returns the Activity saved by onCreate, or null before onCreate has been called.
     */
    public static Context getContext() {
        return mContext;
    }
}

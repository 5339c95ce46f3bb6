/*
 * Forwards host analytics events to GDTAction, gated by switches and a sampling percentage read in
 * init. init decides isReport once, possibly through a random draw kept in preferences, and starts
 * GDTAction either at once or, with the multiple-callback switch on, only if upgrade has already
 * received PROTOCOL_FLAG. active, register and payComplete log actions only while isReport is
 * true. upgrade treats its level as a command code and forwards calls to g_2.mInstance. In special
 * mode a purchase also reports ADD_TO_CART for accounts held in a per-day preference list.
 */
package com.evdelix.plugin_core.common.analysis;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.dynamicload.DLProxyActivity;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.evdelix.plugin_core.utils.XmlUtils;
import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.g_2;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class GdtHostPartners implements IHostAnalysisPartners {
    private static final String TAG = GdtHostPartners.class.getName();
    private Context mContext;
    private final static String APP_SECRET_KEY = "APP_SECRET_KEY";//广点通宿主统计上报的key
    private final static String USER_ACTION_SET_ID = "USER_ACTION_SET_ID";
    private final static String GDT_SWITCH = "GDT_SWITCH";//广点通宿主统计上报的开关
    private final static String GDT_PERCENT_REPORT = "GDT_PERCENT_REPORT";//广点通宿主统计上报的比例
    private final static String GDT_PERCENT_EVENT_SWITCH = "GDT_PERCENT_EVENT_SWITCH"; // 广点通Sdk是否多次回调 支付完成事件接口
    private final static String GDT_SPECIAL_SWITCH = "GDT_SPECIAL_SWITCH";//GDT_SPECIAL_SWITCH 支付完成回调时 支持视为非同一个用户的操作
    /**
     * Filled by init from boolean metadata; each stays false until init runs.
     */
    private boolean gdtSwitch = false;
    private boolean gdtSpecialSwitch = false;//支付完成回调时 支持视为非同一个用户的操作
    private boolean gdtMultipleCallback = false;//广点通Sdk是否多次回调 支付完成事件接口

    /**
     * Values passed to upgrade in place of a real level; any other level matches no case and does
     * nothing.
     */
    private static final int PROTOCOL_FLAG = -17040448;
    private static final int PROTOCOL_CALL_GAME_ACTIVITY_ONRESUME = -17040449;
    private static final int PROTOCOL_CALL_GAME_ACTIVITY_ONPAUSE = -17040450;

    private static final int PROTOCOL_CALL_SDK_ACTIVITY_ONRESUME = -17040451;
    private static final int PROTOCOL_CALL_SDK_ACTIVITY_ONPAUSE = -17040452;

    private static final int PROTOCOL_CALL_ONBACKGROUND = -17040453;
    private static final int PROTOCOL_CALL_ONFOREGROUND = -17040454;

    // 特殊的两个上报事件
    private static final int PROTOCOL_SET_START_ACTIVITY_ACCOUNT = -17040455;
    private static final int PROTOCOL_SET_STOP_ACTIVITY_ACCOUNT = -17040456;

    /**
     * 0 means no sampling; isReport starts true so events are logged unless a draw says otherwise.
     */
    private int gdtPercent = 0;
    private boolean isReport = true;

    @Override
    public void init(Context context) {
        // Kept for addToCart, which reads and writes preferences through it.
        mContext = context;
        String appSecretKey = XmlUtils.getXmlTagWithKey(context, APP_SECRET_KEY);
        String appUserActionId = XmlUtils.getXmlTagWithKey(context, USER_ACTION_SET_ID);
        gdtSwitch = XmlUtils.getBooleanMetaData(context, GDT_SWITCH);
        gdtSpecialSwitch = XmlUtils.getBooleanMetaData(context, GDT_SPECIAL_SWITCH);
        gdtMultipleCallback = XmlUtils.getBooleanMetaData(context, GDT_PERCENT_EVENT_SWITCH);
        String percent = XmlUtils.getXmlTagWithKey(context, GDT_PERCENT_REPORT);
        try {
            gdtPercent = Integer.parseInt(percent);
        } catch (NumberFormatException e) {
            gdtPercent = 0; // 没有配置或不是数字时不做比例抽样，全部上报
        }

        // Only a positive percentage draws; 0 or a negative value keeps the default isReport of
        // true.
        if (gdtPercent > 0) {
            isReport = gdtRandomReport(context);
        }

        if (isReport) {
            if (gdtMultipleCallback) { // 广点通Sdk是否多次回调 支付完成事件接口
                LogUtil.d(TAG + " gdt multiple callback init");
                // toInitGdtSdk is read only here, so upgrade(PROTOCOL_FLAG) must arrive before
                // init for GDTAction to be started in this mode; otherwise init skips it.
                if (toInitGdtSdk) { // 判断是否调了游戏化延时初始化
                    hostInitGdtSdk(context, appUserActionId, appSecretKey);
                }
            } else {
                hostInitGdtSdk(context, appUserActionId, appSecretKey);
            }
        }
    }

    /**
     * 宿主初始化广点通
     *
     * @param context
     * @param appUserActionId
     * @param appSecretKey
     */
    private void hostInitGdtSdk(Context context, String appUserActionId, String appSecretKey) {
        GDTAction.init(context, appUserActionId, appSecretKey);
        LogUtil.d("gdt gdt proxy init isReport = " + isReport);
        LogUtil.d(TAG + " gdt Proxy init ,gdtSwitch = " + gdtSwitch + " special = " + gdtSpecialSwitch);
        LogUtil.d(TAG + " gdt Proxy init");
    }

    @Override
    public void active(Context context, boolean... args) {
        if (!isReport) { // 不上报
            return;
        }

        // Logs START_APP when args[0] agrees with gdtSwitch, that is true with the switch on or
        // false with it off; a mismatch logs nothing.
        if (args[0] && gdtSwitch || !args[0] && !gdtSwitch) {
            GDTAction.logAction("START_APP");
            LogUtil.d(TAG + " host active");
        }
    }


    @Override
    public void login(String... args) {
        //暂时忽略
    }

    @Override
    public void register(String... args) {
        if (!isReport) { // 不上报
            return;
        }
        LogUtil.d(TAG + " gdt Proxy register");
        GDTAction.logAction("REGISTER");
    }

    @Override
    public void onPause(Activity activity) {
        //事件待定

    }

    @Override
    public void onResume(Activity activity) {
        //事件待定
    }

    @Override
    public void payComplete(PayInfo payInfo, UnionUserInfo unionUserInfo) {
        if (!isReport) { // 不上报
            LogUtil.d("gdt gdt proxy payComplete isReport = " + isReport);
            return;
        }
        if (payInfo == null) {
            return;
        }
        try {
            JSONObject actionParam = new JSONObject();
            // The purchase value is the total charge and the name is the product name.
            actionParam.put("value", payInfo.getTotal_charge());
            actionParam.put("name", payInfo.getProduct_name());
            if (unionUserInfo != null) {
                if (!gdtSpecialSwitch) { // 非特色模式下传outer_action_id用于去重
                    actionParam.put("outer_action_id", unionUserInfo.getUnion_user_id());
                    LogUtil.d("gdt pay 去重");
                }
            }
            GDTAction.logAction("PURCHASE", actionParam);
            LogUtil.d("gdt proxy payComplete");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even if building or logging PURCHASE threw, because the try block ends above.
        if (gdtSpecialSwitch) {//特色渠道模式下上报加入购物车事件
            addToCart(unionUserInfo);
        }
    }

    @Override
    public void createRole() {
        //暂无事件
    }

    @Override
    public void upgrade(int level) {
        // Each case acts only when g_2.mInstance is non-null; otherwise the command is ignored.
        switch (level) {
            case PROTOCOL_SET_STOP_ACTIVITY_ACCOUNT:
                if (g_2.mInstance != null) {
                    g_2.mInstance.setB(1);
                }
                break;
            case PROTOCOL_SET_START_ACTIVITY_ACCOUNT:
                if (g_2.mInstance != null) {
                    g_2.mInstance.setA(1);
                }
                break;
            case PROTOCOL_CALL_ONFOREGROUND:
                if (g_2.mInstance != null) {
                    g_2.mInstance.foreground();
                }
                break;
            case PROTOCOL_CALL_ONBACKGROUND:
                if (g_2.mInstance != null) {
                    g_2.mInstance.background();
                }
                break;
            case PROTOCOL_CALL_SDK_ACTIVITY_ONPAUSE:
                if (g_2.mInstance != null) {
                    g_2.mInstance.onResumeAndPause(new DLProxyActivity(), "PAUSE");
                }
                break;
            case PROTOCOL_CALL_SDK_ACTIVITY_ONRESUME:
                if (g_2.mInstance != null) {
                    DLProxyActivity activity = new DLProxyActivity();
                    g_2.mInstance.onResumeAndPause(activity, "RESUME");
                }
                break;
            case PROTOCOL_CALL_GAME_ACTIVITY_ONPAUSE:
                if (g_2.mInstance != null) {
                    // Requires EvdelixSdkApi.getContext() to be an Activity, or the cast throws
                    // ClassCastException.
                    Activity activity = (Activity) EvdelixSdkApi.getContext();
                    g_2.mInstance.onResumeAndPause(activity, "PAUSE");
                }
                break;
            case PROTOCOL_CALL_GAME_ACTIVITY_ONRESUME:
                if (g_2.mInstance != null) {
                    Activity activity = (Activity) EvdelixSdkApi.getContext();
                    g_2.mInstance.onResumeAndPause(activity, "RESUME");
                }
                break;
            case PROTOCOL_FLAG:
                // Affects only a later init call; it does not start GDTAction by itself.
                toInitGdtSdk = true; // 到了这个项目化接口，此时允许初始化广点通接口
                break;
        }

    }

    @Override
    public void onExit() {
    }

    /**
     * Set only by upgrade and never reset in this class.
     */
    private boolean toInitGdtSdk = false;// 此变量为游戏化接口初始化判断变量初始false，游戏化接口调了变为true，

    // 特色渠道模式下上报的加入购物车事件
    private void addToCart(UnionUserInfo unionUserInfo) {
        // Reports ADD_TO_CART only for an account still in today's set, then removes and saves it,
        // so each stored account is reported at most once per day.
        Set<String> registerSet = getLastRegisterAccounts(mContext);
        // An empty set, including one just wiped by a day change, reports nothing.
        if (registerSet.size() == 0) {
            LogUtil.d("gdt上报购物数量 = " + registerSet.size());
        } else {
            String union_user_account = unionUserInfo.getUnion_user_account();
            if (registerSet.contains(union_user_account)) {
                GDTAction.logAction("ADD_TO_CART");
                LogUtil.d("gdt上报购物车");
                registerSet.remove(union_user_account);
                saveRegisterAccount(mContext, registerSet);
            }
        }
    }

    private void saveRegisterAccount(Context context, Set<String> accounts) {
        if (context == null) {
            return;
        }
        if (accounts.size() == 0) {
            // An empty set is stored as "" rather than a bare date, so the next read finds nothing
            // to parse.
            PreferenceUtil.putString(context, registerDate, "");
        } else {
            // Accounts accA and accB are saved as "accA=accB=" followed by today's date, in the
            // set's iteration order.
            StringBuilder currentLoginSb = new StringBuilder(); // 账号以"="分隔，末尾追加保存日期
            for (String acc : accounts) {
                currentLoginSb.append(acc + "=");
            }
            currentLoginSb.append(nowDay());
            LogUtil.d("gdt上报购物车本次保存 = " + currentLoginSb.toString());
            PreferenceUtil.putString(context, registerDate, currentLoginSb.toString());
        }
    }


    /**
     * Preference key for the account list in the format built by saveRegisterAccount.
     */
    private final static String registerDate = "RIGISTER_DATE";//保存的注册账号及保存日期

    private Set<String> getLastRegisterAccounts(Context context) {
        String oldRegisterStr = PreferenceUtil.getString(context, registerDate);
        Set<String> set = new HashSet<>();
        if (!TextUtils.isEmpty(oldRegisterStr)) {
            String lastTimeStr = "";
            if (!TextUtils.isEmpty(oldRegisterStr)) {
                // The text after the last "=" is the save date.
                lastTimeStr = oldRegisterStr.substring(oldRegisterStr.lastIndexOf("=") + 1);
            }
            LogUtil.d("gdt注册旧串 = " + oldRegisterStr + "上次保存的时间 = " + lastTimeStr);
            // Data from any earlier day is erased and an empty set returned, keeping the list to a
            // single day.
            if (TextUtils.isEmpty(oldRegisterStr) || !nowDay().equals(lastTimeStr)) {
                //不是当天保存的则清空之前数据
                PreferenceUtil.putString(context, registerDate, "");
            } else {
                String[] split = oldRegisterStr.split("=");
                // Stops before the last element because it is the date, so "accA=accB=<day>"
                // yields {accA, accB}.
                for (int i = 0; i < split.length - 1; i++) {
                    set.add(split[i]);
                }
            }
        }
        return set;
    }

    private String nowDay() {
        // A fixed GMT+8 zone gives the same day boundary on every device, whatever its own time
        // zone.
        Time localTime = new Time("GMT+8");
        localTime.setToNow();
        return localTime.format("%Y-%m-%d");
    }

    /**
     * Read with a default of true, so the first call of gdtRandomReport performs the draw.
     */
    private final static String gdt_first_report = "gdt_first_report"; // 是否是首次启动游戏

    /**
     * 广点通随机上报，首次启动时按配置比例随机决定是否上报，之后沿用该结果
     */
    public boolean gdtRandomReport(Context context) {
        // 根据配置，以及产生的随机数，与配置进行比对，小于配置的提成则上报
        boolean isReport = false;
        boolean isFirst = PreferenceUtil.getBoolean(context, gdt_first_report, true);
        LogUtil.d("gdt proxy 是否首次启动 " + isFirst);
        if (isFirst) {
            // 首次启动，产生随机值及上报
            int random = (int) (Math.random() * 100);  // 0~99 随机数
            LogUtil.d("gdt proxy Random = " + random);
            // With gdtPercent 30, draws 0 to 29 report: 30 of the 100 possible values.
            if (random < gdtPercent) {
                isReport = true;
            }
            PreferenceUtil.putBoolean(context, gdt_first_report, false);
        } else {
            //  非首次启动，读取上次的上报标志进行上报
            isReport = PreferenceUtil.getBoolean(context, GDT_PERCENT_REPORT, true);
            LogUtil.d("gdt proxy noRandom isReport " + isReport);
        }
        // Written on every call, so the first draw stays fixed for later starts and a later change
        // of gdtPercent does not redraw.
        PreferenceUtil.putBoolean(context, GDT_PERCENT_REPORT, isReport);
        return isReport;
    }
}

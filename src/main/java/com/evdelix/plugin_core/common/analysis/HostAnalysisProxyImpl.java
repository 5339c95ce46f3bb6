/*
 * Routes host analytics events to one partner, chosen by the ANALYSIS_SDK_TYPE value that init
 * reads from the app's XML config, and also initializes the Umeng proxy. newInstance hands out one
 * shared instance. init must run first: until mAnalysisType is set, every useXxxSdk check is false
 * and each forwarding method does nothing. Partners are built lazily by reflection and cached in
 * per-type fields. mAnalysisType is a single string compared against three distinct constants, so
 * at most one partner receives any given call.
 */
package com.evdelix.plugin_core.common.analysis;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_common_classes.protocol.IHostAnalysisProtocol;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.XmlUtils;

public class HostAnalysisProxyImpl implements IHostAnalysisProtocol {

    private static final String BAIDU = "baidu";
    private static final String GDT = "gdt";
    private static final String UC = "uc";

    private static final String ANALYSIS_SDK_TYPE = "ANALYSIS_SDK_TYPE";

    /**
     * Lazily created singleton; newInstance is synchronized so concurrent first calls still create
     * only one instance.
     */
    private static HostAnalysisProxyImpl mInstance;
    /**
     * Raw config value from init; null before init, and any value other than the three constants
     * leaves every partner switched off.
     */
    private String mAnalysisType;

    public static synchronized HostAnalysisProxyImpl newInstance() {
        if (null == mInstance) {
            mInstance = new HostAnalysisProxyImpl();
        }
        return mInstance;
    }

    @Override
    public void init(Context context) {
        mAnalysisType = XmlUtils.getXmlTagWithKey(context, ANALYSIS_SDK_TYPE);
        try {
            if (useGdtSdk()) {
                getGdtPartners().init(context);
            }
            if (useBaiduSdk()) {
                getBaiduPartners().init(context);
            }
            if (useUcSdk()) {
                getUcPartners().init(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try, so it happens for any configured type and even when a partner's
        // init throws.
        UmengProxyImpl.newInstance().init(context);
    }

    /**
     * Cached partner instances, each filled on its first getter call and reused afterwards.
     */
    private IHostAnalysisPartners mGdtPartners, mBaiduPartners, mUcPartners;

    @Override
    public void active(Context context, boolean... activeIds) {
        // Only the GDT and UC partners get activation events; with a Baidu config this method does
        // nothing.
        try {
            if (useGdtSdk()) {
                getGdtPartners().active(context, activeIds);
            }
            if (useUcSdk()) {
                getUcPartners().active(context, activeIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void register(String... params) {
        try {
            if (useGdtSdk()) {
                // The GDT partner is called with no arguments, so params reach only the Baidu and
                // UC partners.
                getGdtPartners().register();
            }
            if (useBaiduSdk()) {
                getBaiduPartners().register(params);
            }
            if (useUcSdk()) {
                getUcPartners().register(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login events are not forwarded to any partner.
     */
    @Override
    public void login(String... params) {

    }

    @Override
    public void onPause(Activity context) {
        try {
            if (useGdtSdk()) {
                getGdtPartners().onPause(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity context) {
        try {
            if (useGdtSdk()) {
                getGdtPartners().onResume(context);
            }
            if (useBaiduSdk()) {
                getBaiduPartners().onResume(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void payComplete(PayInfo unionPayInfo, UnionUserInfo unionUserInfo) {
        try {
            if (useGdtSdk()) {
                getGdtPartners().payComplete(unionPayInfo, unionUserInfo);
            }
            if (useBaiduSdk()) {
                getBaiduPartners().payComplete(unionPayInfo, unionUserInfo);
            }
            if (useUcSdk()) {
                getUcPartners().payComplete(unionPayInfo, unionUserInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void createRole() {
        // Unlike the methods above, this one and the two below have no try/catch, so an exception
        // from a partner reaches the caller.
        if (useUcSdk()) {
            getUcPartners().createRole();
        }
    }

    @Override
    public void upgrade(int role_level) {
        if (useUcSdk()) {
            getUcPartners().upgrade(role_level);
        }

        if (useGdtSdk()) {
            getGdtPartners().upgrade(role_level);
        }

    }

    @Override
    public void onExit() {
        if (useUcSdk()) {
            getUcPartners().onExit();
        }
    }

    public boolean useGdtSdk() {
        return GDT.equals(mAnalysisType);
    }

    public boolean useUcSdk() {
        return UC.equals(mAnalysisType);
    }

    public boolean useBaiduSdk() {
        return BAIDU.equals(mAnalysisType);
    }

    /**
     * Loads the partner class by its fully qualified name and calls its public no-arg constructor.
     * Only GDT and UC have a branch. For any other type, or when reflection or the cast throws,
     * the method logs the message and returns null. The getters store that null, so the lookup is
     * attempted again on their next call.
     */
    static public IHostAnalysisPartners productPartners(AnalysisType analysisType) {

        IHostAnalysisPartners partners = null;
        if (analysisType == AnalysisType.GDT) {
            try {
                partners = (IHostAnalysisPartners) Class.forName("com.evdelix.plugin_core.common.analysis.GdtHostPartners").getConstructor().newInstance();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        } else if (analysisType == AnalysisType.UC) {
            try {
                partners = (IHostAnalysisPartners) Class.forName("com.evdelix.plugin_core.common.analysis.UcHostPartners").getConstructor().newInstance();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }

        return partners;
    }

    public IHostAnalysisPartners getGdtPartners() {
        if (null == mGdtPartners) {
            mGdtPartners = productPartners(AnalysisType.GDT);
        }
        return mGdtPartners;
    }

    private IHostAnalysisPartners getBaiduPartners() {
        if (null == mBaiduPartners) {
            mBaiduPartners = productPartners(AnalysisType.BAIDU);
        }
        return mBaiduPartners;
    }

    private IHostAnalysisPartners getUcPartners() {
        if (null == mUcPartners) {
            mUcPartners = productPartners(AnalysisType.UC);
        }
        return mUcPartners;
    }

    public enum AnalysisType {
        GDT, BAIDU, UC
    }
}

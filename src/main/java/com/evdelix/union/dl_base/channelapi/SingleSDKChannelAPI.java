/*
 * Adapts a single channel SDK object to the ChannelAPI shape and supplies shared default behaviour
 * for it. SingleSDKInstantializer wraps one SingleSDK, registers it as both the user API and the
 * pay API, loads its config from a bundled asset, and forwards init, application events and exit
 * to it. SingleSDK keeps the login state in dLUserInfo, which onLoginRsp fills and then enriches
 * through a login report. uploadUserData routes game data to the ItemInfo singleton or to role
 * reports, and switchAccount builds a switch out of login and logout.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.channelapi.bean.ItemInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IChannelPayAPI;
import com.evdelix.union.dl_base.interfaces.IChannelUserAPI;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.UnionSDKManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleSDKChannelAPI {
	/**
	 * Wraps one SingleSDK so the same object serves as both the user API and the pay API.
	 */
	public static abstract class SingleSDKInstantializer<T extends SingleSDK> extends ChannelAPI {
		protected T mChannelImp;
		public SingleSDKInstantializer(T imp){
			mChannelImp = imp;
			
			mUserAPI = mChannelImp;
			mPayAPI = mChannelImp;
			
			// Reads the bundled asset through UnionSDKManager's common context, so that context
			// must be ready before construction; the ids below are still null while initCfg runs.
			mChannelImp.initCfg();
			
			imp.setChannelId(UnionSdkInfo.getInstance().getChannelId());
			imp.setGameChannelId(UnionSdkInfo.getInstance().getGameChannelId());
		}
		
		@Override
		public void init(Activity activity, boolean isSdkDebugModel, IDispatcherCb dispatcherCb) {
			// Forwarded unchanged to the wrapped SDK, as are onApplicationEvent and exit below.
			mChannelImp.init(activity, isSdkDebugModel, dispatcherCb);
		}
		@Override
		public void onApplicationEvent(int eventType, Object... params) {
			mChannelImp.onApplicationEvent(eventType, params);
		}
		@Override
		public void exit(Activity context, IDispatcherCb dispatcherCb) {
			mChannelImp.exit(context, dispatcherCb);
		}
	}
	
	
	public static abstract class SingleSDK implements IChannelPayAPI, IChannelUserAPI {
		/**
		 * The asset is read from evdelix_chameleon/channel_config.json, with the platform
		 * separator between the folder and the file name.
		 */
		private static final String CONFIG_FILE_NAME = "channel_config.json";
		private static final String JSON_CONFIG_PATH = "evdelix_chameleon" + File.separator + CONFIG_FILE_NAME;
		/**
		 * Stays null until the first onLoginRsp, so every accessor below null-guards it and
		 * returns null or false before login.
		 */
		protected DLUserInfo dLUserInfo;
		protected ChannelConfig config;
		protected String mChannelId;
		protected String mGameChannelId;

		/**
		 * Saved by login so that switchAccount can pass the same listener on when it logs in
		 * again.
		 */
		protected IAccountActionListener accountActionListener;

		@Override
		public DLUserInfo getUserInfo() {
			return dLUserInfo;
		}

		@Override
		public void initCfg() {
			LogUtil.i(getClass().getSimpleName() + ", iniCfg: ");
			JSONObject jRoot = null;
			try {
				// If the asset is missing or malformed this is null, and the first getString
				// throws; the catch then leaves config as a fresh, empty ChannelConfig.
				jRoot = getConfigJson();
				config = new ChannelConfig();
				// A missing key throws a JSONException here, keeping only the fields set before
				// it, e.g. appID alone if APP_KEY is absent.
				config.appID = jRoot.getString("APP_ID");
				config.appKey = jRoot.getString("APP_KEY");
				config.appName = jRoot.getString("APP_NAME");
				LogUtil.i(getClass().getSimpleName() + ", iniCfg: " + config);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(getClass().getSimpleName() + ", initCfg exception, error: " + e.getMessage());
			}
		}
		
		@Override
		public void charge(Activity context, String orderId, String roleId, String roleName, String serverId, String currencyName,
				String payInfo, int rate, int realPayMoney, boolean allowUserChange,
				String notifyUrl, IDispatcherCb dispatcherCb) {
		}

		public void setChannelId(String channelId) {
			mChannelId = channelId;
		}

		public void setGameChannelId(String gameChannelId) {
			mGameChannelId = gameChannelId;
		}

		@Override
		public String getUid() {
			return dLUserInfo == null ? null : dLUserInfo.uid;
		}

		@Override
		public String getToken() {
			return dLUserInfo == null ? null : dLUserInfo.sessionID;
		}

		@Override
		public boolean isLogined() {
			return dLUserInfo == null ? false : dLUserInfo.isLogined();
		}

		@Override
		public String getZeusUserId(){
			return  dLUserInfo == null ? null : dLUserInfo.getZeusUserId();
		}

		@Override
		public void login(Activity context, IDispatcherCb dispatcherCb, IAccountActionListener listener) {
			accountActionListener = listener;
		}

		@Override
		public void login(Activity context, String type, IDispatcherCb dispatcherCb, IAccountActionListener listener) {
			accountActionListener = listener;
		}

		@Override
		public void loginGuest(Activity context, IDispatcherCb loginCallback, IAccountActionListener listener) {
			login(context, loginCallback, listener);
		}

		@Override
		public void onCreate(Activity context) {
			LogUtil.d("SingleSDKChannelAPI onCreate");
		}

		@Override
		public void onDestroy(Activity context) {
			LogUtil.d("SingleSDKChannelAPI onDestroy");
		}
		
		@Override
		public void uploadUserData(Activity context, JSONObject params){
			try{
				// A missing or non-integer key throws anywhere in this method and is only logged;
				// for action 4, the ItemInfo setters that already ran stay applied.
				int action = params.getInt("action");
				
				// action 4 carries item consumption data; the others carry role data
				if (action == 4) {
					ItemInfo itemInfo = ItemInfo.getInstance();
					itemInfo.setConsumeBindCoin(params.getInt("CONSUME_BIND_COIN"));
					itemInfo.setConsumeCoin(params.getInt("CONSUME_COIN"));
					itemInfo.setRemainBindCoin(params.getInt("REMAIN_BIND_COIN"));
					itemInfo.setRemainCoin(params.getInt("REMAIN_COIN"));
					itemInfo.setItemCount(params.getInt("ITEM_COUNT"));

					itemInfo.setItemDesc(params.getString("ITEM_DESC"));
					itemInfo.setItemName(params.getString("ITEM_NAME"));
				} else {
					DLUserInfo info = new DLUserInfo();
					info.setRoleName(params.getString("roleName"));
					// The integer level is stored as text, e.g. 12 becomes "12".
					info.setRoleLevel(params.getInt("roleLevel") + "");
					info.setRoleId(params.getString("roleID"));
					info.setServerID(params.getString("serverID"));
					info.setServerName(params.getString("serverName"));
					// Fills uid and Zeus id from the current login state, so both are null if the
					// user has not logged in.
					info.setUid(getUid());
					info.setZeusUserId(getZeusUserId());

					// The role info is built for any action other than 4, but only these four
					// actions send it.
					if (action == 2 || action == 3
							|| action == 1 || action == 5) {
						DataReportManager.reportRoleData(info, action);
					}
				}

			}catch(Exception e){
				e.printStackTrace();
				LogUtil.w("SingleSDKChannelAPI uploadUserData error: " + e.getMessage());
			}
		}

		@Override
		public boolean registGuest(Activity context, String account, IDispatcherCb dispatcherCb) {
			return false;
		}

		@Override
		public boolean onLoginRsp(String loginResponse) {
			LogUtil.i("SingleSDKChannelAPI onLoginRsp: " + loginResponse);
			// Created only once and then reused, so a later response reloads the same object.
			if (dLUserInfo == null) {
				dLUserInfo = new DLUserInfo();
			}
			// The result of the load is returned at once, before the report below finishes, so
			// getZeusUserId can be null just after a successful login.
			boolean result=  dLUserInfo.loadFromRsp(loginResponse);
			if (ChannelInterface.sActivity != null){
				ChannelInterface.sActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Posted to the UI thread; without a registered activity no login report
						// is made and the Zeus id is never filled.
						DataReportManager.reportLoginDataRetry(dLUserInfo, new IDispatcherCb() {
							@Override
							public void onFinished(int resultCode, JSONObject data) {
								LogUtil.d("reportLoginDataRetry end"+data);
								// Only a zero result with data stores the Zeus id, taken from the
								// "data" field; optString gives an empty string if that field is
								// absent.
								if (resultCode == 0 && data != null){
									String zeus_user_id =  data.optString("data");
									dLUserInfo.setZeusUserId(zeus_user_id);
								}
							}
						});
					}
				});
			}else{
				LogUtil.d("ChannelInterface.sActivity is empty");
			}
			return result;
		}

		@Override
		public boolean isSupportSwitchAccount() {
			return false;
		}

		@Override
		public boolean switchAccount(final Activity context, final IDispatcherCb dispatcherCb) {
			LogUtil.d("SingleSDKChannelAPI.SingleSDK switchAccount");
			// Never changes, so switchAccount always reports true, whatever happens in login or
			// logout.
			boolean isInputSwitchAPI = true;
			if (!isLogined()) {// 还没登录，这边登录。
				LogUtil.w("SingleSDKChannelAPI.SingleSDK 还没登录就调用切换账号，有可能会登录失败. 这里调用登录");
				// Not yet logged in, so a plain login takes the place of the switch.
				login(context, dispatcherCb, accountActionListener);
			} else {
				if (isSupportSwitchAccount()) {
					LogUtil.d("SingleSDKChannelAPI.SingleSDK switchAccount, 渠道 有 切换API。直接调用");
					// A channel with its own switch offers it from its login while signed in.
					login(context, dispatcherCb, accountActionListener);
				} else {
					// With isSupportSwitchAccount false here, this logout-then-login path is the
					// default.
					LogUtil.d("SingleSDKChannelAPI.SingleSDK 没有 切换账号接口。调用退出-登录，实现切换账号");
					logout(context, new IDispatcherCb() {
						@Override
						public void onFinished(int resultCode, JSONObject data) {
							LogUtil.d("SingleSDKChannelAPI.SingleSDK switchAccount, 先logout。 retCode: "+ resultCode + ", data: " + data);
							LogUtil.d("SingleSDKChannelAPI.SingleSDK无论 logout 成功与否，都调用 login");
							// Runs for any logout result, so a failed logout still leads to a new
							// login.
							login(context, dispatcherCb, accountActionListener);
						}
					});
				}
			}
			return isInputSwitchAPI;
		}

		@Override
		public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
			LogUtil.d(this.getClass().getName() + " --> onActivityResult");
		}

		@Override
		public void onResume(Activity context, IDispatcherCb dispatcherCb){
		}

		@Override
		public void onPause(Activity context) {
		}
		
		@Override
		public void onStop(Activity context) {
		}
		@Override
		public void onRestart(Activity context) {
		}
		@Override
		public void onBackPressed(Activity context) {
		}

		@Override
		public String getPayToken() {
			// The pay token is the login session ID, or null before login.
			return getToken();
		}
		
		@Override
		public void onApplicationEvent(int eventType, Object... params) {
		}
		
		protected final JSONObject getConfigJson() {
			Context context = UnionSDKManager.getInstance().getCommonContext();
			BufferedReader reader = null;
			JSONObject jRoot = null;
			try {
				// Opened from the app assets, so the file must be packaged there; an IOException
				// on open is caught below and ends in a null return.
				InputStream inputStream = context.getAssets().open(JSON_CONFIG_PATH);
				LogUtil.d("JSON_CONFIG_PATH: " + JSON_CONFIG_PATH);
				reader = new BufferedReader(
						new InputStreamReader(inputStream, "UTF-8"));
				StringBuilder rsp = new StringBuilder();
				String temp;
				// Lines are joined without their line breaks before parsing.
				while ((temp = reader.readLine()) != null) {
					rsp.append(temp);
				}
				reader.close();
				LogUtil.d("json from StringBuilder, json string length: "+ rsp.length());
				jRoot = new JSONObject(rsp.toString());
			} catch (JSONException e) {
				LogUtil.e("getConfigJson, JSONException. error="
						+ e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				LogUtil.e("getConfigJson, IOException. error="
						+ e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				LogUtil.e("getConfigJson, Exception. error="
						+ e.getMessage());
				e.printStackTrace();
			}

			// Null after any failure above, so callers must handle a null root.
			return jRoot;
		}
		
		protected boolean isOldVersionGame() {
			boolean result = false;
			try {
				// Game ids up to 6 count as old: "4" gives true and "7" gives false, while a
				// non-numeric id throws here and leaves false.
				int gameId =  Integer.valueOf(UnionSdkInfo.getInstance().getGameId());
				LogUtil.d("game_id: " + gameId);
				if (gameId <= 6) {
					result = true;
				} 
				LogUtil.i("isOldVersionGame: " + result);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.w("isOldVersionGame, exception: " + e.getMessage());
			}
			return result;
		}
		
		@Override
		public String hasUserCenter() {
			return "";
		}

		@Override
		public void onStart(Activity activity) {
			LogUtil.i(getClass().getSimpleName() + ", onStart do nothing");
		}

		@Override
		public void onNewIntent(Activity activity, Intent intent) {
			LogUtil.i(getClass().getSimpleName() + ", onNewIntent do nothing");
		}

		@Override
		public void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb callback) {
			LogUtil.i(getClass().getSimpleName() + ", onWindowFocusChanged do nothing");
		}

		@Override
		public String getGameChannelId() {
			return "";
		}
		@Override
		public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

		}
	}
}

/*
 * Bridges the OASIS platform SDK and the plugin framework's user, payment, share and social
 * adapters through one shared singleton. initSDK must run first and with an Activity as context:
 * it parses the menu position and level list from cpInfo, creates the Facebook callback manager,
 * hooks Activity lifecycle events, then on the main thread starts the SDK and registers a single
 * callback object that routes payment, login or switch, share and friend-list events to the
 * matching wrapper. userLogin either goes straight to getAccessToken or opens the SDK login
 * screen, whose reloadGame callback fills the r_ fields and then calls getAccessToken.
 * getAccessToken sends those fields to the server and stores the returned uid, prefix and user
 * type.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.oasis.sdk.OASISPlatform;
import com.oasis.sdk.OASISPlatformInterface;
import com.oasis.sdk.OasisCallback;
import com.oasis.sdk.base.entity.FBPageInfo;
import com.oasis.sdk.base.entity.FriendInfo;
import com.oasis.sdk.base.entity.UserInfo;
import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OasgamesWrapper {
	private static final String LOG_TAG = "OasgamesWrapper";
	/**
	 * Created lazily by getInstance, so the wrappers and RWebView all read and write this one
	 * instance's state.
	 */
	private static OasgamesWrapper mInstance = null;
	private final String SDK_VERSION = "1.0.0";
	/**
	 * Plain string concatenation, so the value is "2.0.01.0.0".
	 */
	private final String PLUGIN_VERSION = "2.0.0" + SDK_VERSION;
	private final String PLUGIN_ID = "100010";
	private final String SDK_SERVER_NAME = "oasgames";
	/**
	 * Cleared by reloadGame on an account switch that was not announced through setSwitch.
	 */
	public boolean isShow = false;

	/**
	 * 调试开关
	 */
	private boolean mDebug = false;
	/**
	 * 上下文
	 */
	private Context mContext = null;

	/**
	 * 是否登录成功
	 */
	private boolean isLogined = false;

	/**
	 * 是否初始化成功
	 */
	private boolean isInited = false;

	/**
	 * 是否切换
	 */
	private boolean isSwitch = false;

	/**
	 * 用户ID
	 */
	private String sUid = "";

	/**
	 * 订单号
	 */
	private String mOrderId = "";

	/**
	 * 用户名前缀
	 */
	private String userIDPrefix = "";

	/**
	 * 用户类型
	 */
	private String userType = "";

	/**
	 * 用户回调接口
	 */
	private InterfaceUser mUserAdapter = null;
	/**
	 * Set only when initSDK receives an InterfaceIAP adapter; paymentCallback reports every
	 * payment result to it.
	 */
	private InterfaceIAP mIAPAdapter = null;
	/**
	 * The r_ fields are passed in this order to UserWrapper.getAccessTokenInfo; only reloadGame
	 * changes any of them (r_pid, r_token, r_userType), and the rest keep these defaults.
	 */
	private String r_sdkserver_name = "oasgames";
	private String r_token = "";
	private String r_refresh_token = "";
	private String r_pid = "";
	private String r_nickname = "";
	private String r_userType = "1";
	private String r_customData = "";
	private String r_login_time = "";
	private String r_sign = "";
	private String r_platform_sdk_data = "";
	private String r_ext1 = "";
	private String r_ext2 = "";
	private String r_ext3 = "";

	/**
	 * Facebook回调接口
	 */
	private InterfaceShare mShareAdapter;
	private InterfaceSocial mSocialAdapter;
	/**
	 * Sent with result code 23 when a share succeeds; RWebView sets it to "1" just before starting
	 * a Facebook share.
	 */
	private String shareCallbackMsg;
	private String facebookUserId;

	/**
	 * facebook相关参数
	 */
	private CallbackManager callbackManager;
	/**
	 * 1 to 6, from oasgames_location in initSDK.
	 */
	private int menuLocation;
	/**
	 * Maps lower-case keys lv1, lv3, lv5, lv6, lv9, lv10 to the configured spelling.
	 */
	private Map<String, String> levelList;
	/**
	 * Saved by userLogin only when the SDK login screen has to be shown, so that reloadGame can
	 * finish that login later.
	 */
	private ILoginCallback mLoginListener;

	public static OasgamesWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new OasgamesWrapper();
		}

		return mInstance;
	}

	/**
	 * 初始化SDK
	 */
	public boolean initSDK(Context context, Hashtable<String, String> cpInfo,
			Object adapter, final ILoginCallback listener) {
		// Runs on every call, and one call fills only one adapter slot, so a user adapter and an
		// IAP adapter need two calls.
		if (adapter instanceof InterfaceUser) {
			mUserAdapter = (InterfaceUser) adapter;
		} else if (adapter instanceof InterfaceIAP) {
			mIAPAdapter = (InterfaceIAP) adapter;
		}

		// The block below runs once; isInited turns true before the asynchronous SDK init
		// finishes, so it means init was started. Later calls only report success to their
		// listener.
		if (!isInited) {
			isInited = true;

			mContext = context;

			// Defaults to 1 when the key is missing or unknown; for example "RIGHT_BOTTOM" gives 6
			// and "CENTER" gives 1.
			menuLocation = 1;
			String location = cpInfo.get("oasgames_location");
			if ("LEFT_TOP".equals(location)) {
				menuLocation = 1;
			} else if ("LEFT_CENTER_VERTICAL".equals(location)) {
				menuLocation = 2;
			} else if ("LEFT_BOTTOM".equals(location)) {
				menuLocation = 3;
			} else if ("RIGHT_TOP".equals(location)) {
				menuLocation = 4;
			} else if ("RIGHT_CENTER_VERTICAL".equals(location)) {
				menuLocation = 5;
			} else if ("RIGHT_BOTTOM".equals(location)) {
				menuLocation = 6;
			}

			levelList = new Hashtable<String, String>();
			// The key must be present, since split is called on its value; for example
			// "LV1,lv5,LV7" yields {lv1=LV1, lv5=lv5}, while LV7 and entries with spaces such as "
			// LV3" are dropped.
			String[] levels = cpInfo.get("oasgames_levels").split(",");
			for (int i = 0; i < levels.length; i++) {
				if (levels[i].equals("LV1") || levels[i].equals("lv1")) {
					levelList.put("lv1", levels[i]);
				} else if (levels[i].equals("LV3") || levels[i].equals("lv3")) {
					levelList.put("lv3", levels[i]);
				} else if (levels[i].equals("LV5") || levels[i].equals("lv5")) {
					levelList.put("lv5", levels[i]);
				} else if (levels[i].equals("LV6") || levels[i].equals("lv6")) {
					levelList.put("lv6", levels[i]);
				} else if (levels[i].equals("LV9") || levels[i].equals("lv9")) {
					levelList.put("lv9", levels[i]);
				} else if (levels[i].equals("LV10") || levels[i].equals("lv10")) {
					levelList.put("lv10", levels[i]);
				}
			}

			// Created before setActivityCallback, whose onActivityResult forwards into it.
			callbackManager = CallbackManager.Factory.create();

			setActivityCallback();

			// SDK calls and the Activity casts run on the main thread.
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					OASISPlatform.init(mContext);
					// 如果接入广告平台，需在对应的Activity加入这段代码
					OASISPlatform.trackOnCreate((Activity) mContext);

					if (listener != null) {
						LogD("init success");
						// Success is reported before the platform interface below is registered.
						listener.onSuccessed(0, "");
					}

					OASISPlatform
							.setOASISPlatformInterfaceImpl(new OASISPlatformInterface() {
								@Override
								public void getExtendValue(
										OasisCallback callback) {
									LogD("getExtendValue()");
									callback.success("platform");
								}

								@Override
								public void paymentCallback(
										String outTradeNo,
										int paymentStatus, String failedMsg) {
									LogD("paymentCallback(" + outTradeNo + ", "
											+ paymentStatus + ", " + failedMsg
											+ ")invoked!");
									// SDK status -1 maps to result 0, status 2 to 2, and statuses
									// 0, 1 and 11 to 1 with the failure message; any other status
									// is ignored.
									switch (paymentStatus) {
									case -1:
										// 支付成功
										IAPWrapper
												.onPayResult(mIAPAdapter, 0, "");
										break;
									case 2:
										// 支付取消
										IAPWrapper
												.onPayResult(mIAPAdapter, 2, "");
										break;
									case 0:
									case 1:
									case 11:
										// 支付失败
										IAPWrapper.onPayResult(mIAPAdapter, 1,
												failedMsg);
										break;
									default:
										break;
									}
								}

								@Override
								public void reloadGame(
										UserInfo sdkRspLoginInfo) {
									LogD("callback reloadGame() invoked!");
									if (sdkRspLoginInfo != null) {
										LogD("platform =====> "
												+ sdkRspLoginInfo.platform);
										// Platform "facebook" sets user type "2"; every other
										// platform sets "1".
										if (sdkRspLoginInfo.platform
												.equals("facebook")) {
											r_userType = "2";
										} else {
											r_userType = "1";
										}
										r_pid = sdkRspLoginInfo.uid;
										r_token = sdkRspLoginInfo.token;
										// An empty or null uid ends here, with no login and no
										// switch result.
										if (r_pid == null || "".equals(r_pid)) {
											return;
										}
										if ("1".equals(sdkRspLoginInfo
												.getOperation())) {
											// 1登录
											LogD("Operation === "
													+ sdkRspLoginInfo
															.getOperation()
													+ ", is login");
											// Uses the listener saved by userLogin; if it is null,
											// getAccessToken reports to the user adapter.
											getAccessToken(mLoginListener);
										} else {
											LogD("Operation === "
													+ sdkRspLoginInfo
															.getOperation()
													+ ", is switch");
											Log.d("useroasgames",
													"sdk and facebook logout");
											LoginManager.getInstance()
													.logOut();
											// A switch started through setSwitch consumes the flag
											// once and sends nothing; any other switch clears
											// isShow and, after 1000 ms, posts result 15 to the
											// user adapter on the main thread.
											if (isSwitch) {
												isSwitch = false;
											} else {
												isShow = false;
												// delay 1s after user log out facebook
												final Timer timer = new Timer();
												timer
														.schedule(
																new TimerTask() {

																	@Override
																	public void run() {
																		// Cancelled inside its own task, so the timer fires
																		// once and its thread ends.
																		timer.cancel();
																		PluginWrapper
																				.runOnMainThread(new Runnable() {

																					@Override
																					public void run() {
																						UserWrapper
																								.onActionResult(
																										mUserAdapter,
																										15,
																										"");
																					}
																				});

																	}
																}, 1000);

											}
										}
									}

								}

								@Override
								public void fbRequestCallback(
										int requestAction, int resultCode,
										String errorMsg) {
									LogD("动作：" + requestAction + "   resultCode："
											+ resultCode);
									// Here -1 means success, and only request action 0 (share)
									// produces a result.
									if (resultCode != -1) {
										switch (requestAction) {
										case 0:
											LogE("share fail", null);
											ShareWrapper
													.onShareResult(
															mShareAdapter,
															1,
															"");
											break;
										}
									} else {
										switch (requestAction) {
										case 0:
											ShareWrapper.onShareResult(mShareAdapter, 23, shareCallbackMsg);
											break;
										}
									}
								}

								@Override
								public void fbFriendsListCallback(int requestAction, int resultCode, FBPageInfo friendList) {
									LogD("fbFriendsListCallback() invoked!");
									if (resultCode != -1) {
										SocialWrapper
												.onSocialResult(
														mSocialAdapter,
														1,
														"get friends fail");
									} else {
										// Turns each friend into {"id","name","picture"} and sends
										// the whole array with code 26; a JSONException is only
										// printed, so no result is sent.
										try {
											JSONArray ja = new JSONArray();
											for (FriendInfo ui : friendList.data) {
												JSONObject jsonObj = new JSONObject();
												jsonObj.put("id", ui.id);
												jsonObj.put("name", ui.name);
												jsonObj.put("picture",
														ui.picture);
												ja.put(jsonObj);
											}
											LogD(ja.toString());
											SocialWrapper
													.onSocialResult(
															mSocialAdapter,
															26,
															ja.toString());
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								}
							});
				}
			});
		} else if (listener != null) {
			listener.onSuccessed(0, "");
		}
		return isInited;
	}

	/**
	 * 用户登陆
	 */
	public void userLogin(final ILoginCallback listener) {
		// When the SDK already holds a user, the login screen is skipped and the token exchange
		// starts at once.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UserInfo sdkRspLoginInfo = OASISPlatform.getUserInfo();
				if (sdkRspLoginInfo == null) {
					mLoginListener = listener;
					OASISPlatform.login((Activity) mContext, -1);
				} else {
					getAccessToken(listener);
				}
			}
		});
	}

	public void getAccessToken(ILoginCallback listener) {
		// With no listener, success and failure codes go straight to the user adapter.
		final ILoginCallback callback = listener != null ? listener : new ILoginCallback() {
			@Override
			public void onSuccessed(int code, String msg) {
				UserWrapper.onActionResult(mUserAdapter, code, msg);
			}

			@Override
			public void onFailed(int code, String msg) {
				UserWrapper.onActionResult(mUserAdapter, code, msg);
			}
		};
		Hashtable<String, String> codeInfo = UserWrapper.getAccessTokenInfo(
				r_sdkserver_name, r_token, r_refresh_token, r_pid, r_nickname,
				r_userType, r_customData, r_login_time, r_sign,
				r_platform_sdk_data, r_ext1, r_ext2, r_ext3);

		LogD("getAccessTokenParams:" + codeInfo.toString());

		UserWrapper.getAccessToken(mContext, codeInfo, new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				LogD("getAccessToken response:" + response);

				LoginCallbackDataInfo codeInfo = UserWrapper
						.handlerLoginDataFromServer(response);
				// Success reports code 2 with the parsed data; failed parsing or a network error
				// reports code 5 and clears isLogined.
				if (codeInfo != null) {
					isLogined = true;
					// 直接回调登录成功
					setUserIDPrefix(codeInfo.pid_prefix);
					userType = codeInfo.user_type;
					sUid = codeInfo.pid;
					// The server's nickname field becomes the Facebook user id.
					facebookUserId = codeInfo.nickname;
					callback.onSuccessed(2, codeInfo.toString());
				} else {
					isLogined = false;
					callback.onFailed(5, "getAccessToken error");
				}
			}

			@Override
			public void onError() {
				isLogined = false;
				callback.onFailed(5, "getAccessToken onError");
			}
		});
	}

	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	public String getSDKVersion() {
		return SDK_VERSION;
	}

	public String getPluginId() {
		return PLUGIN_ID;
	}

	public String getUserID() {
		return sUid;
	}

	public String getSDKServerName() {
		return this.SDK_SERVER_NAME;
	}

	public boolean isLogined() {
		return isLogined;
	}

	public boolean isInited() {
		return isInited;
	}

	/**
	 * For example, prefix "oas_" and uid "123" give "oas_123"; both are empty strings until a
	 * login succeeds.
	 */
	public String getUserIDWithPrefix() {
		return getUserIDPrefix() + getUserID();
	}

	public String getUserIDPrefix() {
		return userIDPrefix;
	}

	public void setUserIDPrefix(String theUserIDPrefix) {
		userIDPrefix = theUserIDPrefix;
	}

	/**
	 * 获取登陆时的用户类型
	 */
	public String getLoginUserType() {
		return userType;
	}

	public boolean isSwitch() {
		return isSwitch;
	}

	public void setSwitch(boolean isSwitch) {
		this.isSwitch = isSwitch;
	}

	public void setOrderId(String mOrderId) {
		this.mOrderId = mOrderId;
	}

	public void setShareAdapter(InterfaceShare mShareAdapter) {
		this.mShareAdapter = mShareAdapter;
	}

	public void setShareCallbackMsg(String shareCallbackMsg) {
		this.shareCallbackMsg = shareCallbackMsg;
	}

	public void setSocialAdapter(InterfaceSocial mSocialAdapter) {
		this.mSocialAdapter = mSocialAdapter;
	}

	public InterfaceSocial getSocialAdapter() {
		return mSocialAdapter;
	}

	public String getFacebookUserId() {
		return facebookUserId;
	}

	public void setFacebookUserId(String facebookUserId) {
		this.facebookUserId = facebookUserId;
	}

	public CallbackManager getFBcallbackManager() {
		return callbackManager;
	}

	public int getMenuLocation() {
		return menuLocation;
	}

	public Map<String, String> getLevelList() {
		return levelList;
	}

	/**
	 * Forwards start, resume, pause, stop and destroy to SDK tracking, with destroy also shutting
	 * the SDK down, and forwards activity results to the Facebook callback manager, which is how
	 * RWebView's game-request dialog receives its result.
	 */
	protected void setActivityCallback() {
		PluginWrapper.setActivityCallback(new IActivityCallback() {

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
			}

			@Override
			public void onStop() {
				OASISPlatform.trackOnStop((Activity) mContext);
			}

			@Override
			public void onStart() {
				OASISPlatform.trackOnStart((Activity) mContext);
			}

			@Override
			public void onSaveInstanceState(Bundle outState) {

			}

			@Override
			public void onResume() {
				OASISPlatform.trackOnResume((Activity) mContext);
			}

			@Override
			public void onRestart() {
			}

			@Override
			public void onPause() {
				OASISPlatform.trackOnPause((Activity) mContext);
			}

			@Override
			public void onNewIntent(Intent intent) {
			}

			@Override
			public void onDestroy() {
				OASISPlatform.trackOnDestroy((Activity) mContext);
				OASISPlatform.destroy(mContext);
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {
				LogD("onCreate() invoked!");
				LogD("Thread Name is " + Thread.currentThread().getName());
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {

			}

			@Override
			public void onBackPressed() {

			}

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}
		});
	}

	/**
	 * Returns false when there is no active network or when any exception is thrown, for example a
	 * null ConnectivityManager.
	 */
	public boolean networkReachable(Context context) {
		boolean bisConnFlag = false;
		try {
			ConnectivityManager conManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null) {
				bisConnFlag = network.isAvailable();
			}
		} catch (Exception e) {
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
		}
		return bisConnFlag;
	}

	protected void LogE(String msg, Exception e) {
		if (e == null) {
			Log.e(LOG_TAG, msg);
		} else {
			Log.e(LOG_TAG, msg, e);
		}
	}

	/**
	 * Logs whatever the value of mDebug.
	 */
	protected void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
		} catch (Exception e) {
			LogE(msg, e);
		}
	}
}

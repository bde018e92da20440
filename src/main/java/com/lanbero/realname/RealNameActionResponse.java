/*
 * Handles real-name and anti-addiction actions delivered by ActionCenter: registerAction
 * subscribes the shared instance to game-side and native action names, and onAction and
 * onNativeAction route each name to a handler. Handlers either show a dialog on the UI thread or
 * send an HTTP request, then answer with the action's tag through replyActionSuccess,
 * replyActionNativeSuccess or replyActionError. The heartbeat keeps shared state: heartBeatAction
 * holds the action being served, and a main-looper Handler repeats the report after the delay the
 * server returns, until a stop or logout action clears it.
 */
package com.lanbero.realname;

import android.os.Handler;
import android.os.Looper;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.gamesdk.common.beans.AntiAddictionData;
import com.lanbero.gamesdk.common.beans.CheckRealNameData;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HeartBeatData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.dialog.AntiAddictionDialog;
import com.lanbero.realname.dialog.RealNameAuthDialog;
import com.lanbero.realname.request.AntiAddictionApi;
import com.lanbero.realname.request.CheckRealNameApi;
import com.lanbero.realname.request.HeartBeatApi;

import java.util.HashMap;
import java.util.Map;

public class RealNameActionResponse extends ActionResponse {

	/**
	 * Last successful heartbeat payload; its delay sets when the next round runs, and its alert
	 * info ends the loop with a dialog.
	 */
	private HeartBeatData heartBeatData = null;

	/**
	 * Action of the running heartbeat; non-null means the loop is active. It is set on each round
	 * and cleared by handleHeartBeatStop, and the response callback checks it so that late answers
	 * are dropped.
	 */
	private Action heartBeatAction = null;

	/**
	 * Returns the shared instance from the base class, or null if creating it throws; callers such
	 * as the dialog wrap the result in Objects.requireNonNull.
	 */
	public static RealNameActionResponse getInstance() {
		try {
			return getInstance(RealNameActionResponse.class);
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * 获取防沉迷配置
	 * @param action
	 */
	private void handleAddictionConfig(final Action action) {
		EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
				.api(new AntiAddictionApi())
				.request(new OnHttpListener<HttpData<AntiAddictionData>>() {
					@Override
					public void onSucceed(HttpData<AntiAddictionData> result) {
						// Only errCode 0 counts as success; the flags are copied into the global
						// anti-addiction config before the reply, so later readers of that config
						// see the server's values.
						if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {

							AntiAddictionData data = result.getData();
							AppSDK.getInstance().getAntiAddictionConfig().setRealName(data.isRealName());
							AppSDK.getInstance().getAntiAddictionConfig().setDelay(data.getDelay());
							AppSDK.getInstance().getAntiAddictionConfig().setServerTimestamp(data.getServerTimestamp());
							// The reply goes out under native-addiction-config rather than the
							// incoming action's name, so listeners must subscribe to that name.
							replyActionNativeSuccess("native-addiction-config", action.getTag(), Utils.objectToMap(data));
						} else {
							replyActionError("native-addiction-config", action.getTag(), 10047, StrUtils.getString(10047));
						}
					}

					@Override
					public void onFail(Exception e) {
						replyActionError("native-addiction-config", action.getTag(), 10047, StrUtils.getString(10047));
					}
				});
	}

	/**
	 * 显示防沉迷提醒
	 * @param action
	 */
	private void handleAntiAddictionDlg(final Action action) {
		AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reads the alert from the action's extra map under alertInfo; a missing entry
				// shows nothing and sends no reply.
				AlertInfo alertInfo = SafeMap.transformTo(action.extra, "alertInfo", null);
				if (alertInfo != null) {
					AntiAddictionDialog dlg = new AntiAddictionDialog(action, alertInfo);
					dlg.show();
				}
			}
		});
	}

	/**
	 * 处理实名制调用
	 * @param action
	 */
	private void handleCheckRealName(final Action action) {
		EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
				.api(new CheckRealNameApi())
				.request(new OnHttpListener<HttpData<CheckRealNameData>>() {
					@Override
					public void onSucceed(HttpData<CheckRealNameData> result) {
						if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {
							CheckRealNameData data = result.getData();
							// Success replies use the action's own name and tag, with the data
							// converted to a map; a server error and a network failure reply with
							// different codes, 10052 and 10051.
							replyActionSuccess(action.action, action.getTag(), Utils.objectToMap(data));
						} else {
							replyActionError(action.action, action.getTag(), 10052, StrUtils.getString(10052));
						}
					}

					@Override
					public void onFail(Exception e) {
						replyActionError(action.action, action.getTag(), 10051, StrUtils.getString(10051));
					}
				});
	}

	/**
	 * 定时器，实现定时上报
	 */
	private final Handler heartBeatHandler = new Handler(Looper.getMainLooper());

	/**
	 * Runs handleHeartBeatStart with whatever heartBeatAction holds at run time; removeCallbacks
	 * in handleHeartBeatStop drops a pending run.
	 */
	private final Runnable heartBeatRunnable = new Runnable() {
		@Override
		public void run() {
			handleHeartBeatStart(heartBeatAction);
		}
	};

	/**
	 * 处理定时上报
	 * @param action
	 */
	private void handleHeartBeatStart(final Action action) {
		// Storing the action first lets the runnable repeat the same action on every later round.
		heartBeatAction = action;
		CombSdkInfo combSdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_INFO, CombSdkInfo.class);
		EnvCombSdkInfo lastEnvSdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_LAST_INFO, EnvCombSdkInfo.class);
		// Without saved last-environment info no heartbeat is sent, and the action gets error
		// 10048 instead.
		if (lastEnvSdkInfo != null) {
			Map<String, Object> json = new HashMap<>();
			json.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
			json.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
			if (lastEnvSdkInfo != null) {
				json.put("uniqueId", lastEnvSdkInfo.getUniqueId());
				json.put("isRealName", lastEnvSdkInfo.isRealName());
				json.put("birthday", lastEnvSdkInfo.getBirthday());
			} else {
				json.put("uniqueId", combSdkInfo.getUniqueId());
				json.put("isRealName", combSdkInfo.isRealName());
				json.put("birthday", combSdkInfo.getBirthday());
			}
			// The timestamp is in whole seconds, e.g. 12345678 ms becomes 12345, and it is added
			// only when env is non-zero.
			if (AppSDK.getInstance().getAppSDKConfig().env != 0) {
				json.put("timestamp", System.currentTimeMillis() / 1000);
			}
			json.put("originalChannel", AppSDK.getInstance().getAppSDKConfig().GameOriginChannel);
			json.put("currentChannel", AppSDK.getInstance().getAppSDKConfig().Channel);

			Log.d(TAG, "heartJson=" + Utils.mapToJson(json));
			EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
					.api(new HeartBeatApi())
					.json(json)
					.request(new OnHttpListener<HttpData<HeartBeatData>>() {
						@Override
						public void onSucceed(HttpData<HeartBeatData> result) {
							// A null result or meta gets no reply and schedules no further round, and
							// neither does an answer that arrives after the heartbeat was stopped.
							if (heartBeatAction != null && result != null && result.getMeta() != null) {
								if (result.getMeta().getErrCode() == 0) {
									heartBeatData = result.getData();
									if (heartBeatData != null)
									{
										// An alert ends the loop: the dialog is shown and no next
										// round is scheduled, so reporting stays stopped until
										// another start action.
										if (heartBeatData.getAlertInfo() != null) {
											AntiAddictionDialog dlg = new AntiAddictionDialog(heartBeatAction, heartBeatData.getAlertInfo());
											dlg.show();
										} else {
											// The delay is in seconds, e.g. a delay of 60
											// schedules the next round 60000 ms later on the main
											// looper; multiplying by 1000L keeps the product in
											// long.
											heartBeatHandler.postDelayed(heartBeatRunnable, heartBeatData.getDelay() * 1000L);
										}
									} else {
										// The reply uses the action captured by this call, which
										// on later rounds is the heartBeatAction that the runnable
										// passed in.
										replyActionError(action.action, action.getTag(), 10054, StrUtils.getString(10054));
									}
								} else {
									replyActionError(action.action, action.getTag(), 10107, StrUtils.getString(10107));
								}
							}
						}

						@Override
						public void onFail(Exception e) {
							// A network failure replies with 10053 and schedules nothing, so the
							// loop ends.
							replyActionError(action.action, action.getTag(), 10053, StrUtils.getString(10053));
						}
					});
		} else {
			replyActionError(action.action, action.getTag(), 10048, StrUtils.getString(10048));
		}
	}

	/**
	 * Drops any pending round and clears heartBeatAction so that a response still in flight is
	 * ignored; it serves both stop and logout, and the action argument is not read.
	 */
	private void handleHeartBeatStop(Action action) {
		if (heartBeatHandler != null && heartBeatRunnable != null)
		{
			heartBeatHandler.removeCallbacks(heartBeatRunnable);
		}
		heartBeatAction = null;
	}

	/**
	 * The dialog is built on the UI thread because it creates views against the current activity
	 * context.
	 */
	private void handleRealNameAuth(final Action action) {
		AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RealNameAuthDialog realNameAuthDialog = new RealNameAuthDialog(action);
				realNameAuthDialog.show();
			}
		});
	}



	/**
	 * getInstance obtains the instance through the base class and turns a thrown
	 * SingletonException into a null result.
	 */
	public RealNameActionResponse() throws SingletonException {
	}

	@Override
	public void onAction(Action action) {
		// Game-side actions: real_name_show_auth and real_name_check are handled, and others are ignored.
		switch (action.action) {
			case "real_name_show_auth":
				handleRealNameAuth(action);
				break;
			case "real_name_check":
				handleCheckRealName(action);
				break;
			default:
				break;
		}
	}

	@Override
	public void onNativeAction(Action action) {
		// Stop and logout share one path, and unknown names fall through with no effect; each case
		// string must match the name passed to addAction exactly, including
		// native-shwo-anti-addiction-dialog.
		switch (action.action) {
			case "native-show-real-name-auth":
				handleRealNameAuth(action);
				break;
			case "native-shwo-anti-addiction-dialog":
				handleAntiAddictionDlg(action);
				break;
			case "native-user-login":
				handleAddictionConfig(action);
				break;
			case "native-start-heart-beat":
				handleHeartBeatStart(action);
				break;
			case "native-stop-heart-beat":
			case "native-user-logout":
				handleHeartBeatStop(action);
				break;
		}
	}

	/**
	 * Registers the shared instance rather than this, so replies always come from the object that
	 * getInstance returns elsewhere.
	 */
	public void registerAction() {
		RealNameActionResponse instance = RealNameActionResponse.getInstance();
		ActionCenter.getInstance().addAction("real_name_show_auth", instance);
		ActionCenter.getInstance().addAction("real_name_check", instance);

		ActionCenter.getInstance().addAction("native-show-real-name-auth", instance);			// 实名认证界面
		ActionCenter.getInstance().addAction("native-shwo-anti-addiction-dialog", instance);	// 防沉迷游戏内弹窗
		ActionCenter.getInstance().addAction("native-user-login", instance);					// 用户登录
		ActionCenter.getInstance().addAction("native-start-heart-beat", instance);				// 心跳开始
		ActionCenter.getInstance().addAction("native-stop-heart-beat", instance);				// 心跳停止
		ActionCenter.getInstance().addAction("native-user-logout", instance);					// 登出
	}

	private static final String TAG = "RealNameActionResponse";




}

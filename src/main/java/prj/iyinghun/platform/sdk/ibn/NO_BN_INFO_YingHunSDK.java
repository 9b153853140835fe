/*
 * Adapts the game's channel API to a third-party union SDK: each lifecycle, account and payment
 * call is forwarded to UnionSDK, and the SDK's integer result codes are translated into the codes
 * passed to the game's own callbacks. init must run first, because it registers the account-switch
 * listener, sets up customer service and the pay screen, and marks the init status only when the
 * SDK reports success. login stores its activity and callback in fields that later callbacks
 * reuse: onLoginSuccess shows the float widget on loginActivity, and both onLoginRsp and the
 * switch listener report through loginCallback. buy and exit likewise keep their callbacks in
 * fields that are read when the SDK answers. UserInfo holds the shared session: its uid and token
 * feed verification, role reports and payment, and Logout clears it.
 */
package prj.iyinghun.platform.sdk.ibn;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.jaltano.sdk.union.SDKManager;
import com.jaltano.sdk.union.UnionSDK;
import com.jaltano.sdk.union.iapi.ICallback;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class NO_BN_INFO_YingHunSDK extends ChannelAPI {
	
	/**
	 * The simple class name is appended to "buy()" so that payment error JSON records where the
	 * error came from.
	 */
	private String className = getClass().getSimpleName();

	/**
	 * These activities are static, so every instance shares them and they hold the last activity
	 * passed in; loginActivity is the one onLoginSuccess uses to show the float widget.
	 */
	private static Activity loginActivity;
	private static Activity payActivity;
	private static Activity initActivity;
	/**
	 * Each callback field is overwritten on every matching call, so an SDK result that arrives
	 * late goes to the most recent caller's callback.
	 */
	private prj.iyinghun.platform.sdk.iapi.ICallback loginCallback;
	private prj.iyinghun.platform.sdk.iapi.ICallback payCallback;
	private prj.iyinghun.platform.sdk.iapi.ICallback exitCallback;
	private prj.iyinghun.platform.sdk.iapi.ICallback initCallback;

	
	public NO_BN_INFO_YingHunSDK() {
		super();
	}
	
	@Override
	public void init(final Activity activity, int screenOrientation, 
			boolean isDebug, String gameVersion, final prj.iyinghun.platform.sdk.iapi.ICallback callback) {
		super.init(activity, screenOrientation, isDebug, gameVersion, callback);

		// The callback is stored before UnionSDK.init is called, because the anonymous init
		// callback reads this field rather than the parameter.
		initCallback = callback;
		initActivity = activity;
		
		ChannelManager.getInstance().setPlatform("bingniao");

		//设置切换帐号监听回调接口
		UnionSDK
				.getInstance()
				.setSwitchingAccountCallBack(saCallBack);
		
		// 6 为横屏，其余按竖屏(7)处理
		int screen;
		// Only sensor landscape is passed through unchanged; every other value maps to sensor
		// portrait. For example, plain SCREEN_ORIENTATION_LANDSCAPE (0) becomes
		// SCREEN_ORIENTATION_SENSOR_PORTRAIT.
		if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == screenOrientation) {
			screen = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		} else {
			screen = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		}
		
		// This reads the channel config value for this key; when it is null or empty, a fixed
		// default string is passed to setQQCustomerService instead.
		String customer = ChannelManager.getInstance().getChannelXml(activity, "BN_CUSTOMER_SERVICE");
		if (!TextUtils.isEmpty(customer)) {
			SDKManager.getInstance().setQQCustomerService(customer);
		} else {
			SDKManager.getInstance().setQQCustomerService("1,000000000");
		}
		
		//是否显示支付页面
        UnionSDK.getInstance().setPayActivity(true);
		
		// Only result 64 sets the init status and forwards 64; any other code forwards 65 with no
		// data, and the init status is not set.
		UnionSDK
				.getInstance()
				.init(activity,
						screen, new com.jaltano.sdk.union.iapi.ICallback() {

							@Override
							public void onFinished(int resultCode,
									JSONObject result) {
								if (64 == resultCode){									
									Log.d("Platform Init Success");
									YH_Common.getInstance().setInitStatus(true);
									initCallback.onFinished(64, null);
								}else{
									Log.d("Platform Init Fail");
									initCallback.onFinished(65, null);
								}
							}
						});

	}

	@Override
	public void login(Activity activity, prj.iyinghun.platform.sdk.iapi.ICallback callback) {
		super.login(activity, callback);
		
		loginCallback = callback;
		loginActivity = activity;
		
		// Result 0 goes through onLoginSuccess with state 0, while 1 and 2 are forwarded unchanged
		// with null data. Any other code never reaches loginCallback.
		UnionSDK
				.getInstance()
				.invokeAction(
						activity,
						33,
						null,
						new com.jaltano.sdk.union.iapi.ICallback() {

							@Override
							public void onFinished(int resultCode,
									JSONObject result) {

								if (resultCode == 0) {
									onLoginSuccess(0,
											result);
								} else if (resultCode == 1) {
									Log.d("Platform Login Fail");
									loginCallback.onFinished(1,
											null);
								} else if (resultCode == 2) {
									Log.d("Platform Login Cancel");
									loginCallback.onFinished(2,
											null);
								}
							}
						});
	}
	//注销
	@Override
	public void logout(Activity activity, prj.iyinghun.platform.sdk.iapi.ICallback callback) {
		super.logout(activity, callback);
		
		Log.d("Platform Logout Success");
		// This clears only the local session before reporting 21; no logout call is made to
		// UnionSDK here.
		UserInfo.getInstance().Logout();
		callback.onFinished(21, null);
	}

	
	/**登录验证返回后，将uid与token回传渠道SDK校验
	 * 校验失败时注销并通过登录回调通知
	 * @param jsonRsp 登录验证返回的数据
	 * @param callback 回调
	 */
	@Override
	public void onLoginRsp(String jsonRsp, prj.iyinghun.platform.sdk.iapi.ICallback callback) {
		super.onLoginRsp(jsonRsp, callback);
		// The verification parameters come from UserInfo, so they reflect whatever uid and token
		// it holds when onLoginRsp runs.
		HashMap<String, Object> parmas = new HashMap<String, Object>();
		parmas.put("uid", UserInfo.getInstance().getcUid());
		parmas.put("access_token", UserInfo.getInstance().getToken());
		UnionSDK
				.getInstance()
				.onLoginRsp(parmas,
						new com.jaltano.sdk.union.iapi.ICallback() {

							@Override
							public void onFinished(int resultCode,
									JSONObject result) {

								// Code 5 is only logged and nothing further is sent to the game.
								// Any other code logs the user out and reports 6 through
								// loginCallback, which is the callback saved by the last login
								// call.
								if(5==resultCode){									
									Log.d("Platform onLoginRsp Success");
									
								}else{
									Log.d("Platform onLoginRsp Fail");
									UserInfo.getInstance().Logout();
									loginCallback.onFinished(6, MyCommon.jsonMsg("渠道回传账号验证参数有误~"));
								}
							}
						});
	}	

	// 购买道具
	@Override
	public void buy(Activity activity,
			final HashMap<String, Object> order_info, prj.iyinghun.platform.sdk.iapi.ICallback callback) {
		super.buy(activity, order_info, callback);
		
		
		payCallback = callback;
		payActivity = activity;
		
		// Builds the channel's pay request by renaming keys from order_info; for example,
		// yh_order_id becomes cp_trade_no, amount becomes total_fee and rate becomes
		// exchange_rate. Values are copied without conversion, so a missing key puts a null entry
		// in the map.
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("cp_trade_no", order_info.get("yh_order_id"));		//订单号
		
		params.put("server_id", order_info.get("server_id"));
    	params.put("app_role_id", order_info.get("role_id"));
		params.put("app_role_name", order_info.get("role_name"));
    	

		params.put("access_token", UserInfo.getInstance().getToken());
        params.put("total_fee", order_info.get("amount"));
        params.put("exchange_rate", order_info.get("rate"));
        params.put("body", order_info.get("desc"));
        params.put("product_id", order_info.get("product_id"));
        params.put("product", order_info.get("product_name"));
        params.put("notify_url", order_info.get("yh_notify_url"));
        
		UnionSDK
				.getInstance()
				.onPay(activity,
						params,
						new com.jaltano.sdk.union.iapi.ICallback() {

							@Override
							public void onFinished(int resultCode,
									JSONObject result) {
						
								  	// order_info is read inside the callback, which is why the
								  	// parameter is final; calling toString here requires
								  	// yh_order_id to be present in the map.
								  	String orderID = order_info.get("yh_order_id").toString();
								        
						        	// msg stays empty when result is null or has no msg field, so
						        	// the error JSON always carries a string.
						        	String msg = "";
						        	if (result != null && result.has("msg")) {
										msg = result.optString("msg", "");
									}
									
									// A 32 result is forwarded with no data, while 33 and 34 carry
									// jsonData with the message, order id, code and class. Any
									// other code sends no payment callback.
									if (resultCode == 32) {
										Log.d("Platform Buy Success");
										
										payCallback.onFinished(32,
												null);
									} else if (resultCode == 33) {
										Log.d("Platform Buy Fail");
										payCallback.onFinished(
												33,
												jsonData(msg,orderID,33,className+",buy()"));
									} else if (resultCode == 34) {
										Log.d("Platform Buy Cancel");
										payCallback.onFinished(
												34,
												jsonData(msg,orderID,34,className+",buy()"));
									}
								
							}
						});
		
	}

	// 退出游戏
	@Override
	public void exit(Activity activity, prj.iyinghun.platform.sdk.iapi.ICallback callback) {
		super.exit(activity, callback);
		
		exitCallback = callback;
		
		// Only result 27 is forwarded to the exit callback; any other result sends nothing to it.
		UnionSDK
		.getInstance()
		.invokeAction(
				activity,
				35,
				null,
				new com.jaltano.sdk.union.iapi.ICallback() {

					@Override
					public void onFinished(int resultCode,
							JSONObject result) {

						if (resultCode == 27){
							Log.d("Platform Exit Game");
							exitCallback.onFinished(27, null);
						}
						

					}
				});
	}

	/**
	 * 调用登陆渠道成功后，对返回的参数进行处理
	 * @param state 状态
	 * @param result 渠道返回的参数
	 */
	public void onLoginSuccess(int state,JSONObject result) {
		JSONObject data = new JSONObject();
		// optString returns an empty string when authorize_code is absent, and that empty value
		// then becomes the session id.
		String authorizeCode  = result.optString("authorize_code");
        Log.i("authorize_code received");            
     
    	//调用该接口，显示浮点
    	UnionSDK.getInstance().onShowFloatWidget(loginActivity);
		try {
			// The authorize code is handed to the game as sid, with uid left empty.
			data.put("sid", authorizeCode);
			data.put("uid", "");
			data.put("msg", "登录成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.d("Platform Login Success");
		UserInfo.getInstance().setSessionID(authorizeCode);
		// The state is 0 when this is called from login and 5 when called from the switch
		// listener, so the game can tell which path produced the login.
		loginCallback.onFinished(state, data);
	}
	
	/**
	 * 登陆成功后，用户进入游戏时，将角色信息传给渠道SDK
	 * @param activity
	 * @param userInfo 游戏内部角色信息，游戏服务器id，游戏角色id，角色名称，角色等级
	 */
	@Override
	public void onLoginRoleInfo(Activity activity,
			HashMap<String, Object> userInfo) {
		super.onLoginRoleInfo(activity, userInfo);
		
		Log.d("Platform onLoginRoleInfo");
		// The game's short keys (rid, rn, sid, rl) are renamed to the channel's keys, and uid
		// comes from UserInfo rather than from the map. onUpdateRoleInfo builds the same map and
		// differs only in which UnionSDK method receives it.
		HashMap<String, Object> user_map = new HashMap<String, Object>();
		user_map.put("uid",UserInfo.getInstance().getcUid());
		user_map.put("roleid", userInfo.get("rid"));
		user_map.put("rolename",userInfo.get("rn"));
		user_map.put("serverid", userInfo.get("sid"));
		user_map.put("level", userInfo.get("rl"));
		UnionSDK.getInstance().initRoleInfo(user_map);

	}
	/**
	 * 角色信息更新时，将角色信息传给渠道SDK
	 * @param activity
	 * @param userInfo
	 */
	@Override
	public void onUpdateRoleInfo(Activity activity,
			HashMap<String, Object> userInfo) {
		super.onUpdateRoleInfo(activity, userInfo);
		
		Log.d("Platform onUpdateRoleInfo");
		HashMap<String, Object> user_map = new HashMap<String, Object>();
		user_map.put("uid",UserInfo.getInstance().getcUid());
		user_map.put("roleid", userInfo.get("rid"));
		user_map.put("rolename",userInfo.get("rn"));
		user_map.put("serverid", userInfo.get("sid"));
		user_map.put("level", userInfo.get("rl"));
		UnionSDK.getInstance().updateRoleInfo(user_map);
	}
	
    /**
     * 切换账号的回调
     */
    ICallback saCallBack = new ICallback(){
    	@Override
		public void onFinished(int resultCode, JSONObject result) {
			// A successful switch reuses onLoginSuccess with state 5, so the game gets a new sid
			// through the same loginCallback as login. Failure and cancel are only logged and
			// leave the current session in place.
			if(0==resultCode){
				Log.d("Platform SwitchAccount Success");		
				onLoginSuccess(5,result);
						
			}else if(resultCode==1){
				Log.d("Platform SwitchAccount Fail");				
			}else if(resultCode==2){
				Log.d("Platform SwitchAccount Cancel");	
			}
		}
	};

	/**
	 * 在Activity →onResume时调用
	 * 
	 * @param activity
	 */
	@Override
	public void onResume(Activity activity) {
		// Each lifecycle hook calls super first and then forwards the same activity to the
		// matching UnionSDK method.
		super.onResume(activity);
		
		Log.d("Platform onResume Start");
		 UnionSDK.getInstance().onResume(activity);
		 
	}
	/**对应Activity →onStop调用
	 * 
	 * @param activity
	 */
	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		
		Log.d("Platform onStop Start");		
		UnionSDK.getInstance().onStop(activity);
	}
	/**对应Activity →onPause调用
	 * 
	 * @param activity
	 */
	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		
		Log.d("Platform onPause Start");
		UnionSDK.getInstance().onPause(activity);

	}
	/**对应Activity →onDestroy调用
	 * 
	 * @param activity
	 */
	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		
		Log.d("Platform onDestroy Start");		
		UnionSDK.getInstance().onDestroy(activity);
	}
		
	
	/**
	 * 异常回调专用json
	 * @param errorMsg
	 * @param yh_Order_ID
	 * @param errorCode error code
	 * @param errorClass
	 * @return
	 */
	private JSONObject jsonData(String errorMsg,String yh_Order_ID,int errorCode,String errorClass){
		// If a put throws, the exception is printed and the partly filled object is still
		// returned.
		JSONObject data = new JSONObject();
		try {
			data.put("msg", errorMsg);
			data.put("yh_order_id", yh_Order_ID);
			data.put("code", errorCode);
			data.put("class", errorClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}

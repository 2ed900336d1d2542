/*
 * A static facade that the game calls into. Each method forwards to GameSDK and, where GameSDK
 * takes separate fields, unpacks the argument objects into plain values. The event method logs
 * straight to AppsFlyer.
 */
package zty.sdk.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import c.a.a.a.a_2;
import c.a.a.a.b_2;
import c.a.a.a.c_2;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

import zty.sdk.listener.ChangeUsnListener;
import zty.sdk.utils.LogUtil;

public class AgGameSdk {

	/**
	 * 平台入口
	 * @param activity
	 */
	public static void entryPlatForm(Activity activity){
		GameSDK.entryPlatForm(activity);
	}
	
	/**
	 * 切换登陆
	 * @param activity
	 */
	public static void changeLogin(Activity activity){
		GameSDK.ChangeLogin(activity);
	}
	
	/**
	 * 切换账号
	 * @param context
	 * @param listener
	 * @param isDialogShow
	 */
	public static void ChangeUsn(Activity context,
			ChangeUsnListener listener,boolean isDialogShow){
		GameSDK.ChangeUsn(context, listener,isDialogShow);
	}
	
	/**
	 * 登陆
	 * @param info
	 */
	public static void Login(b_2 info){
		GameSDK.Login(info);
	}
	
	public static void initInApplication(Application application){
		GameSDK.initInApplication(application);
	}
	
	/**
	 * 初始化sdk
	 */
	public static void initSDK(Activity activity, a_2 initInfo){
		GameSDK.initSDK(activity,initInfo);
	}

	
	/**
	 * 游戏上传角色信息
	 */
	public static void submitRole(Activity context,c.a.a.b.c_2 roleInfo){
		// Only the six role fields from roleInfo are passed on.
		GameSDK.submitRole(roleInfo.getServerId(),roleInfo.getServerName(),roleInfo.getRoleId(),
					roleInfo.getRoleName(),roleInfo.getRoleLevel(),roleInfo.getVipLevel());
	}
	
	
	/**
	 * 
	 * @param activity
	 * @param orderInfo
	 * @param roleInfo
	 */
	public static void startPay(Activity activity, c.a.a.b.b_2 orderInfo, c_2 roleInfo){
		// Server, role, product id, amount and product name come from orderInfo; the two 1 values,
		// the null and "coin" are fixed for every call.
		GameSDK.startPay(activity, orderInfo.getServerId(),
				1, orderInfo.getRoleId(),
				orderInfo.getProductId(), orderInfo.getAmount(),
				null, orderInfo.getProductName(), 1,"coin");
		
	}
	
	
	/*
	 * 上报 af 事件
	 * @param context
	 * @param eventName 事件
	 * @param eventValues 事件参数
	 */
	public static void reportAfEvent(Context context, String eventName, Map<String, Object> eventValues){
		// Sends the event through the AppsFlyer singleton, then writes a debug log. eventValues
		// must be non-null because its toString is called.
		AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
		LogUtil.d("GameSDK", "af 上报事件 : " +eventName +" params :" +eventValues.toString());
	}
	
	
	/*
	 * ag评价
	 */
	public static void aGReview(Context context){
		GameSDK.aGReview(context);
	}
}

/*
 * Runs the pre-login screen: on its first resume it reads sdk.info to choose between registering
 * and logging in, shows an optional notice, then either finishes from a cached account or, after a
 * two-second delay, sends a login, register or quick-register request. onResume calls quickRegist,
 * init and show in that order; show leads to beginLogin, which posts ORDER_AUTOLOGIN, and
 * handleMessage passes it to doLogin, which picks the request. The autoLogin flag is shared by
 * every step and every success callback, so cancelling stops later work. A success saves the
 * account, notifies the game, reports events and opens WelcomeLoginFrag; a failure opens LoginFrag
 * or RegistFrag.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;

import zty.sdk.activity.LoginActivity;
import zty.sdk.dialog.GeneralTipsDialog;
import zty.sdk.game.GameSDK;
import zty.sdk.listener.LoginListener;
import zty.sdk.listener.RegisterListener;
import zty.sdk.listener.thirdLoginListener;
import zty.sdk.model.AppEvent;
import zty.sdk.model.FBMessage;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.model.Row;
import zty.sdk.model.UserInfos;
import zty.sdk.utils.CommonUtil;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.LogUtil;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.Util_G;

/**
 * 预登陆
 */
public class LoginUitlFrag extends  BaseFragment implements LoginActivity.LKeyListener{

	//界面控件
	private TextView txt_username, txt_admin_welcome,txt_Tologin;
	private  ImageView image_cancel;
	private String usnStr;
	private String psdStr;
	private String thirUsnStr;
	/**
	 * Cancel flag. It is set true in quickRegist and set false only by the cancel button when no
	 * request is pending. beginLogin, handleMessage, each wel* method and each success callback
	 * check it, so a reply that arrives after cancelling saves nothing and changes no fragment.
	 */
	private boolean autoLogin = true;
	private boolean isAuto = false;  //是否快速登陆
	/**
	 * What id of the delayed message that beginLogin posts and handleMessage matches.
	 */
	private int ORDER_AUTOLOGIN = 100;  //启动自动登录定时器标示
	private String emailStr = "";
	/**
	 * Copied from sdk.info in Type(); doLogin acts only on 0 and 1, so any other value starts no
	 * request.
	 */
	private int type = 0;
	private String vip_level = "";
	/**
	 * Lets onResume run setup and the login start once per instance, so returning to the fragment
	 * does not repeat them.
	 */
	private boolean isInit =false;  //是否初始化了


	/**初始化数据**/
	private void Type(){
		type = sdk.info.getType();//0:注册  1:登陆
		// isAuto stays true only when the stored username and password are both null; if either is
		// set, all three values are taken from sdk.info and replace the ones set in quickRegist.
		if(type == 0){
			isAuto =true;//自动
			String usn = sdk.info.getUsnStr();
			String psd = sdk.info.getPsdStr();
			String email = sdk.info.getEmailStr();
			if(usn !=null || psd!= null){
				usnStr = usn;
				psdStr = psd;
				emailStr = email;
				isAuto =false;//非自动
			}
		}
		// Type 1 always takes the stored credentials, even null ones, plus the third-party name
		// that init shows.
		if(type ==1){
			usnStr = sdk.info.getUsnStr();
			psdStr = sdk.info.getPsdStr();
			thirUsnStr = sdk.info.getThirUserName();//第三方用户名
		}
	}

	/**初始化布局**/
	private void init(){
		
		//欢迎信息
		txt_admin_welcome = findViewById(Helper.getResId(activity,"txt_admin_welcome"));
		// The welcome text prefers a non-empty third-party name: thirUsnStr "" or null falls back
		// to usnStr.
		if(isAuto){
			txt_admin_welcome.setVisibility(View.GONE);
		}else{
			if(thirUsnStr != null && !thirUsnStr.equals("")){
				txt_admin_welcome.setText(thirUsnStr);
			}else{
				txt_admin_welcome.setText(usnStr);
			}
		}

		txt_username = findViewById(Helper.getResId(activity,"txt_username"));	//提示信息
		// View ids are resolved by name at runtime through Helper, so the inflated layout must
		// define these names.
		image_cancel= findViewById(Helper.getResId(activity,"imageView2"));
		txt_Tologin=findViewById(Helper.getResId(activity,"txt_Tologin"));		//取消自动登录
		
	}

	/**保存账号密码**/
	private void save(Row row){
		// Puts the row's account and password into sdk.info before switching to ShowDialogFrag.
		ShowDialogFrag frag = new ShowDialogFrag();
		sdk.info.setUsnStr(row.getLOGIN_ACCOUNT());
		sdk.info.setPsdStr(row.getPass());
		startFragment(frag);
	}

	/**初始化显示**/
	private void show(){

		//正文信息
		if(type == 0){
			// Quick register shows the create-account text and hides the cancel controls; a
			// stored-credential register shows loading.
			if(isAuto){
				//创建帐号
				txt_username.setText(getResources().getString(Helper.getResStr(activity,"create_account")));
				txt_Tologin.setVisibility(View.GONE);
				image_cancel.setVisibility(View.GONE);
			}else{
				//加载中...
				txt_username.setText(getResources().getString(Helper.getResStr(activity, "load")));
			}
		}
		if(type == 1){
			//加载中...
			txt_username.setText(getResources().getString(Helper.getResStr(activity,"load")));
		}

		// This check runs after the type-specific text, so it hides cancel for both types when no
		// account is cached.
		if(sdk.account == null){    //首次登陆快速注册，隐藏取消功能
			txt_Tologin.setVisibility(View.GONE);
			image_cancel.setVisibility(View.GONE);
		}

		//显示公告
		if(sdk.isFirstIn){
			showNotice(sdk.noturl);
			sdk.isFirstIn = false;
		}else{
			beginLogin();
		}
	}
	
	
	/**进入欢迎登陆**/
	private void welLogin(boolean showProgress){
		if(autoLogin){
			// showProgress is passed through to sdk.login, and LOGIN_REQ is reported once the call
			// returns, not when the reply comes.
			sdk.login(usnStr, psdStr, new LoginListener() {
				
				@Override
				public void onLoginSuccess(UserInfos info) {
					
					// autoLogin is checked again because the cancel button may have been pressed
					// while the request was pending.
					if(autoLogin){
						HashMap<String, Object> eventvsValues =new HashMap<String, Object>();
						AppsFlyerLib.getInstance().logEvent(activity, "af_login", eventvsValues);
						
						//保存登录账号
						NativeAccountInfor na = new NativeAccountInfor();
						na.setBstatus(info.getB_status());
						na.setUsn(info.getLoginAccount());
						// The password is taken from psdStr, the value sent, not from the reply.
						na.setPsd(psdStr);
						na.setPnum(info.getPnum());
						na.setUserid(String.valueOf(info.getUserId()));
						na.setNeedUpgrade(info.getNeedUpgrad());
						na.setVip_level(Integer.toString(info.getVip_level()));
						na.setUpdate_username(info.getUPDATE_LOGIN_ACCOUNT());
						na.setThirUserName(info.getThirUserName());

						// The account is saved before the game is notified.
						sdk.saveLoginAccount(na);
						
						//进入欢迎登陆界面
						startFragment(new WelcomeLoginFrag());
						
						//通知用户，登陆游戏成功
						sdk.notifyLoginSuccess(info.getUserId(), info.getSign());
						// 报事件 登录回调成功
						CommonUtil.reportEvent(activity, 1, AppEvent.EventType.LOGIN_RESP, sdk, null, null, null);
					}else{
						Util_G.debug("---------------停止---------------");
					}
				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {
					DialogUtil.closeProgressDialog();
					// Code 107 shows a tips dialog, and the message text is still matched below
					// for a toast.
					if(107 == errorCode){
						new GeneralTipsDialog.Builder(activity)
							.setTips(errorMessage)
							.show();
					}
					if(!StringUtil.isEmpty(errorMessage)){
						if(errorMessage.contains("账号不存在，请确认是否输入正确账号")){
							sdk.makeToast(activity.getResources().getString(Helper.getResStr(activity, "not_found_account")));
						}else if(errorMessage.contains("账号已被锁住")){
							String trimmedMessage = errorMessage.trim();
							String digits = "";
					        if(trimmedMessage!=null && !"".equals(trimmedMessage)){
					            for(int i=0;i<trimmedMessage.length();i++){
					                // Collects every character '0' to '9' in order.
					                // "账号已被锁住，请120秒后再试" gives "120"; a message holding two numbers
					                // joins them, so "1分30秒" gives "130". The toast is
					                // account_unlock + digits + seconds.
					                if(trimmedMessage.charAt(i)>=48 && trimmedMessage.charAt(i)<=57){
					                    digits+=trimmedMessage.charAt(i);
					                }
					            }
					        	System.out.println(digits);
						    }
					        sdk.makeToast(activity.getResources().getString(Helper.getResStr(activity, "account_unlock"))
										+ digits + activity.getResources().getString(Helper.getResStr(activity, "seconds")));   
						}else if(errorMessage.contains("密码错误，您还可以输入")){
							String trimmedMessage = errorMessage.trim();
							String digits = "";
					        if(trimmedMessage!=null && !"".equals(trimmedMessage)){
					            for(int i=0;i<trimmedMessage.length();i++){
					                // Same digit scan. "密码错误，您还可以输入3次" gives "3", shown as
					                // pass_error + "3" + num.
					                if(trimmedMessage.charAt(i)>=48 && trimmedMessage.charAt(i)<=57){
					                    digits+=trimmedMessage.charAt(i);
					                }
					            }
					        	System.out.println(digits);
						    }
					        sdk.makeToast(activity.getResources().getString(Helper.getResStr(activity, "pass_error")) 
									+ digits + activity.getResources().getString(Helper.getResStr(activity, "num")));   
						} else if (errorMessage.equals("网络错误")) {
							sdk.makeToast("network error");
						} else if (errorMessage
								.contains("Account does not exist")) {
							sdk.makeToast(activity.getResources().getString(
									Helper.getResStr(activity,
											"not_found_account")));
						}
					}
					
					//报事件
					CommonUtil.reportEvent(activity, 0, AppEvent.EventType.LOGIN_RESP, sdk, null, null, null);
					
					//进入登陆界面
					LoginFrag frag = new LoginFrag();

					// Stores the attempted credentials and error flag 1 in sdk.info before
					// LoginFrag opens.
					sdk.info.setUsnStr(usnStr);
					sdk.info.setPsdStr(psdStr);
					sdk.info.setError(1);
					startFragment(frag);	
				}
			}, activity ,showProgress);
			//正在登录，向服务器请求登录
			CommonUtil.reportEvent(activity, 1, AppEvent.EventType.LOGIN_REQ, null, null, null, null);
		}else{
			Util_G.debug("---------------停止---------------");
		}
	}
	
	
	/**进入欢迎快速注册登陆**/
	private void welQusRegister() {
		if(autoLogin){
			// Quick register sends no username or password; the account comes back in the reply
			// rows.
			sdk.qresgist(new thirdLoginListener() {
				@Override
				public void thirdLoginSuccess(FBMessage messages) {
					LogUtil.d("GameSDK", "注册成功：" + messages.getRows());
					if(autoLogin){
						//应用内自定义事件,自动注册游戏平台账号成功
						HashMap<String, Object> eventvsValues =new HashMap<String, Object>();
						AppsFlyerLib.getInstance().logEvent(activity, "af_login", eventvsValues);
						AppsFlyerLib.getInstance().logEvent(activity,"af_complete_registration", eventvsValues);
						// The rows object is turned into a string and parsed by fastjson into a
						// Row, which supplies every saved field, the password included.
						Row thirrow = JSON.parseObject(messages.getRows().toString(), Row.class);
						NativeAccountInfor nia = new NativeAccountInfor();
						nia.setIsauto(thirrow.getIsAuto());  
						nia.setUsn(thirrow.getLOGIN_ACCOUNT());
						nia.setUserid(thirrow.getACCOUNT_ID());
						nia.setPsd(thirrow.getPass());
						nia.setBstatus(thirrow.getBindstatus());
						nia.setNeedUpgrade(thirrow.getNeedUpgrade());
						nia.setVip_level(String.valueOf(thirrow.getViplevel()));
						sdk.saveLoginAccount(nia);
						
						//自动登陆成功，进入欢迎登陆界面
						startFragment(new WelcomeLoginFrag());
						// Integer.valueOf throws NumberFormatException if ACCOUNT_ID is not a
						// decimal int; by then the fragment has already switched.
						int id = Integer.valueOf(thirrow.getACCOUNT_ID());
						
						//通知登录成功
						UserInfos info = new UserInfos();
						info.setLoginAccount(thirrow.getLOGIN_ACCOUNT());
						info.setUserId(id);
						info.setSign(thirrow.getSign());
						sdk.notifyLoginSuccess(info.getUserId(), info.getSign());
						// 报事件 注册回调成功
						CommonUtil.reportEvent(activity, 1, AppEvent.EventType.REGISTER_RESP, sdk, null, null, null);
						// 报事件 登录回调成功
						CommonUtil.reportEvent(activity, 1, AppEvent.EventType.LOGIN_RESP, sdk, null, null, null);
					}else{
						Util_G.debug("---------------停止---------------");
					}
				}
				@Override
				public void thirdLoginFailure(int errorCode, String errorMessage) {
					if(107 == errorCode){
						new GeneralTipsDialog.Builder(activity)
							.setTips(errorMessage)
							.show();
					}
						
						// 报事件
						CommonUtil.reportEvent(activity, 0, AppEvent.EventType.REGISTER_RESP, sdk, null, null, null);
						// Failure reports both register and login responses as 0, one for each of
						// the two requests reported after qresgist.
						CommonUtil.reportEvent(activity, 0, AppEvent.EventType.LOGIN_RESP, sdk, null, null, null);
						LogUtil.d("GameSDK", "注册失败 errorMessage：" + errorMessage);
						//进入注册界面
						startFragment(new RegistFrag());
					}
				},activity);
			
			// 报事件
			CommonUtil.reportEvent(activity, 1, AppEvent.EventType.REGISTER_REQ, null, null, null, null);  //向游戏平台请求注册帐号
			CommonUtil.reportEvent(activity, 1, AppEvent.EventType.LOGIN_REQ, null, null, null, null);  //正在登录，向服务器请求登录
		}else{
			Util_G.debug("---------------停止---------------");
		}			
		
	}

	/**进入欢迎注册登陆**/
	private void welRegister() {
		if(autoLogin){
			
			// isAuto is passed as the last argument; REGISTER_REQ is reported after the call
			// returns.
			sdk.register(usnStr, psdStr,emailStr, new RegisterListener() {
				
				@Override
				public void onRegisterSuccess(UserInfos info) {

					if(autoLogin){
						// isAuto picks the event set: an automatic register logs af_login and
						// af_complete_registration, a manual one only af_complete_registration.
						if(isAuto){
							//应用内自定义事件,自动注册游戏平台账号成功
							HashMap<String, Object> eventvsValues =new HashMap<String, Object>();
							AppsFlyerLib.getInstance().logEvent(activity, "af_login", eventvsValues);
							AppsFlyerLib.getInstance().logEvent(activity,"af_complete_registration", eventvsValues);
						}else{
							HashMap<String, Object> eventvsValues =new HashMap<String, Object>();
							//应用内自定义用户手动注册游戏平台账号成功
							AppsFlyerLib.getInstance().logEvent(activity,"af_complete_registration", eventvsValues);
						}
						
						//保存登录账号
						NativeAccountInfor na = new NativeAccountInfor();
						na.setBstatus(info.getB_status());
						// The username and password come from the local fields, not from the
						// reply.
						na.setUsn(usnStr);
						na.setPsd(psdStr);
						na.setPnum(info.getPnum());
						na.setNeedUpgrade("false");  //注册后，暂设置为false
						na.setUserid(String.valueOf(info.getUserId()));
						System.out.println("vip-------------------"+vip_level);
						System.out.println("----------------------"+info.getNeedUpgrad());
						na.setVip_level(Integer.toString(info.getVip_level()));
						sdk.saveLoginAccount(na);
						
						System.out.println("---------vip------------"+vip_level);
						
						//不是第三方账号直接取缓存第三方账号置为空
						if(sdk.info.getThirUserName()!=null && !sdk.info.getThirUserName().equals("")){
							// The cached third-party name is cleared on both sdk.info and
							// sdk.account only when the stored username differs from the one just
							// registered, e.g. stored "abc" against registered "xyz".
							if(!sdk.info.getUsnStr().equals(usnStr)){
								sdk.info.setThirUserName(null);
								sdk.account.setThirUserName(null);
							}
						}
						// 报事件 注册回调成功
						CommonUtil.reportEvent(activity, 1, AppEvent.EventType.REGISTER_RESP, sdk, null, null, null);

						//进入欢迎登陆界面
						startFragment(new WelcomeLoginFrag());
						
						//通知用户，注册并登陆成功
						sdk.notifyLoginSuccess(info.getUserId(), info.getSign());
					}else{
						Util_G.debug("---------------停止---------------");
					}
				}
				
				@Override
				public void onFailure(int errorCode, String errorMessage) {
					System.out.println("注册errorMessage1："+errorMessage);
					if(107 == errorCode){
						new GeneralTipsDialog.Builder(activity)
							.setTips(errorMessage)
							.show();
					}
					if (errorMessage!=null&&!errorMessage.equals("")) {
						// These checks use exact equality, so a message with any extra text gets
						// no toast; the illegal-account check uses contains.
						if (errorMessage.equals("不能包含特殊字符或中文！")) {
							sdk.makeToast(activity.getResources().getString(Helper.getResStr(activity, "login_msg_reg")));
						} else if (errorMessage.equals("账号已被注册")||errorMessage.equals("賬號已被註冊")) {
							sdk.makeToast(activity.getResources().getString(Helper.getResStr(activity,
									"account_has_been_reg")));
						} else if (errorMessage.equals("该账号已存在！")) {
							sdk.makeToast(activity.getResources().getString(
									Helper.getResStr(activity, "account_already_exist")));
						} else if (errorMessage.contains("非法账号")||errorMessage.contains("非法賬號")) {
							sdk.makeToast(activity.getResources().getString(Helper.getResStr(activity, "illegal_account")));
						} 
					}
					// This failure report passes null in place of sdk, unlike the other response
					// reports.
					CommonUtil.reportEvent(activity, 0, AppEvent.EventType.REGISTER_RESP, null, null, null, null);
					startFragment(new RegistFrag());
				}
			},activity,isAuto);
			
			//正在注册，向服务器请求注册帐号
			CommonUtil.reportEvent(activity, 1, AppEvent.EventType.REGISTER_REQ, null, null, null, null);  
		}else{
			Util_G.debug("---------------停止---------------");
		}
	}
	
	/**注册和登陆的处理**/
	protected void quickRegist() {
		// Type() runs next and replaces these values whenever sdk.info holds stored credentials.
		usnStr = "uj"+GameSDK.getNo(9);
		psdStr = GameSDK.getNo(8);
		autoLogin = true;
		Type(); //确定注册还是登陆
	}
	
	//公告业务
	public void showNotice(String noturl) {
		if (!StringUtil.isEmpty(noturl)) {
			//显示公告
			DialogUtil.showNoticeDialog(activity, noturl, getResources().getString(
					Helper.getResStr(activity, "mztxz")),
					new DialogUtil.DialogCallBack() {
						@Override
						public void callBack() {
							beginLogin();
						}
					});
		}else{
			beginLogin();
		}
	}
	
	/**接受Message**/
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == ORDER_AUTOLOGIN) {
			// A cancel during the two-second delay clears autoLogin, so the delayed message then
			// does nothing.
			if (autoLogin) {
				doLogin(false);
			}
		}
		
		return super.handleMessage(msg);
	}
	
	/**开始登陆**/
	public void beginLogin() {
		if (autoLogin) {
			Util_G.debug_i("LINILQTEST","要执行自动登录咯，对话框！！");
			//启动了自动登录业务
			//点击取消
			txt_Tologin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a request pending, a tap cancels it and clears mRequest but leaves
					// autoLogin set; a tap with nothing pending clears autoLogin and opens
					// QStartFrag.
					if(sdk.mRequest!=null){
						sdk.mRequest.cancelTask();
						sdk.mRequest = null;
					}else{
						autoLogin = false;
						startFragment(new QStartFrag());
					}
				}
			});
			//已有缓存账号，直接登录
			if(sdk.account != null && GameSDK.useLoginCache){
				sdk.notifyLoginSuccess(Integer.parseInt(sdk.account.getUserid()), sdk.account.getSign());//登录回调
				startFragment(new WelcomeLoginFrag());
			}else{
				// The delayed message arrives in handleMessage, which calls doLogin(false).
				handler.sendEmptyMessageDelayed(ORDER_AUTOLOGIN, 2000);//延时两秒登录
			}
		}
	}
	/**开始登陆**/
	public void doLogin(boolean showProgress) {
		//隐去停止按钮
		//0:注册     1:普通登陆
		if(type==0){
			System.out.println("---------------你点的注册，账号是："+usnStr);
			// Cancel is hidden once a request starts, so from here on only the reply decides the
			// next fragment.
			txt_Tologin.setVisibility(View.GONE);
			image_cancel.setVisibility(View.GONE);
			if(!isAuto){
				welRegister();
			}else{
				welQusRegister();
			}
		}else if(type==1){
			System.out.println("---------------你点的登录，账号是："+usnStr);
			System.out.println("------------------"+showProgress);
			txt_Tologin.setVisibility(View.GONE);
			image_cancel.setVisibility(View.GONE);
			welLogin(showProgress);
		}

	}

	//---------------------------系统方法------------------------

	/**按键**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Only the first back press (repeat count 0) is consumed; repeats of a held key
				// break out and return false.
				if (event.getRepeatCount() == 0) {
					//拦截返回键
					return true;
				}
				break;
		}
		return false;
	}
	
	/**初始化页面**/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is resolved by name through Helper and not attached to the container here.
		return inflater.inflate(Helper.getLayoutId(activity, "start_main"),
				container, false);
	}
	
	/**Resume**/
	@Override
	public void onResume() {
		super.onResume();
		// The order matters: quickRegist sets type, isAuto and credentials that init and show
		// read, and show needs the views that init finds.
		if (!isInit) {
			quickRegist();
			init();
			show();
			isInit = true;
		}
	}
}

package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;

import zty.sdk.activity.LoginActivity;
import zty.sdk.dialog.GeneralTipsDialog;
import zty.sdk.listener.thirdLoginListener;
import zty.sdk.model.FBMessage;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.model.Row;
import zty.sdk.model.UserInfos;
import zty.sdk.utils.Helper;

public class WebViewLogin extends BaseFragment implements LoginActivity.LKeyListener{

	private String type;
	private String third_Type;
	private String third_Id;
	private WebView browser;
	/**
	 * Set by handleMessage. On back, 1 returns to NewerFragment and 2 to LoginFrag; any other
	 * value leaves the screen as it is.
	 */
	private int comeFrom;

	private void goback(){
		if(comeFrom == 1){
			startFragment(new NewerFragment());
		}
		if(comeFrom == 2){
			startFragment(new LoginFrag());
		}
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(Helper.getLayoutId(activity, "webview"), container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}
	
	private void initView(){
		browser = findViewById(Helper.getResId(activity, "webView1"));
		type = sdk.info.getUsnStr();
	}
	
	private void initData(){
		// An empty type skips all WebView setup. Only "facebook" loads a page, but the zoom,
		// JavaScript and client settings apply to any non-empty type.
		if(!type.equals("")){
			if(type.equals("facebook")){
			  browser.loadUrl("https://sdk.example/sdk/third/facebook/login.do");
			}
			 browser.clearCache(true);
			 browser.getSettings().setSupportZoom(true);    
			 browser.getSettings().setBuiltInZoomControls(true );
			 browser.getSettings().setJavaScriptEnabled(true); 
			 browser.setWebViewClient(new WebViewClient(){
				    @Override   
					public boolean shouldOverrideUrlLoading(WebView view, String url) {   
					    // "us://" callback carries the third-party type and id as query values
					    if(url.contains("us://")){
						  int firstStartPos=url.indexOf("=");
						  int lastEndPos=url.indexOf("&");
						  int thirdStartPos=url.lastIndexOf("=");
						  third_Type=url.substring(firstStartPos+1,lastEndPos);
						  third_Id=url.substring(thirdStartPos+1);
						  if(!third_Id.equals("") && !third_Type.equals("")){
							   thirdLogin(third_Type, third_Id);
						   }
					    }else{
					    	 view.loadUrl(url);
					    }
						// Returning true for every URL keeps the WebView from navigating by
						// itself, so non-callback URLs are loaded explicitly above.
						return true;
					}      
				 });    
		}
	}
	private void thirdLogin(String type,String third_Id){
		sdk.thirdLogin(third_Id, type,null, new thirdLoginListener() {
			
			@Override
			public void thirdLoginSuccess(FBMessage msg) {
				HashMap<String, Object> eventValue = new HashMap<String, Object>();
				AppsFlyerLib.getInstance().logEvent(activity, "af_login", eventValue);
				AppsFlyerLib.getInstance().logEvent(activity, "af_complete_registration", eventValue);
				
				Row fbThRow = JSON.parseObject(msg.getRows().toString(), Row.class);
				NativeAccountInfor thirdUserInfo = new NativeAccountInfor();
				thirdUserInfo.setIsauto(fbThRow.getIsAuto());
				thirdUserInfo.setUsn(fbThRow.getLOGIN_ACCOUNT());
				thirdUserInfo.setUserid(fbThRow.getACCOUNT_ID());
				thirdUserInfo.setPsd(fbThRow.getPass());
				thirdUserInfo.setBstatus(fbThRow.getBindstatus());
				thirdUserInfo.setNeedUpgrade(fbThRow.getNeedUpgrade());
				thirdUserInfo.setVip_level(String.valueOf(fbThRow.getViplevel()));
				sdk.saveLoginAccount(thirdUserInfo);
				UserInfos userInfo = new UserInfos();
				
					startFragment(new WelcomeLoginFrag());
				
				// ACCOUNT_ID must be a decimal integer string, because Integer.valueOf throws
				// otherwise; this runs after WelcomeLoginFrag has already been started.
				int userId=Integer.valueOf(fbThRow.getACCOUNT_ID());
				userInfo.setLoginAccount(fbThRow.getLOGIN_ACCOUNT());
				userInfo.setUserId(userId);
				userInfo.setSign(fbThRow.getSign());
				sdk.notifyLoginSuccess(userInfo.getUserId(), userInfo.getSign());
			
			}
			
			@Override
			public void thirdLoginFailure(int code, String msg) {
				// Code 107 shows the message in a tips dialog instead of a toast; either way the
				// flow then goes to RegistFrag.
				if(107 == code){
					new GeneralTipsDialog.Builder(activity)
					.setTips(msg).show();
				}else{
					sdk.makeToast(msg);
				}
			
				startFragment(new RegistFrag());

			}
		}, activity);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what values below 100 are taken as an origin code; larger ones go straight to the
		// base handler.
		if(msg.what <100){
			comeFrom = msg.what;
		}
		return super.handleMessage(msg);
	}
	
	private void save(Row user) {
		ShowDialogFrag frag = new ShowDialogFrag();
		sdk.info.setUsnStr(user.getLOGIN_ACCOUNT());
		sdk.info.setPsdStr(user.getPass());
		startFragment(frag);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goback();
			break;

		default:
			break;
		}
		return false;
	
	}
	
}

/*
 * Shows the numbered splash images from assets one after another with fade animations, then gets
 * the user's consent to the privacy agreement, requests the runtime permissions, and only then
 * starts the game's main Activity. onCreate builds the permission list and decodes the images
 * before onResume starts playback. When playback ends, onSplashEnd runs; it is entered again once
 * permissionsReady is set, from checkPermissions or onRequestPermissionsResult. The uiVisible,
 * firstResume, permissionsReady, splashIndex and requestPermissionsCount fields carry this flow
 * across lifecycle callbacks, dialog clicks and permission results.
 */
package zty.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zty.sdk.R;
import zty.sdk.config.AgreementManager;
import zty.sdk.dialog.ArtGameDialog;
import zty.sdk.game.Constants;
import zty.sdk.game.GameSDK;
import zty.sdk.model.AppEvent;
import zty.sdk.utils.CommonUtil;
import zty.sdk.utils.DeviceInfoUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.Util_G;

/**
 * 渠道游戏的 SplashActivity
 *
 * <p>依次显示 assets 中的 artgame_splash_N 启动图，结束后拉起游戏主 Activity。</p>
 *
 * <p>游戏可以重写 onAddNeedRequestPermissions() 方法，添加 app 还需要用到的系统权限；
 * 只有在 AndroidManifest 中声明过的权限才会加入自动申请的列表。</p>
 */
public abstract class GameSplashActivity extends FragmentActivity {
	
	/**
	 * Tags the runtime permission request, so onRequestPermissionsResult only handles results
	 * carrying this code.
	 */
	private static final int REQUEST_CODE_PERMISSIONS = 110;
	
	/**
	 * Static, so it is shared by every instance and kept for the life of the process; onCreate
	 * appends the game's extra permissions first and then the defaults.
	 */
	private static final List<Permission> NEED_PERMISSIONS = new ArrayList<Permission>();
	
	/**
	 * Decoded in onCreate and shown in list order; the list index matches the asset file number.
	 */
	private List<Bitmap> splashBitmaps = new ArrayList<Bitmap>();
	/**
	 * uiVisible follows onResume/onPause, splashStop is set once the game Activity is started, and
	 * firstResume keeps playback to the first onResume.
	 */
	private boolean uiVisible, splashStop, firstResume = true;
	private boolean permissionsReady;
	private ImageView imageView;
	/**
	 * Index of the image now on screen; when it reaches splashBitmaps.size(), playback is over.
	 */
	private int splashIndex = 0;
	private boolean checkedPermissions = false;
	/**
	 * Permissions that are both wanted and declared in the manifest; empty below Android M.
	 */
	private List<String> needPermissions;
	/**
	 * Filled by checkPermissions and by onRequestPermissionsResult; showPermissionsPromptDialog
	 * reads it to list what was refused.
	 */
	private List<String> ungrantedPermissions = new ArrayList<String>();
	/**
	 * Counts the rounds of checkPermissions; 1 after the first round, 2 after a retry, and it
	 * picks between retrying and sending the user to settings.
	 */
	private int requestPermissionsCount = 0;
	
	/**
	 * Checks each needed permission; when every one is granted it records consent and proceeds
	 * into the game, otherwise it asks the system for the missing ones and the answer comes back
	 * in onRequestPermissionsResult.
	 */
	private void checkPermissions() {
		// Does nothing while paused, since a permission request needs the Activity in the
		// foreground.
		if (!uiVisible) {
			return;
		}
		checkedPermissions = true;
		ungrantedPermissions.clear();
		for (String needPermission : needPermissions) {
			if (isUngrantedPermission(needPermission)) {
				ungrantedPermissions.add(needPermission);
			}
		}
		// Below Android M nothing counts as ungranted, so this branch is always taken there.
		if (ungrantedPermissions.isEmpty()) {
			// 所有权限都允许了
			AgreementManager.agreeAppUsePrivacyAgreement(this);
			permissionsReady = true;
			onSplashEnd();
		} else {
			// Only the missing permissions are requested, and one PERMISSION_REQ event is reported
			// for each.
			String[] ungrantedPermissionArray = ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]);
			requestPermissions(ungrantedPermissionArray, REQUEST_CODE_PERMISSIONS);
			for (String ungrantedPermission : ungrantedPermissionArray) {
				// 用户触发的权限申请
				CommonUtil.reportEvent1(this, 1, AppEvent.EventType.PERMISSION_REQ, null, null, null, ungrantedPermission);
			}
		}
		// Counted whether or not a request was sent.
		requestPermissionsCount++;
	}

    /**
     * 获取 AndroidManifest 中申明的系统权限 ，并根据需要添加到权限自动申请的列表中
     */
	private List<String> getNeedPermissions() {
		List<String> needPermissions = new ArrayList<String>();
		List<String> requestedPermissions = getRequestedPermissions();
		// Keeps only wanted permissions that the manifest declares. For example, if
		// READ_PHONE_STATE is not declared it is dropped, because a request for an undeclared
		// permission cannot be granted.
		for (Permission needPermission : NEED_PERMISSIONS) {
			if (requestedPermissions.contains(needPermission.permission)) {
				needPermissions.add(needPermission.permission);
			}
		}
		return needPermissions;
	}
	
	/**
	 * Reads the permissions declared in this app's manifest; returns an empty list if the package
	 * info is missing or declares none.
	 */
	private List<String> getRequestedPermissions() {
		List<String> permissions = new ArrayList<String>();
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] requestedPermissions = packageInfo.requestedPermissions;
			if (requestedPermissions != null) {
				permissions.addAll(Arrays.asList(requestedPermissions));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return permissions;
	}
	
	/**
	 * Opens this app's system details page and finishes the splash, so the user starts the app
	 * again after changing permissions.
	 */
	private void gotoAppSettingsUI() {
		// 进入 app 权限设置界面
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
		finish();
	}
	
	// 返回 true 表示该权限尚未授予
	private boolean isUngrantedPermission(String permission) {
		// Runtime checks exist only from Android M; older versions grant at install time, so the
		// method returns false there.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(permission) != PackageManager
				.PERMISSION_GRANTED);
	}
	
	private void navigateToAgreement(final String agreementLabel) {
		// Opens the privacy agreement URL from AgreementManager in WebActivity; the tapped link
		// label is not used.
		WebActivity.navigateToWeb(this, null, AgreementManager.getPrivacyAgreementUrl(this));
	}
	
	private void onSplashEnd() {
		// 启动图之后：先征得隐私协议同意（之前同意过则不再询问），再申请权限，都完成后才进入游戏
		if (!permissionsReady) {
			// A consent saved on an earlier run skips the dialog and goes straight to the
			// permission check.
			if (AgreementManager.isAgreedAppUsePrivacyAgreement(this)) {
				checkPermissions();
			} else {
				showAppUsePrivacyAgreementDialog();
			}
			return;
		}
		// 结束打开启动页界面
		splashStop = true;
		// If the subclass returns null, only an error is logged and the splash still finishes,
		// leaving no game screen.
		Class<? extends Activity> gameActivityClass = getGameMainActivity();
		if (gameActivityClass == null) {
			Util_G.debug_e("GameSDK", "请继承 SuperChannelSplashActivity 并重写 getGameActivityClass() 方法");
		} else {
			startActivity(new Intent(this, gameActivityClass));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// The splash always finishes here, so the back stack does not return to it.
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Returns null for a missing asset, so callers can try another extension or stop the image
	 * scan.
	 */
	private InputStream openSplashFile(String fileAssetName) {
		try {
			return getResources().getAssets().open(fileAssetName);
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Before the dialog is shown, sets Constants.SERVER_URL from the string resource named "skey".
	 * The dialog can't be cancelled: deny leads to the exit-or-retry tip, and agree starts the
	 * permission check.
	 */
	private void showAppUsePrivacyAgreementDialog() {
		// 根据 skey 资源设置服务器地址
		Constants.SERVER_URL = "http://" + getString(Helper.getResStr(this, "skey")) + ".com:8080/sdk";
		new ArtGameDialog.Builder(this).setTitle(getString(R.string.friendly_reminders))
				.setMessage(getString(R.string.privaty_policy_message))
				.setLinks(getString(R.string.privaty_policy_label))
				.setLinkClickable(true)
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setOnLinkClickListener(new ArtGameDialog.OnLinkClickListener() {
					@Override
					public void onLinkClick(DialogInterface dialog, String link) {
						navigateToAgreement(link);
					}
				})
				.setNegativeButton(getString(R.string.deny), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDisagreeAppUsePrivacyAgreementTipDialog();
					}
				})
				.setPositiveButton(getString(R.string.agree), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						checkPermissions();
					}
				})
				.show();
		// The SHOW_PROTOCOL_PAGE event is also reported each time the dialog is shown again from
		// the tip dialog.
		CommonUtil.reportEvent1(this, 1, AppEvent.EventType.SHOW_PROTOCOL_PAGE, null, null, null, null);
	}
	
	/**
	 * Offers two choices: exit, which finishes the splash, or reopen the agreement dialog. The
	 * user can only move on by agreeing.
	 */
	private void showDisagreeAppUsePrivacyAgreementTipDialog() {
		new ArtGameDialog.Builder(this).setTitle(getString(R.string.tips))
				.setMessage(getString(R.string.deny_privacy_agreement_tip_message))
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				})
				.setPositiveButton(getString(R.string.go_agree), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showAppUsePrivacyAgreementDialog();
					}
				})
				.show();
	}
	
	private void showPermissionsPromptDialog() {
		CharSequence appName = getApplicationInfo().loadLabel(getPackageManager());
		// The message is built from a header, one bullet per distinct description of a refused
		// permission, and a line showing where to change permissions.
		StringBuilder msgBuilder = new StringBuilder(getString(R.string.permission_header_format, appName));
		List<String> needPermissionDescriptions = new ArrayList<String>();
		// Descriptions are not repeated. For example, refusing both storage permissions gives a
		// single bullet, because both share the storage_permission text.
		for (String needPermission : ungrantedPermissions) {
			for (Permission onePermission : NEED_PERMISSIONS) {
				if (TextUtils.equals(onePermission.permission, needPermission) && !needPermissionDescriptions.contains
						(onePermission.description)) {
					needPermissionDescriptions.add(onePermission.description);
				}
			}
		}
		for (String description : needPermissionDescriptions) {
			msgBuilder.append(" • ").append(description).append("\n");
		}
		msgBuilder.append(getString(R.string.permission_configure_paths_format, appName));
		// The first round offers a retry through checkPermissions; later rounds go to the system
		// settings, because the system may stop showing its own prompt after repeated refusals.
		final String completeText = requestPermissionsCount <= 1 ? getString(R.string.complete) : getString(R.string
				.go_set_up);
		if (requestPermissionsCount <= 1) {
			new ArtGameDialog.Builder(this).setTitle(getString(R.string.permission_required))
					.setMessage(msgBuilder.toString())
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					})
					.setPositiveButton(completeText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (requestPermissionsCount <= 1) {
								checkPermissions();
							} else {
								gotoAppSettingsUI();
							}
						}
					})
					.show();
		} else {
			// From the second round on no dialog is shown, and the user goes straight to the
			// settings page.
			gotoAppSettingsUI();
		}
	}
	
	/**
	 * Shows the image at splashIndex, and when its animation ends it steps to the next image, so
	 * the images play in a chain; once the index passes the last image, onSplashEnd runs.
	 */
	private void showSplash() {
		if (splashIndex < splashBitmaps.size()) {
			imageView.setImageBitmap(splashBitmaps.get(splashIndex));
			// With a single image it only fades in, over 2000 ms.
			if (splashBitmaps.size() == 1) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
				alphaAnimation.setInterpolator(new DecelerateInterpolator());
				alphaAnimation.setDuration(2000);
				alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						splashIndex++;
						showSplash();
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				imageView.startAnimation(alphaAnimation);
			} else {
				// Each image fades in and then fades out. With two images: 750 ms in, and the
				// fade-out starts at 1500 ms and lasts 750 ms, for 2250 ms per image. With three
				// or more, 500 ms fades and 2000 ms per image.
				int duration = splashBitmaps.size() == 2 ? 750 : 500;
				AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
				fadeInAnimation.setInterpolator(new DecelerateInterpolator());
				fadeInAnimation.setDuration(duration);
				AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f);
				fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
				fadeOutAnimation.setStartOffset(1500);
				fadeOutAnimation.setDuration(duration);
				// false lets each child keep its own interpolator: decelerate on the fade-in,
				// accelerate on the fade-out.
				AnimationSet animationSet = new AnimationSet(false);
				animationSet.addAnimation(fadeInAnimation);
				animationSet.addAnimation(fadeOutAnimation);
				animationSet.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						splashIndex++;
						showSplash();
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				imageView.startAnimation(animationSet);
			}
		} else {
			onSplashEnd();
		}
	}
	
	/**
	 * Left empty so the back key cannot skip the splash or leave the consent flow.
	 */
	@Override
	public void onBackPressed() {
		// 强制等待启动页界面结束
	}
	
	// 返回游戏还需要申请的系统权限
	protected abstract Permission[] onAddNeedRequestPermissions();
	
	// 拉起游戏的主界面
	protected abstract Class<? extends Activity> getGameMainActivity();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be called before setContentView, or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GameSDK.packageName = DeviceInfoUtil.getPackageName(this);
		// The permission list is built before super.onCreate, and onResume, which needs it, runs
		// later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Permission[] permissions = onAddNeedRequestPermissions();
			if (permissions != null && permissions.length > 0) {
				for (Permission permission : permissions) {
					if (!NEED_PERMISSIONS.contains(permission)) {
						NEED_PERMISSIONS.add(permission);
					}
				}
			}
			// Default permissions added after the game's own, skipping entries the list already
			// contains.
			Permission[] defaultNeedPermissions = new Permission[]{
					new Permission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.storage_permission)),
					new Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.storage_permission)),
					new Permission(Manifest.permission.READ_PHONE_STATE, getString(R.string.phone_state)),
			};
			for (Permission permission : defaultNeedPermissions) {
				if (!NEED_PERMISSIONS.contains(permission)) {
					NEED_PERMISSIONS.add(permission);
				}
			}
			needPermissions = getNeedPermissions();
		} else {
			needPermissions = new ArrayList<String>();
		}
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 依次加载 artgame_splash_0、artgame_splash_1 ……，遇到缺失的序号即停止
		for (int i = 0; ; i++) {
			// Tries .jpg before .png for each number; a missing file or a failed decode ends the
			// scan.
			InputStream inputStream;
			String fileNamePrefix = "artgame_splash_" + i;
			inputStream = openSplashFile(fileNamePrefix + ".jpg");
			if (inputStream == null) {
				inputStream = openSplashFile(fileNamePrefix + ".png");
			}
			if (inputStream != null) {
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				if (bitmap != null) {
					splashBitmaps.add(bitmap);
				}
			}
			// The list grows by one only when image i loaded. Example: splash_0 and splash_1
			// exist; at i=2 the size stays 2, 3 != 2, and the loop breaks.
			if (i + 1 != splashBitmaps.size()) {
				break;
			}
		}
		imageView = new ImageView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		// CENTER_CROP fills the whole fullscreen view and trims the edges when the aspect ratios
		// differ.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setContentView(imageView);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops checkPermissions from sending a request while the Activity is in the background.
		uiVisible = false;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result means the request was interrupted; it is ignored and nothing moves on
		// until another check.
		if (REQUEST_CODE_PERMISSIONS == requestCode && grantResults.length > 0) {
			ungrantedPermissions.clear();
			// Rebuilds the refused list from the dialog's answer and reports a PERMISSION_RESP
			// event per permission, with 1 for granted and 0 for refused.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					ungrantedPermissions.add(permissions[i]);
				}
				// 用户关闭权限或者打开权限
				CommonUtil.reportEvent1(this, grantResults[i] != PackageManager.PERMISSION_GRANTED ? 0 : 1, AppEvent.EventType.PERMISSION_RESP, null, null, null, permissions[i]);
			}
			if (ungrantedPermissions.isEmpty()) {
				// 所有权限都已允许
				AgreementManager.agreeAppUsePrivacyAgreement(this);
				permissionsReady = true;
				onSplashEnd();
			} else {
				// 显示未通过的权限信息
				showPermissionsPromptDialog();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so a permission check started after the user returns, for example
		// from WebActivity, can run.
		uiVisible = true;
		// 只在第一次显示时播放启动页（从协议页等返回时不再重播）
		if (!firstResume) {
			return;
		}
		firstResume = false;
		// 展示打开启动页界面
		CommonUtil.reportEvent1(this, 1, AppEvent.EventType.SHOW_SPLASH_PAGE, null, null, null, null);
		// With no splash assets it goes straight to the consent and permission steps.
		if (!splashBitmaps.isEmpty()) {
			showSplash();
		} else {
			onSplashEnd();
		}
	}
	
}

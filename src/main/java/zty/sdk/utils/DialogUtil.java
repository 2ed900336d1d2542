/*
 * Shows two kinds of dialog. One is a progress dialog held in a single static field. The other is
 * a notice dialog that loads a URL into a WebView. showProgressDialog always closes the previous
 * progress dialog first, so at most one is referenced. closeProgressDialog dismisses and clears
 * it, and does nothing when none is open.
 */
package zty.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import zty.sdk.dialog.ArtGameDialog;

/**
 * 进度框和公告框
 */
public class DialogUtil {

	/**
	 * Static, so it keeps the last dialog, and through it its Context, alive until
	 * closeProgressDialog clears it.
	 */
	private static Dialog progressDialog;

	public interface DialogCallBack {
		void callBack();
	}

	/** 显示进度框（同一时间只有一个） */
	public static void showProgressDialog(Context context, String msg, int theme, DialogInterface.OnCancelListener cancelListener) {
		closeProgressDialog();
		ProgressDialog dialog = new ProgressDialog(context, theme);
		dialog.setMessage(msg);
		// Cancelable only when a listener is given; with null, the back key cannot dismiss the
		// dialog.
		dialog.setCancelable(cancelListener != null);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		progressDialog = dialog;
	}

	public static void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** 显示公告页，关闭后回调 callBack */
	public static void showNoticeDialog(Activity activity, String url, String title, final DialogCallBack callBack) {
		WebView webView = new WebView(activity);
		webView.loadUrl(url);
		new ArtGameDialog.Builder(activity).setTitle(title)
				.setCustomView(webView)
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the callback runs; a null callBack throws
						// at the next line, after dismissal.
						dialog.dismiss();
						callBack.callBack();
					}
				})
				.show();
	}
}

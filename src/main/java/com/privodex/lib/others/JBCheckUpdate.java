/*
 * Checks whether a newer release of the app is listed on Google Play and, if so, asks the user to
 * update through a dialog. register records the package name, the installed version and a weakly
 * held listener, and registerDialogString supplies the dialog texts; both should be called before
 * a check. checkUpdateAndShowUpdateAlertDialog downloads the store page on a new thread, pulls out
 * the listed version and compares it with the installed one. Two static flags, guarded by the
 * class lock, let the check and showUpdateAlertDialog finish in either order and still show the
 * dialog once.
 */
package com.privodex.lib.others;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.privodex.lib.control.JBCLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class JBCheckUpdate {

	private static final String TAG = "JBCheckUpdate";
	
	private static String packageNameString;
	private static String versionString;
	
	private static String updateTitleString;
	private static String updateMessageString;
	private static String okButtonTitleString;
	private static String laterButtonTitleString;

	/**
	 * Held weakly, so this class does not keep the listener alive; callbacks are skipped once it
	 * has been collected.
	 */
	private static WeakReference<OnCheckUpdateListener> onCheckUpdateListener;
	
	public static interface OnCheckUpdateListener {
		public void onCheckUpdateComplete();
		public void onCheckUpdateCancel();
	}
	
	/**
	 * 업데이트 상태 체크를 위한 애플리케이션과 리스너를 등록한다.
	 */
	public static void register(Application application, OnCheckUpdateListener aOnCheckUpdateListener) {
		
		// 패키지 이름 뽑기
		packageNameString = application.getPackageName();
		
		// 버전 정보 뽑기
		try {
			PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
			versionString = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Fallback when the package cannot be found; it converts to 9990 in getVersionNumber.
			versionString = "99.9";
		}
		Log.e(TAG, "VERSION : " + versionString);
		
		// A later register call replaces the earlier listener.
		onCheckUpdateListener = new WeakReference<OnCheckUpdateListener>(aOnCheckUpdateListener);
	}
	
	public static void registerDialogString(String updateTitle, String updateMessage, String okButtonTitle, String laterButtonTitle) {
		
		updateTitleString = updateTitle;
		updateMessageString = updateMessage;
		okButtonTitleString = okButtonTitle;
		laterButtonTitleString = laterButtonTitle;
	}
	
	// ================================================================================================
	// Private Methods
	// ================================================================================================
	private static int getVersionNumber(String version) {
		
		// Counts the dots, then drops them, so that one-dot and two-dot versions land on the same
		// three-digit scale.
		int dotNum = 0;
		
		int location = version.indexOf(".");
		while(location != -1) {
			dotNum ++;
			location = version.indexOf(".", location + 1);
		}
		
		version = version.replace(".", "");
		
		// 1.2.3 > 123
		// 0.1.2 > 012
		if(dotNum == 2) {
			return Integer.parseInt(version);
		}
		// 1.0 > 100
		// 0.9 > 090
		else{
			// One dot (or none) is scaled up a place, e.g. "1.0" becomes 10 * 10 = 100, so it
			// compares equal to "1.0.0".
			return Integer.parseInt(version) * 10;
		}
	}
	
	/**
	 * Set by the background check when the store lists a higher version, and cleared once the
	 * dialog is posted.
	 */
	private static boolean updateAlertWillShow = false;
	/**
	 * Set when showUpdateAlertDialog is called before the check has found an update, so the check
	 * shows the dialog itself when it finishes.
	 */
	private static boolean updateAlertShowImmediately = false;
	
	/**
	 * Returns the trimmed text between the first ">" after "softwareVersion" and the next "<",
	 * e.g. a page holding softwareVersion"> 1.2.3 </ gives "1.2.3".
	 */
	private static String getGooglePlayVersionString(String sourceString) {
		
		// "softwareVersion" 위까지 땡긴다.
		int location = sourceString.indexOf("softwareVersion");
		
		// 뒤로 땡긴다.
		location = sourceString.indexOf(">", location);
		
		int startLocation = location + 1;    // 1.1.1" > 뒤에 나옴.
		int endLocation = sourceString.indexOf("<", startLocation);
		
		String marketString = sourceString.substring(startLocation, endLocation);
		
		return marketString.trim();
	}
	
	public static final String getGooglePlayVersionInfoPath() {
		// The store page is requested in English.
		return "https://play.google.com/store/apps/details?id=" + packageNameString + "&hl=en";
	} 
	
	public static final void checkUpdateAndShowUpdateAlertDialog() {
		
		// Both flags are reset so that results from an earlier check cannot carry over.
		updateAlertWillShow = false;
		updateAlertShowImmediately = false;
		
		JBThread.runAsync(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					
					URL url = new URL(getGooglePlayVersionInfoPath());
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					InputStream in = new BufferedInputStream(urlConnection.getInputStream());
					BufferedReader reader = new BufferedReader(new InputStreamReader(in));

					StringBuilder result = new StringBuilder();
					
					String htmlString;
					// Lines are joined without separators. The version lookup only needs the tags,
					// not the line breaks.
					while((htmlString = reader.readLine()) != null){
						result.append(htmlString);
					}
					reader.close();
					urlConnection.disconnect();
					
					Log.i(TAG, result.toString());
					
					// Both versions go through the same conversion, e.g. store "1.2.3" gives 123
					// and installed "1.2" gives 120, so an update is flagged.
					int marketVersionNumber = getVersionNumber(getGooglePlayVersionString(result.toString()));
					int versionNumber = getVersionNumber(versionString);
					
					// Locks the same monitor as the static synchronized showUpdateAlertDialog, so
					// the flag checks cannot interleave with it. The call below re-enters that
					// lock.
					synchronized (JBCheckUpdate.class) {
						if(marketVersionNumber > versionNumber) {
							updateAlertWillShow = true;
						}
						
						if(updateAlertWillShow && updateAlertShowImmediately) {
							showUpdateAlertDialog();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, JBThread.Type.NEW);
	}
	
	/**
	 * 업데이트 여부를 사용자에게 확인받는 다이얼로그를 띄운다.
	 */
	public static final synchronized void showUpdateAlertDialog() {
		
		// If no update has been found yet, the request is remembered instead, so the background
		// check can show the dialog later.
		if(updateAlertWillShow) {
			
			// The dialog is built on the main thread, because this method may run on the check's
			// thread.
			JBThread.runAsyncOnMain(new Runnable() {
				@Override
				public void run() {
					JBFeature.showDialog(updateTitleString, updateMessageString, okButtonTitleString, laterButtonTitleString, new Runnable() {
						@Override
						public void run() {
							JBCLog.logEvent("UpdateNoti", JBCLog.getParams("Choice", "OK"));
							
							if(onCheckUpdateListener.get() != null) {
								onCheckUpdateListener.get().onCheckUpdateComplete();
							}
							
							Uri uri = Uri.parse("market://details?id=" + packageNameString);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							JBFeature.startActivityExternal(intent);
						}
					}, new Runnable() {
						@Override
						public void run() {
							JBCLog.logEvent("UpdateNoti", JBCLog.getParams("Choice", "Later"));
							
							if(onCheckUpdateListener.get() != null) {
								onCheckUpdateListener.get().onCheckUpdateCancel();
							}
						}
					});
				}
			});
			
			
			
			// Cleared so that a second call does not post the same dialog again.
			updateAlertWillShow = false;
		}
		else {
			updateAlertShowImmediately = true;
		}
	}
}

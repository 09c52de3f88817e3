/*
 * Helpers that bridge Java to Unity. SendMsg2Unity calls a named method on the Unity object
 * "sdks". ChekPermissions takes a '*'-separated list, checks each permission against the main
 * activity and requests the missing ones in one batch. It reports "success" or "fail" to Unity's
 * OnPermissionSuccess, either at once when nothing is missing or from a one-shot listener on the
 * activity's permission-result event. Requests are sent only on API 23 and later.
 */
package com.velnolix.ecy_main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.velnolix.ecy_main.event.ZEvent;
import com.velnolix.ecy_main.event.ZEventCenter;
import com.velnolix.ecy_main.event.ZEventFun;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class MHUtil {
	/**
	 * A null or empty function name sends nothing.
	 */
	public static void SendMsg2Unity(String unityfunction,
			String unitymsg) {
		if (unityfunction !=null && unityfunction.length()>0)
			UnityPlayer.UnitySendMessage("sdks", unityfunction,
				unitymsg == null ? "" : unitymsg);
	}

	private static int checkSelfPermission(Context context, String permission) {
		if (permission == null) {
			throw new IllegalArgumentException("permission is null");
		}
		// Checks against this process's own pid and uid, so the answer is what the app itself
		// holds.
		return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
	}

	public static void ChekPermissions(String strPermissions) {
		System.out.println("chekPermissions:" + strPermissions);
		// The '*' is escaped because split takes a regex; "a*b" gives ["a", "b"].
		String[] permissions = strPermissions.split("\\*");
		List<String> nopermission = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			int permissionState = checkSelfPermission(UnityActivity.mainActivity,permissions[i]);
			if (permissionState != PackageManager.PERMISSION_GRANTED){
				nopermission.add(permissions[i]);
				System.out.println("Permission:"+permissions[i]);
			}
		}
		String[] strPermission = new String[nopermission.size()];
		if (nopermission.size() > 0) {
			for (int i = 0; i < nopermission.size(); i++) {
				strPermission[i] = nopermission.get(i);
			}
			Log.d("UnityActivity", "GetPermission call request");
			// The listener is registered before the request is sent so the result event cannot be
			// missed. It removes itself on its first call, so each registration reports one
			// result.
			ZEventCenter.AddEventListener(UnityActivity.EV_On_Request_Permissions_Result, new ZEventFun()
			{
				@Override
				public void OnEventCall(ZEvent evt)
				{
					ZEventCenter.RemoveEventListener(UnityActivity.EV_On_Request_Permissions_Result, this);
					int[] grantResult=(int[])evt.arg2;
					// An empty grant array means the request was cancelled, so it reports fail.
					boolean checkRet=grantResult.length > 0;
					for (int i = 0; i < grantResult.length; i++) {
						// A single denial fails the whole batch: [GRANTED, DENIED] ends with
						// checkRet false.
						checkRet = checkRet && (grantResult[i] == PackageManager.PERMISSION_GRANTED);
					}
					System.out.println("MHUtil.OnEventCall..."+checkRet);
					if (checkRet)
						MHUtil.SendMsg2Unity("OnPermissionSuccess", "success");
					else
						MHUtil.SendMsg2Unity("OnPermissionSuccess", "fail");
				}
			});
			RequestPermission(strPermission);
		}else{
			Log.d("UnityActivity", "GetPermission success");
			SendMsg2Unity("OnPermissionSuccess","success");
		}
	}

	/**
	 * Request code used for every batch sent from here; it comes back as the result event's arg.
	 */
	private static final int REQUEST_STORAGE_PERMISSION = 22001;
	// 只需检查第一个权限，一次请求全部权限
	public static void RequestPermission(String... permissions) {
		if (permissions.length > 0) {
			Log.d("UnityActivity", permissions[0]);
			// The rationale answer only changes which log line is written; both branches request
			// the same batch.
			if (shouldShowRequestPermissionRationale(UnityActivity.mainActivity,permissions[0])) {
				requestPermissions(UnityActivity.mainActivity, permissions,REQUEST_STORAGE_PERMISSION);
			} else {
				// 请求授权
				Log.d("UnityActivity", "requestPermissions:"+permissions[0]);
				requestPermissions(UnityActivity.mainActivity,permissions,REQUEST_STORAGE_PERMISSION);
			}
		}
	}

	private static void requestPermissions(Activity context, String[] permissions, int requestCode) {
		// Below API 23 nothing is requested, since runtime permission requests do not exist there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			context.requestPermissions(permissions, requestCode);
		}
	}

	private static boolean shouldShowRequestPermissionRationale(Activity context, String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return context.shouldShowRequestPermissionRationale(permission);
		}
		// Before API 23 there is no rationale to show, so this is always false.
		return false;
	}
}

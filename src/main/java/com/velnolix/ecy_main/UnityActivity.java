/*
 * Main Unity activity that plugs a game SDK into the player. onCreate reads manifest meta-data and
 * runs static hooks listed under MH-SDK_ keys. It then creates the Unity player, can load IL2CPP
 * libraries and show a logo overlay, loads the game SDK by class name and checks network
 * permissions. Static mainActivity and appContext let helper classes reach the activity. Each
 * lifecycle callback runs super first and then lifeCycle; resume, pause and permission results
 * also go out as ZEvents. The public methods forward account and payment calls to gameSDK or drive
 * dialogs, logo hiding, restart and exit.
 */
package com.velnolix.ecy_main;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.velnolix.ecy_main.event.ZEvent;
import com.velnolix.ecy_main.event.ZEventCenter;
import com.velnolix.ecy_main.event.ZEventFun;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Set;

public class UnityActivity extends UnityPlayerActivity {

    /**
     * Set at the start of onCreate and not cleared in this class. MHUtil and PersistPathMgr read
     * it, so they depend on onCreate having run.
     */
    public static UnityActivity mainActivity= null;
    public static Context appContext = null;

    /**
     * Assigned by InitGame during onCreate; the forwarding methods below need that to have
     * happened.
     */
    private IGameSDK gameSDK;
    /**
     * Either gameSDK itself when it implements ILifeCycle, or a NoneLifeCycle.
     */
    private ILifeCycle lifeCycle;
    /**
     * Stays null until onAttachedToWindow, and GetSafeArea needs it set.
     */
    private ScreenAdaptation.SafeArea safeArea;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The statics are set first so the SDK hooks and permission checks further down can
        // already use them.
        mainActivity = this;
        appContext = this.getApplicationContext();
        String gameSDKName = "";
        ArrayMap<String,String> mhSdkMap = new ArrayMap<String, String>();
        boolean isil2cpp = false;
        try {
            // metaData is read without a null check, so the manifest must declare at least one
            // meta-data entry.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            // getBoolean gives false for a missing key, so with no mihualogo entry the field's
            // true default is overwritten and no logo is shown.
            isBgView = applicationInfo.metaData.getBoolean("mihualogo");
            if (applicationInfo.metaData.containsKey("sdkinfo"))
            {
                sdkInfo = applicationInfo.metaData.getString("sdkinfo");
            }
            else
            {
                sdkInfo= "mainsdkinfo";
            }

            if(applicationInfo.metaData.containsKey("gameSDK")){
                 gameSDKName = applicationInfo.metaData.getString("gameSDK");
             }else{
                // "none" makes InitGame pick NoneGameSDK.
                gameSDKName = "none";
            }

            // A missing key reads as false, and then denied permissions do not close the game.
            exitOnDeniedPermission = applicationInfo.metaData.getBoolean("noPermissionState");

            Set<String> keys = applicationInfo.metaData.keySet();
            for(String it : keys)
            {
                // Key MH-SDK_com.a.Foo with value init maps class com.a.Foo to method init;
                // substring(7) drops the seven-character prefix.
                if (it.startsWith("MH-SDK_"))
                {
                    mhSdkMap.put(it.substring(7),applicationInfo.metaData.getString(it));
                }
            }

            if (applicationInfo.metaData.containsKey("il2cpp"))
            {
                isil2cpp = applicationInfo.metaData.getBoolean("il2cpp");
            }
            else
            {
                isil2cpp = false;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // Runs before super.onCreate, so the hooks execute before the Unity player exists.
        SDKOnCreate(mhSdkMap);

        super.onCreate(savedInstanceState);
        // The IL2CPP libraries load between super.onCreate and onCreateNext.
        if (isil2cpp) {
            InitIL2cpp();
        }
        super.onCreateNext();
        if (isBgView) {
            bgView = new ImageView(this);
            // The drawable is looked up by name at runtime. If velnolix_logo is absent the id is
            // 0, and the view gets no background.
            int splash_bg = getResources().getIdentifier("velnolix_logo", "drawable", getPackageName());
            bgView.setBackgroundResource(splash_bg);
            // Laid over the Unity view until HideLogo fades it out and removes it.
            mUnityPlayer.addView(bgView);
        }
        // InitGame runs after the player view and the logo are in place.
        InitGame(gameSDKName);

        ScreenAdaptation.OpenFullScreenModel(this);

        // This listener is separate from the one in MHUtil, and both receive the same result
        // event. It removes itself after the first result, so only the first request can end the
        // game. An empty grant array counts as granted here.
        ZEventCenter.AddEventListener(EV_On_Request_Permissions_Result, new ZEventFun() {
            @Override
            public void OnEventCall(ZEvent evt) {
                ZEventCenter.RemoveEventListener(EV_On_Request_Permissions_Result, this);
                int[] grantResult=(int[])evt.arg2;
                boolean checkRet=true;
                for (int i = 0; i < grantResult.length; i++) {
                    checkRet = checkRet && (grantResult[i] == PackageManager.PERMISSION_GRANTED);
                }
                System.out.println("MHUtil.OnEventCall..."+checkRet);
                // The game exits only when some permission was denied and noPermissionState was
                // true in meta-data.
                if (!checkRet&&exitOnDeniedPermission)
                {
                    ExitGame();
                }
            }
        });

        // When all three are already held, ChekPermissions reports success at once and sends no
        // request, so no result event reaches the listener above.
        MHUtil.ChekPermissions("android.permission.INTERNET*android.permission.ACCESS_NETWORK_STATE*android.permission.ACCESS_WIFI_STATE");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Computed once the activity is attached to a window; GetSafeArea formats this value.
        safeArea = ScreenAdaptation.GetSafeAreaImpl(this);
    }

    // 按meta-data中的类名调用各SDK的静态初始化方法
    private void SDKOnCreate(ArrayMap<String, String> mhSdkMap){

        for(int i = 0; i < mhSdkMap.size(); i++){

            try {
                // Each entry is handled on its own: a missing class or method, or a hook that
                // throws, is logged and the next entry still runs.
                Class<?> SDKClass = Class.forName(mhSdkMap.keyAt(i));
                Method method = SDKClass.getMethod(mhSdkMap.valueAt(i));
                // The null receiver means the named method must be static and take no arguments.
                method.invoke(null);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * If loading or Init throws, the failure is only logged. When the class cannot be loaded or
     * made, NoneGameSDK and NoneLifeCycle stand in, as for "none".
     */
    private void InitGame(String gameName) {
        try
        {
            if ("none".equals(gameName))
            {
                gameSDK = new NoneGameSDK();
            }
            else
            {
                Class<?> gameSDKClazz = Class.forName(gameName);
                // Needs a public no-argument constructor. A class that is not an IGameSDK throws
                // ClassCastException before gameSDK is assigned, so the catch installs the no-op
                // pair.
                gameSDK = (IGameSDK) gameSDKClazz.newInstance();
            }

            if (gameSDK instanceof ILifeCycle) {
                lifeCycle = (ILifeCycle)gameSDK;
            } else {
                lifeCycle = new NoneLifeCycle();
            }

            // Init comes last, so if it throws, gameSDK and lifeCycle already point at the loaded
            // SDK and the catch keeps them.
            gameSDK.Init();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (gameSDK == null)
            {
                gameSDK = new NoneGameSDK();
                lifeCycle = new NoneLifeCycle();
            }
        }
    }

    public String GetSafeArea() {
        // x=0, y=80, w=1080, h=2200 gives "0-80-1080-2200".
        return String.format("%d-%d-%d-%d", safeArea.x, safeArea.y, safeArea.w, safeArea.h);
    }

    /**
     * These forwards go straight to gameSDK; with NoneGameSDK they do nothing.
     */
    public void Login(String loginInfo) {gameSDK.Login(loginInfo);}

    public void TraceEvent(String name, String dataStr) {gameSDK.TraceEvent(name, dataStr);}

    public void Pay(String payInfo) {gameSDK.Pay(payInfo);}

    public void Logout(String logoutInf) {gameSDK.Logout(logoutInf);}

    public void More(String funName, String msgStr) {gameSDK.More(funName, msgStr);}

    public void SwitchAccount(String flagStr) {gameSDK.SwitchAccount(flagStr);}

    public String GetGameVersion() {return gameSDK.GetVersion();}

    /**
     * Fixed version of this host layer, separate from the SDK's GetGameVersion.
     */
    public String GetMainVersion() {return "1.0.0";}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK sees every key first, and a true answer stops all further handling here.
        if (gameSDK.OnKeyDown(keyCode, event)) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Unless the SDK takes the back press itself, a dialog asks before exiting.
        if (!gameSDK.OnBackPressed()) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UnityActivity.mainActivity);
                    builder.setTitle("退出游戏");
                    builder.setMessage("您确定要退出游戏吗？");
                    builder.setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            UnityActivity.this.ExitGame();
                        }
                    });
                    // The empty handler just lets the button dismiss the dialog.
                    builder.setNeutralButton("暂不退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    builder.show();
                }
            });
        }
    }

    public void ExitGame() {
        // finish, then the home screen, then the process is killed, so later lifecycle callbacks
        // may never reach the SDK.
        this.finish();
        Intent home = new Intent(Intent.ACTION_MAIN );
        home.addCategory(Intent.CATEGORY_HOME );
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(home);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void MakeDialog(String title, String content, int showCancel, String okStr, String cancelStr) {
        // Unity gets OnDialogOK or OnDialogCancel with an empty message. showCancel equal to 1
        // lets the dialog be dismissed without a button, which sends nothing; the cancel button is
        // shown in every case.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityActivity.this);
                builder.setTitle(title).setMessage(content)
                        .setCancelable(showCancel == 1)
                        .setPositiveButton(okStr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                MHUtil.SendMsg2Unity("OnDialogOK", "");
                            }
                        })
                        .setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                MHUtil.SendMsg2Unity("OnDialogCancel", "");
                            }
                        });
                builder.show();
            }
        });
    }

    public void installApk(String path) {
        File apkfile = new File(path);
        if (apkfile.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            startActivity(i);
        }
    }

    /**
     * Relaunches the app: an alarm fires the launch intent 500 ms later by wall-clock time, and
     * meanwhile the activity finishes and the VM exits.
     */
    public void restart(){
        // get package name with caller's context
        String packageName = getBaseContext().getPackageName();
        System.out.println("restart:"+packageName);
// get Intent with package name, Intent is PendingIntent's parameter.
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(packageName);
        // NEW_TASK together with CLEAR_TASK makes the relaunch start in a fresh task.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
//create PendingIntent
        PendingIntent mPendingIntent = PendingIntent.getActivity(getBaseContext(), 0, mStartActivity, mStartActivity.getFlags());

//get AlarmManager instance
        AlarmManager mgr = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
//schedule the restart in 500ms
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mPendingIntent);

// 结束当前的 Activity
        finish();
    // Exit code 1 ends the VM right after finish, so the relaunch comes only from the alarm.
    System.exit(1);
    }

    /**
     * Becomes null once HideLogo's fade has finished.
     */
    private ImageView bgView = null;
    /**
     * Overwritten in onCreate from the mihualogo meta-data.
     */
    private boolean isBgView = true;
    private boolean exitOnDeniedPermission =false;

    public void HideLogo() {
        // Without a logo Unity still gets OnHideedLogo, so it can wait for that message in both
        // cases.
        if (!isBgView) {
            System.out.println("隐藏logo end");
            MHUtil.SendMsg2Unity("OnHideedLogo", "");
            return;
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 透明动画
                AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.0f);
                // A 1.5 s fade from opaque to clear; fillAfter keeps the view invisible until it
                // is removed.
                alphaAni.setDuration(1500);
                alphaAni.setFillAfter(true);
                alphaAni.setAnimationListener(new AlphaAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The drawable is cleared and the view detached before the reference is
                        // dropped, and only then is Unity told.
                        bgView.setBackgroundResource(0);
                        mUnityPlayer.removeView(bgView);
                        bgView.clearAnimation();
                        bgView = null;
                        System.out.println("隐藏logo end");
                        MHUtil.SendMsg2Unity("OnHideedLogo", "");
                    }
                });
                bgView.startAnimation(alphaAni);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifeCycle.OnStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        lifeCycle.OnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifeCycle.OnResume();
        // Dispatched after the SDK has handled the call, so listeners see the SDK already resumed.
        ZEventCenter.DispatchEvent(onResumeEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifeCycle.OnPause();
        // Same order as resume: the SDK is paused before listeners hear about it.
        ZEventCenter.DispatchEvent(onPauseEvent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifeCycle.OnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifeCycle.OnDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifeCycle.OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lifeCycle.OnNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifeCycle.OnSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        lifeCycle.OnRestoreInstanceState(savedInstanceState);
    }

    /**
     * One event object is reused for every result: arg is the request code, arg1 the permissions,
     * arg2 the grant results, which listeners cast to int[].
     */
    private ZEvent reqPermissionsRetEvent = new ZEvent(EV_On_Request_Permissions_Result);
    /**
     * Reused for every resume and pause dispatch.
     */
    private ZEvent onResumeEvent = new ZEvent(EV_On_Resume);
    private ZEvent onPauseEvent = new ZEvent(EV_On_Pause);
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        lifeCycle.OnRequestPermissionsResult(requestCode, permissions, grantResults);
        // The shared event is filled in place, so a listener that keeps it sees later results
        // overwrite it.
        reqPermissionsRetEvent.arg = requestCode;
        reqPermissionsRetEvent.arg1 = permissions;
        reqPermissionsRetEvent.arg2 = grantResults;
        // Dispatched after the SDK's own OnRequestPermissionsResult.
        ZEventCenter.DispatchEvent(reqPermissionsRetEvent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lifeCycle.OnConfigurationChanged(newConfig);
    }

    public static final String EV_On_Pause = "EV_On_Pause";
    public static final String EV_On_Resume = "EV_On_Resume";
    /**
     * Listeners must use these constants; this value is not the same as the field's name.
     */
    public static final String EV_On_Request_Permissions_Result = "On_Request_Permissions_Result";

    /**
     * Implemented in native code and callable only after InitIL2cpp has loaded the libraries.
     */
    public native void initJNI(String filesPath, String externalFilesPath);

    private void InitIL2cpp() {
        // The three libraries load in this order before initJNI is called.
        System.loadLibrary("main");
        System.loadLibrary("unity");
        System.loadLibrary("quickjs");
        // The internal and external app file directories are passed to native code.
        String filesPath = getFilesDir().getPath();
        String externalFilesPath = getExternalFilesDir(null).getPath();
        initJNI(filesPath, externalFilesPath);
    }

    /**
     * Set in onCreate from the sdkinfo meta-data, or "mainsdkinfo" when that key is absent; it is
     * empty only before onCreate.
     */
    public static String sdkInfo = "";

}

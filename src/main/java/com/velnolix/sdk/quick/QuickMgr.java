/*
 * Connects the game activity to the QuickSDK library: requests from the game side, such as login,
 * payment and role reports, become SDK calls posted to the UI thread, and SDK results come back
 * through notifiers that send an event name and one string through MHUtil.SendMsg2Unity. Init must
 * run first, because it stores the activity the other calls hand to the SDK. On Android 6.0 and
 * later, SDK init waits until the phone-state and storage permissions are granted, resuming from
 * OnRequestPermissionsResult. Most lifecycle callbacks are forwarded to Sdk with that stored
 * activity.
 */
package com.velnolix.sdk.quick;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.velnolix.ecy_main.IGameSDK;
import com.velnolix.ecy_main.ILifeCycle;
import com.velnolix.ecy_main.MHUtil;
import com.velnolix.ecy_main.UnityActivity;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickMgr implements IGameSDK,ILifeCycle
{
    /**
     * Taken from UnityActivity.mainActivity in Init and null until then; the SDK calls, UI-thread
     * posts and permission calls below all go through it.
     */
    private UnityActivity unityActivity;
    /**
     * Replaced on each successful login or account switch by the UID and token from the SDK's
     * UserInfo.
     */
    private String uid;
    private String session;

    /**
     * Filled from the application's manifest meta-data in InitSdk and passed to Sdk init; if that
     * lookup fails they keep their previous values.
     */
    private String productCode;
    private String productKey;
    private final int REQUEST_RECORD_PERMISSION_SETTING = 999;


    @Override
    public void Init()
    {
        unityActivity = UnityActivity.mainActivity;
        // Only the SDK's onCreate hook runs here; the actual Sdk init happens in InitSdk, either
        // below or after the permission result arrives.
        Sdk.getInstance().onCreate(unityActivity);
        System.out.println("**********InitSdk_ZEvent");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Registers the notifiers before the permission check, so they are set even while a
            // permission dialog is pending; InitSdk registers them once more.
            InitNotifier();
            try
            {
                // Both permissions must already be granted for init to run now; if either is
                // missing, both are requested under request code 1 and init continues in
                // OnRequestPermissionsResult.
                if (unityActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && unityActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    System.out.println("============已有权限");
                    InitSdk();
                }
                else
                {
                    unityActivity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }

            }
            catch (Exception ex)
            {
                // If the permission check itself throws, the same request is made, so init still
                // goes through OnRequestPermissionsResult.
                unityActivity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }

        }
        else
        {
            // Before Android 6.0 permissions are granted at install time, so no runtime request is
            // made and init runs at once.
            InitSdk();
        }
    }


    /**
     * Registers the notifiers, reads the product code and key, then starts Sdk init; reached from
     * Init directly or from OnRequestPermissionsResult after a grant.
     */
    void InitSdk()
    {

        //QuickSdk初始化监听
        InitNotifier();
        //QuickSdk初始化
        try {
            ApplicationInfo appInfo = unityActivity.getPackageManager().getApplicationInfo(unityActivity.getPackageName(), PackageManager.GET_META_DATA);
            // Every lowercase "a" is stripped from the meta-data string before use, so a stored
            // value "a12a3" becomes "123"; the key goes through the same step.
            productCode = appInfo.metaData.getString("ProductCode").replace("a","");
            productKey = appInfo.metaData.getString("ProductKey").replace("a","");
            System.out.println("============productCode:" + productCode + "     productKey:" + productKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On NameNotFoundException this logs the fields as they stand, and Sdk init below
            // still runs with them, which are null if nothing was read before.
            System.out.println("============错误productCode:" + productCode + "     productKey:" + productKey);
        }
        Sdk.getInstance().init(unityActivity, productCode, productKey);

    }

    /**
     * Installs one notifier per SDK result kind; each callback forwards a fixed event name and a
     * single string, and several failure and cancel cases share one name.
     */
    public void InitNotifier()
    {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                System.out.println("初始化成功message==");
                MHUtil.SendMsg2Unity("OnInitSuccess", "初始化成功，游戏中不需要此提示");
            }

            @Override
            public void onFailed(String message, String trace) {
                System.out.println("初始化失败message==》" + message+"===>trace===>"+trace);
                MHUtil.SendMsg2Unity("OnInitFail", message);
            }
        });
        //QuickSdk登录监听
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                //登录成功，从userInfo中取出用户基本信息
                uid = userInfo.getUID();
                session = userInfo.getToken();
                // Joins UID and token with "*", so UID 1001 and token abc are sent as "1001*abc".
                String strMessage = uid+"*"+session;
                System.out.println("顺玩SDK登陆--onSuccess"+strMessage);
                MHUtil.SendMsg2Unity("OnLoginSuccess", strMessage);
            }

            @Override
            public void onFailed(String message, String trace) {
                //登录失败，游戏作出相应的处理
                System.out.println("登录失败功message=="+message+trace);
                MHUtil.SendMsg2Unity("OnLoginFail", message);
            }

            @Override
            public void onCancel() {
                // Cancel is reported as OnLoginFail with an empty message, so on the receiving
                // side it differs from a failure only by that empty string.
                MHUtil.SendMsg2Unity("OnLoginFail", "");
                //用户取消登录，游戏作出相应的处理
            }
        });
        //QuickSdk注销登录监听
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onSuccess() {
                //注销成功，游戏作出相应的处理
                MHUtil.SendMsg2Unity("OnLogoutSuccess", "");
            }

            @Override
            public void onFailed(String message, String trace) {
            }
        });
        //QuickSdk切换账号监听
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                //切换账号成功，从userInfo中取出用户基本信息
                uid = userInfo.getUID();
                session = userInfo.getToken();
                String strMessage = uid+"*"+session;
                // Sends the new account in the same UID*token form as login, under its own event
                // name; uid and session now hold the switched account.
                MHUtil.SendMsg2Unity("OnUserSwitchSuccess", strMessage);
            }

            @Override
            public void onCancel() {
                //用户取消切换账号，游戏作出相应的处理
                MHUtil.SendMsg2Unity("OnUserSwitchFail", "");
            }

            @Override
            public void onFailed(String message, String trace) {
                //切换账号失败，游戏作出相应的处理
                MHUtil.SendMsg2Unity("OnUserSwitchFail", message);
            }
        });
        //QuickSdk支付监听
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            // Success sends an empty string; neither the SDK order ID nor the game's order ID is
            // forwarded.
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                //支付成功，游戏作出相应的处理
                MHUtil.SendMsg2Unity("OnPaySuccess", "");
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                //支付失败，游戏作出相应的处理
                MHUtil.SendMsg2Unity("OnPayFail", message);
            }

            // Cancel forwards the game's own order ID, while failure forwards only the SDK
            // message.
            @Override
            public void onCancel(String cpOrderID) {
                //用户取消支付，游戏作出相应的处理
                MHUtil.SendMsg2Unity("OnPayCancel", cpOrderID);
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

            @Override
            public void onSuccess() {
                // Runs after OnExitGame calls Sdk.exit and the SDK reports success; control then
                // passes to the activity's ExitGame.
                unityActivity.ExitGame();
            }

            @Override
            public void onFailed(String message, String trace) {
            }
        });
    }

    @Override
    public void Login(String args)
    {
        System.out.println("==========LoginSdk_ZEvent");
        // The login screen is started on the UI thread; args is not read, and the outcome arrives
        // later through the login notifier rather than as a return value.
        unityActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                System.out.println("=================OnLogin");
                User.getInstance().login(unityActivity);//SDK调用登录接口
            }
        });
    }

    @Override
    public void TraceEvent(String name, String eventInfo)
    {
        // Only these three names are handled and any other name is ignored; every handler expects
        // the same 11-field role string described at RoleEnterGame.
        switch (name){
            case  "RoleEnterGame":
                RoleEnterGame(eventInfo);
                break;
            case "RoleUpgrade":
                RoleUpgrade(eventInfo);
                break;
            case "CreateRole":
                CreateRole(eventInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void Pay(String args)
    {
        System.out.println("client request pay");
        // Expects 14 "|"-separated fields:
        // serverID|serverName|roleName|roleID|level|vip|balance|party|cpOrderID|goodsName|count|amount|goodsID|extras.
        // The limit -1 keeps trailing empty fields, so an empty extras field is passed on as "".
        // Note that level and balance sit in the opposite positions from the role-report format.
        String[]data = args.split("\\|", -1);

        // All fields are parsed on the calling thread, so too few fields or a non-numeric count or
        // amount throws before the pay call is posted.
        final GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(data[0]);
        roleInfo.setServerName(data[1]);
        roleInfo.setGameRoleName(data[2]);
        roleInfo.setGameRoleID(data[3]);
        roleInfo.setGameUserLevel(data[4]);
        roleInfo.setVipLevel(data[5]);
        roleInfo.setGameBalance(data[6]);
        roleInfo.setPartyName(data[7]);


        final OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(data[8]);
        orderInfo.setGoodsName(data[9]);
        orderInfo.setCount(Integer.parseInt(data[10]));
        orderInfo.setAmount(Double.parseDouble(data[11]));
        orderInfo.setGoodsID(data[12]);
        orderInfo.setExtrasParams(data[13]);
        // The goods name doubles as the description and the amount as the price:
        // "...|Gems|2|6.0|..." gives goodsName and goodsDesc "Gems", count 2, and amount and price
        // 6.0.
        orderInfo.setGoodsDesc(data[9]);
        orderInfo.setPrice(Double.parseDouble (data[11]));
        System.out.println("QuickMgr_ExtrasParams"+data[13]);

        // Opens payment on the UI thread; the outcome is reported through the pay notifier, not
        // returned here.
        unityActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Payment.getInstance().pay(unityActivity,orderInfo,roleInfo);
            }
        });
    }

    @Override
    public void Logout(String args)
    {
        // The result returns through the logout notifier, which sends OnLogoutSuccess on success
        // and nothing on failure.
        unityActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                User.getInstance().logout(unityActivity);
            }
        });
    }

    @Override
    public void More(String key, String args)
    {

    }

    @Override
    public void SwitchAccount(String args) {
        // The result returns through the switch-account notifier; both cancel and failure arrive
        // as OnUserSwitchFail.
        unityActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                User.getInstance().switchAccount(unityActivity);
            }
        });
    }

    @Override
    public boolean OnBackPressed()
    {
        //增加退出确认框
        if (QuickSDK.getInstance().isShowExitDialog()) {
            // When QuickSDK.isShowExitDialog returns true, exit goes through Sdk.exit and true
            // marks the back press as handled; otherwise false leaves it to the caller.
            OnExitGame();
            return true;
        }
        return  false;
    }

    public void OnExitGame() {
        unityActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Sdk.getInstance().exit(unityActivity);
            }
        });
    }

    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public String GetVersion()
    {
        return null;
    }



    //渠道服务器上报定制接口
    //进入游戏
    private  void RoleEnterGame(String args)
    {
        System.out.println("RoleEnterGame:"+args);
        // Expects 11 "|"-separated fields:
        // serverID|serverName|roleName|roleID|balance|vip|level|party|createTime|partyId|power. An
        // empty trailing field is kept by the limit -1.
        String[] objs = args.split("\\|", -1);
        // Fields are read by fixed index, so a string with fewer than 11 fields throws
        // ArrayIndexOutOfBoundsException before anything is posted; extra fields are ignored.
        final GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(objs[0]);
        roleInfo.setServerName(objs[1]);
        roleInfo.setGameRoleName(objs[2]);
        roleInfo.setGameRoleID(objs[3]);
        roleInfo.setGameBalance(objs[4]);
        roleInfo.setVipLevel(objs[5]);
        roleInfo.setGameUserLevel(objs[6]);
        roleInfo.setPartyName(objs[7]);
        roleInfo.setRoleCreateTime(objs[8]);
        roleInfo.setPartyId(objs[9]);
        roleInfo.setGameRolePower(objs[10]);
        // 帮派中角色ID
        roleInfo.setPartyRoleId(objs[3]);
        // 帮派中角色名称
        roleInfo.setPartyRoleName("成员");
        // 角色职业ID(无法获取或者无职业填1)
        roleInfo.setProfessionId("1");
        // 角色职业名称(无法获取或者无职业填”无”)
        roleInfo.setProfession("无");
        // 好友关系列表(无法获取或者无好友关系填”无”)
        roleInfo.setFriendlist("无");
        // 性别(无法获取填”无”)
        roleInfo.setGameRoleGender("无");

        // Posts the report to the UI thread with false as the last argument; CreateRole is the
        // only report that passes true.
        unityActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //进入游戏
                User.getInstance().setGameRoleInfo(unityActivity, roleInfo, false);
            }
        });
    }
    //角色升级
    private  void RoleUpgrade(String args)
    {
        System.out.println("RoleUpgrade:"+args);
        // Parses the same 11-field layout as RoleEnterGame, with the same fixed extras, including
        // the role ID reused as the party role ID.
        String[] objs = args.split("\\|", -1);
        final GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(objs[0]);
        roleInfo.setServerName(objs[1]);
        roleInfo.setGameRoleName(objs[2]);
        roleInfo.setGameRoleID(objs[3]);
        roleInfo.setGameBalance(objs[4]);
        roleInfo.setVipLevel(objs[5]);
        roleInfo.setGameUserLevel(objs[6]);
        roleInfo.setPartyName(objs[7]);
        roleInfo.setRoleCreateTime(objs[8]);
        roleInfo.setPartyId(objs[9]);
        roleInfo.setGameRolePower(objs[10]);
        // 帮派中角色ID
        roleInfo.setPartyRoleId(objs[3]);
        // 帮派中角色名称
        roleInfo.setPartyRoleName("成员");
        // 角色职业ID(无法获取或者无职业填1)
        roleInfo.setProfessionId("1");
        // 角色职业名称(无法获取或者无职业填”无”)
        roleInfo.setProfession("无");
        // 好友关系列表(无法获取或者无好友关系填”无”)
        roleInfo.setFriendlist("无");
        // 性别(无法获取填”无”)
        roleInfo.setGameRoleGender("无");

        // Reported exactly like RoleEnterGame, with false as the last argument; only the logged
        // label differs between the two.
        unityActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                User.getInstance().setGameRoleInfo(unityActivity, roleInfo, false);
            }
        });
    }
    //新建角色
    private  void CreateRole(String args)
    {
        System.out.println("CreateRole:"+args);
        // Same 11-field layout and fixed extras as the other two role reports.
        String[] objs = args.split("\\|", -1);
        final GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(objs[0]);
        roleInfo.setServerName(objs[1]);
        roleInfo.setGameRoleName(objs[2]);
        roleInfo.setGameRoleID(objs[3]);
        roleInfo.setGameBalance(objs[4]);
        roleInfo.setVipLevel(objs[5]);
        roleInfo.setGameUserLevel(objs[6]);
        roleInfo.setPartyName(objs[7]);
        roleInfo.setRoleCreateTime(objs[8]);
        roleInfo.setPartyId(objs[9]);
        roleInfo.setGameRolePower(objs[10]);
        // 帮派中角色ID
        roleInfo.setPartyRoleId(objs[3]);
        // 帮派中角色名称
        roleInfo.setPartyRoleName("成员");
        // 角色职业ID(无法获取或者无职业填1)
        roleInfo.setProfessionId("1");
        // 角色职业名称(无法获取或者无职业填”无”)
        roleInfo.setProfession("无");
        // 好友关系列表(无法获取或者无好友关系填”无”)
        roleInfo.setFriendlist("无");
        // 性别(无法获取填”无”)
        roleInfo.setGameRoleGender("无");

        // Apart from its log label, this differs from the other reports only in passing true as
        // the last argument of setGameRoleInfo.
        unityActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                User.getInstance().setGameRoleInfo(unityActivity, roleInfo, true);
            }
        });
    }
    //渠道服务器上报定制接口


    @Override
    public void OnStart() {
        // Each lifecycle hook forwards to Sdk with the activity stored by Init, so none of them
        // should be reached before Init has run.
        Sdk.getInstance().onStart(unityActivity);
    }

    @Override
    public void OnRestart() {
        Sdk.getInstance().onRestart(unityActivity);
    }

    @Override
    public void OnResume() {
        Sdk.getInstance().onResume(unityActivity);
    }

    @Override
    public void OnPause() {
        Sdk.getInstance().onPause(unityActivity);
    }

    @Override
    public void OnStop() {
        Sdk.getInstance().onStop(unityActivity);
    }

    @Override
    public void OnDestroy() {
        Sdk.getInstance().onDestroy(unityActivity);
    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code, result code and data are passed on unchanged, so the SDK receives every
        // activity result this manager is given.
        Sdk.getInstance().onActivityResult(unityActivity, requestCode, resultCode, data);
    }

    @Override
    public void OnNewIntent(Intent intent) {
        // Unlike the other hooks, only the Intent is forwarded, without the activity.
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void OnSaveInstanceState(Bundle outState) {

    }

    @Override
    public void OnRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // 请求被中断时grantResults可能为空
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            //用户同意权限,执行我们的操作
            System.out.println("权限初次申请成功");
            // A grant re-enters the init flow at InitSdk; only the first result is read, which for
            // the request made in Init belongs to READ_PHONE_STATE.
            InitSdk();
        } else
        {
            //用户不同意，向用户展示该权限作用
            Log.e("Unity", "onRequestPermissionsResult Fail");

            // On denial both permission names, joined with "*", go to MHUtil.ChekPermissions, and
            // Sdk init does not run here.
            MHUtil.ChekPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE + "*" + Manifest.permission.READ_PHONE_STATE);
        }
    }


    @Override
    public void OnConfigurationChanged(Configuration configuration) {

    }
}

/*
 * Implements the framework's user interface on top of OasgamesWrapper and OASISPlatform.
 * Construction initialises the SDK with the developer info from Wrapper. Both init and login
 * outcomes flow back to the framework through actionResult and UserWrapper.onActionResult, and
 * most getters just read the wrapper singleton. The wrapper's isShow flag links setGameUserInfo
 * and accountSwitch: the first call after start-up or after a switch pushes user info and shows
 * the floating menu. accountSwitch clears the flag so the next game login shows it again.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.oasis.sdk.OASISPlatform;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class UserOasgames implements InterfaceUser
{
    private static final String LOG_TAG = "UserOasgames";
    private Context mContext = null;
    /**
     * Always this instance; it is the adapter passed to initSDK and the source reported to
     * UserWrapper.
     */
    private InterfaceUser mAdapter = null;

    public UserOasgames(Context context)
    {
        mContext = context;
        mAdapter = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    };

    @Override
    public String getPluginId()
    {
        LogD("getPluginId() invoked!");
        return OasgamesWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion()
    {
        LogD("getPluginVersion() invoked!");
        return OasgamesWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion()
    {
        LogD("getSDKVersion() invoked!");
        return OasgamesWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getUserID()
    {
        LogD("getUserID() invoked!");
        return  OasgamesWrapper.getInstance().getUserID();
    }

    @Override
    public boolean isLogined()
    {
        LogD("isLogined() invoked!");
        return OasgamesWrapper.getInstance().isLogined();
    }

    @Override
    public boolean isSupportFunction(String funcName)
    {
        LogD("isSupportFunction(" + funcName +  ") invoked!");
        // getMethods lists every public method, inherited ones included. So "login" and also
        // "toString" return true, while private methods such as configDeveloperInfo do not.
        for (Method method : UserOasgames.class.getMethods())
        {
            if (method.getName().equals(funcName))
            {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void login()
    {
        LogD("login() invoked!");
        // Unlike initialisation, login passes the wrapper's code through unchanged for both
        // outcomes.
        OasgamesWrapper.getInstance().userLogin(new ILoginCallback() {

            @Override
            public void onFailed(int code, String msg) {
                actionResult(code, msg);
            }

            @Override
            public void onSuccessed(int code, String msg) {
                actionResult(code, msg);
            }
        });
    }

    @Override
    public String getLoginUserType()
    {
        return OasgamesWrapper.getInstance().getLoginUserType();
    }

    @Override
    public String getUserIDPrefix(){
        return OasgamesWrapper.getInstance().getUserIDPrefix();
    }

    @Override
    public String getUserIDWithPrefix(){
        return OasgamesWrapper.getInstance().getUserIDWithPrefix();
    }

    public String getFacebookUserID()
    {
        LogD("getFacebookUserID() invoked!");
        return OasgamesWrapper.getInstance().getFacebookUserId();
    };

    @Override
    public void setGameUserInfo(GameUserInfo info)
    {
        // A null info throws here, before any flag changes.
        LogD("setGameUserInfo(" + info.toString() + ") invoked!");
        // Later calls while isShow is true only log, so the platform keeps the first user info
        // until accountSwitch resets the flag.
        if(OasgamesWrapper.getInstance().isShow==false){
            Log.d("useroasgames","OASISPlatform ShowMenu");
            OasgamesWrapper.getInstance().isShow=true;
            OASISPlatform.setUserInfo(info.zoneID,info.zoneName,"all",info.gameUserName,info.gameUserID);
            OASISPlatform.showMenu((Activity) mContext,OasgamesWrapper.getInstance().getMenuLocation(),true);
        }

    }

    @Override
    public void setDebugMode(boolean bDebug)
    {
        LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");

    }

    private void configDeveloperInfo(Hashtable<String, String> cpInfo)
    {
        LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
        LogD("Thread Name1 is "+Thread.currentThread().getName());
        // Init outcomes are normalised: any failure is reported as 1 and any success as 0,
        // whatever code the SDK passed.
        ILoginCallback listener = new ILoginCallback() {
            @Override
            public void onFailed(int code, String msg) {
                actionResult(1, msg);
            }

            @Override
            public void onSuccessed(int code, String msg) {
                actionResult(0, msg);
            }
        };
        // A false return is also reported as code 1; with a null cpInfo, the log line above throws
        // first.
        if(OasgamesWrapper.getInstance().initSDK(mContext, cpInfo,mAdapter,listener) == false){
            actionResult(1, "initSDK false");
        }
    }

    public void actionResult(int code, String msg) {
           LogD("actionResult( " + code + ", " + msg + ") invoked!");
           UserWrapper.onActionResult(mAdapter, code, msg);
    }

    protected void LogE(String msg, Exception e)
    {
        if (e==null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e); 
        }
    }
    
    protected void LogD(String msg)
    {
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e); 
        }
    }

    public void hideToolBar() {
        LogD("hideToolBar() invoked!");
        PluginWrapper.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Passes location 1 and false to hide the menu, running on the main thread like
                // the other UI calls.
                OASISPlatform.showMenu((Activity) mContext,1,false);
            }
        });
    }
    public void accountSwitch() {
        LogD("accountSwitch() invoked!");
        // The flag and switch state change on the caller's thread before the main-thread task
        // runs, so setGameUserInfo can show the menu again as soon as this returns.
        OasgamesWrapper.getInstance().isShow=false;
        OasgamesWrapper.getInstance().setSwitch(true);
        PluginWrapper.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d("useroasgames", "sdk and facebook logout");
                // Facebook is logged out and the stored Facebook id is cleared before switchUser,
                // so the next fbGetMyInfo finds no current token and asks for a new login.
                LoginManager.getInstance().logOut();
                OasgamesWrapper.getInstance().setSwitch(true);
                OasgamesWrapper.getInstance().setFacebookUserId("");
                OASISPlatform.cleanGameInfo(mContext);
                OASISPlatform.switchUser((Activity) mContext);
            }
        });
    }

}

package com.jalladex.mtrplugin;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class MtrUnityActivity extends UnityPlayerActivity
{

    // 起動時
    @Override
    protected void onCreate(Bundle bundle)
    {
        MtrLog.d("onCreate()");

        super.onCreate(bundle);

        {
            MtrServiceManager.I().Add(new MtrServiceBilling(this));

            MtrServiceManager.I().onCreate(bundle);
        }
    }

    // 終了時
    @Override
    public void onDestroy()
    {
        MtrLog.d("onDestroy()");

        MtrServiceManager.I().onDestroy();

        super.onDestroy();
    }

    // アクティビティが終わった時のコールバック
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        MtrServiceManager.I().onActivityResult(requestCode, resultCode, data);
    }
}

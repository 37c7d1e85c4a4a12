package com.jalladex.mtrplugin;

import android.util.Log;

public class MtrLog
{
    public static boolean EnableLog = true;

    static public int d(String message)
    {
        if (EnableLog)
        {
            return Log.d("Unity", message);
        }

        return 0;
    }
    static public int d(String message, int value)
    {
        if (EnableLog)
        {
            return Log.d("Unity", message + " : " + value);
        }

        return 0;
    }
    static public int d(String message, String value)
    {
        if (EnableLog)
        {
            return Log.d("Unity", message + " : " + value);
        }

        return 0;
    }
}

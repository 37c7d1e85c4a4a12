// Stand-in for the Unity player (com.unity3d.player.UnityPlayer), which the game's Unity build brings.
// It keeps each message that the plug-in sends, for the game's side to read, and prints it.
package com.unity3d.player;

import android.app.Activity;

import java.util.concurrent.LinkedBlockingQueue;

public class UnityPlayer
{
    public static Activity currentActivity;

    // {gameObject, method, message} of each message, oldest first
    public static final LinkedBlockingQueue<String[]> Messages = new LinkedBlockingQueue<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
        Messages.add(new String[] { gameObject, method, message });
    }
}

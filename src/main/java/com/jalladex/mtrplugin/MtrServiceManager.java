package com.jalladex.mtrplugin;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class MtrServiceManager
{
    private ArrayList<MtrServiceElement> ElementList = new ArrayList<MtrServiceElement>();

    private static MtrServiceManager Instance = new MtrServiceManager();

    private MtrServiceManager(){}

    public static MtrServiceManager I()
    {
        return Instance;
    }

    public void Add(MtrServiceElement element)
    {
        ElementList.add(element);
    }

    public  <T> T Get(Class<T> c)
    {
        for (MtrServiceElement element : ElementList)
        {
            if (element.getClass() == c) { return (T)element; }
        }
        return null;
    }

    public void onCreate(Bundle bundle)
    {
        for (MtrServiceElement element : ElementList)
        {
            element.onCreate(bundle);
        }
    }

    public void onDestroy()
    {
        for (MtrServiceElement element : ElementList)
        {
            element.onDestroy();
        }
        ElementList.clear();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (MtrServiceElement element : ElementList)
        {
            element.onActivityResult(requestCode, resultCode, data);
        }
    }
}

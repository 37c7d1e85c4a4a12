package com.jalladex.mtrplugin;

import android.content.Intent;
import android.os.Bundle;

public interface MtrServiceElement
{
    public void onCreate(Bundle bundle);
    public void onDestroy();
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}

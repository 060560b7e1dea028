package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view, which is not rebuilt: a plain view that the layouts
 * hold. It loads no ad, so its listener is never called.
 */
public class AdView extends View
{
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest)
    {
    }

    /**
     * Ignores the listener, unlike the library's AdView, which keeps it.
     */
    public void setAdListener(AdListener adListener)
    {
    }
}

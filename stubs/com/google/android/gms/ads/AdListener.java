package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener, which is not rebuilt: the callbacks the screens override.
 */
public abstract class AdListener
{
    public void onAdFailedToLoad(int errorCode)
    {
    }

    public void onAdLoaded()
    {
    }
}

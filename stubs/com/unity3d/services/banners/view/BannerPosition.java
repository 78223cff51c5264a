/* Stand-in for the Unity Ads 3.x SDK: see com.unity3d.ads.UnityAds. */
package com.unity3d.services.banners.view;

public enum BannerPosition { BOTTOM_CENTER }

// Stand-in for Audience Network (an ad service, not rebuilt here): the size of a banner.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}

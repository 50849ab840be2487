// Stand-in for the ad service's SDK: the error that its loadAd reports, since it never has an ad.
package com.facebook.ads;

public class AdError {
}

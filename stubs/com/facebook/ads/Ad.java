// Stand-in for the ad service's SDK: the ad service is not rebuilt here.
package com.facebook.ads;

public interface Ad {
}

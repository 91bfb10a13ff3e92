/* Stand-in for the Tencent ad SDK (com.qq.e), which no registry here serves: only the members the app calls. It never has an ad: splash, native and rewarded ads report that there is none. */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);
    void onNoAD(AdError error);
}

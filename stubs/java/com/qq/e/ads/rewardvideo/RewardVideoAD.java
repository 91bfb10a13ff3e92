/* Stand-in for the Tencent ad SDK (com.qq.e), which no registry here serves: only the members the app calls. It never has an ad: splash, native and rewarded ads report that there is none. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(AdError.noAd()));
    }

    public void showAD() {
    }

    public boolean hasShown() { return false; }

    public long getExpireTimestamp() { return 0L; }
}

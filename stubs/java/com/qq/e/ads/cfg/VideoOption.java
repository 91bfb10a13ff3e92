/* Stand-in for the Tencent ad SDK (com.qq.e), which no registry here serves: only the members the app calls. It never has an ad: splash, native and rewarded ads report that there is none. */
package com.qq.e.ads.cfg;

public class VideoOption {
    private final boolean autoPlayMuted;

    public VideoOption(boolean autoPlayMuted) {
        this.autoPlayMuted = autoPlayMuted;
    }

    public boolean isAutoPlayMuted() { return autoPlayMuted; }
}

/* Stand-in for the Tencent ad SDK (com.qq.e), which no registry here serves: only the members the app calls. It never has an ad: splash, native and rewarded ads report that there is none. */
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) { super(context); }
    public NativeAdContainer(Context context, AttributeSet attrs) { super(context, attrs); }
}

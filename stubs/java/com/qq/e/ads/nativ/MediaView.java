/* Stand-in for the Tencent ad SDK (com.qq.e), which no registry here serves: only the members the app calls. It never has an ad: splash, native and rewarded ads report that there is none. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) { super(context); }
    public MediaView(Context context, AttributeSet attrs) { super(context, attrs); }
}

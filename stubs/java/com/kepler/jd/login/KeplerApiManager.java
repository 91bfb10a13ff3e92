/* Stand-in for the JD Kepler SDK (com.kepler.jd), which no registry here serves: it reports that the JD app is absent (status 3), so the app opens the URL itself. */
package com.kepler.jd.login;

import android.content.Context;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    /** Status that the JD app is not installed. */
    public static final int NO_JD_APP = 3;

    public static WebViewService getWebViewService() {
        return new WebViewService();
    }

    public static class WebViewService {
        public void openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter, OpenAppAction action) {
            action.onStatus(NO_JD_APP, url);
        }
    }
}

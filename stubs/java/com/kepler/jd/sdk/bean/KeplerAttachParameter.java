/* Stand-in for the JD Kepler SDK (com.kepler.jd), which no registry here serves: it reports that the JD app is absent (status 3), so the app opens the URL itself. */
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}

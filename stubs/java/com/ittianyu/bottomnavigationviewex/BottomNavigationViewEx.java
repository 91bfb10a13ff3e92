/* Stand-in for BottomNavigationViewEx (see BottomNavigationViewInner.java). */
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;

public class BottomNavigationViewEx extends BottomNavigationViewInner {
    public BottomNavigationViewEx(Context context) { super(context); }
    public BottomNavigationViewEx(Context context, AttributeSet attrs) { super(context, attrs); }
    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}

/*
 * Stand-in for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex), which no registry here serves:
 * material's BottomNavigationView with the members the app calls.
 */
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public class BottomNavigationViewInner extends BottomNavigationView {
    public BottomNavigationViewInner(Context context) { super(context); }
    public BottomNavigationViewInner(Context context, AttributeSet attrs) { super(context, attrs); }
    public BottomNavigationViewInner(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Material animates the selected item only in shifting mode; off leaves the icons still. */
    public BottomNavigationViewInner enableAnimation(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    public BottomNavigationViewInner enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    public BottomNavigationViewInner enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? NavigationBarView.LABEL_VISIBILITY_SELECTED : NavigationBarView.LABEL_VISIBILITY_LABELED);
        return this;
    }

    public BottomNavigationViewInner setTextVisibility(boolean visible) {
        setLabelVisibilityMode(visible ? NavigationBarView.LABEL_VISIBILITY_LABELED : NavigationBarView.LABEL_VISIBILITY_UNLABELED);
        return this;
    }

    private View itemAt(int position) {
        ViewGroup menuView = (ViewGroup) getChildAt(0);
        return menuView.getChildAt(position);
    }

    private ImageView iconAt(int position) {
        return itemAt(position).findViewById(com.google.android.material.R.id.navigation_bar_item_icon_view);
    }

    public BottomNavigationViewInner setIconSizeAt(int position, float width, float height) {
        ImageView icon = iconAt(position);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.width = dp2px(getContext(), width);
        params.height = dp2px(getContext(), height);
        icon.setLayoutParams(params);
        return this;
    }

    public BottomNavigationViewInner setIconMarginTop(int position, int marginTop) {
        ImageView icon = iconAt(position);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        params.topMargin = marginTop;
        icon.setLayoutParams(params);
        return this;
    }

    public int getCurrentItem() {
        for (int i = 0; i < getMenu().size(); i++) {
            if (getMenu().getItem(i).getItemId() == getSelectedItemId()) return i;
        }
        // When no menu item matches the selected id, this stub returns -1; the library's
        // getCurrentItem returns 0 in that case.
        return -1;
    }

    public BottomNavigationViewInner setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
        return this;
    }
}

/*
 * Keeps the bottom sheet from following the user's finger. Every gesture callback from
 * CoordinatorLayout answers false or does nothing, so the sheet never drags or flings and moves
 * only when code changes its state.
 */
package com.telnevo.shaderpaper.preferences;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Bottom sheet behaviour that ignores all touch and nested scroll input.
public class ConfigFieldsBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public ConfigFieldsBottomSheetBehavior() {
        super();
    }

    /**
     * CoordinatorLayout needs this (Context, AttributeSet) constructor to build the behaviour when
     * a layout names it in XML.
     */
    public ConfigFieldsBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return false;
    }

    /**
     * Declining here keeps CoordinatorLayout from sending the rest of a nested scroll to this
     * sheet, and the empty overrides below also bypass the base class's drag handling.
     */
    @Override public boolean onStartNestedScroll(CoordinatorLayout parent, V child, View directTargetChild, View target, int nestedScrollAxes) {
        return false;
    }

    @Override public void onNestedPreScroll(CoordinatorLayout parent, V child, View target, int dx, int dy, int[] consumed) {
    }

    @Override public void onStopNestedScroll(CoordinatorLayout parent, V child, View target) {
    }

    @Override public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return false;
    }

    @Override public boolean onNestedPreFling(CoordinatorLayout parent, V child, View target, float velocityX, float velocityY) {
        return false;
    }
}

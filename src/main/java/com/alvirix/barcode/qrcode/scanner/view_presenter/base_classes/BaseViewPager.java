/*
 * A ViewPager whose swiping can be switched off through pagingEnabled and which swallows
 * exceptions thrown by page changes and touch handling. When paging is off, when it has no
 * children, or when its adapter reports zero pages, it neither intercepts nor consumes touches, so
 * swipes do nothing. Programmatic setCurrentItem calls are not affected by pagingEnabled.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.base_classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BaseViewPager extends ViewPager {


    public boolean pagingEnabled;

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagingEnabled = true;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        try {
            super.setCurrentItem(item, smoothScroll);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            try {
                if(getChildCount() ==0) return false;
                // Because && binds before ||, only an adapter that exists and reports zero items
                // skips the call. A null adapter still reaches the superclass.
                if(getAdapter() ==null || getAdapter()!=null && getAdapter().getCount() !=0)
                return super.onInterceptTouchEvent(event);
            } catch (Exception ignored) {

            }

        }

        // Also reached when the superclass threw, so a failed touch is reported as not intercepted
        // instead of crashing.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            try {
                if(getChildCount() ==0) return false;
                if(getAdapter() ==null || getAdapter()!=null && getAdapter().getCount() !=0)
                return super.onTouchEvent(event);
            } catch (Exception ignored) {

            }

        }
        // Returning false here tells the parent the touch was not consumed.
        return false;
    }
    @Override
    public void setCurrentItem(int item) {
       try {
           super.setCurrentItem(item);

       }
       catch (Exception ignored){
           ignored.printStackTrace();
       }
    }
    /**
     * Only gates touch handling, and setCurrentItem still moves pages while paging is disabled.
     */
    public void setPagingEnabledState(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}

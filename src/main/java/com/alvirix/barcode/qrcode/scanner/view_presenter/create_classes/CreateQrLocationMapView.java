/*
 * A map view that, while a touch gesture is in progress, tells an enclosing view to stop
 * intercepting touches so the map keeps drags for itself. On ACTION_DOWN it turns interception off
 * on disallowParent if one was set, otherwise on its direct parent, and on ACTION_UP it turns it
 * back on. The event then goes to MapView's own intercept handling.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.gms.maps.MapView;

public class CreateQrLocationMapView extends MapView {

    /**
     * When this is null, the requests go to the direct parent from getParent() instead.
     */
    public ViewParent disallowParent;

    public CreateQrLocationMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateQrLocationMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewParent(ViewParent viewParent) {
        this.disallowParent = viewParent;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (disallowParent == null) getParent().requestDisallowInterceptTouchEvent(true);
                else disallowParent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (disallowParent == null) getParent().requestDisallowInterceptTouchEvent(false);
                else disallowParent.requestDisallowInterceptTouchEvent(false);
                break;
                default:
                    break;
        }
        return super.onInterceptTouchEvent(event);
    }
}

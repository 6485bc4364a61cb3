/*
 * Hosts a full-screen native ad layout with a timed close control. Inflation wires up the ad
 * template, the countdown text, the circular progress indicator and the close image, and it sizes
 * a top spacer to the status bar height. onCountDownProgress then binds the app's full native ad
 * once the lifecycle is resumed and runs a five-step countdown that fills the indicator. When the
 * countdown ends, the close image replaces it. Both the close image and the ad's dismiss listener
 * end in the caller's onClose, and initView must have run first because it assigns the lateinit
 * views.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.native_ad_fullscreen

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.withResumed

import com.alvirix.barcode.qrcode.scanner.misc.MyApplication
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.material.progressindicator.CircularProgressIndicator

import util.ScreenUtils

import kotlinx.coroutines.delay

import res.Ids
import res.Layout

class NativeAdFullScreenCountdown : ConstraintLayout {

    lateinit var nativeTemplateView: TemplateView
    lateinit var nativeAdCloseCountDownText: TextView
    lateinit var nativeAdCloseCountDownProgress: CircularProgressIndicator
    lateinit var imgvCloseNativeAdFullScreen: ImageView

    /**
     * Guards the status bar resize so that a repeated initView call leaves the spacer height
     * alone; it is still false when each constructor calls initView.
     */
    var hasSetStatusBarPadding: Boolean = false

    /**
     * Both constructors delegate to initView, so every inflated instance has its child views
     * assigned before use.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(context, attrs)
    }


    fun initView(context: Context, attributeSet: AttributeSet?){
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this view as parent makes the findViewById calls below search the
        // inflated children.
        inflater.inflate(Layout.view_native_ad_full_screen_countdown, this)

        nativeTemplateView = this.findViewById(Ids.nativeAdFullScreen)

        val imgvNativeAdIcon: ImageView = this.findViewById(Ids.native_ad_text_icon)
        imgvNativeAdIcon.clipToOutline = true

        nativeAdCloseCountDownText = findViewById(Ids.nativeAdCloseCountDownText)
        nativeAdCloseCountDownProgress = findViewById(Ids.nativeAdCloseCountDownProgress)
        imgvCloseNativeAdFullScreen = findViewById(Ids.imgvCloseNativeAdFullScreen)

        if (!hasSetStatusBarPadding) {
            // Đặt chiều cao vùng đệm bằng chiều cao thanh trạng thái
            val root = findViewById<View>(Ids.llyt_frmt_status_padding)
            // A missing spacer or missing layout params skips the resize but still marks it as
            // done.
            if (root != null) {
                val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
                val params = root.layoutParams
                if (params != null) {
                    params.height = statusBarHeight
                    root.layoutParams = params
                }
            }
            hasSetStatusBarPadding = true
        }
    }

    fun onCountDownProgress(lifecycle: Lifecycle, lifecycleScope: LifecycleCoroutineScope, onClose:()->Unit) {
        // The countdown views used below come from the child found by
        // Ids.nativeAdFullScreenCountdown, not from this instance.
        lifecycleScope.b {
            val nativeAdFullScreen: NativeAdFullScreenCountdown =
                findViewById(Ids.nativeAdFullScreenCountdown)
            // withResumed waits until the lifecycle is at least RESUMED before binding. If
            // bindFullNativeAd returns null, no dismiss listener is set, and only the close image
            // can reach onClose.
            lifecycle.withResumed {
                val fullNativeAdInterstitialAd = MyApplication.getInstance()
                    .bindFullNativeAd(nativeTemplateView = nativeAdFullScreen.nativeTemplateView)
                fullNativeAdInterstitialAd?.let { nativeInterstitialAd ->
                    nativeInterstitialAd.setOnDismissListener {
                        lifecycleScope.b {
                            // After dismissal, onClose waits 200 ms and then waits again for a
                            // resumed lifecycle.
                            delay(200)
                            lifecycle.withResumed {
                                onClose()
                            }
                        }
                    }
                }
            }

            // The animated two-argument setProgress exists only from API 24, so older devices set
            // the property without animation.
            if (Build.VERSION.SDK_INT >= 24) {
                nativeAdFullScreen.nativeAdCloseCountDownProgress.setProgress(0, false)
            } else {
                nativeAdFullScreen.nativeAdCloseCountDownProgress.progress = 0
            }

            //hiển thị countDown khoảng 5s
            nativeAdFullScreen.nativeAdCloseCountDownProgress.visibility = View.VISIBLE
            val nativeAdCountdownSeconds = 5
            run {
                var delayTimeSecond = nativeAdCountdownSeconds
                nativeAdFullScreen.nativeAdCloseCountDownText.text = "$delayTimeSecond"
                nativeAdFullScreen.nativeAdCloseCountDownText.visibility = View.VISIBLE
                while (delayTimeSecond > 0) {
                    delay(1000)
                    if (Build.VERSION.SDK_INT >= 24) {
                        // Progress rises 20 per second: with delayTimeSecond at 5 it is (5+1-5)*20
                        // = 20, and at 1 it reaches (5+1-1)*20 = 100.
                        val percentProgress = ((nativeAdCountdownSeconds + 1 - delayTimeSecond) * 20)
                        nativeAdFullScreen.nativeAdCloseCountDownProgress.setProgress(
                            percentProgress, true
                        )
                    } else {
                        val percentProgress = ((nativeAdCountdownSeconds + 1 - delayTimeSecond) * 20)
                        nativeAdFullScreen.nativeAdCloseCountDownProgress.progress = percentProgress
                    }
                    // The text shows the value before it is decremented, so "5" stays for the
                    // first two seconds and "1" is shown together with 100 percent.
                    nativeAdFullScreen.nativeAdCloseCountDownText.text = "$delayTimeSecond"
                    delayTimeSecond -= 1
                }
                // This extra second keeps the full ring on screen, so the close image appears
                // about six seconds after the countdown text first shows.
                delay(1000)
                nativeAdFullScreen.nativeAdCloseCountDownProgress.visibility = View.GONE
                nativeAdFullScreen.nativeAdCloseCountDownText.visibility = View.GONE
                nativeAdFullScreen.imgvCloseNativeAdFullScreen.visibility = View.VISIBLE
                nativeAdFullScreen.imgvCloseNativeAdFullScreen.setOnClickListener {
                    onClose()
                }
            }
        }
    }

}

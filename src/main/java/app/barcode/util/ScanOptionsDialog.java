/*
 * Plays the scan feedback: a beep and a vibration. Both flags start false, so the caller sets them
 * from its settings before calling show. Each call to show builds its own tone generator and frees
 * it shortly after, so the object can be reused for every scan.
 */
package app.barcode.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.fragment.app.FragmentActivity;

/**
 * The feedback of a scan: a short beep and a short vibration, each when its setting is on.
 */
public class ScanOptionsDialog {
    private final FragmentActivity activity;
    private boolean soundEnabled;
    private boolean vibrateEnabled;

    public ScanOptionsDialog(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public void show() {
        // Without an activity there is no system service to ask, so nothing plays.
        if (activity == null) return;
        if (soundEnabled) {
            // Plays on the notification stream, so the volume follows that stream's level.
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            // Released 50 ms after the 150 ms tone ends. Releasing earlier would cut the beep
            // short, and never releasing would hold on to the generator.
            new Handler(Looper.getMainLooper()).postDelayed(tone::release, 200);
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            // Devices without a vibrator are skipped quietly.
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        }
    }
}

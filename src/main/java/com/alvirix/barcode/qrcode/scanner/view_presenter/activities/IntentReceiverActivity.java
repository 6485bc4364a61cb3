/*
 * Relays an incoming intent to MainActivity. It copies the extras, plus the action and MIME type
 * when present, starts MainActivity without a transition animation and finishes itself, so it
 * never stays on screen.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvirix.barcode.qrcode.scanner.view_presenter.main_classes.MainActivity;

public class IntentReceiverActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        Intent i = new Intent(IntentReceiverActivity.this, MainActivity.class);
        i.putExtras(intent);

        String action = intent.getAction();
        String type = intent.getType();
        // Action and type are copied only when non-null, because putExtras carries the extras
        // alone.
        if (action != null)
            i.setAction(getIntent().getAction());
        if (type != null)
            i.setType(getIntent().getType());

        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }
}

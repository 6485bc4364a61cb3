/*
 * Shows the number from a telephone QR code and offers to call it or text it. onCreate parses the
 * inherited barcodeEntity into a BarcodeQrTelephone. onLazyLoad binds the number and the two
 * action rows and swaps the call-to-action button for the llyt_clickable_print area. populateViews
 * fills the number and attaches both handlers, so it depends on the two earlier calls.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.barcode.BarcodeUtils;
import app.barcode.util.AppUtils;
import app.config.AnalyticsManager;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrTelephone;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;

public class QrTelephoneInfoFragment extends InfoBaseFragment {
    /**
     * Read by both click handlers at tap time, so the actions use the number that is shown.
     */
    public BarcodeQrTelephone telephone;
    public TextView numberText;
    public LinearLayout callLayout, smsLayout;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frmt_qr_telephone_info_fragment, container, false);
    }

    public static QrTelephoneInfoFragment newInstance(BarcodeEntity barcodeEntity) {
        QrTelephoneInfoFragment frmt = new QrTelephoneInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("passed_base_qr_code", barcodeEntity);
        frmt.setArguments(bundle);
        return frmt;
    }

    @Override
    public void onLazyLoad(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super.onLazyLoad runs before this class binds its own views.
        super.onLazyLoad(view, savedInstanceState);
        numberText = view.findViewById(R.id.txtv_telephone);
        callLayout = view.findViewById(R.id.llyt_tel_call);
        smsLayout = view.findViewById(R.id.llyt_tel_sms);

        // With llyt_call_to_action hidden, resultButtons is never assigned here; the call and SMS
        // rows serve as the actions.
        view.findViewById(R.id.llyt_clickable_print).setVisibility(View.VISIBLE);
        view.findViewById(R.id.llyt_call_to_action).setVisibility(View.GONE);

        scrollView = view.findViewById(R.id.sclv_detail);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        telephone = BarcodeUtils.toQrTelephone(barcodeEntity);
    }

    @Override
    public void populateViews() {
        // A null model leaves the number empty and the rows without listeners.
        if (telephone == null) return;

        // Concatenating with "" passes a String whatever the declared type of number, so setText
        // never reads it as a resource id.
        numberText.setText("" + telephone.number);
        // Linkify makes the number tappable inside the text itself, in addition to the call row;
        // removeUnderlines is then applied to the same view.
        Linkify.addLinks(numberText,Linkify.PHONE_NUMBERS);
        removeUnderlines(numberText);

        // Each handler returns before logging when AppUtils.isClickAllowed() is false. Otherwise
        // it logs under its own view id, e.g. "QrTelephoneInfoFragment_llyt_tel_call".
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                AnalyticsManager.getInstance().logButtonClick(QrTelephoneInfoFragment.class.getSimpleName() + "_" + getResources().getResourceEntryName(v.getId()));
                dialPhone(telephone.number);
            }
        });
        smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                AnalyticsManager.getInstance().logButtonClick(QrTelephoneInfoFragment.class.getSimpleName() + "_" + getResources().getResourceEntryName(v.getId()));
                // An empty body means only the number is handed to sendSmsWithFallback.
                sendSmsWithFallback(telephone.number, "");
            }
        });
    }
}

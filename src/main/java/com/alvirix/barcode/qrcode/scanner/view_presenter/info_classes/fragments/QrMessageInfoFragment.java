/*
 * Shows the recipient numbers and body of an SMS QR code and offers call and send actions.
 * onCreate parses the inherited barcodeEntity into a BarcodeQrMessage. onLazyLoad binds the views,
 * shows the llyt_clickable_print area and hides the shared call-to-action view. populateViews
 * fills the text and attaches four click handlers. Two handlers dial message.numbers; the other
 * two open an SMS to those numbers, one with the scanned body and one with an empty body.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.barcode.BarcodeUtils;
import app.barcode.util.AppUtils;
import app.config.AnalyticsManager;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrMessage;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;

public class QrMessageInfoFragment extends InfoBaseFragment {
    public BarcodeQrMessage message;
    public TextView toText, contentText;
    public LinearLayout contentLayout, toLayout, smsSendLayout, smsCallLayout;
    /**
     * Icon shortcuts that repeat the call and send actions of the rows.
     */
    public ImageView messageIcon, callIcon;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frmt_qr_message_info_fragment, container, false);
    }

    public static QrMessageInfoFragment newInstance(BarcodeEntity barcodeEntity) {
        QrMessageInfoFragment frmt = new QrMessageInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("passed_base_qr_code", barcodeEntity);
        frmt.setArguments(bundle);
        return frmt;
    }

    @Override
    public void onLazyLoad(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super.onLazyLoad runs before this class binds its own views.
        super.onLazyLoad(view, savedInstanceState);
        toLayout = view.findViewById(R.id.llyt_msg_to);
        toText = view.findViewById(R.id.txtv_message_to);
        contentLayout = view.findViewById(R.id.llyt_msg_content);
        contentText = view.findViewById(R.id.txtv_message_content);
        smsCallLayout = view.findViewById(R.id.llyt_sms_call);
        smsSendLayout = view.findViewById(R.id.llyt_sms_send);

        scrollView = view.findViewById(R.id.sclv_detail);

        callIcon = view.findViewById(R.id.imgv_call);
        messageIcon = view.findViewById(R.id.imgv_message);

        // The single call-to-action button is hidden and the llyt_clickable_print area is shown;
        // its call and send rows take the button's place, so resultButtons is never assigned in
        // this class.
        view.findViewById(R.id.llyt_clickable_print).setVisibility(View.VISIBLE);
        view.findViewById(R.id.llyt_call_to_action).setVisibility(View.GONE);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message = BarcodeUtils.toQrMessage(barcodeEntity);
    }

    @Override
    public void populateViews() {
        // Nothing is filled or wired when parsing yields null.
        if (message == null) return;

        // The recipient is shown without an emptiness check, unlike the body.
        toText.setText(message.numbers);
        // Linkify first marks the phone numbers as tappable, and then removeUnderlines is applied
        // to the same TextView.
        Linkify.addLinks(toText,Linkify.PHONE_NUMBERS);
        removeUnderlines(toText);

        // An empty body hides only the content row; the send row still works and passes that empty
        // body on.
        if (!message.body.equals("")) {
            contentLayout.setVisibility(View.VISIBLE);
            contentText.setText(message.body);
        } else {
            contentLayout.setVisibility(View.GONE);
        }

        // Row and icon handlers share the same click gate, but each logs under its own view id,
        // e.g. "QrMessageInfoFragment_llyt_sms_call" versus "QrMessageInfoFragment_imgv_call", so
        // the analytics can tell them apart.
        smsCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                AnalyticsManager.getInstance().logButtonClick(QrMessageInfoFragment.class.getSimpleName() + "_" + getResources().getResourceEntryName(v.getId()));
                // dialPhone is inherited from InfoBaseFragment and gets the full numbers string as
                // scanned.
                dialPhone(message.numbers);
            }
        });

        smsSendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                AnalyticsManager.getInstance().logButtonClick(QrMessageInfoFragment.class.getSimpleName() + "_" + getResources().getResourceEntryName(v.getId()));
                // The send row passes the scanned body; sendSmsWithFallback is inherited from
                // InfoBaseFragment.
                sendSmsWithFallback(message.numbers, message.body);
            }
        });

        callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                AnalyticsManager.getInstance().logButtonClick(QrMessageInfoFragment.class.getSimpleName() + "_" + getResources().getResourceEntryName(v.getId()));
                dialPhone(message.numbers);
            }
        });

        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                AnalyticsManager.getInstance().logButtonClick(QrMessageInfoFragment.class.getSimpleName() + "_" + getResources().getResourceEntryName(v.getId()));
                // Unlike the send row, the message icon passes an empty body, so only the
                // recipients carry over.
                sendSmsWithFallback(message.numbers, "");
            }
        });
    }
}

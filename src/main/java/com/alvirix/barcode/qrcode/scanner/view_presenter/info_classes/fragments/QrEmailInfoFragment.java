/*
 * Shows the recipient, subject and body of an email QR code and lets the user send it. newInstance
 * packs a BarcodeEntity into the fragment arguments. onCreate turns the inherited barcodeEntity
 * into a BarcodeQrEmail through BarcodeUtils.toQrEmail, and onLazyLoad binds the rows and the
 * shared call-to-action view. populateViews then fills the rows and wires the send action.
 * populateViews reads both the model and the bound views, so it depends on onCreate and onLazyLoad
 * having run first.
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
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrEmail;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;

public class QrEmailInfoFragment extends InfoBaseFragment {
    /**
     * Parsed once in onCreate and read again at click time, so the send action uses the same
     * recipient, subject and body that the screen shows.
     */
    public BarcodeQrEmail email;
    public TextView toText, subjectText, bodyText;
    public LinearLayout bodyLayout, subjectLayout, toLayout, sendLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment framework, which adds the returned view
        // to container itself.
        return inflater.inflate(R.layout.frmt_qr_email_info_fragment, container, false);
    }

    public static QrEmailInfoFragment newInstance(BarcodeEntity barcodeEntity) {
        QrEmailInfoFragment frmt = new QrEmailInfoFragment();
        Bundle bundle = new Bundle();
        // All six factory methods in this package use this same argument key.
        bundle.putSerializable("passed_base_qr_code", barcodeEntity);
        frmt.setArguments(bundle);
        return frmt;
    }

    @Override
    public void onLazyLoad(@NonNull View view, @Nullable Bundle savedInstanceState) {
        toLayout = view.findViewById(R.id.llyt_email_to);
        toText = view.findViewById(R.id.txtv_email_to);
        subjectLayout = view.findViewById(R.id.llyt_emal_subject);
        subjectText = view.findViewById(R.id.txtv_email_subject);
        bodyLayout = view.findViewById(R.id.llyt_email_body);
        bodyText = view.findViewById(R.id.txtv_email_body);
        sendLayout = view.findViewById(R.id.llyt_sendEmail);

        // resultButtons and scrollView are fields inherited from InfoBaseFragment; the label and
        // icon turn the shared call-to-action view into a send-email button.
        resultButtons = view.findViewById(R.id.llyt_call_to_action);
        resultButtons.labelView.setText(R.string.txtid_send_email);
        resultButtons.iconView.setImageResource(R.drawable.svg_ic_email);

        scrollView = view.findViewById(R.id.sclv_detail);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView in the fragment lifecycle, so email exists before any
        // view is bound.
        email = BarcodeUtils.toQrEmail(barcodeEntity);
    }

    @Override
    public void populateViews() {
        if (!email.tos.equals("")) {
            toLayout.setVisibility(View.VISIBLE);
            toText.setText(email.tos);
            //make the addresses clickable
            Linkify.addLinks(toText, Linkify.EMAIL_ADDRESSES);
        } else {
            toLayout.setVisibility(View.GONE);
        }

        if (!email.subject.equals("")) {
            subjectLayout.setVisibility(View.VISIBLE);
            subjectText.setText(email.subject);
        } else {
            subjectLayout.setVisibility(View.GONE);
        }
        if (!email.body.equals("")) {
            bodyLayout.setVisibility(View.VISIBLE);
            bodyText.setText(email.body);
        } else {
            bodyLayout.setVisibility(View.GONE);
        }

        // A listener is set on each populateViews call and replaces the earlier one.
        resultButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns before logging when AppUtils.isClickAllowed() is false, so a rejected
                // tap produces neither an analytics event nor an email action.
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                // The event name joins the class name and the clicked view's resource entry name,
                // e.g. "QrEmailInfoFragment_llyt_call_to_action".
                AnalyticsManager.getInstance().logButtonClick(QrEmailInfoFragment.class.getSimpleName() + "_" + getResources().getResourceEntryName(v.getId()));
                // sendEmail is inherited from InfoBaseFragment and gets the raw model strings, not
                // the linkified text.
                sendEmail(email.tos, email.subject, email.body);
            }
        });
    }

}

/*
 * Shows a scanned URL barcode and lets the user open it. onCreate converts the fragment's barcode
 * entity into a BarcodeQrUrl, and onLazyLoad binds the detail row and the call-to-action button
 * and sets the button's label and icon. populateViews then fills those views from the converted
 * value, so it relies on both earlier steps having run. A tap on the button or on the URL text
 * passes a click throttle, logs an analytics event and opens the same uri.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.barcode.BarcodeUtils;
import app.barcode.util.AppUtils;
import app.config.AnalyticsManager;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrUrl;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.ResultButtonsLayout;

public class QrUrlInfoFragment extends InfoBaseFragment {

    public BarcodeQrUrl qrUrl;

    public LinearLayout urlDetailLayout;
    public LinearLayout openUrlLayout;

    public TextView urlDetailText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qrUrl = BarcodeUtils.toQrUrl(barcodeEntity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frmt_qr_url_info_fragment, container, false);
    }

    @Override
    public void onLazyLoad(View view, Bundle savedInstanceState) {
        super.onLazyLoad(view, savedInstanceState);

        urlDetailLayout = view.findViewById(R.id.llyt_url_detail);
        urlDetailText = view.findViewById(R.id.txtv_url_detail);
        openUrlLayout = view.findViewById(R.id.llyt_open_url);

        resultButtons = (ResultButtonsLayout) view.findViewById(R.id.llyt_call_to_action);
        resultButtons.labelView.setText(R.string.txtid_open_website);
        resultButtons.iconView.setImageResource(R.drawable.svg_ic_create_open_web);

        scrollView = view.findViewById(R.id.sclv_detail);
    }

    @Override
    public void populateViews() {
        // A failed conversion leaves nothing to show, so the details and the button are hidden and
        // no click listeners are attached.
        if (qrUrl == null) {
            urlDetailLayout.setVisibility(View.GONE);
            resultButtons.setVisibility(View.GONE);
            return;
        }

        if (qrUrl.uri == null || qrUrl.uri.equals("")) {
            urlDetailLayout.setVisibility(View.GONE);
            resultButtons.setVisibility(View.GONE);
        } else {
            // Viber and WhatsApp contact links are still shown as text but get no open button; the
            // text tap listener is attached either way.
            if (qrUrl.uri.startsWith("viber://add?number=") || qrUrl.uri.startsWith("whatsapp://send?phone=")) {
                resultButtons.setVisibility(View.GONE);
            } else {
                resultButtons.setVisibility(View.VISIBLE);
            }
            urlDetailText.setText(qrUrl.uri);
            resultButtons.setOnClickListener(v -> openLink(v));
            urlDetailText.setOnClickListener(v -> openLinkFromText(v));

            // Linkify runs after setText because it scans the text the view currently holds and
            // turns web addresses in it into tappable spans.
            Linkify.addLinks(urlDetailText, Linkify.WEB_URLS);
        }
    }

    private void openLink(View v) {
        if (!AppUtils.isClickAllowed()) return;
        // The event name joins the fragment name with the view's resource entry name, for example
        // "QrUrlInfoFragment_llyt_call_to_action" for the button.
        String buttonName = getResources().getResourceEntryName(v.getId());
        AnalyticsManager.getInstance().logButtonClick("QrUrlInfoFragment_" + buttonName);
        AppUtils.openUrl(getContext(), qrUrl.uri);
    }

    private void openLinkFromText(View v) {
        // A tap on a linkified span is opened by the span itself, which leaves the link selected.
        if (urlDetailText.getSelectionStart() != -1) return;
        if (!AppUtils.isClickAllowed()) return;
        String buttonName = getResources().getResourceEntryName(v.getId());
        AnalyticsManager.getInstance().logButtonClick("QrUrlInfoFragment_" + buttonName);
        AppUtils.openUrl(getContext(), qrUrl.uri);
    }

    /**
     * The entity is stored under "passed_base_qr_code" in the arguments bundle, which the
     * framework keeps when it recreates the fragment.
     */
    public static QrUrlInfoFragment newInstance(BarcodeEntity baseQrCode) {
        Bundle args = new Bundle();
        args.putSerializable("passed_base_qr_code", baseQrCode);

        QrUrlInfoFragment fragment = new QrUrlInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

}

/*
 * Shows the content of a plain-text QR code and offers a web search for it. onCreate parses the
 * inherited barcodeEntity into a BarcodeQrText. onLazyLoad binds the views and relabels the shared
 * call-to-action view as a search button. populateViews shows the text, wires the button to
 * onSearchClick and writes the search engine named by the saved setting. onSearchClick hands that
 * same text to AppUtils.searchWeb.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.barcode.BarcodeUtils;
import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.config.AnalyticsManager;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrText;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;

public class QrTextInfoFragment extends InfoBaseFragment {
    public BarcodeQrText text;
    public TextView detailText, searchEngineText;
    public LinearLayout detailLayout, searchLayout;

    public static QrTextInfoFragment newInstance(BarcodeEntity barcodeEntity) {
        QrTextInfoFragment frmt = new QrTextInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("passed_base_qr_code", barcodeEntity);
        frmt.setArguments(bundle);
        return frmt;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frmt_qr_text_info_fragment, container, false);
    }

    @Override
    public void onLazyLoad(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super.onLazyLoad runs before this class binds its own views.
        super.onLazyLoad(view, savedInstanceState);
        detailLayout = view.findViewById(R.id.layout_text_detail);
        detailText = view.findViewById(R.id.txtv_text_detail);
        searchLayout = view.findViewById(R.id.llyt_search);

        resultButtons = view.findViewById(R.id.llyt_call_to_action);
        resultButtons.labelView.setText(R.string.search);
        resultButtons.iconView.setImageResource(R.drawable.svg_ic_create_search);

        searchEngineText = view.findViewById(R.id.txtv_search_engine_type);
        scrollView = view.findViewById(R.id.sclv_detail);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = BarcodeUtils.toQrText(barcodeEntity);
    }

    @Override
    public void populateViews() {
        // A null model leaves everything as laid out and the button without a listener.
        if (text == null) return;

        // Empty text hides both the detail row and the search row, and the button then gets no
        // listener, so a search for "" is never started from here.
        if (!text.text.equals("")) {
            detailLayout.setVisibility(View.VISIBLE);
            detailText.setText(text.text);
            // A method reference to onSearchClick, which reads text.text at tap time rather than
            // now.
            resultButtons.setOnClickListener(this::onSearchClick);
            // The label is the web-search string followed by the engine name in parentheses. For
            // example, id 2 gives the web-search string + " (" + txtid_bing + ")". Id 1, and any
            // id that is not listed, falls to default and gets the txtid_google name.
            int id = AppSettings.getSearchEngineId(getContext());
            String result = getContext().getString(R.string.new_txtid_web_search) + " (";
            // 0 means no engine is set; the engine label is then left as it is
            switch (id) {
                case 0:
                    // For 0 the prefix with " (" is replaced by the bare web-search string, yet
                    // ")" is still appended below; the id check before setText keeps that result
                    // off the screen.
                    result = getString(R.string.new_txtid_web_search);
                    break;
                case 2:
                    result += getContext().getString(R.string.txtid_bing);
                    break;
                case 3:
                    result += getContext().getString(R.string.txtid_baidu);
                    break;
                case 4:
                    result += getContext().getString(R.string.txtid_yahoo);
                    break;
                case 5:
                    result += getContext().getString(R.string.txtid_yandex);
                    break;
                case 6:
                    result += getContext().getString(R.string.txtid_duckduckgo);
                    break;
                case 7:
                    result += getContext().getString(R.string.txtid_ecosia);
                    break;
                case 8:
                    result += getContext().getString(R.string.txtid_ask);
                    break;
                case 9:
                    result += getContext().getString(R.string.txtid_naver);
                    break;
                default:
                    result += getContext().getString(R.string.txtid_google);
            }
            result += ")";
            if (id != 0) {
                searchEngineText.setText(result);
            }
        } else {
            detailLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Click handler for the search button. It returns before logging when
     * AppUtils.isClickAllowed() is false; otherwise it logs "QrTextInfoFragment_" plus the
     * button's resource entry name and searches for the full scanned text.
     */
    private void onSearchClick(View v) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick(QrTextInfoFragment.class.getSimpleName() + "_" + getResources().getResourceEntryName(v.getId()));
        AppUtils.searchWeb(getContext(), text.text);
    }
}

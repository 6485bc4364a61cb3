/*
 * Shows the coordinates and optional query of a geo QR code and opens them in a map on request.
 * onCreate parses the inherited barcodeEntity into a BarcodeQrLocation through
 * BarcodeUtils.toQrLocation. onLazyLoad binds the rows and relabels the shared call-to-action view
 * as an open-map button. populateViews fills the rows and wires that button to showLocation, and
 * it relies on the model and views that the two earlier calls set up.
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
import app.barcode.util.AppUtils;
import app.config.AnalyticsManager;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrLocation;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;

public class QrLocationInfoFragment extends InfoBaseFragment {
    /**
     * Read again at click time, so the map opens at the coordinates that are shown.
     */
    public BarcodeQrLocation location;
    public TextView latitudeText, longitudeText, queryText;
    public LinearLayout latLayout, longLayout, queryLayout, openMapLayout;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frmt_qr_location_info_fragment, container, false);
    }

    public static QrLocationInfoFragment newInstance(BarcodeEntity barcodeEntity) {
        QrLocationInfoFragment frmt = new QrLocationInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("passed_base_qr_code", barcodeEntity);
        frmt.setArguments(bundle);
        return frmt;
    }

    @Override
    public void onLazyLoad(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super.onLazyLoad runs first, before this class binds its own views.
        super.onLazyLoad(view, savedInstanceState);
        latLayout = view.findViewById(R.id.llyt_location_lat);
        latitudeText = view.findViewById(R.id.txtv_location_latitude);
        longLayout = view.findViewById(R.id.llyt_location_long);
        longitudeText = view.findViewById(R.id.txtv_location_longitude);
        queryLayout = view.findViewById(R.id.llyt_location_query);
        queryText = view.findViewById(R.id.txtv_location_query);
        openMapLayout = view.findViewById(R.id.llyt_open_map);

        resultButtons = view.findViewById(R.id.llyt_call_to_action);
        resultButtons.labelView.setText(R.string.txtid_open_map);
        resultButtons.iconView.setImageResource(R.drawable.svg_ic_create_open_map);

        scrollView = view.findViewById(R.id.sclv_detail);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        location = BarcodeUtils.toQrLocation(barcodeEntity);
    }

    @Override
    public void populateViews() {
        // A null model leaves the rows as laid out and the button without a listener.
        if (location == null) return;

        // Latitude and longitude are always shown, with no emptiness check. Concatenating with ""
        // turns each number into its decimal text, e.g. 48.5 becomes "48.5".
        latitudeText.setText("" + location.latitude);
        longitudeText.setText("" + location.longitude);

        // Only the query row is optional: an empty query hides it.
        if (!location.query.equals("")) {
            queryLayout.setVisibility(View.VISIBLE);
            queryText.setText(location.query);
        } else {
            queryLayout.setVisibility(View.GONE);
        }

        resultButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                // Logs as the class name plus the button's entry name, e.g.
                // "QrLocationInfoFragment_llyt_call_to_action", and only after the click gate
                // passes.
                AnalyticsManager.getInstance().logButtonClick(QrLocationInfoFragment.class.getSimpleName() + "_" + getResources().getResourceEntryName(v.getId()));
                // Only the coordinates are passed; the query text never reaches showLocation.
                showLocation(location.latitude, location.longitude);
            }
        });
    }
}

/*
 * Shows a calendar-event QR code as title, start, end, location and description rows, and offers
 * to add the event to the device calendar. onCreate builds a BarcodeQrEvent from the inherited
 * barcodeEntity, and onLazyLoad binds the rows and the call-to-action view. populateViews fills
 * the rows and wires the button to addEventToCalendar. That method starts an ACTION_EDIT intent
 * for a result, and onActivityResult shows a confirmation toast when the same request code comes
 * back with RESULT_OK.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.barcode.BarcodeUtils;
import app.barcode.util.DateUtils;
import app.barcode.util.AppUtils;
import app.barcode.util.ToastUtils;
import app.config.AnalyticsManager;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrEvent;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;

public class QrEventInfoFragment extends InfoBaseFragment {
    public BarcodeQrEvent event;
    public TextView titleText, startText, endText, locationText, descText;
    public LinearLayout titleLayout, startLayout, endLayout, locationLayout, descLayout, calendarLayout;
    /**
     * The value only has to match between addEventToCalendar and onActivityResult; results with
     * any other request code are ignored here.
     */
    private static final int REQUEST_CODE_PICK_ACCOUNT = 530;

    public static QrEventInfoFragment newInstance(BarcodeEntity barcodeEntity) {
        QrEventInfoFragment frmt = new QrEventInfoFragment();
        Bundle bundle = new Bundle();
        // Uses the same argument key as the other info fragments in this package.
        bundle.putSerializable("passed_base_qr_code", barcodeEntity);
        frmt.setArguments(bundle);
        return frmt;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frmt_qr_event_info_fragment, container, false);
    }

    @Override
    public void onLazyLoad(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleLayout = view.findViewById(R.id.llyt_event_title);
        titleText = view.findViewById(R.id.txtv_event_title);
        startLayout = view.findViewById(R.id.llyt_event_start_time);
        startText = view.findViewById(R.id.txtv_event_begin_time);
        endLayout = view.findViewById(R.id.llyt_event_end_time);
        endText = view.findViewById(R.id.txtv_event_end_time);
        locationLayout = view.findViewById(R.id.llyt_event_location);
        locationText = view.findViewById(R.id.txtv_event_location);
        descLayout = view.findViewById(R.id.llyt_event_description);
        descText = view.findViewById(R.id.txtv_event_description);
        calendarLayout = view.findViewById(R.id.llyt_add_calendar);

        // Relabels the shared call-to-action view as an add-to-calendar button.
        resultButtons = view.findViewById(R.id.llyt_call_to_action);
        resultButtons.labelView.setText(R.string.txtid_add_to_calendar);
        resultButtons.iconView.setImageResource(R.drawable.svg_ic_create_add_canlendar_old);

        scrollView = view.findViewById(R.id.sclv_detail);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super gets every result before this class checks for its own request code.
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold: a result other than RESULT_OK, such as RESULT_CANCELED, shows
        // no toast.
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT && resultCode == Activity.RESULT_OK) {
            ToastUtils.makeToast(getActivity(), R.string.txtid_event_has_been_added_to_calendar, 1).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // populateViews treats a null event as nothing to show, so this call may return null.
        event = BarcodeUtils.toCalendarEvent(barcodeEntity);
    }

    @Override
    public void populateViews() {
        // With no event, every row keeps its layout default and the button gets no listener.
        if (event == null) return;
        if (!event.title.equals("")) {
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(event.title);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        // A start of 0 or less counts as missing and hides the row. The format follows the
        // device's 12/24-hour setting: the same start is printed with TIME_24_FORMAT on a 24-hour
        // device and with TIME_12_FORMAT otherwise.
        if (event.start > 0) {
            startLayout.setVisibility(View.VISIBLE);
            String time = android.text.format.DateFormat.is24HourFormat(getActivity())
                    ? DateUtils.formatMillis(event.start, DateUtils.TIME_24_FORMAT)
                    : DateUtils.formatMillis(event.start, DateUtils.TIME_12_FORMAT);
            startText.setText("" + time);
        } else {
            startLayout.setVisibility(View.GONE);
        }

        // End is checked on its own with the same rule, so an event can show a start without an
        // end.
        if (event.end > 0) {
            endLayout.setVisibility(View.VISIBLE);
            String time = android.text.format.DateFormat.is24HourFormat(getActivity())
                    ? DateUtils.formatMillis(event.end, DateUtils.TIME_24_FORMAT)
                    : DateUtils.formatMillis(event.end, DateUtils.TIME_12_FORMAT);
            endText.setText("" + time);
        } else {
            endLayout.setVisibility(View.GONE);
        }

        // Location and description use the empty-string rule: "" hides the row.
        if (!event.location.equals("")) {
            locationLayout.setVisibility(View.VISIBLE);
            locationText.setText(event.location);
        } else {
            locationLayout.setVisibility(View.GONE);
        }

        if (!event.description.equals("")) {
            descLayout.setVisibility(View.VISIBLE);
            descText.setText(event.description);
        } else {
            descLayout.setVisibility(View.GONE);
        }

        // The button is wired only after the null check, so addEventToCalendar never receives a
        // null event from here.
        resultButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                AnalyticsManager.getInstance().logButtonClick(QrEventInfoFragment.class.getSimpleName() + "_" + getResources().getResourceEntryName(v.getId()));
                addEventToCalendar(event);
            }
        });
    }

    /**
     * Builds an ACTION_EDIT intent for the calendar event item type, prefilled from the model,
     * which the calendar app then shows to the user. Values go in under plain string keys and
     * again under CalendarContract constants. Where a key repeats, such as ALL_DAY, the later
     * putExtra overwrites the earlier value with the same one.
     */
    public final void addEventToCalendar(BarcodeQrEvent event) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("calendar_id", 1);
        intent.putExtra("title", event.title);
        intent.putExtra("eventLocation", event.location);
        intent.putExtra("description", event.description);
        // start and end are passed as long millisecond values, the form CalendarContract uses for
        // DTSTART and DTEND.
        intent.putExtra(CalendarContract.Events.DTSTART, event.start);
        intent.putExtra(CalendarContract.Events.DTEND, event.end);
        intent.putExtra(CalendarContract.Events.ALL_DAY, 0);
        intent.putExtra(CalendarContract.Events.STATUS, 1);
        intent.putExtra(CalendarContract.Events.VISIBLE, 0);
        intent.putExtra(CalendarContract.Events.HAS_ALARM, 1);
        intent.setType("vnd.android.cursor.item/event");

        intent.putExtra(CalendarContract.Events.TITLE, event.title);
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.location);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, event.description);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.start);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.end);
        intent.putExtra(CalendarContract.Events.ALL_DAY, 0);
        // Started for a result so that onActivityResult can match REQUEST_CODE_PICK_ACCOUNT and
        // confirm with a toast.
        startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
    }
}

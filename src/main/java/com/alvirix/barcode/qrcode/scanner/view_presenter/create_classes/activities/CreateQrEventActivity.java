/*
 * Builds a calendar-event QR code from a title, location, description and start and end moments.
 * Two Calendar fields hold the start and end; date and time picker dialogs write into them and
 * copy the formatted value into four text views. The time text follows the device's 12- or 24-hour
 * setting. createBarcode sends both calendars' millis and the four shown texts to the presenter,
 * and showError maps the presenter's error strings back onto fields. onCreate must bind the views
 * through onLayoutReady before it writes the first date and time texts.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import app.barcode.util.AppUtils;
import app.barcode.util.DateUtils;
import app.config.AnalyticsManager;
import app.barcode.BarcodeUtils;
import base.BaseBarcodeActivity;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrEvent;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

public class CreateQrEventActivity
        extends BaseBarcodeActivity {

    public AutoCompleteTextView  titleInput;
    public AutoCompleteTextView  locationInput;
    public AutoCompleteTextView  descriptionInput;
    public TextView  startTimeView;
    public TextView  endTimeView;
    public TextView  startDateView;
    public TextView  endDateView;

    /**
     * Both calendars start at the moment the activity object is created. Only startCalendar has
     * its seconds cleared in onCreate; endCalendar keeps them until one of its pickers sets a
     * value.
     */
    public Calendar startCalendar = Calendar.getInstance();
    public Calendar endCalendar = Calendar.getInstance();
    /**
     * Set by both picker OK handlers and never reset; hasInput reads it.
     */
    public boolean  userPickedDateTime = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        screenName = "CreateQrEventActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atvt_create_event_activity);
        setScreenTitle(getString(R.string.new_txtid_calendar_event));
        // Must come before the text setup below, which writes into the views this call binds.
        onLayoutReady();

        // Drops the seconds and milliseconds of the start time before it is shown and saved.
        startCalendar.set(Calendar.MILLISECOND, 0);
        startCalendar.set(Calendar.SECOND, 0);
        // The 12- or 24-hour format is chosen from the device setting, and the time pickers use
        // the same rule so the text matches what they show.
        if (is24HourMode()) {
            startTimeView.setText(DateUtils.formatMillis(startCalendar.getTimeInMillis(), DateUtils.TIME_24_FORMAT));
            endTimeView.setText(DateUtils.formatMillis(endCalendar.getTimeInMillis(), DateUtils.TIME_24_FORMAT));
        } else {
            startTimeView.setText(DateUtils.formatMillis(startCalendar.getTimeInMillis(), DateUtils.TIME_12_FORMAT));
            endTimeView.setText(DateUtils.formatMillis(endCalendar.getTimeInMillis(), DateUtils.TIME_12_FORMAT));
        }
        // Dates always use DATE_FORMAT, whatever the time format is.
        startDateView.setText(DateUtils.formatMillis(startCalendar.getTimeInMillis(), DateUtils.DATE_FORMAT));
        endDateView.setText(DateUtils.formatMillis(endCalendar.getTimeInMillis(), DateUtils.DATE_FORMAT));
    }

    @Override
    public void onBackPressed() {
        AnalyticsManager.getInstance().logButtonClick("CreateQrEventActivity" + "_" + "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume puts focus and the keyboard back on the title.
        titleInput.requestFocus();
        AppUtils.showKeyboard(this, titleInput);
    }

    @Override
    public void onLayoutReady() {
        // Views are bound before super.onLayoutReady so they are already set while it runs.
        titleInput = findViewById(R.id.edtbox_event_title);
        locationInput = findViewById(R.id.edtbox_location);
        descriptionInput = findViewById(R.id.edtbox_description);
        startTimeView = findViewById(R.id.txtv_start_time);
        endTimeView = findViewById(R.id.txtv_end_time);
        startDateView = findViewById(R.id.txtv_start_date);
        endDateView = findViewById(R.id.txtv_end_date);

        // The toolbar is used only after super.onLayoutReady returns.
        super.onLayoutReady();

        toolbar.setLogoTitleByRes(R.drawable.svg_ic_calendar);
        // The title hint gets a red asterisk to mark it as the required field.
        Spanned redAsterisk = Html.fromHtml(getString(R.string.new_txtid_event_title) + " <font color=\"#ff0000\">*</font>");
        TextInputLayout textInputLayout = findViewById(R.id.txtinput_event_title);
        textInputLayout.setHint(redAsterisk);

        // The four touchable rows share a pattern: each logs its resource entry name, then opens
        // the date or time picker for start (true) or end (false) through the static helpers.
        // Unlike the dialog buttons, these listeners have no isClickAllowed check.
        findViewById(R.id.llyt_touchable_start_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AnalyticsManager.getInstance().logButtonClick("CreateQrEventActivity" + "_" + getResources().getResourceEntryName(view.getId()));
                openTimePicker(CreateQrEventActivity.this, true);
            }
        });

        findViewById(R.id.llyt_touchable_end_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AnalyticsManager.getInstance().logButtonClick("CreateQrEventActivity" + "_" + getResources().getResourceEntryName(view.getId()));
                openTimePicker(CreateQrEventActivity.this, false);
            }
        });

        findViewById(R.id.llyt_touchable_start_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AnalyticsManager.getInstance().logButtonClick("CreateQrEventActivity" + "_" + getResources().getResourceEntryName(view.getId()));
                openDatePicker(CreateQrEventActivity.this, true);
            }
        });

        findViewById(R.id.llyt_touchable_end_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AnalyticsManager.getInstance().logButtonClick("CreateQrEventActivity" + "_" + getResources().getResourceEntryName(view.getId()));
                openDatePicker(CreateQrEventActivity.this, false);
            }
        });
    }

    @Override
    public void showError(final String errorType) {
        super.showError(errorType);
        // Each known error type moves focus to its field and shows the matching message; other
        // types get only the base handling.
        switch (errorType) {
            case "TITLE_EVENT":
                titleInput.requestFocus();
                titleInput.setError(getString(R.string.new_txtid_error_input_empty));
                // The title is written back trimmed, so "  Party " becomes "Party" in the field.
                titleInput.setText(titleInput.getText().toString().trim());
                AppUtils.showKeyboard(this, titleInput);
                break;
            case "LOCATION_EVENT":
                locationInput.requestFocus();
                locationInput.setError(getString(R.string.txtid_error_location_event));
                break;
            case "DESCRIPTION_EVENT":
                descriptionInput.requestFocus();
                descriptionInput.setError(getString(R.string.txtid_error_input_description_event));
                break;
            case "BEGIN_EVENT":
                startDateView.requestFocus();
                startDateView.setError(getString(R.string.txtid_pick_a_valid_date));
                break;
            case "BEGIN_TIME":
                startTimeView.requestFocus();
                startTimeView.setError(getString(R.string.txtid_pick_a_valid_time));
                break;
            case "END_DATE":
                endDateView.requestFocus();
                endDateView.setError(getString(R.string.txtid_pick_a_valid_date));
                break;
            case "END_TIME":
                endTimeView.requestFocus();
                endTimeView.setError(getString(R.string.txtid_pick_a_valid_time));
                break;
            case ("END_TIME_SMALLER_THAN_START_TIME"):
                // The error goes where the user has to change something. If both dates format the
                // same, for example start 10:00 and end 09:00 on one day, the end time is marked.
                // Otherwise, for example when the end falls on an earlier day, the end date is
                // marked.
                if (DateUtils.formatMillis(startCalendar.getTimeInMillis(), DateUtils.DATE_FORMAT)
                        .equals(DateUtils.formatMillis(endCalendar.getTimeInMillis(), DateUtils.DATE_FORMAT))) {
                    endTimeView.requestFocus();
                    endTimeView.setError(getString(R.string.txtid_invalid_entime_and_start_time));
                } else {
                    endDateView.requestFocus();
                    endDateView.setError(getString(R.string.new_txtid_invalid_end_date_and_start_date));
                }
            default:
                // Do nothing
        }
    }

    @Override
    public boolean hasInput() {
        // Despite its name, emptyText is true when any of the three text fields holds
        // non-whitespace text.
        boolean emptyText = !titleInput.getText().toString().trim().equals("")
                || !locationInput.getText().toString().trim().equals("")
                || !descriptionInput.getText().toString().trim().equals("");
        // Once any picker has been confirmed with OK, the form counts as having input, whatever
        // the text fields hold.
        return !userPickedDateTime ? emptyText : true;
    }

    @Override
    public void fillFromEntity(BarcodeEntity entity) {
        // Only the calendars are set from the entity's times; the field values come from
        // BarcodeUtils.toCalendarEvent.
        final BarcodeQrEvent barcodeQrEvent = BarcodeUtils.toCalendarEvent(entity);
        titleInput.setText(barcodeQrEvent.title);
        locationInput.setText(barcodeQrEvent.location);
        descriptionInput.setText(barcodeQrEvent.description);
        // A start or end of zero or less takes the other value. For example, start 0 and end
        // 1700000000000 both become 1700000000000; if both are zero or less, both stay at the
        // start value.
        if (barcodeQrEvent.start <= 0) {
            barcodeQrEvent.start = barcodeQrEvent.end;
        }
        if (barcodeQrEvent.end <= 0) {
            barcodeQrEvent.end = barcodeQrEvent.start;
        }
        startCalendar.setTimeInMillis(barcodeQrEvent.start);
        endCalendar.setTimeInMillis(barcodeQrEvent.end);
    }

    @Override
    public void createBarcode() {
        // Title, location and description go out untrimmed.
        String title = titleInput.getText().toString();
        String location = locationInput.getText().toString();
        String description = descriptionInput.getText().toString();
        // The four shown texts go in the presenter's order: start date, start time, end date, end time.
        String time = startDateView.getText().toString();
        String time2 = startTimeView.getText().toString();
        String date = endDateView.getText().toString();
        String date2 = endTimeView.getText().toString();
        presenter.createEvent(title, location, description, startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), time, time2, date, date2);
    }

    /**
     * isStartTime chooses the calendar the picker starts from and the one its OK button writes to.
     * Errors on all four date and time views are cleared first, so a message left by showError
     * disappears once the user picks again.
     */
    public final void showDatePicker(final boolean isStartTime) {
        clearErrors(startDateView, startTimeView, endDateView, endTimeView);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date_picker);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView cancel = (TextView) dialog.findViewById(R.id.bttn_cancel);
        TextView ok = (TextView) dialog.findViewById(R.id.bttn_ok);
        final DatePicker picker = dialog.findViewById(R.id.datepick_date_picker);
        cancel.setOnClickListener(v -> {
            onDatePickerCancelClicked(dialog, v);
        });

        ok.setOnClickListener(v -> {
            onDatePickerOkClicked(dialog, isStartTime, picker, v);
        });

        // DatePicker months are zero-based like Calendar.MONTH, so the values pass straight
        // through; no change listener is set because the picker is read only when OK is pressed.
        picker.init(isStartTime ? startCalendar.get(Calendar.YEAR) : endCalendar.get(Calendar.YEAR), isStartTime ? startCalendar.get(Calendar.MONTH) : endCalendar.get(Calendar.MONTH), isStartTime ? startCalendar.get(Calendar.DAY_OF_MONTH) : endCalendar.get(Calendar.DAY_OF_MONTH), null);
        dialog.show();
    }

    /**
     * Works like showDatePicker, but for hour and minute.
     */
    public final void showTimePicker(final boolean isStartTime) {
        clearErrors(startDateView, startTimeView, endDateView, endTimeView);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_time_picker);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView cancel = (TextView) dialog.findViewById(R.id.bttn_cancel);
        TextView ok = (TextView) dialog.findViewById(R.id.bttn_ok);
        final TimePicker picker = (TimePicker) dialog.findViewById(R.id.timepick_time_picker);


        cancel.setOnClickListener(v -> {
            onTimePickerCancelClicked(dialog, v);
        });

        ok.setOnClickListener(v -> {
            onTimePickerOkClicked(isStartTime, picker, dialog, v);
        });

        picker.setIs24HourView(is24HourMode());
        if (isStartTime) {
            // API 23 added setHour and setMinute; older devices use setCurrentHour and
            // setCurrentMinute with the same values.
            if (Build.VERSION.SDK_INT >= 23) {
                picker.setHour(startCalendar.get(Calendar.HOUR_OF_DAY));
                picker.setMinute(startCalendar.get(Calendar.MINUTE));
            } else {
                picker.setCurrentHour(startCalendar.get(Calendar.HOUR_OF_DAY));
                picker.setCurrentMinute(startCalendar.get(Calendar.MINUTE));
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            picker.setHour(endCalendar.get(Calendar.HOUR_OF_DAY));
            picker.setMinute(endCalendar.get(Calendar.MINUTE));
        } else {
            picker.setCurrentHour(endCalendar.get(Calendar.HOUR_OF_DAY));
            picker.setCurrentMinute(endCalendar.get(Calendar.MINUTE));
        }

        dialog.show();
    }

    /**
     * Clears the focus and the error message of every given view.
     */
    public final void clearErrors(View... views) {
        for (int i = 0; i < views.length; i += 1) {
            views[i].clearFocus();
            if (views[i] instanceof EditText) {
                ((EditText) views[i]).setError(null);
            }
            if (views[i] instanceof TextView) {
                ((TextView) views[i]).setError(null);
            }
        }
    }

    public final boolean is24HourMode() {
        // Follows the device's 12- or 24-hour setting, so it can change between calls if the user
        // changes that setting.
        return DateFormat.is24HourFormat(this);
    }

    /**
     * Static entry points used by the row listeners; they only forward to the activity's show
     * methods.
     */
    public static void openTimePicker(CreateQrEventActivity activity, boolean start) {
        activity.showTimePicker(start);
    }

    public static void openDatePicker(CreateQrEventActivity activity, boolean start) {
        activity.showDatePicker(start);
    }


    private void onDatePickerCancelClicked(Dialog dialog, View view) {
        // Cancel leaves both calendars and the shown texts unchanged.
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("CreateQrEventActivity" + "_DatePicker_" + this.getResources().getResourceEntryName(view.getId()));
        dialog.dismiss();
    }

    private void onDatePickerOkClicked(Dialog dialog, boolean isStartTime, DatePicker picker, View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        // Set before any field changes and never cleared again, so hasInput stays true for the
        // rest of this screen's life.
        userPickedDateTime = true;
        AnalyticsManager.getInstance().logButtonClick("CreateQrEventActivity" + "_DatePicker__" + this.getResources().getResourceEntryName(view.getId()));
        dialog.dismiss();

        // Only year, month and day change, so a start at 14:30 still reads 14:30 after a new day
        // is picked.
        if(isStartTime) {
            startCalendar.set(Calendar.YEAR, picker.getYear());
            startCalendar.set(Calendar.MONTH, picker.getMonth());
            startCalendar.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());
            startCalendar.set(Calendar.MILLISECOND, 0);
            startCalendar.set(Calendar.SECOND, 0);
            startDateView.setText(DateUtils.formatMillis(startCalendar.getTimeInMillis(), DateUtils.DATE_FORMAT));
        } else {
            endCalendar.set(Calendar.YEAR, picker.getYear());
            endCalendar.set(Calendar.MONTH, picker.getMonth());
            endCalendar.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());
            endCalendar.set(Calendar.MILLISECOND, 0);
            endCalendar.set(Calendar.SECOND, 0);
            endDateView.setText(DateUtils.formatMillis(endCalendar.getTimeInMillis(),DateUtils.DATE_FORMAT));
        }
    }

    private void onTimePickerCancelClicked(Dialog dialog, View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("CreateQrEventActivity" + "_TimePicker_" + this.getResources().getResourceEntryName(view.getId()));
        dialog.dismiss();
    }

    private void onTimePickerOkClicked(boolean isStartTime, TimePicker picker, Dialog dialog, View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        // The flag is set as in the date OK handler.
        userPickedDateTime = true;
        AnalyticsManager.getInstance().logButtonClick("CreateQrEventActivity" + "_TimePicker_" + this.getResources().getResourceEntryName(view.getId()));
        // Hour and minute are set, seconds and milliseconds cleared, and the date part stays as
        // last picked.
        if (isStartTime) {
            if (Build.VERSION.SDK_INT >= 23) {
                startCalendar.set(Calendar.HOUR_OF_DAY, picker.getHour());
                startCalendar.set(Calendar.MINUTE, picker.getMinute());
                startCalendar.set(Calendar.MILLISECOND, 0);
                startCalendar.set(Calendar.SECOND, 0);
            } else {
                startCalendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                startCalendar.set(Calendar.MINUTE, picker.getCurrentMinute());
                startCalendar.set(Calendar.MILLISECOND, 0);
                startCalendar.set(Calendar.SECOND, 0);
            }
            // The refreshed time text uses the device's current 12- or 24-hour setting, read again
            // at this moment.
            if (is24HourMode()) {
                startTimeView.setText(DateUtils.formatMillis(startCalendar.getTimeInMillis(), DateUtils.TIME_24_FORMAT));
            } else {
                startTimeView.setText(DateUtils.formatMillis(startCalendar.getTimeInMillis(), DateUtils.TIME_12_FORMAT));
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                endCalendar.set(Calendar.HOUR_OF_DAY, picker.getHour());
                endCalendar.set(Calendar.MINUTE, picker.getMinute());
                endCalendar.set(Calendar.MILLISECOND, 0);
                endCalendar.set(Calendar.SECOND, 0);
            } else {
                endCalendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                endCalendar.set(Calendar.MINUTE, picker.getCurrentMinute());
                endCalendar.set(Calendar.MILLISECOND, 0);
                endCalendar.set(Calendar.SECOND, 0);
            }
            if (is24HourMode()) {
                endTimeView.setText(DateUtils.formatMillis(endCalendar.getTimeInMillis(), DateUtils.TIME_24_FORMAT));
            } else {
                endTimeView.setText(DateUtils.formatMillis(endCalendar.getTimeInMillis(), DateUtils.TIME_12_FORMAT));
            }
        }
        // This dialog is dismissed after the calendar and text are updated, while the date OK
        // handler dismisses first; the result is the same either way.
        dialog.dismiss();
    }
}

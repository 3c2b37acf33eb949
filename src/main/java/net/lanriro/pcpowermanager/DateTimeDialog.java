/*
 * Builds a dialog with a date picker and a time picker that sets either CommandActivity's delay
 * time or its schedule time, chosen by the id of the view passed in. showDialog inflates the
 * layout, binds the two picker fields, preloads them and wires the cancel, reset and confirm
 * listeners. Those listeners call back into setNow and saveDateTime, which read the picker fields,
 * so showDialog must run first. Each target keeps epoch milliseconds plus a text field showing the
 * formatted moment.
 */
package net.lanriro.pcpowermanager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("deprecation")
public class DateTimeDialog {

	DatePicker datePicker;
	TimePicker timePicker;

	/**
	 * Loads the current local date and time into both pickers; Calendar months are zero based,
	 * which matches what DatePicker.init takes.
	 */
	final void setNow() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int minute = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		datePicker.init(year, month, day, null);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
	}

	@SuppressLint("SimpleDateFormat")
	final boolean saveDateTime(View view) {
		String dateTime = "";
		long now = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, datePicker.getDayOfMonth());
		calendar.set(Calendar.MONTH, datePicker.getMonth());
		calendar.set(Calendar.YEAR, datePicker.getYear());
		calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		long time = calendar.getTimeInMillis();

		// Only a strictly earlier moment is refused; equal millis pass.
		if (now > time) {
			return false;
		} else {

			// In 12-hour mode the hh pattern has no half-of-day marker, so an " AM" or " PM"
			// suffix is built here and appended after the formatted date, giving text shaped like
			// yyyy/MM/dd hh:mm PM.
			if (!timePicker.is24HourView()) {

				if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
					dateTime += " AM";
				} else if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
					dateTime += " PM";
				}

			}

			SimpleDateFormat sdf = new SimpleDateFormat(timePicker.is24HourView() ? "yyyy/MM/dd HH:mm" : "yyyy/MM/dd hh:mm");
			dateTime = sdf.format(new Date(time)) + dateTime;

			// The et_delay_date view selects the delay time and field; any other view writes the
			// schedule pair.
			if (view.getId() == R.id.et_delay_date) {
				CommandActivity.delayTime = time;
				CommandActivity.delayDateField.setText(dateTime);
			} else {
				CommandActivity.scheduleTime = time;
				CommandActivity.scheduleDateField.setText(dateTime);
			}

			return true;
		}
	}

	/**
	 * Preloads the pickers from the stored timestamp for the given view; a stored value earlier
	 * than now, such as zero, falls back to setNow.
	 */
	private void loadDateTime(View view) {
		long now = Calendar.getInstance().getTimeInMillis();
		long timestamp;

		if (view.getId() == R.id.et_delay_date) {
			timestamp = CommandActivity.delayTime;
		} else {
			timestamp = CommandActivity.scheduleTime;
		}

		if (now > timestamp) {
			setNow();
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timestamp);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int minute = calendar.get(Calendar.MINUTE);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			datePicker.init(year, month, day, null);
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
		}

	}

	/**
	 * The view passed in must be the field that shows the result, because its id decides which
	 * CommandActivity pair the confirm button updates.
	 */
	public void showDialog(Context context, View view) {
		final Dialog dialog = new Dialog(context);

		dialog.setContentView(R.layout.date_dialog);

		dialog.setTitle(context.getResources().getString(R.string.dialog_title));

		Button reset = (Button) dialog.findViewById(R.id.d_btn_reset);
		Button cancel = (Button) dialog.findViewById(R.id.d_btn_anuluj);
		Button confirm = (Button) dialog.findViewById(R.id.d_btn_ok);
		datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
		timePicker = (TimePicker) dialog.findViewById(R.id.time_picker);
		// Runs after the pickers are bound, because loadDateTime writes into them.
		loadDateTime(view);
		cancel.setOnClickListener(new DismissClickListener(this, dialog));
		reset.setOnClickListener(new ResetClickListener(this));
		confirm.setOnClickListener(new ConfirmClickListener(this, view, dialog, context));
		dialog.show();
	}
}

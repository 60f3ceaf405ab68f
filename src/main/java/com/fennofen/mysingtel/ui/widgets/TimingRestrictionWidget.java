/*
 * Presents an editor for one time-restriction group: an on/off toggle, a group name, seven weekday
 * boxes plus "all" and "none" boxes, and five optional time frames, each with a start and an end
 * time. bindGroup and setToggleState load data into the views, and the views themselves hold all
 * the state. The restriction counts as "on" when the toggle text equals the on string. Taps on a
 * time field open a time picker, and the chosen time returns through onDialogResult, keyed by
 * request code. getSelectedDays, getGroupName, buildDaysString and buildTimeRanges return empty
 * results while the toggle is off, but validate checks the name and the time frames either way.
 */
package com.fennofen.mysingtel.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.MIFTimeRange;
import com.fennofen.mysingtel.domain.MIFTimeRestrictGroup;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.DateConverter;
import com.fennofen.mysingtel.util.StringUtils;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.ui.dialogs.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Displays a time restriction settings UI
 */
public class TimingRestrictionWidget extends FrameLayout implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		DialogResultListener
{
	/**
	 * The two divider layouts are shown and hidden together with the other detail views in
	 * setDetailsVisible.
	 */
	private LinearLayout divider1;
	private LinearLayout divider2;
	private EditText groupNameEdit;
	private TextView groupNameView;
	private TextView restrictedDaysView;
	private TextView restrictedTimesView;
	/**
	 * Five time frames. Each box enables or disables its matching startTimeN and endTimeN fields
	 * through onCheckedChanged, and only checked frames feed buildTimeRanges and the validation
	 * checks.
	 */
	private OneLineCheckBox timeFrameBox1;
	private OneLineCheckBox timeFrameBox2;
	private OneLineCheckBox timeFrameBox3;
	private OneLineCheckBox timeFrameBox4;
	private OneLineCheckBox timeFrameBox5;
	/**
	 * Holds the on/off state as its displayed text. isRestrictionOn compares this text with the on
	 * string, so setToggleState and onDialogResult change the state by rewriting the text.
	 */
	private TextView toggleDisplay;
	/**
	 * allDaysBox and noneBox mirror the seven weekday boxes. onCheckedChanged keeps allDaysBox
	 * checked only when all seven are checked, and noneBox checked only when none are.
	 */
	private CheckBox allDaysBox;
	private CheckBox mondayBox;
	private CheckBox tuesdayBox;
	private CheckBox wednesdayBox;
	private CheckBox thursdayBox;
	private CheckBox fridayBox;
	private CheckBox saturdayBox;
	private CheckBox sundayBox;
	/**
	 * Time fields are empty when no time is set. showTimePicker parses their text as an hour, a
	 * colon and two-digit minutes, with an optional PM suffix.
	 */
	private TextView startTime1;
	private TextView startTime2;
	private TextView startTime3;
	private TextView startTime4;
	private TextView startTime5;
	private TextView endTime1;
	private TextView endTime2;
	private TextView endTime3;
	private TextView endTime4;
	private TextView endTime5;
	private ImageView toggleHelpIcon;

	/**
	 * setDetailsVisible only ever sets this box INVISIBLE or GONE. Its checked state is still kept
	 * in step with the weekday boxes.
	 */
	private CheckBox noneBox;

	/**
	 * Notified after a weekday, all or none box change, and after an OK toggle result from the
	 * dialog. It may be null, and both call sites check for that.
	 */
	private TimingChangeListener changeListener;

	/**
	 * Widget name inserted into the validation messages through StringUtils.format. It stays null
	 * until setLabel is called.
	 */
	private String label;
	
	/**
	 * Request codes for the time picker. The tens digit picks start (1) or end (2) and the units
	 * digit picks the time frame, so END_TIME_3 = 23 is frame 3's end. onDialogResult maps each
	 * code back to its field, and request code 1 is kept for the toggle result.
	 */
	static final int START_TIME_1 = 11;
	static final int START_TIME_2 = 12;
	static final int START_TIME_3 = 13;
	static final int START_TIME_4 = 14;
	static final int START_TIME_5 = 15;
	static final int END_TIME_1 = 21;
	static final int END_TIME_2 = 22;
	static final int END_TIME_3 = 23;
	static final int END_TIME_4 = 24;
	static final int END_TIME_5 = 25;
	
	/**
	 * Construct the widget from a context
	 * 
	 * @param context
	 *            the context to construct with
	 */
	public TimingRestrictionWidget(Context context)
	{
		super(context);
		LayoutInflater inflate = LayoutInflater.from(context);
		// Inflates with attachToRoot true so the layout's views become children of this frame.
		// bindViews then looks them up by id, so it must run after this call.
		inflate.inflate(R.layout.widget_timing_restrictions, this, true);

		bindViews();
	}

	/**
	 * Construct the widget from an attribute set
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attribute set of the widget
	 */
	public TimingRestrictionWidget(Context context, AttributeSet attrs)
	{
		// Same setup as the one-argument constructor, used when the widget is inflated from XML
		// with attributes.
		super(context, attrs);
		LayoutInflater inflate = LayoutInflater.from(context);
		inflate.inflate(R.layout.widget_timing_restrictions, this, true);

		bindViews();
	}

	/**
	 * Get a list of selected days as int where a value 1-7 is the day of week,
	 * 1 = monday
	 * 
	 * @return the list of days
	 */
	public final ArrayList getSelectedDays()
	{
		// Days are added in Monday-to-Sunday order: Tuesday and Friday checked gives [2, 5]. An
		// off toggle gives an empty list even when boxes are checked.
		ArrayList<Integer> retval = new ArrayList<Integer>();

		if (isRestrictionOn())
		{
			if (mondayBox.isChecked())
			{
				retval.add(1);
			}
			if (tuesdayBox.isChecked())
			{
				retval.add(2);
			}
			if (wednesdayBox.isChecked())
			{
				retval.add(3);
			}
			if (thursdayBox.isChecked())
			{
				retval.add(4);
			}
			if (fridayBox.isChecked())
			{
				retval.add(5);
			}
			if (saturdayBox.isChecked())
			{
				retval.add(6);
			}
			if (sundayBox.isChecked())
			{
				retval.add(7);
			}
		}

		return retval;
	}

	/**
	 * Uncheck the selected day
	 * 
	 * @param day
	 *            the day of week
	 */
	public final void uncheckDay(int day)
	{
		// Unchecking fires onCheckedChanged, which also updates allDaysBox and noneBox and
		// notifies changeListener. Case 0 targets allDaysBox, and unchecking it clears all seven
		// days and checks noneBox. Values outside 0 to 7 are ignored.
		switch (day)
		{
		case 1:
			mondayBox.setChecked(false);
			break;
		case 2:
			tuesdayBox.setChecked(false);
			break;
		case 3:
			wednesdayBox.setChecked(false);
			break;
		case 4:
			thursdayBox.setChecked(false);
			break;
		case 5:
			fridayBox.setChecked(false);
			break;
		case 6:
			saturdayBox.setChecked(false);
			break;
		case 7:
			sundayBox.setChecked(false);
			break;
		case 0:
			allDaysBox.setChecked(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Enable the check box for the day
	 * 
	 * @param day
	 *            the day to enable 1=monday, 2=tuesday..etc, 0 = all days
	 * @param enabled
	 *            is true enable them are false disable them
	 */
	public final void setDayEnabled(int day, boolean enabled)
	{
		// Only changes whether the user can tap the box. The checked state is untouched, and
		// values outside 0 to 7 do nothing.
		switch (day)
		{
		case 1:
			mondayBox.setEnabled(enabled);
			break;
		case 2:
			tuesdayBox.setEnabled(enabled);
			break;
		case 3:
			wednesdayBox.setEnabled(enabled);
			break;
		case 4:
			thursdayBox.setEnabled(enabled);
			break;
		case 5:
			fridayBox.setEnabled(enabled);
			break;
		case 6:
			saturdayBox.setEnabled(enabled);
			break;
		case 7:
			sundayBox.setEnabled(enabled);
			break;
		case 0:
			allDaysBox.setEnabled(enabled);
			break;
		default:
			break;
		}
	}

	/**
	 * Show the time picker when the user releases a touch on a time text view
	 * 
	 * @param event
	 *            the touch event
	 * @param textView
	 *            the text view holding the time
	 * @param requestCode
	 *            the request code
	 */
	public final void showTimePicker(MotionEvent event, TextView textView,
			int requestCode)
	{
		// Acts only on finger release, so the picker opens once per tap. Down and move events are
		// ignored.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			int hour;
			int minute;
			// With no time set, the picker starts at the current hour with minutes rounded down to
			// the half hour: 14:47 becomes 14:30 and 09:12 becomes 09:00.
			if (textView.getText().length() == 0)
			{
				Calendar cal = Calendar.getInstance();
				hour = cal.get(Calendar.HOUR_OF_DAY);
				minute = cal.get(Calendar.MINUTE);
				if (minute < 30)
				{
					minute = 0;
				} else
				{
					minute = 30;
				}
			} else
			{
				// Splits text such as "9:30 PM" into "9" and "30 PM". The part before the colon
				// must be a plain integer for parseInt.
				String[] timeSplit = textView.getText().toString().split(":");
				hour = Integer.parseInt(timeSplit[0]);
				// Converts to a 24-hour value by adding 12 exactly when the PM suffix and an hour
				// of 12 disagree. For example, "9:30 PM" gives 21, "12:15 AM" gives (12+12)%24 =
				// 0, "12:00 PM" stays 12 and "9:30 AM" stays 9.
				if (textView.getText().toString().endsWith("PM") != (hour == 12)) hour = (hour + 12) % 24;
				// Takes the first two characters after the colon, so "30 PM" gives 30.
				minute = Integer.parseInt(timeSplit[1].substring(0, 2));
			}

			// The picked time comes back through onDialogResult with this same requestCode, which
			// selects the field to update.
			TimePickerDialog.start(this, requestCode, hour, minute);
		}
	}

	/**
	 * Bind the timing restriction group to the UI
	 * 
	 * @param data
	 *            the data
	 */
	public final void bindGroup(MIFTimeRestrictGroup data)
	{
		// bind time restrictions
		String[] splitDays = data.getDays().split(";");
		// Days arrive as ";"-separated flags from Monday to Sunday, where only "1" checks a box.
		// "1;0;1;0;0;0;1;" checks Monday, Wednesday and Sunday. split drops the trailing empty
		// string, so the buildDaysString format yields seven parts. A shorter string leaves the
		// later boxes as they were.
		if (splitDays.length > 0)
		{
			// Each setChecked here fires onCheckedChanged, so allDaysBox, noneBox and
			// changeListener are updated as each day is bound.
			mondayBox.setChecked(splitDays[0].equals("1"));
		}
		if (splitDays.length >= 2)
		{
			tuesdayBox.setChecked(splitDays[1].equals("1"));
		}
		if (splitDays.length >= 3)
		{
			wednesdayBox.setChecked(splitDays[2].equals("1"));
		}
		if (splitDays.length >= 4)
		{
			thursdayBox.setChecked(splitDays[3].equals("1"));
		}
		if (splitDays.length >= 5)
		{
			fridayBox.setChecked(splitDays[4].equals("1"));
		}
		if (splitDays.length >= 6)
		{
			saturdayBox.setChecked(splitDays[5].equals("1"));
		}
		if (splitDays.length == 7)
		{
			sundayBox.setChecked(splitDays[6].equals("1"));
		}

		// Each time range fills one frame in list order. A range with both times empty leaves its
		// frame unchecked, and any other range checks it. Frames beyond the list's size keep their
		// current text and state.
		if (data.getTimeRanges().size() > 0)
		{
			startTime1.setText(((MIFTimeRange) data.getTimeRanges().get(0)).getStartTime());
			endTime1.setText(((MIFTimeRange) data.getTimeRanges().get(0)).getEndTime());
			if (((MIFTimeRange) data.getTimeRanges().get(0)).getStartTime().length() == 0
					&& ((MIFTimeRange) data.getTimeRanges().get(0)).getEndTime().length() == 0)
			{
				timeFrameBox1.setChecked(false);
			} else
			{
				timeFrameBox1.setChecked(true);
			}
			// Sets the two fields' enabled state directly from the box, so they match it once
			// binding ends.
			startTime1.setEnabled(timeFrameBox1.isChecked());
			endTime1.setEnabled(timeFrameBox1.isChecked());
		}

		if (data.getTimeRanges().size() >= 2)
		{
			startTime2.setText(((MIFTimeRange) data.getTimeRanges().get(1)).getStartTime());
			endTime2.setText(((MIFTimeRange) data.getTimeRanges().get(1)).getEndTime());
			if (((MIFTimeRange) data.getTimeRanges().get(1)).getStartTime().length() == 0
					&& ((MIFTimeRange) data.getTimeRanges().get(1)).getEndTime().length() == 0)
			{
				timeFrameBox2.setChecked(false);
			} else
			{
				timeFrameBox2.setChecked(true);
			}
			startTime2.setEnabled(timeFrameBox2.isChecked());
			endTime2.setEnabled(timeFrameBox2.isChecked());
		}

		if (data.getTimeRanges().size() >= 3)
		{
			startTime3.setText(((MIFTimeRange) data.getTimeRanges().get(2)).getStartTime());
			endTime3.setText(((MIFTimeRange) data.getTimeRanges().get(2)).getEndTime());
			if (((MIFTimeRange) data.getTimeRanges().get(2)).getStartTime().length() == 0
					&& ((MIFTimeRange) data.getTimeRanges().get(2)).getEndTime().length() == 0)
			{
				timeFrameBox3.setChecked(false);
			} else
			{
				timeFrameBox3.setChecked(true);
			}
			startTime3.setEnabled(timeFrameBox3.isChecked());
			endTime3.setEnabled(timeFrameBox3.isChecked());
		}

		if (data.getTimeRanges().size() >= 4)
		{
			startTime4.setText(((MIFTimeRange) data.getTimeRanges().get(3)).getStartTime());
			endTime4.setText(((MIFTimeRange) data.getTimeRanges().get(3)).getEndTime());
			if (((MIFTimeRange) data.getTimeRanges().get(3)).getStartTime().length() == 0
					&& ((MIFTimeRange) data.getTimeRanges().get(3)).getEndTime().length() == 0)
			{
				timeFrameBox4.setChecked(false);
			} else
			{
				timeFrameBox4.setChecked(true);
			}
			startTime4.setEnabled(timeFrameBox4.isChecked());
			endTime4.setEnabled(timeFrameBox4.isChecked());
		}

		if (data.getTimeRanges().size() >= 5)
		{
			startTime5.setText(((MIFTimeRange) data.getTimeRanges().get(4)).getStartTime());
			endTime5.setText(((MIFTimeRange) data.getTimeRanges().get(4)).getEndTime());
			if (((MIFTimeRange) data.getTimeRanges().get(4)).getStartTime().length() == 0
					&& ((MIFTimeRange) data.getTimeRanges().get(4)).getEndTime().length() == 0)
			{
				timeFrameBox5.setChecked(false);
			} else
			{
				timeFrameBox5.setChecked(true);
			}
			startTime5.setEnabled(timeFrameBox5.isChecked());
			endTime5.setEnabled(timeFrameBox5.isChecked());
		}
	}

	/**
	 * Set the change listener
	 * 
	 * @param changeListener
	 *            the change listener to set
	 */
	public final void setChangeListener(TimingChangeListener changeListener)
	{
		this.changeListener = changeListener;
	}

	/**
	 * Set the On/Off of the toggle
	 * 
	 * @param state
	 *            the state to display Y/N.
	 */
	public final void setToggleState(String state)
	{
		// Any value other than "Y", including "N" or an empty string, shows off and hides the
		// details. Unlike the dialog path, this does not notify changeListener.
		if (state.equals("Y"))
		{
			toggleDisplay.setText(getContext().getString(R.string.on));
		} else
		{
			toggleDisplay.setText(getContext().getString(R.string.off));
		}

		setDetailsVisible(state.equals("Y"));
	}

	@Override
	public final void onDialogResult(int requestCode, int resultCode,
			Intent data)
	{
		// Request code 1 carries the on/off choice. A selected_index above 0 means on, and 0 or a
		// missing extra means off. The text written here is what isRestrictionOn later reads.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			int selectedIndex = data.getIntExtra("selected_index", 0);
			if (selectedIndex > 0)
			{
				toggleDisplay.setText(getContext().getString(R.string.on));
				setDetailsVisible(true);
			} else
			{
				toggleDisplay.setText(getContext().getString(R.string.off));
				setDetailsVisible(false);
			}

			if (changeListener != null)
			{
				changeListener.onTimingChanged();
			}
		}

		// Runs for every OK result, including request code 1, which then falls to the default
		// case. Time codes format the picked hour and minute into the matching field. Picking a
		// time changes only the text and does not call changeListener.
		if (resultCode == Activity.RESULT_OK)
		{
			int hour = data.getIntExtra("hour", 0);
			int minute = data.getIntExtra("minute", 0);
			switch (requestCode)
			{
			case START_TIME_1:
				startTime1.setText(DateConverter.formatTime(hour, minute));
				break;
			case START_TIME_2:
				startTime2.setText(DateConverter.formatTime(hour, minute));
				break;
			case START_TIME_3:
				startTime3.setText(DateConverter.formatTime(hour, minute));
				break;
			case START_TIME_4:
				startTime4.setText(DateConverter.formatTime(hour, minute));
				break;
			case START_TIME_5:
				startTime5.setText(DateConverter.formatTime(hour, minute));
				break;
			case END_TIME_1:
				endTime1.setText(DateConverter.formatTime(hour, minute));
				break;
			case END_TIME_2:
				endTime2.setText(DateConverter.formatTime(hour, minute));
				break;
			case END_TIME_3:
				endTime3.setText(DateConverter.formatTime(hour, minute));
				break;
			case END_TIME_4:
				endTime4.setText(DateConverter.formatTime(hour, minute));
				break;
			case END_TIME_5:
				endTime5.setText(DateConverter.formatTime(hour, minute));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Set the group name
	 * 
	 * @param groupName
	 *            the name to set
	 */
	public final void setGroupName(String groupName)
	{
		groupNameEdit.setText(groupName);
	}

	/**
	 * Check if the restrictions are 'on'.
	 * 
	 * @return true if the toggle displays "on" else false.
	 */
	public final boolean isRestrictionOn()
	{
		// The on/off state exists only as toggleDisplay's text, so the getters, the builders and
		// validate all decide through this string comparison.
		return toggleDisplay.getText().equals(
				getContext().getString(R.string.on));
	}

	/**
	 * Get the group name
	 * 
	 * @return the group name, empty string if toggle is off.
	 */
	public final String getGroupName()
	{
		// Returns an empty string while the toggle is off, even when the edit field holds a name.
		String retval = "";

		if (isRestrictionOn())
		{
			retval = groupNameEdit.getText().toString();
		}

		return retval;
	}

	/**
	 * Set the label used in the validation messages
	 * 
	 * @param label
	 *            the label
	 */
	public final void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Build the time ranges string, one range per time frame, each followed
	 * by ";"
	 * 
	 * @return the timeranges built
	 */
	public final String buildTimeRanges()
	{
		// Always writes five slots, each closed by ";", and an unchecked or unformattable frame
		// leaves its slot empty. For example, only frame 2 checked gives ";R;;;;", where R is
		// frame 2's range from formatTimeRange, and an off toggle gives "". The empty slots keep
		// each range at its frame's position.
		String retval = "";
		if (isRestrictionOn())
		{
			StringBuilder builder = new StringBuilder();

			if (timeFrameBox1.isChecked())
			{
				String result = formatTimeRange(startTime1.getText().toString(),
						endTime1.getText().toString());

				builder.append(result);
			}
			builder.append(";");
			if (timeFrameBox2.isChecked())
			{
				String result = formatTimeRange(startTime2.getText().toString(),
						endTime2.getText().toString());

				builder.append(result);
			}
			builder.append(";");
			if (timeFrameBox3.isChecked())
			{
				String result = formatTimeRange(startTime3.getText().toString(),
						endTime3.getText().toString());

				builder.append(result);
			}
			builder.append(";");
			if (timeFrameBox4.isChecked())
			{
				String result = formatTimeRange(startTime4.getText().toString(),
						endTime4.getText().toString());

				builder.append(result);
			}
			builder.append(";");
			if (timeFrameBox5.isChecked())
			{
				String result = formatTimeRange(startTime5.getText().toString(),
						endTime5.getText().toString());

				builder.append(result);
			}
			builder.append(";");

			retval = builder.toString();
		}

		return retval;
	}

	/**
	 * Helper function to format a time range as "start-end". Equal start and
	 * end times are treated as a whole day and give "0000-2400".
	 * 
	 * @param start
	 *            the start time in 00:00 format
	 * @param end
	 *            the end time in 00:00 format
	 * @return the formatted range, or a blank string if it fails
	 */
	private static String formatTimeRange(String start, String end)
	{
		// Both times must be set. Otherwise the frame gets an empty slot.
		if (start.length() > 0 && end.length() > 0)
		{

			String day1 = DateConverter.toRangeTime(start.toString());
			String day2 = DateConverter.toRangeTime(end.toString());

			// Equal converted times mark a 24-hour frame, sent as the fixed range "0000-2400".
			// validate's timeRangeError accepts equal times only at 00:00.
			if (day1.equals(day2))
			{
				// this is to support 24h time
				return "0000-2400";
			} else if (day1.length() > 0 && day2.length() > 0)
			{
				// Joins the two converted times with a hyphen. If either conversion gives an empty
				// string, the frame gets an empty slot instead.
				return day1 + "-" + day2;
			}
		}
		return "";
	}

	/**
	 * Show or hide details of the view
	 * 
	 * @param visible
	 *            if true they will be visible, else hidden
	 */
	private void setDetailsVisible(boolean visible)
	{
		// Hidden views use GONE, so they take no layout space.
		int status = visible ? View.VISIBLE : View.GONE;

		divider1.setVisibility(status);
		divider2.setVisibility(status);
		startTime1.setVisibility(status);
		startTime2.setVisibility(status);
		startTime3.setVisibility(status);
		startTime4.setVisibility(status);
		startTime5.setVisibility(status);
		endTime1.setVisibility(status);
		endTime2.setVisibility(status);
		endTime3.setVisibility(status);
		endTime4.setVisibility(status);
		endTime5.setVisibility(status);
		groupNameView.setVisibility(status);
		restrictedDaysView.setVisibility(status);
		restrictedTimesView.setVisibility(status);
		timeFrameBox1.setVisibility(status);
		timeFrameBox2.setVisibility(status);
		timeFrameBox3.setVisibility(status);
		timeFrameBox4.setVisibility(status);
		timeFrameBox5.setVisibility(status);
		groupNameEdit.setVisibility(status);
		allDaysBox.setVisibility(status);
		mondayBox.setVisibility(status);
		tuesdayBox.setVisibility(status);
		wednesdayBox.setVisibility(status);
		thursdayBox.setVisibility(status);
		fridayBox.setVisibility(status);
		saturdayBox.setVisibility(status);
		sundayBox.setVisibility(status);

		if (visible)
		{
			// Reserves space alongside the visible details without being drawn, and collapses with
			// them when hidden.
			noneBox.setVisibility(View.INVISIBLE);
		} else
		{
			noneBox.setVisibility(View.GONE);
		}

	}

	/**
	 * Get the name of the day of the week 1 - 7, where 1 = monday etc
	 * 
	 * @param day
	 *            the day of week
	 * @return day of the week i18n
	 */
	public static String dayName(int day)
	{
		// Reads strings through the static AppConfig.appContext rather than a view, so
		// AppConfig.appContext must be set before this is called. Any value outside 1 to 7 returns
		// Monday's name.
		String dayName;

		switch (day)
		{
		case 1:
			dayName = AppConfig.appContext.getString(R.string.day_mon);
			break;
		case 2:
			dayName = AppConfig.appContext.getString(R.string.day_tue);
			break;
		case 3:
			dayName = AppConfig.appContext.getString(R.string.day_wed);
			break;
		case 4:
			dayName = AppConfig.appContext.getString(R.string.day_thu);
			break;
		case 5:
			dayName = AppConfig.appContext.getString(R.string.day_fri);
			break;
		case 6:
			dayName = AppConfig.appContext.getString(R.string.day_sat);
			break;
		case 7:
			dayName = AppConfig.appContext.getString(R.string.day_sun);
			break;
		default:
			dayName = AppConfig.appContext.getString(R.string.day_mon);
			break;
		}

		return dayName;
	}

	/**
	 * validate that the start time is not empty if time frame is enabled and
	 * end time is set
	 * 
	 * @param oneLineCheckBox
	 *            the oneLineCheckbox
	 * @param startTime
	 *            the start time
	 * @param endTime
	 *            the end time
	 * 
	 * @return error string or blank if there's no error. empty string "" means
	 *         no error.
	 */
	private String missingStartTimeError(OneLineCheckBox oneLineCheckBox,
			TextView startTime, TextView endTime)
	{
		// Reports a frame that is checked and has an end time but no start time. Unchecked frames,
		// and frames with both times or neither, pass. The message gets the frame's label and the
		// widget label.
		String retval = "";

		if (oneLineCheckBox.isChecked())
		{
			if (startTime.getText().length() == 0)
			{
				if (endTime.getText().length() > 0)
				{
					String sentence = getContext().getString(
							R.string.missing_start_time);
					retval = StringUtils.format(sentence, oneLineCheckBox.getLabel()
							.toString(), label);
				}
			}
		}

		return retval;
	}

	/**
	 * validate that the end time is not empty if time frame is enabled and
	 * start time is set
	 * 
	 * @param oneLineCheckBox
	 *            the oneLineCheckbox
	 * @param startTime
	 *            the start time
	 * @param endTime
	 *            the end time
	 * 
	 * @return error string or blank if there's no error. empty string "" means
	 *         no error.
	 */
	private String missingEndTimeError(OneLineCheckBox oneLineCheckBox,
			TextView startTime, TextView endTime)
	{
		// Reports the reverse case: a checked frame with a start time but no end time.
		String retval = "";

		if (oneLineCheckBox.isChecked())
		{
			if (startTime.getText().length() > 0)
			{
				if (endTime.getText().length() == 0)
				{
					String sentence = getContext().getString(
							R.string.missing_end_time);
					retval = StringUtils.format(sentence, oneLineCheckBox.getLabel()
							.toString(), label);
				}
			}
		}

		return retval;
	}

	/**
	 * Check if the end time is greater than start time
	 * 
	 * @param timeFrameBox
	 *            the time frame selected
	 * @param startTime
	 *            the start time in text view
	 * @param endTime
	 *            the end time in the text view
	 * @param time
	 *            the time frame index
	 * @return error string or blank if there's no error. empty string "" means
	 *         no error.
	 */
	private String timeRangeError(OneLineCheckBox timeFrameBox,
			TextView startTime, TextView endTime, String time)
	{
		// Compares parsed times only when the frame is checked and both times are set. For
		// example, 18:00 to 09:00 reports a start later than the end, 10:00 to 10:00 reports an
		// invalid range, and 00:00 to 00:00 passes as a whole day, matching formatTimeRange's
		// "0000-2400".
		String retval = "";

		if (timeFrameBox.isChecked())
		{
			if (startTime.getText().length() > 0
					&& endTime.getText().length() > 0)
			{
				Date startDate = DateConverter.parseTime(startTime.getText()
						.toString());

				Date endDate = DateConverter.parseTime(endTime.getText().toString());

				if (startDate.after(endDate))
				{
					String sentence = getContext().getString(
							R.string.start_time_begins_later_than_end_time);
					retval = StringUtils.format(sentence, time, label);
				} else if (startDate.equals(endDate))
				{
					if (startDate.getHours() != 0 || startDate.getMinutes() != 0)
					{
						String sentence = getContext().getString(
								R.string.time_range_invalid);
						retval = StringUtils.format(sentence, time, label);
					}
				}

			}
		}

		return retval;
	}

	/**
	 * Invoked when the checkbox button changes, check all the checkboxes as
	 * required
	 * 
	 * @param buttonView
	 *            the checkbox
	 * @param isChecked
	 *            true if checked else not
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked)
	{
		// enable or disable the time pickers of the time frame
		if (buttonView == timeFrameBox1.getCheckBox())
		{
			// Frame boxes are identified by their inner check box. They only switch their two time
			// fields and never reach changeListener.
			startTime1.setEnabled(isChecked);
			endTime1.setEnabled(isChecked);
		} else if (buttonView == timeFrameBox2.getCheckBox())
		{
			startTime2.setEnabled(isChecked);
			endTime2.setEnabled(isChecked);
		} else if (buttonView == timeFrameBox3.getCheckBox())
		{
			startTime3.setEnabled(isChecked);
			endTime3.setEnabled(isChecked);
		} else if (buttonView == timeFrameBox4.getCheckBox())
		{
			startTime4.setEnabled(isChecked);
			endTime4.setEnabled(isChecked);
		} else if (buttonView == timeFrameBox5.getCheckBox())
		{
			startTime5.setEnabled(isChecked);
			endTime5.setEnabled(isChecked);
		} else
		{
			// Removes the listeners from all nine day-related boxes before the cascade below, so
			// the setChecked calls there do not re-enter this method. They are re-added
			// afterwards.
			allDaysBox.setOnCheckedChangeListener(null);
			noneBox.setOnCheckedChangeListener(null);
			mondayBox.setOnCheckedChangeListener(null);
			tuesdayBox.setOnCheckedChangeListener(null);
			wednesdayBox.setOnCheckedChangeListener(null);
			thursdayBox.setOnCheckedChangeListener(null);
			fridayBox.setOnCheckedChangeListener(null);
			saturdayBox.setOnCheckedChangeListener(null);
			sundayBox.setOnCheckedChangeListener(null);

			// Checking "all" checks the seven days and clears "none". Unchecking "all" clears
			// every day and checks "none".
			if (buttonView == allDaysBox)
			{
				mondayBox.setChecked(isChecked);
				tuesdayBox.setChecked(isChecked);
				wednesdayBox.setChecked(isChecked);
				thursdayBox.setChecked(isChecked);
				fridayBox.setChecked(isChecked);
				saturdayBox.setChecked(isChecked);
				sundayBox.setChecked(isChecked);
				noneBox.setChecked(!isChecked);
			} else if (buttonView == noneBox)
			{
				// Checking "none" clears the seven days and "all". Unchecking "none" checks all of
				// them again.
				mondayBox.setChecked(!isChecked);
				tuesdayBox.setChecked(!isChecked);
				wednesdayBox.setChecked(!isChecked);
				thursdayBox.setChecked(!isChecked);
				fridayBox.setChecked(!isChecked);
				saturdayBox.setChecked(!isChecked);
				sundayBox.setChecked(!isChecked);
				allDaysBox.setChecked(!isChecked);
			} else
			{
				// A single day changed. "all" ends up checked only if all seven are, and "none"
				// only if none are. For example, checking Sunday while Monday to Saturday are
				// checked turns "all" on and "none" off.
				buttonView.setChecked(isChecked);
				allDaysBox.setChecked(mondayBox.isChecked()
						&& tuesdayBox.isChecked() && wednesdayBox.isChecked()
						&& thursdayBox.isChecked() && fridayBox.isChecked()
						&& saturdayBox.isChecked() && sundayBox.isChecked());
				noneBox.setChecked(!(mondayBox.isChecked()
						|| tuesdayBox.isChecked() || wednesdayBox.isChecked()
						|| thursdayBox.isChecked() || fridayBox.isChecked()
						|| saturdayBox.isChecked() || sundayBox.isChecked()));
			}
			// Restores the listeners so the next user change runs the cascade again.
			noneBox.setOnCheckedChangeListener(this);
			allDaysBox.setOnCheckedChangeListener(this);
			mondayBox.setOnCheckedChangeListener(this);
			tuesdayBox.setOnCheckedChangeListener(this);
			wednesdayBox.setOnCheckedChangeListener(this);
			thursdayBox.setOnCheckedChangeListener(this);
			fridayBox.setOnCheckedChangeListener(this);
			saturdayBox.setOnCheckedChangeListener(this);
			sundayBox.setOnCheckedChangeListener(this);

			if (changeListener != null)
			{
				changeListener.onTimingChanged();
			}

		}
	}

	/**
	 * Invoked when the help icon is clicked
	 * 
	 * @param view
	 *            the view
	 */
	@Override
	public void onClick(View view)
	{
		// Shows the time-restrictions description in a message dialog.
		if (view == toggleHelpIcon)
		{
			MessageDialog.show(this, getContext().getString(
					R.string.time_restrictions_desc));
		}
	}

	/**
	 * Bind the views and prepare for events, call this for all constructors
	 */
	private void bindViews()
	{
		// Each cast must match the view type in widget_timing_restrictions, or a
		// ClassCastException is thrown here.
		divider1 = (LinearLayout) findViewById(R.id.divider1);
		divider2 = (LinearLayout) findViewById(R.id.divider2);

		toggleHelpIcon = (ImageView) findViewById(R.id.imageview_timing_toggle_question);
		startTime1 = (TextView) findViewById(R.id.textview_timing_starttime_1);
		startTime2 = (TextView) findViewById(R.id.textview_timing_starttime_2);
		startTime3 = (TextView) findViewById(R.id.textview_timing_starttime_3);
		startTime4 = (TextView) findViewById(R.id.textview_timing_starttime_4);
		startTime5 = (TextView) findViewById(R.id.textview_timing_starttime_5);
		endTime1 = (TextView) findViewById(R.id.textview_timing_endtime_1);
		endTime2 = (TextView) findViewById(R.id.textview_timing_endtime_2);
		endTime3 = (TextView) findViewById(R.id.textview_timing_endtime_3);
		endTime4 = (TextView) findViewById(R.id.textview_timing_endtime_4);
		endTime5 = (TextView) findViewById(R.id.textview_timing_endtime_5);
		groupNameView = (TextView) findViewById(R.id.textview_timing_group_name);
		restrictedDaysView = (TextView) findViewById(R.id.textview_timing_restricteddays);
		restrictedTimesView = (TextView) findViewById(R.id.textview_timing_restrictedtimes);
		timeFrameBox1 = (OneLineCheckBox) findViewById(R.id.oneLineCheckBox_timing_label_1);
		timeFrameBox2 = (OneLineCheckBox) findViewById(R.id.oneLineCheckBox_timing_label_2);
		timeFrameBox3 = (OneLineCheckBox) findViewById(R.id.oneLineCheckBox_timing_label_3);
		timeFrameBox4 = (OneLineCheckBox) findViewById(R.id.oneLineCheckBox_timing_label_4);
		timeFrameBox5 = (OneLineCheckBox) findViewById(R.id.oneLineCheckBox_timing_label_5);
		groupNameEdit = (EditText) findViewById(R.id.edittext_timing_group_name);
		toggleDisplay = (TextView) findViewById(R.id.textview_timing_toggle_display);
		allDaysBox = (CheckBox) findViewById(R.id.checkbox_timing_all);
		mondayBox = (CheckBox) findViewById(R.id.checkbox_timing_mon);
		tuesdayBox = (CheckBox) findViewById(R.id.checkbox_timing_tue);
		wednesdayBox = (CheckBox) findViewById(R.id.checkbox_timing_wed);
		thursdayBox = (CheckBox) findViewById(R.id.checkbox_timing_thu);
		fridayBox = (CheckBox) findViewById(R.id.checkbox_timing_fri);
		saturdayBox = (CheckBox) findViewById(R.id.checkbox_timing_sat);
		sundayBox = (CheckBox) findViewById(R.id.checkbox_timing_sun);
		noneBox = (CheckBox) findViewById(R.id.checkbox_timing_none);

		// The frame boxes share this widget's onCheckedChanged, which tells them apart by
		// comparing buttonView with each box's getCheckBox().
		timeFrameBox1.setOnCheckedChangeListener(this);
		timeFrameBox2.setOnCheckedChangeListener(this);
		timeFrameBox3.setOnCheckedChangeListener(this);
		timeFrameBox4.setOnCheckedChangeListener(this);
		timeFrameBox5.setOnCheckedChangeListener(this);

		// Touches on the toggle text and on each time field are handled by separate listener
		// objects that hold this widget.
		toggleDisplay.setOnTouchListener(new ToggleDisplayTouchListener(this));
		startTime1.setOnTouchListener(new StartTime1TouchListener(this));
		startTime2.setOnTouchListener(new StartTime2TouchListener(this));
		startTime3.setOnTouchListener(new StartTime3TouchListener(this));
		startTime4.setOnTouchListener(new StartTime4TouchListener(this));
		startTime5.setOnTouchListener(new StartTime5TouchListener(this));
		endTime1.setOnTouchListener(new EndTime1TouchListener(this));
		endTime2.setOnTouchListener(new EndTime2TouchListener(this));
		endTime3.setOnTouchListener(new EndTime3TouchListener(this));
		endTime4.setOnTouchListener(new EndTime4TouchListener(this));
		endTime5.setOnTouchListener(new EndTime5TouchListener(this));

		// onCheckedChanged removes and re-adds exactly this set of nine listeners.
		noneBox.setOnCheckedChangeListener(this);
		allDaysBox.setOnCheckedChangeListener(this);
		mondayBox.setOnCheckedChangeListener(this);
		tuesdayBox.setOnCheckedChangeListener(this);
		wednesdayBox.setOnCheckedChangeListener(this);
		thursdayBox.setOnCheckedChangeListener(this);
		fridayBox.setOnCheckedChangeListener(this);
		saturdayBox.setOnCheckedChangeListener(this);
		sundayBox.setOnCheckedChangeListener(this);
		toggleHelpIcon.setOnClickListener(this);
	}

	/**
	 * Build days string compatible with service parameters
	 * 
	 * Seven values each followed by ";", 0s represent false 1s represent true
	 * 
	 * from monday, tuesday..etc to sunday
	 * 
	 * @return the days string
	 */
	public final String buildDaysString()
	{
		// Writes seven flags from Monday to Sunday, each followed by ";": Monday and Wednesday
		// gives "1;0;1;0;0;0;0;". bindGroup reads the same format. An off toggle gives "".
		String retval = "";
		if (isRestrictionOn())
		{
			StringBuilder builder = new StringBuilder();
			builder.append(mondayBox.isChecked() ? "1" : "0");
			builder.append(";");
			builder.append(tuesdayBox.isChecked() ? "1" : "0");
			builder.append(";");
			builder.append(wednesdayBox.isChecked() ? "1" : "0");
			builder.append(";");
			builder.append(thursdayBox.isChecked() ? "1" : "0");
			builder.append(";");
			builder.append(fridayBox.isChecked() ? "1" : "0");
			builder.append(";");
			builder.append(saturdayBox.isChecked() ? "1" : "0");
			builder.append(";");
			builder.append(sundayBox.isChecked() ? "1" : "0");
			builder.append(";");

			retval = builder.toString();
		}
		return retval;
	}

	/**
	 * Validate the input of the widget
	 * 
	 * @return the first error message, or an empty string if the input is valid
	 */
	public final String validate()
	{
		// Checks run in a fixed order and return the first error found: group name, days, empty
		// frames, missing starts, missing ends, reversed or equal times, then overlaps.
		String retval = "";

		// The name is required even when the restriction is off, because this check is not gated
		// by isRestrictionOn.
		if (groupNameEdit.getText().length() == 0)
		{
			String sentence = getContext().getString(
					R.string.please_enter_time_profile_name);
			retval = StringUtils.format(sentence, label);
		} else
		{
			boolean noDaysSelected = !mondayBox.isChecked()
					&& !tuesdayBox.isChecked() && !wednesdayBox.isChecked()
					&& !thursdayBox.isChecked() && !fridayBox.isChecked()
					&& !saturdayBox.isChecked() && !sundayBox.isChecked();

			// Days are required only while the toggle is on.
			if (isRestrictionOn())
			{
				if (noDaysSelected)
				{
					retval = StringUtils.format(
							getContext().getString(R.string.missing_dow),
							label);
				}
			}

			if (retval.length() <= 0)
			{
				boolean allDaysUnselected = !mondayBox.isChecked()
						&& !tuesdayBox.isChecked()
						&& !wednesdayBox.isChecked()
						&& !thursdayBox.isChecked() && !fridayBox.isChecked()
						&& !saturdayBox.isChecked() && !sundayBox.isChecked();

				// True when no checked frame has any time text, start or end. Unchecked frames are
				// ignored whatever they hold.
				boolean allTimesUnselected = !(timeFrameBox1.isChecked() && startTime1
						.getText().length() != 0)
						&& !(timeFrameBox2.isChecked() && startTime2.getText()
								.length() != 0)
						&& !(timeFrameBox3.isChecked() && startTime3.getText()
								.length() != 0)
						&& !(timeFrameBox4.isChecked() && startTime4.getText()
								.length() != 0)
						&& !(timeFrameBox5.isChecked() && startTime5.getText()
								.length() != 0)
						&& !(timeFrameBox1.isChecked() && endTime1.getText().length() != 0)
						&& !(timeFrameBox2.isChecked() && endTime2.getText().length() != 0)
						&& !(timeFrameBox3.isChecked() && endTime3.getText().length() != 0)
						&& !(timeFrameBox4.isChecked() && endTime4.getText().length() != 0)
						&& !(timeFrameBox5.isChecked() && endTime5.getText().length() != 0);

				if (isRestrictionOn())
				{
					// At least one day is known to be selected here, since missing_dow was
					// reported otherwise. The lowest-numbered checked frame with both times empty
					// is reported. If there is none but no checked frame has any time at all, the
					// missing range message is used instead.
					if (timeFrameBox1.isChecked() && startTime1.getText().length() == 0
							&& endTime1.getText().length() == 0)
					{
						retval = StringUtils
								.format(getContext()
										.getString(
												R.string.missing_time_range_for_time_frame),
										timeFrameBox1.getLabel().toString(), label);
					} else if (timeFrameBox2.isChecked()
							&& startTime2.getText().length() == 0
							&& endTime2.getText().length() == 0)
					{
						retval = StringUtils
								.format(getContext()
										.getString(
												R.string.missing_time_range_for_time_frame),
										timeFrameBox2.getLabel().toString(), label);
					} else if (timeFrameBox3.isChecked()
							&& startTime3.getText().length() == 0
							&& endTime3.getText().length() == 0)
					{
						retval = StringUtils
								.format(getContext()
										.getString(
												R.string.missing_time_range_for_time_frame),
										timeFrameBox3.getLabel().toString(), label);
					} else if (timeFrameBox4.isChecked()
							&& startTime4.getText().length() == 0
							&& endTime4.getText().length() == 0)
					{
						retval = StringUtils
								.format(getContext()
										.getString(
												R.string.missing_time_range_for_time_frame),
										timeFrameBox4.getLabel().toString(), label);
					} else if (timeFrameBox5.isChecked()
							&& startTime5.getText().length() == 0
							&& endTime5.getText().length() == 0)
					{
						retval = StringUtils
								.format(getContext()
										.getString(
												R.string.missing_time_range_for_time_frame),
										timeFrameBox5.getLabel().toString(), label);
					} else if (!allDaysUnselected && allTimesUnselected)
					{
						retval = StringUtils.format(
								getContext().getString(
										R.string.missing_time_range), label);
					}
				}

				// From here on, the checks run whether or not the toggle is on.
				if (retval.length() <= 0)
				{
					// Frames are checked from 1 to 5, and each nested step runs only while no
					// error has been found, so the lowest-numbered frame's error is returned.
					retval = missingStartTimeError(timeFrameBox1, startTime1,
							endTime1);

					if (retval.length() <= 0)
					{
						retval = missingStartTimeError(timeFrameBox2,
								startTime2, endTime2);

						if (retval.length() <= 0)
						{
							retval = missingStartTimeError(timeFrameBox3,
									startTime3, endTime3);

							if (retval.length() <= 0)
							{
								retval = missingStartTimeError(timeFrameBox4,
										startTime4, endTime4);

								if (retval.length() <= 0)
								{
									retval = missingStartTimeError(
											timeFrameBox5, startTime5, endTime5);

									if (retval.length() <= 0)
									{
										retval = "";
									}
								}
							}
						}
					}

					if (retval.length() <= 0)
					{
						// Missing ends are checked only after every frame passed the missing-start
						// check, again in frame order.
						retval = missingEndTimeError(timeFrameBox1,
								startTime1, endTime1);

						if (retval.length() <= 0)
						{
							retval = missingEndTimeError(timeFrameBox2,
									startTime2, endTime2);

							if (retval.length() <= 0)
							{
								retval = missingEndTimeError(timeFrameBox3,
										startTime3, endTime3);

								if (retval.length() <= 0)
								{
									retval = missingEndTimeError(timeFrameBox4,
											startTime4, endTime4);

									if (retval.length() <= 0)
									{
										retval = missingEndTimeError(
												timeFrameBox5, startTime5,
												endTime5);

										if (retval.length() <= 0)
										{
											retval = "";
										}
									}
								}
							}
						}

						if (retval.length() <= 0)
						{
							// Reversed or equal ranges are checked next, with the frame number
							// passed as a string for the message.
							retval = timeRangeError(timeFrameBox1, startTime1,
									endTime1, "1");

							if (retval.length() <= 0)
							{
								retval = timeRangeError(timeFrameBox2,
										startTime2, endTime2, "2");

								if (retval.length() <= 0)
								{
									retval = timeRangeError(timeFrameBox3,
											startTime3, endTime3, "3");

									if (retval.length() <= 0)
									{
										retval = timeRangeError(timeFrameBox4,
												startTime4, endTime4, "4");

										if (retval.length() <= 0)
										{
											retval = timeRangeError(
													timeFrameBox5, startTime5,
													endTime5, "5");

											if (retval.length() <= 0)
											{
												retval = "";
											}
										}
									}
								}
							}

							if (retval.length() <= 0)
							{
								// Check if the time frames overlap
								ArrayList<Date> startDates = new ArrayList<Date>();
								// After the checks above, every checked frame has both times or
								// neither. Collecting starts and ends from checked frames with
								// text therefore gives lists of equal length, where index i
								// belongs to the frame in timeFrameIds at i.
								ArrayList<Date> endDates = new ArrayList<Date>();
								ArrayList<String> timeFrameIds = new ArrayList<String>();
								if (timeFrameBox1.isChecked()
										&& startTime1.getText().length() > 0)
								{
									startDates.add(DateConverter.parseTime(startTime1
											.getText().toString()));
									timeFrameIds.add("1");
								}
								if (timeFrameBox2.isChecked()
										&& startTime2.getText().length() > 0)
								{
									startDates.add(DateConverter.parseTime(startTime2
											.getText().toString()));
									timeFrameIds.add("2");
								}
								if (timeFrameBox3.isChecked()
										&& startTime3.getText().length() > 0)
								{
									startDates.add(DateConverter.parseTime(startTime3
											.getText().toString()));
									timeFrameIds.add("3");
								}
								if (timeFrameBox4.isChecked()
										&& startTime4.getText().length() > 0)
								{
									startDates.add(DateConverter.parseTime(startTime4
											.getText().toString()));
									timeFrameIds.add("4");
								}
								if (timeFrameBox5.isChecked()
										&& startTime5.getText().length() > 0)
								{
									startDates.add(DateConverter.parseTime(startTime5
											.getText().toString()));
									timeFrameIds.add("5");
								}

								if (timeFrameBox1.isChecked()
										&& endTime1.getText().length() > 0)
								{
									endDates.add(DateConverter.parseTime(endTime1
											.getText().toString()));
								}
								if (timeFrameBox2.isChecked()
										&& endTime2.getText().length() > 0)
								{
									endDates.add(DateConverter.parseTime(endTime2
											.getText().toString()));
								}
								if (timeFrameBox3.isChecked()
										&& endTime3.getText().length() > 0)
								{
									endDates.add(DateConverter.parseTime(endTime3
											.getText().toString()));
								}
								if (timeFrameBox4.isChecked()
										&& endTime4.getText().length() > 0)
								{
									endDates.add(DateConverter.parseTime(endTime4
											.getText().toString()));
								}
								if (timeFrameBox5.isChecked()
										&& endTime5.getText().length() > 0)
								{
									endDates.add(DateConverter.parseTime(endTime5
											.getText().toString()));
								}

								// Each frame is compared with every later one. A frame with equal
								// start and end, which can only be 00:00 to 00:00 at this point,
								// is rejected whenever any other frame has times.
								overlapCheck:
								for (int i = 0; i < startDates.size(); i++)
								{
									if (startDates.get(i).equals(
											endDates.get(i))
											&& startDates.size() > 1)
									{
										// Unlike the other validation messages, this one is not
										// formatted with the label.
										retval = getContext().getString(
												R.string.day_overlap_only_one_24_hour);

										break;
									}

									// startTime(N) < or > endTime(N2)
									for (int i2 = i + 1; i2 < startDates.size(); i2++)
									{
										// Two frames overlap when one starts inside the other:
										// frame i starts at or after frame i2's start and before
										// its end, or frame i2 starts after frame i's start and
										// before its end. For example, 09:00-12:00 and 11:00-14:00
										// overlap because 11:00 is before 12:00. 09:00-12:00 and
										// 12:00-14:00 do not, because an end time is excluded.
										if ((startDates.get(i).before(
												endDates.get(i2)) && !startDates
												.get(i).before(
														startDates.get(i2)))
												||
												// startTime(N2) < or > endTime(N)
												(startDates.get(i2).before(
														endDates.get(i)) && startDates
														.get(i2).after(
																startDates
																		.get(i))))
										{
											String dateRange1 = DateConverter
													.formatDate(startDates.get(i))
													+ " - "
													+ DateConverter.formatDate(endDates
															.get(i));

											String dateRange2 = DateConverter
													.formatDate(startDates.get(i2))
													+ " - "
													+ DateConverter
															.formatDate(endDates
																	.get(i2));

											// The message names frame i's range and number. The
											// labelled break stops both loops at the first overlap
											// found.
											retval = StringUtils.format(
													getContext()
															.getString(
																	R.string.time_range_overlap),
													dateRange1,
													timeFrameIds.get(i), label);
											break overlapCheck;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return retval;
	}
}

/*
 * Builds time-restriction groups from JSON objects and carries them between Android components in
 * a Parcel. fromJsonArray creates one group per array element through the private JSON
 * constructor, which reads four optional keys and then calls parseRanges to turn the range text
 * into MIFTimeRange objects. Helpers turn the day mask into a localized label through
 * AppConfig.context and join the enabled ranges one per line. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, with the typed range list last.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MIFTimeRestrictGroup implements Parcelable {

	private String groupFlag;
	private String rangesText;
	private String days;
	private String groupName;
	private ArrayList timeRanges;

	public static final Parcelable.Creator CREATOR = new MIFTimeRestrictGroupCreator();
	
	private MIFTimeRestrictGroup(JSONObject obj) {
		try {
			// A missing key yields "" rather than null, so the later split and equals calls on
			// these fields have a string to work on.
			groupFlag = obj.has("grpflag") ? obj.getString("grpflag") : "";
			rangesText = obj.has("grpranges") ? obj.getString("grpranges") : "";
			days = obj.has("grpdays") ? obj.getString("grpdays") : "";
			groupName = obj.has("grpname") ? obj.getString("grpname") : "";

			// parseRanges reads rangesText, so it has to run after that field is assigned.
			parseRanges();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each element must be a JSON object, or getJSONObject throws and the exception reaches the
	 * caller; the groups keep the array's order.
	 */
	public static ArrayList fromJsonArray(JSONArray array) throws JSONException {
		ArrayList result = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			result.add(new MIFTimeRestrictGroup(array.getJSONObject(i)));
		}
		return result;
	}

	// Parses "HHMM-HHMM;..." ranges (an end hour of 24 becomes 0) and pads the list to five entries.
	private void parseRanges() {
		timeRanges = new ArrayList();
		// For example, "0800-1200;1300-2400" gives two parts: "0800" becomes startHour 8 and
		// startMinute 0, and "2400" becomes endHour 0 and endMinute 0. An empty rangesText splits
		// to a single "" part, which adds one range that is not enabled, and padding then brings
		// the list to five.
		String rangeParts[] = rangesText.split(";");
		if(!rangeParts.equals("")) {
			for(String range: rangeParts) {
				MIFTimeRange timeRange = new MIFTimeRange();
				// An empty part, such as one between ";;", still adds a range, but enabled is set
				// only inside this branch.
				if(!range.equals("")) {
					String[] semis = range.split("-");
					if(semis != null) {
						timeRange.enabled = true;
						// i counts the "-" pieces: piece 1 sets the start, piece 2 the end, and
						// any later pieces are skipped. Each piece is read as two hour digits and
						// then minutes; a piece shorter than two characters, or one with
						// non-digits, throws an unchecked exception that the JSONException catch
						// does not handle.
						int i = 1;
						for(String semi: semis) {
							if(i == 1) {
								timeRange.startHour = Integer.parseInt(semi.substring(0, 2));
								timeRange.startMinute = Integer.parseInt(semi.substring(2));
							} else if(i == 2) {
								timeRange.endHour = Integer.parseInt(semi.substring(0, 2));
								if(timeRange.endHour == 24) timeRange.endHour = 0;
								timeRange.endMinute = Integer.parseInt(semi.substring(2));
							}
							i++;
						}
					}
				}
				timeRanges.add(timeRange);
			}
		}

		// Lists that already hold five or more ranges are left as they are.
		if (timeRanges.size() < 5) {
			int remaining = 5 - timeRanges.size();
			for (int i = 0; i < remaining; i++) {
				timeRanges.add(new MIFTimeRange());
			}
		}
	}

	public final String getGroupFlag() {
		return groupFlag;
	}

	public final String getDays() {
		return days;
	}

	public final String getGroupName() {
		return groupName;
	}
	
	public final boolean isFlagged() {
		// Only an exact, case-sensitive "Y" counts as flagged.
		return groupFlag.equals("Y");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * days holds seven "0"/"1" entries, each followed by ";", with Monday first. Three exact
	 * patterns map to shared labels; anything else lists the set days, joined by spaces. For
	 * example, "1;0;1;0;0;0;0;" gives the Monday and Wednesday strings. An empty days string gives
	 * "".
	 */
	public final String getDaysText() {
		String text = "";
		if (days.equals("1;1;1;1;1;1;1;")) {
			text = AppConfig.context.getString(R.string.every_day);
		} else if (days.equals("1;1;1;1;1;0;0;")) {
			text = AppConfig.context.getString(R.string.weekdays);
		} else if (days.equals("0;0;0;0;0;1;1;")) {
			text = AppConfig.context.getString(R.string.weekends);
		} else {
			String[] dayParts = days.split(";");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < dayParts.length; i++) {
				if (dayParts[i].equals("1")) {
					if (sb.length() > 0) {
						sb.append(" ");
					}
					String day = null;
					switch (i) {
						case 0:
							day = AppConfig.context.getString(R.string.day_mon);
							break;
						case 1:
							day = AppConfig.context.getString(R.string.day_tue);
							break;
						case 2:
							day = AppConfig.context.getString(R.string.day_wed);
							break;
						case 3:
							day = AppConfig.context.getString(R.string.day_thu);
							break;
						case 4:
							day = AppConfig.context.getString(R.string.day_fri);
							break;
						case 5:
							day = AppConfig.context.getString(R.string.day_sat);
							break;
						case 6:
							day = AppConfig.context.getString(R.string.day_sun);
							break;
					}
					sb.append(day);
				}
			}
			text = sb.toString();
		}
		
		return text;
	}

	public final ArrayList getTimeRanges() {
		return timeRanges;
	}

	/**
	 * Padding ranges that are not enabled are skipped, so a group with no enabled range returns
	 * "".
	 */
	public final String getRangesText() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < timeRanges.size(); i++) {
			if (((MIFTimeRange)timeRanges.get(i)).enabled) {
				if(sb.toString().length() > 0) sb.append("\n");
				sb.append(((MIFTimeRange)timeRanges.get(i)).getDisplayRange());
			}
		}
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(groupFlag);
		out.writeString(rangesText);
		out.writeString(days);
		out.writeString(groupName);
		// The constructor reads this back with readTypedList and MIFTimeRange.CREATOR, as the last
		// item.
		out.writeTypedList(timeRanges);
	}
	
	/**
	 * Unlike the JSON path, which always pads to five ranges, this constructor leaves the range
	 * list empty.
	 */
	public MIFTimeRestrictGroup() {
		timeRanges = new ArrayList();
		groupFlag = "";
		rangesText = "";
		days = "";
		groupName = "";
	}
	
	private MIFTimeRestrictGroup(Parcel in) {
		timeRanges = new ArrayList();
		groupFlag = in.readString();
		rangesText = in.readString();
		days = in.readString();
		groupName = in.readString();
		in.readTypedList(timeRanges, MIFTimeRange.CREATOR);
	}

	// Used by the creator.
	MIFTimeRestrictGroup(Parcel in, byte marker) {
		// The byte argument is never read; it only gives this constructor a signature distinct
		// from the private one.
		this(in);
	}
}

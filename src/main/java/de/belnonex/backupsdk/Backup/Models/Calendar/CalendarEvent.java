/*
 * Holds one calendar event and decides when two events count as the same. equals compares every
 * content field, treating a null string and an empty string as equal, and reads the id only
 * through RID, the part after the "/RID=" marker. isDetached, parentId and RID all read that
 * marker: an id like "abc/RID=7" is detached, with parent "abc" and RID "7", while an id without
 * the marker is not detached and both accessors return null.
 */
package de.belnonex.backupsdk.Backup.Models.Calendar;

import java.util.regex.Pattern;

/**
 * This class represents specific event in the calendar
 */
public class CalendarEvent {
	public String id;
	public String title;
	public long start;
	public long end;
	public boolean allDay;
	public String recurrence;
	public String note;
	public String location;
	public String eventTimezone;

	public CalendarEvent(String id, String title, long start, long end, boolean allDay,
						 String recurrence, String note, String location, String eventTimezone) {
		this.id = id;
		this.title = title;
		this.start = start;
		this.end = end;
		this.allDay = allDay;
		this.recurrence = recurrence;
		this.note = note;
		this.location = location;
		this.eventTimezone = eventTimezone;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CalendarEvent)) {
			return false;
		}

		CalendarEvent otherEvent = (CalendarEvent) obj;

		// Because the full id is not compared, two events whose ids differ only before the marker,
		// or that both lack it, can still be equal; start and end are compared as raw long values.
		if ((equalsWithNullAndEmptyCheck(this.title, otherEvent.title))
				&& (this.start == otherEvent.start)
				&& (this.end == otherEvent.end)
				&& (this.allDay == otherEvent.allDay)
				&& (equalsWithNullAndEmptyCheck(this.recurrence, otherEvent.recurrence))
				&& (equalsWithNullAndEmptyCheck(this.RID(), otherEvent.RID()))
				&& (equalsWithNullAndEmptyCheck(this.note, otherEvent.note))
				&& (equalsWithNullAndEmptyCheck(this.location, otherEvent.location))
				&& (equalsWithNullAndEmptyCheck(this.eventTimezone, otherEvent.eventTimezone))) {
			return true;
		}
		return false;
	}

	public boolean isDetached() {
		return this.id.contains("/RID=");
	}

	public String parentId() {
		String[] components = null;
		String parentId = null;

		if (isDetached()) {
			// split takes a regular expression, so the marker is quoted to be matched as literal
			// text.
			components = this.id.split(Pattern.quote("/RID="));
			parentId = components[0];
		}
		return parentId;
	}

	public String RID() {
		String[] components = null;
		String rid = null;

		if (isDetached()) {
			components = this.id.split(Pattern.quote("/RID="));
			rid = components[components.length - 1];
		}
		return rid;
	}

	private boolean equalsWithNullAndEmptyCheck(String first, String second) {
		if (first == null) {
			return second == null || second.isEmpty();
		} else if (second == null) {
			// second is null and first is maybe Empty
			// <=> returns true if first is empty
			// <=> returns false if first is not empty
			return first.isEmpty();
		}
		return first.equals(second);
	}
}

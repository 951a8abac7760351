package de.belnonex.backupsdk.Backup.Models.Calendar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * This class represents entry in the calendar
 */
public class CalendarEntry {
	public String id;
	public String title;
	public String androidAccountName;

	public List<CalendarEvent> events;

	public CalendarEntry(String id, String title, String androidAccountName, List<CalendarEvent> events) {
		this.id = id;
		this.title = title;
		this.androidAccountName = androidAccountName;
		this.events = events;
	}

	/**
	 * Equality looks only at title and events; id and androidAccountName are ignored, so the same
	 * calendar under another account or id still matches.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CalendarEntry)) {
			return false;
		}

		CalendarEntry otherCalendar = (CalendarEntry) obj;

		if ((equalsWithNullAndEmptyCheck(this.title, otherCalendar.title))
				&& (eventsEqual(this.events, otherCalendar.events))) {
			return true;
		}
		return false;
	}

	/**
	 * Null and "" count as the same value, so a title stored as "" on one side and missing on the
	 * other still matches.
	 */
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

	/**
	 * Compares Events in a specific way
	 * Since CalendarEvent.equals does ignore the id field, this method is needed
	 * Rules for this method:
	 *
	 * 1. If one input is null and the other is not, return false
	 * 1a. if both are null return true
	 * 2. Events should be sorted into 3 Groups: Recurring, Detached and Plain Events
	 * 3. If both Event Lists have not the same number of events, return false
	 * 4. Compare each Plain Event for each else return false
	 * 5. We group each detached event with the recurring parent event
	 * 6. Now we compare this Map
	 * 7. If this map is not the same, we return false ;
	 * else we return true
	 */
	private boolean eventsEqual(List<CalendarEvent> receivedEvents, List<CalendarEvent> originEvents) {
		// 1.
		if ((receivedEvents == null) || (originEvents == null)) {
			// Only two null lists are equal; a null list never equals an empty one.
			return receivedEvents == originEvents;
		}

		// 2.1.
		if (receivedEvents.size() != originEvents.size()) {
			// Cheap early exit; the per-group counts below are still needed because equal totals
			// can split differently.
			return false;
		}

		// 2.2. Sorting into groups
		ArrayList<CalendarEvent> plainReceivedEvents = new ArrayList<>();
		ArrayList<CalendarEvent> recurringReceivedEvents = new ArrayList<>();
		ArrayList<CalendarEvent> detachedReceivedEvents = new ArrayList<>();

		ArrayList<CalendarEvent> plainOriginEvents = new ArrayList<>();
		ArrayList<CalendarEvent> recurringOriginEvents = new ArrayList<>();
		ArrayList<CalendarEvent> detachedOriginEvents = new ArrayList<>();

		for (CalendarEvent event : receivedEvents) {
			// A non-empty recurrence wins over a detached id, so an event with both is grouped as
			// recurring.
			if ((event.recurrence != null) && !event.recurrence.isEmpty()) {
				recurringReceivedEvents.add(event);
			} else if (event.isDetached()) {
				detachedReceivedEvents.add(event);
			} else {
				plainReceivedEvents.add(event);
			}
		}

		for (CalendarEvent event : originEvents) {
			if ((event.recurrence != null) && !event.recurrence.isEmpty()) {
				recurringOriginEvents.add(event);
			} else if (event.isDetached()) {
				detachedOriginEvents.add(event);
			} else {
				plainOriginEvents.add(event);
			}
		}

		// 3.
		if ((plainReceivedEvents.size() != plainOriginEvents.size())
				|| (recurringReceivedEvents.size() != recurringOriginEvents.size())
				|| (detachedReceivedEvents.size() != detachedOriginEvents.size())) {
			return false;
		}

		// 4.
		for (CalendarEvent receivedEvent : plainReceivedEvents) {
			// Membership test through CalendarEvent.equals. Each received plain event needs some
			// equal origin event, whatever its id.
			if (plainOriginEvents.contains(receivedEvent) == false) {
				return false;
			}
		}

		if (!sameEvents(plainReceivedEvents, plainOriginEvents)) {
			return false;
		}

		// 5.a.
		ArrayList<HashMap<CalendarEvent, ArrayList<CalendarEvent>>> receivedGroup = new ArrayList<>();
		ArrayList<HashMap<CalendarEvent, ArrayList<CalendarEvent>>> originGroup = new ArrayList<>();

		for (CalendarEvent recurringEvent : recurringReceivedEvents) {
			ArrayList<CalendarEvent> detachedEvents = new ArrayList<>();
			// Detached events link to their parent by raw id, so ids matter here even though
			// CalendarEvent.equals ignores them. For example, recurring "42" owns detached
			// "42/RID=7".
			String recurringId = recurringEvent.id;
			for (CalendarEvent detachedEvent : detachedReceivedEvents) {

				String detachedParentId = detachedEvent.parentId();
				if (detachedParentId.equals(recurringId)) {
					detachedEvents.add(detachedEvent);
				}
			}
			// Claimed events are taken out so that only orphans, whose parent is not in this list,
			// remain for step 6.a.
			detachedReceivedEvents.removeAll(detachedEvents);
			// Each map holds exactly one key: the recurring event mapped to its detached
			// instances.
			HashMap<CalendarEvent, ArrayList<CalendarEvent>> recurEvent = new HashMap<>();
			recurEvent.put(recurringEvent, detachedEvents);
			receivedGroup.add(recurEvent);
		}

		// 5.b.
		for (CalendarEvent recurringEvent : recurringOriginEvents) {
			ArrayList<CalendarEvent> detachedEvents = new ArrayList<>();
			String recurringId = recurringEvent.id;
			for (CalendarEvent detachedEvent : detachedOriginEvents) {

				String detachedParentId = detachedEvent.parentId();
				if (detachedParentId.equals(recurringId)) {
					detachedEvents.add(detachedEvent);
				}
			}
			detachedOriginEvents.removeAll(detachedEvents);
			HashMap<CalendarEvent, ArrayList<CalendarEvent>> recurEvent = new HashMap<>();
			recurEvent.put(recurringEvent, detachedEvents);
			originGroup.add(recurEvent);
		}

		// 6.a Compare the detached events that were not grouped with a recurring parent
		if (detachedReceivedEvents.size() != detachedOriginEvents.size()) {
			return false;
		}

		for (CalendarEvent receivedEvent : detachedReceivedEvents) {
			if (detachedOriginEvents.contains(receivedEvent) == false) {
				return false;
			}
		}

		// 6.b group comparison
		if (receivedGroup.size() != originGroup.size()) {
			return false;
		}

		for (HashMap<CalendarEvent, ArrayList<CalendarEvent>> receivedRecurEvent : receivedGroup) {
			for (CalendarEvent recurringEvent : receivedRecurEvent.keySet()) {
				ArrayList<CalendarEvent> receivedDetached = receivedRecurEvent.get(recurringEvent);
				ArrayList<CalendarEvent> originDetached = null;
				// break leaves only the inner loop and the scan goes on, so if several origin
				// recurring events are equal, the last one's detached list is used.
				for (HashMap<CalendarEvent, ArrayList<CalendarEvent>> originRecurEvent : originGroup) {
					for (CalendarEvent originRecurringEvent : originRecurEvent.keySet()) {
						if (originRecurringEvent.equals(recurringEvent)) {
							originDetached = originRecurEvent.get(originRecurringEvent);
							break;
						}
					}
				}

				// No origin recurring event equals this one.
				if (originDetached == null) {
					return false;
				}
				if (receivedDetached.size() != originDetached.size()) {
					return false;
				}
				for (CalendarEvent event : receivedDetached) {
					if (originDetached.contains(event) == false) {
						return false;
					}
				}
				if (!sameEvents(receivedDetached, originDetached)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * True when both lists hold the same events, counting repeats, by CalendarEvent.equals.
	 */
	private boolean sameEvents(List<CalendarEvent> first, List<CalendarEvent> second) {
		ArrayList<CalendarEvent> remaining = new ArrayList<>(second);
		for (CalendarEvent event : first) {
			if (!remaining.remove(event)) {
				return false;
			}
		}
		return remaining.isEmpty();
	}
}

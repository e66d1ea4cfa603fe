/*
 * State shared through static fields: contacts, recents, a call-log-changed flag, and the selected
 * recents index plus one (0 when the entity is not in recents).
 */
package com.dallalio.contactios9.data;

import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.entities.RecentEntity;

import java.util.ArrayList;
import java.util.List;

public class AppState {
	public static List<ContactEntity> contacts = new ArrayList<ContactEntity>();
	public static List<RecentEntity> recents = new ArrayList<RecentEntity>();
	public static boolean callLogChanged = false;
	public static int selectedPosition = 0;
}

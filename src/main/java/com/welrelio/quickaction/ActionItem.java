package com.welrelio.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: its action id, title and icon.
 */
public class ActionItem {
	private final int actionId;
	private final String title;
	private final Drawable icon;

	/**
	 * The item is immutable; its id, title and icon are set only here.
	 */
	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}

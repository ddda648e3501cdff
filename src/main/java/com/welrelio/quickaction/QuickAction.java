package com.welrelio.quickaction;

import android.content.Context;

import java.util.ArrayList;

/**
 * A popup of action items with listeners for an item click and for dismissal; only building it is
 * written here, since the app never shows it.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	/**
	 * Items keep the order they are added in, and duplicates are kept.
	 */
	private final ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;

	public QuickAction(Context context, int orientation) {
	}

	public void addActionItem(ActionItem action) {
		actionItems.add(action);
	}

	/**
	 * Only one click listener is kept; a later call replaces the earlier one.
	 */
	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}
}

/*
 * Holds a fixed pair of action id and display title, which QuickAction shows as one row and passes
 * back when that row is clicked.
 */
package com.solronex.view;

/**
 * QuickAction 弹出列表中的一项
 */
public class ActionItem {
	private int actionId;
	private String title;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}
}

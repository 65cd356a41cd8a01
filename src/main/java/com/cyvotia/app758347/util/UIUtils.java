/*
 * Finds a free view id by probing 1, 2, 3 and so on under the parent; a null parent gives 1.
 */
package com.cyvotia.app758347.util;

import android.view.View;

public final class UIUtils {

	/**
	 * The lowest positive id that no view under the parent uses.
	 */
	public static int getNextViewId(View parent) {
		int id = 1;
		while (parent != null && parent.findViewById(id) != null) {
			id++;
		}
		return id;
	}
}

/*
 * Holds one helper that copies the leading slice of a list.
 */
package cn.ixnovio.core.collection;

import java.util.ArrayList;

public class CollectionUtil {

	/**
	 * A new list of the first max items of list, or null when list is null.
	 */
	public static <T> ArrayList<T> truncate(ArrayList<T> list, int max) {
		if (list == null) {
			return null;
		}
		// Clamps max into 0..size. For example, max -2 gives an empty list, and max 10 on 4 items
		// copies all 4.
		return new ArrayList<T>(list.subList(0, Math.min(Math.max(max, 0), list.size())));
	}
}

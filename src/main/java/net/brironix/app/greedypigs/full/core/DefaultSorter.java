/*
 * Arrays.sort on objects is a stable merge sort, so entries that compare equal keep their relative
 * order; only indices 0 to count-1 are touched.
 */
package net.brironix.app.greedypigs.full.core;

import java.util.Arrays;
import java.util.Comparator;

public final class DefaultSorter extends Sorter {
	@SuppressWarnings("unchecked")
	@Override
	public final void sort(Object[] array, int count, Comparator comparator) {
		Arrays.sort(array, 0, count, comparator);
	}
}

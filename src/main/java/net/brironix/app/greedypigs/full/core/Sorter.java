package net.brironix.app.greedypigs.full.core;

import java.util.Comparator;

/**
 * Sorts the first count entries of an array.
 */
public abstract class Sorter {
	public abstract void sort(Object[] array, int count, Comparator comparator);
}

/*
 * Fixed-capacity list over an object array that can be sorted with a comparator and searched by
 * identity or by comparator order. A sorted flag, cleared by add, clear and setComparator and set
 * by sort, lets indexOf use binary search on longer lists. Removal shifts later items down and
 * keeps their order, so it leaves the flag as is.
 */
package net.brironix.app.greedypigs.full.core;

import java.util.Arrays;
import java.util.Comparator;

public class ObjectList extends Handle {
	private final Object [] items;
	private int size;
	private Comparator comparator;
	private boolean sorted;
	private Sorter sorter;
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ObjectList(int size) {
		assert (size > 0);
		items = new Object[size];
		this.size = 0;
		sorted = false;
		this.sorter = new DefaultSorter();
	}
	
	public ObjectList(int size, Comparator comparitor) {
		assert (size > 0);
		items = new Object[size];
		this.size = 0;
		this.comparator = comparitor;
		sorted = false;
		sorter = new DefaultSorter();
	}
	
	public final Object pop() {
		Object value;
		if (size > 0) {
			value = items[size - 1];
			items[size - 1] = null;
			size--;
		} else value = null;
		return value;
	}
	
	/**
	 * Moves every later item one slot left and nulls the last used slot. For [a, b, c],
	 * removeAt(0) gives [b, c, null] with size 2. With assertions off, an index at or past size
	 * does nothing.
	 */
	public final void removeAt(int index) {
		assert (index < size);
		if(index < size) {
			// Shift the following entries down by one
			for(; index < size; index++) {
				if((index + 1) >= items.length || (index + 1) >= size) {
					items[index] = null;
				} else items[index] = items[index + 1];
			} size--;
		}
	}
	
	public final void add(Object o) {
		assert (size < items.length): "Array exhausted!";
		if(size < items.length) {
			items[size] = o;
			sorted = false;
			size++;
		}
	}
	
	public final void remove (Object o, boolean identity) {
		int index = indexOf(o, identity);
		if(index != -1) removeAt(index);
	}
	
	public final void setComparator(Comparator c) {
		this.comparator = c;
		this.sorted = false;
	}
	
	/**
	 * Sorts only the first size slots. Without a comparator, Arrays.sort needs every item to be
	 * Comparable or it throws ClassCastException.
	 */
	public final void sort(boolean override) {
		if(!sorted || override) {
			if(comparator != null) sorter.sort(items, size, comparator);
			else {
				Log.logDebug("FixedSizeArray", "No comparator specified for this type, using Arrays.sort().");
				Arrays.sort(items, 0, size);
			} sorted = true;
		}
	}
	
	/**
	 * Returns the slot of o or -1. Binary search runs only on a sorted list of more than 16 items
	 * when matching by comparator rather than identity, and with duplicates it may return any
	 * equal slot. Otherwise a == scan is used; on a sorted list, a comparator scan stops at the
	 * first item ordered after o.
	 */
	public final int indexOf (Object o, boolean identity) {
		int index = -1;
		int size = this.size;
		boolean sorted = this.sorted;
		Comparator comparator = this.comparator;
		final Object [] items = this.items;
		if (sorted && !identity && size > 16) {
			if(comparator != null) index = Arrays.binarySearch(items, 0, size, o, comparator);
			else index = Arrays.binarySearch(items, 0, size, o);
			
			if(index < 0) index = -1;
		} else {
			if(comparator == null || identity) {
				for (int i = 0; i < size; i++) if (items[i] == o) { index = i; break; }
			} else {
				int order = 0;
				for(int i = 0; i < size; i++) {
					order = comparator.compare(items[i], o);
					if(order == 0) {
						index = i;
						break;
					}
					// Past the possible position in a sorted list
					if(order > 0 && sorted) {
						index = -1;
						break;
					}
				}
			}
		}
		return index;
	}
	
	public final Object get(int index) { 
		assert (index < size);
		Object object = null;
		if(index < size && index >= 0) {
			object = items[index];
		}
		
		return object;
	}
	
	public final void clear() {
		for(int i = 0; i < size; i++) items[i] = null;
		size = 0;
		sorted = false;
	}
	
	/**
	 * Returns the backing array itself, so writes change the list and slots from size() on are
	 * null.
	 */
	public final Object [] getItems() { return this.items; }
	public final int size() { return this.size; }
	public final int getCapacity() { return this.items.length; }
}

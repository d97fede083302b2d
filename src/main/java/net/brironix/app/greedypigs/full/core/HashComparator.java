package net.brironix.app.greedypigs.full.core;

import java.util.Comparator;

/**
 * Orders pool entries by key hash and puts nulls last.
 */
final class HashComparator implements Comparator
{
	// Null entries sort last; others are ordered by the hash of their key.
	@Override
	public final int compare(Object first, Object second)
	{
		// Both arguments must be PoolEntry or null; any other type throws ClassCastException here.
		PoolEntry left = (PoolEntry)first;
		PoolEntry right = (PoolEntry)second;
		int result = 0;
		if(left == null && right != null)
			result = 1;
		else if(left != null && right == null)
			result = -1;
		else if(left != null && right != null)
			result = Integer.compare(left.type.hashCode(), right.type.hashCode());
		return result;
	}
}

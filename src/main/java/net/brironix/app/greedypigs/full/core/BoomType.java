/*
 * Kinds of boom, each tied to an integer code; INVALID and OBJECT_COUNT both carry -1.
 */
package net.brironix.app.greedypigs.full.core;

public enum BoomType
{
	INVALID(-1),
	ENEMYBOOM(0),
	MINEBOOM(1),
	BULLETBOOM(2),
	NUKEBOOM(3),
	MASTERCALLDISPEAR(4),
	CHESTBEAM(5),
	OBJECT_COUNT(-1);
	
	
	private final int code;

	private BoomType(int i)
	{
		code = i;
	}
}

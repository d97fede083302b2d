package net.brironix.app.greedypigs.full.shop;

/**
 * Prices and price-related factors. Tower variants are 0 towerman, 1 bomber, 2 rocketeer.
 */
public final class Prices {
	/**
	 * Points that take a tower of each variant from level 0..5 to the next level.
	 */
	private static final int[][] upgradeCosts = new int[][] {
		{ 120, 200, 300, 420, 540, 600 },
		{ 110, 190, 280, 400, 520, 580 },
		{ 130, 210, 320, 440, 560, 620 } };
	/**
	 * Points to build a level 0 tower, by variant.
	 */
	private static final int[] buildCosts = new int[] { 100, 90, 110 };
	/**
	 * Coins for a level 6 tower's first and second ability, by variant.
	 */
	private static final int[][] abilityCosts = new int[][] { { 150, 60, 80 }, { 100, 180, 200 } };
	
	/**
	 * What building a tower, a cannon and a mine costs in each level, indexed world * 6 + level;
	 * 0 or less means it cannot be built there.
	 */
	public static final int[][] costs = new int[][] {
		{ 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 },
		{ 0, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90 },
		{ 0, 0, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110 } };
	
	public static final float enhanceBonusLevel0 = 0.5f;
	public static final float enhanceBonusLevel1 = 0.6f;
	public static final float enhanceBonusLevel2 = 0.7f;
	public static final float boostFactorLevel0 = 0.25f;
	public static final float boostFactorLevel1 = 0.3f;
	public static final float boostFactorLevel2 = 0.35f;
	public static final float roughSpeed = 0.5f;
	public static final float boostSpeed = 1.5f;
	/**
	 * The animation a tower plays when it is launched.
	 */
	public static final int launchAnimation = 29;
	
	private Prices() {}
	
	/**
	 * Points to raise a tower of the given variant from level to level + 1; a level with no
	 * upgrade costs more than can ever be had.
	 */
	public static int getUpgradeCost(int variant, int level) {
		// Out of range, for example level 6 of any variant, gives Integer.MAX_VALUE.
		if (variant < 0 || variant >= upgradeCosts.length || level < 0 || level >= upgradeCosts[variant].length) return Integer.MAX_VALUE;
		return upgradeCosts[variant][level];
	}
	
	/**
	 * Half of what the tower cost to build and to raise to its level.
	 */
	public static int getRefund(int variant, int level) {
		if (variant < 0 || variant >= buildCosts.length) return 0;
		int spent = buildCosts[variant];
		// For example, a bomber at level 2 spent 90 + 110 + 190 = 390, so the refund is 195; odd
		// sums round down.
		for (int i = 0; i < level && i < upgradeCosts[variant].length; i++) spent += upgradeCosts[variant][i];
		return spent / 2;
	}
	
	/**
	 * Whether the coins pay for ability 1 or 2 of a tower of the given variant.
	 */
	public static boolean canAfford(int ability, float coins, int variant) {
		// ability is 1 or 2 and picks row ability - 1; for example, a rocketeer's ability 2 needs
		// 200 coins.
		if (ability < 1 || ability > abilityCosts.length || variant < 0 || variant >= abilityCosts[ability - 1].length) return false;
		return coins >= abilityCosts[ability - 1][variant];
	}
}

/*
 * Constant tables. animationIndex, stealAmounts, speeds, baseHealth and flags each have eight
 * entries, so one index lines up across all of them. starThresholds has five rows of six values,
 * each row ascending from 0 to 10.
 */
package net.brironix.app.greedypigs.full;

public final class GameTables {
    
     public static final int[][] starThresholds = new int[][] { { 0, 2, 4, 5, 8, 10 }, { 0, 1, 3, 5, 7, 10 }, { 0, 1, 3, 5, 7, 10 }, { 0, 2, 4, 5, 8, 10 }, { 0, 2, 4, 5, 8, 10 }};
    
     public static final int[] animationIndex = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
    
     public static final int[] stealAmounts = new int[] { 5, 5, 8, 3, 3, 10, 4, 100 };
    
     public static final float[] speeds = new float[] { 2.1F, 2.0F, 2.0F, 2.8F, 2.6F, 1.8F, 2.4F, 1.6F };
    
     public static final int[] baseHealth = new int[] { 240, 250, 220, 200, 180, 340, 200, 1600 };
    
     /**
      * new boolean[4] is all false, and every row has at most one true entry.
      */
     public static final boolean[][] flags = new boolean[][] { new boolean[4], { false, false, true, false }, { true, false, false, false }, new boolean[4], { false, true, false, false }, new boolean[4], { false, false, false, true }, new boolean[4] };
     
}

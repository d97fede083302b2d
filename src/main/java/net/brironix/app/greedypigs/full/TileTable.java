/*
 * Holds one constant grid of five rows with six integers each, all from 6 to 10.
 */
package net.brironix.app.greedypigs.full;

public final class TileTable {
    
     public static final int[][] tileTable = new int[][] { { 8, 7, 7, 7, 7, 8 }, { 6, 8, 8, 8, 8, 8 }, { 8, 8, 9, 10, 10, 10 }, { 6, 6, 8, 9, 9, 10 }, { 6, 7, 7, 7, 9, 10 }};
}

/*
 * Computes how many points remain until the next level threshold.
 */
package com.veltevan.qutouba.qt.content;

public class GradeHelper {

	public static int[] LEVEL_THRESHOLDS = new int[]{100, 300, 500, 800, 1300, 2100, 3300, 5400, 8700};

	/**
	 * Returns the gap to the first threshold above curPoints; 350 gives 500 - 350 = 150, and 8700
	 * or more gives 0.
	 */
	public static int pointsToNextLevel(int curPoints) {
		int pointsNeeded = 0;
		for(int i = 0; i < LEVEL_THRESHOLDS.length; i++){
			if (LEVEL_THRESHOLDS[i] > curPoints) {
				pointsNeeded = LEVEL_THRESHOLDS[i] - curPoints;
				break;
			}
		}
		return pointsNeeded;
	}
}

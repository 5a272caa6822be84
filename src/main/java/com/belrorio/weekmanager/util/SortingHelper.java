package com.belrorio.weekmanager.util;

public class SortingHelper {

	// Returns the first position from newPositionNumber upwards that matches neither excluded position
	public static long getNewPosition(long newPositionNumber, long positionNumberToExclude1, long positionNumberToExclude2) {
		if (newPositionNumber == positionNumberToExclude1 || newPositionNumber == positionNumberToExclude2)
			return getNewPosition(newPositionNumber+1, positionNumberToExclude1, positionNumberToExclude2);
		else
			return newPositionNumber;
	}
}

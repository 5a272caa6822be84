package com.belrorio.weekmanager.util;

public class SortingHelper {

	// Returns the first position from newPositionNumber upwards that matches neither excluded position
	public static long getNewPosition(long newPositionNumber, long positionNumberToExclude1, long positionNumberToExclude2) {
		if (newPositionNumber == positionNumberToExclude1 || newPositionNumber == positionNumberToExclude2)
			return getNewPosition(newPositionNumber+1, positionNumberToExclude1, positionNumberToExclude2);
		else
			return newPositionNumber;
	}

	// Returns the new position of each row of a list of size rows when the row at moved is moved to target:
	// it takes the target's position, the target steps one place towards the moved row's old position,
	// and every other row keeps its order, numbered from 0 upwards around those two positions
	public static long[] getNewPositions(int size, int moved, int target) {
		long[] positions = new long[size];
		long targetPosition = moved > target ? target + 1 : target - 1;
		long next = 0;
		for (int i = 0; i < size; i++) {
			if (i == moved)
				positions[i] = target;
			else if (i == target)
				positions[i] = targetPosition;
			else {
				positions[i] = getNewPosition(next, target, targetPosition);
				next = positions[i] + 1;
			}
		}
		return positions;
	}
}

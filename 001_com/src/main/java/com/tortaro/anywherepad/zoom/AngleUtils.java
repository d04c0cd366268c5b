package com.tortaro.anywherepad.zoom;

public class AngleUtils {
    private AngleUtils() {

    }

    /**
     * Returns true if the normalized angle lies between the normalized
     * start and end angles, inclusive.
     *
     * @param angle the angle to test
     * @param startAngle the starting angle that forms the arc with endAngle
     * @param endAngle the ending angle that forms the arc with startAngle
     * @return true if the angle is within the range.
     */
    static boolean isAngleInRange(final double angle, final double startAngle, final double endAngle) {
        double start = normalizeAngle(startAngle) ;
        double end = normalizeAngle(endAngle) ;
        double normalizedAngle = normalizeAngle(angle);

        // This is a straight comparison, so start must not exceed end once both are normalized.
        return normalizedAngle >= start && normalizedAngle <= end;
    }

    /**
     * Maps an angle into the range 0 to 360. For example, 725 becomes 5, 360 becomes 0 and -30
     * becomes 330.
     */
    static double normalizeAngle(final double angle) {
        double returnedAngle = angle;

        while (returnedAngle >= 360) {
            returnedAngle -= 360;
        }

        // Only one 360 is added, so inputs below -360 stay negative; for example, -400 becomes
        // -40.
        if (returnedAngle < 0) {
            returnedAngle += 360;
        }
        return returnedAngle;
    }
}

/*
 * Static helpers that draw random numbers from one shared Mersenne Twister, seeded once from the
 * current time cast to an int.
 */
package app.math;

import app.random.mt.MersenneTwister;

public class RandomUtils {
    private static MersenneTwister random = new MersenneTwister((int)System.currentTimeMillis());

    public static float nextSignedFloat() {
        return random.nextSignedFloat();
    }

    public static float randomRange(float min, float max) {
        // With nextFloat at 0.5, min 2 and max 4 give 3; max itself is never returned.
        return (max - min) * random.nextFloat() + min;
    }

    public static int randomInt(int min, int max) {
        return random.nextIntInRange(min, max);
    }

    public static float nextFloat() {
        return random.nextFloat();
    }
}

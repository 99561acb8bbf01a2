/*
 * Mersenne Twister: the constructor expands the seed into 624 state words; nextInt runs twist
 * whenever index is 0, the first call included, then tempers one word per call and advances index
 * modulo 624.
 */
package app.random.mt;

public class MersenneTwister {
    private int index = 0;
    private int state[] = new int[624];

    public MersenneTwister(int seed) {
        state[0] = seed;

        for (int i = 1; i < 624; i++) {
            state[i] = (1812433253 * (state[i - 1] ^ state[i - 1] >>> 30) + i) & ~0;
        }
    }

    private void twist() {
        for (int i = 0; i < 624; i++) {
            int y = (state[i] & 0x80000000) + (state[(i + 1) % 624] & 0x7fffffff);
            state[i] = state[(i + 397) % 624] ^ y >>> 1;
            if (y % 2 != 0) {
                state[i] ^= 0x9908b0df;
            }
        }
    }

    public int nextInt() {
        if (index == 0) {
            twist();
        }

        int t = state[index];

        int t1 = t ^ (t >>> 11);
        int t2 = t1 ^ ((t1 << 7) & 0x9d2c5680);
        int t3 = t2 ^ ((t2 << 15) & 0xefc60000);

        index = (index + 1) % 624;
        return t3 ^ (t3 >>> 18);
    }

    // nextInt() may be negative; the unsigned shift keeps the remainders non-negative
    public int nextIntInRange(int min, int max) {
        // E.g. min 3 and max 7 give 3 + draw % 4, so 3 through 6; max is excluded and equal bounds
        // return min.
        return min != max ? min + ((nextInt() >>> 1) % (max - min)) : min;
    }

    public float nextSignedFloat() {
        // The draw gives 0 to 0.99 in steps of 0.01, which this maps to 1 down to -0.98.
        return 1 - 2 * ((nextInt() >>> 1) % 100 / 100f);
    }

    public float nextFloat() {
        return (nextInt() >>> 1) % 100 / 100f;
    }
}

package com.elririo.utils;

/** Methods for providing random number scheme with parametric control over various scenarios. */
public class RandomUtils {

    /**
     * All state is static, so every caller draws from one shared sequence.
     */
    private static long seed;
    private static long[] shuffleTable = new long[32];
    private static long lastValue = 0L;
    private static int modulus = Integer.MAX_VALUE;

    public static float nextFloat() {

        int j;
        long k;

        // Initializes on the first call (seed 0) or after setSeed, which stores a negated seed and
        // clears lastValue.
        if (seed <= 0 || lastValue == 0L) {

            // First make sure the seed value is not zero or negative
            // and initialize this object's shuffle table
            if (-seed < 1L) {
                // A zero seed becomes 1, because the generator cannot leave 0.
                seed = 1L;
            } else {
                seed = -seed;
            }

            // Forty steps: the first 8 are discarded as warm-up and the last 32 fill the table.
            for (j = 39; j >= 0; j--) {

                // Schrage's method for calculating prime seed_ modulo M = 2147483647
                k = seed / 127773L;
                // Schrage's method computes 16807*seed mod 2147483647 without overflow. 127773 and
                // 2836 are the quotient and remainder of 2147483647 / 16807.
                seed = 16807L * (seed - (k * 127773L)) - (k * 2836L);

                if (seed < 0L) {
                    seed += (long) modulus;
                }

                if (j < 32) {
                    shuffleTable[j] = seed;
                }
            }

            lastValue = shuffleTable[0];
        }

        // Calculate next number using Schrage's method
        k = seed / 127773L;
        seed = 16807L * (seed - (k * 127773L)) - (k * 2836L);

        // Keeps seed in 1..M-1, so the index lastValue / 67108864 (2^26) stays within 0..31.
        if (seed < 0L) {
            seed += (long) modulus;
        }

        // Get a random index into table, make sure between 0-31
        j = (int) (lastValue / 67108864L);

        // Retrieve the last random number from the shuffle table
        lastValue = shuffleTable[j];

        // Put the current seed in the table
        shuffleTable[j] = seed;

        // Since we have a uniform discrete random number r between 1 and M-1
        // we just divide by the modulus to produce a random fraction between (0.0 , 1.0)
        float retValue = (float) (lastValue * 4.656612875245797E-10);

        // The multiplier is 1/2147483647, mapping 1..M-1 into (0,1). The cap keeps the float from
        // rounding to 1.0.
        if (retValue > 0.99999988079071045) {
            return 0.99999988F;
        } else {
            return retValue;
        }
    }

    public static float nextFloatInRange(float min, float max) {
        // min 2.5, max 5, draw 0.9 gives 2.25 + 2.5 = 4.75.
        return nextFloat() * (max - min) + min;
    }

    public static int nextInt(int min, int max) {
        // max itself is never returned: min 1, max 6 gives 1..5.
        return (int) Math.floor(nextFloatInRange(min, max));
    }

    public static void setSeed(long value) {
        // Stored negative so the next nextFloat reinitializes. value % modulus keeps it in int
        // range.
        seed = -Math.abs(value % modulus);

        lastValue = 0L;

        for (int i = 0; i < 32; i++) {
            shuffleTable[i] = 0L;
        }

        // Primes the table at once. This first draw is discarded.
        nextFloat();
    }

    public static long toSeed(long validator) {
        double netTime = Clock.getInstance().currentTime();

        // Rounds down to a 600-second window: 1234.5 s becomes 1200, so seeds made in the same ten
        // minutes match.
        netTime -= netTime % 600.0;
        // % binds before +, so the result is the sum of two values each below Integer.MAX_VALUE.
        return validator % Integer.MAX_VALUE + (long) netTime % Integer.MAX_VALUE;
    }
}

package com.cs.bd.luckydog.core.util;

import java.util.List;
import java.util.Random;

/**
 * Random helpers on one shared Random.
 */
public class RandomUtil {

    private static final Random RANDOM = new Random();

    /**
     * @return a value in [0, bound)
     */
    public static int nextInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /**
     * Fisher-Yates shuffle in place.
     */
    public static void shuffleIn(int[] array) {
        for (int i = array.length - 1; i > 0; i--) {
            int j = RANDOM.nextInt(i + 1);
            int tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }

    public static <T> T randomIn(List<T> list) {
        return list.get(RANDOM.nextInt(list.size()));
    }
}

// Stand-in for Minecraft: a source of random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Only nextFloat is offered here, while Minecraft's RandomSource also has nextInt, nextDouble
     * and more.
     */
    float nextFloat();

    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public float nextFloat() { return r.nextFloat(); }
        };
    }
}

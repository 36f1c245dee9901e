// Stand-in for Minecraft's RandomSource: a source of random numbers.
package net.minecraft.util;

import java.util.Random;

@FunctionalInterface
public interface RandomSource {
    /** nextDouble, in [0, 1) */
    double m_188500_();

    /** create */
    static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); }

    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        Random random = new Random(seed);
        return random::nextDouble;
    }
}

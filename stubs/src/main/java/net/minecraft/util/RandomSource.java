// Stand-in for Minecraft 1.20.1 net.minecraft.util.RandomSource: a seeded random (Java's LCG, like LegacyRandomSource).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216335_(long seed) {
        return new Seeded(seed);
    }

    /**
     * Only three generator methods exist; vanilla also has nextBoolean, nextLong, nextGaussian and
     * more.
     */
    int m_188503_(int bound);

    float m_188501_();

    double m_188500_();


    /** Host-internal implementation backed by java.util.Random. */
    final class Seeded implements RandomSource {
        private final Random random;

        Seeded(long seed) {
            this.random = new Random(seed);
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }
    }
}

// Stand-in for Minecraft 1.20.1 net.minecraft.util.Mth: float trig (sine table), clamping and flooring.
package net.minecraft.util;

public final class Mth {
    private static final float[] SIN = new float[65536];

    static {
        for (int i = 0; i < SIN.length; i++) {
            SIN[i] = (float) Math.sin(i * Math.PI * 2.0 / 65536.0);
        }
    }

    private Mth() {}

    public static float m_14031_(float radians) {
        return SIN[(int) (radians * 10430.378F) & 0xFFFF];
    }

    public static float m_14089_(float radians) {
        return SIN[(int) (radians * 10430.378F + 16384.0F) & 0xFFFF];
    }

    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /**
     * Exact Math.atan2 here, while Minecraft's Mth.atan2 uses a table-based approximation, so
     * results can differ slightly.
     */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    public static int floor(double value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }
}

/*
 * Fixed tick counts for the infusion task: the pause between injections, the aiming delay and the
 * fluid draw delay.
 */
package com.bellalix.maidassemblyline.handmade.infusion;

/**
 * 枪灌注任务的计时（tick）。
 */
public final class InfusionTiming {

    /** 两次注入之间的间隔。 */
    public static final int INJECT_INTERVAL = 20;

    /** 举枪瞄准的延迟。 */
    public static final int AIM_DELAY = 6;

    /** 汲取流体的延迟。 */
    public static final int DRAW_DELAY = 10;

    private InfusionTiming() {
    }
}

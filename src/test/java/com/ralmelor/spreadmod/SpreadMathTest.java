/*
 * Checks the SpreadMath formulas for speed, interval and attempts against config values set
 * directly on SpreadConfig, so results do not depend on a config file.
 */
package com.ralmelor.spreadmod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SpreadMathTest {

    /** Sets the values the speed rules read, as the commands set them. */
    private static void base(double speed) {
        SpreadConfig.SPEED_MULTIPLIER.set(speed);
        SpreadConfig.SURVIVAL_SPEED_CAP.set(100.0);
        SpreadConfig.NATURAL_GROWTH_PER_PLACEMENT.set(0.5);
        SpreadConfig.BASE_SPREAD_INTERVAL_TICKS.set(2.0);
        SpreadConfig.MIN_SPREAD_INTERVAL_TICKS.set(1);
        SpreadConfig.BASE_ATTEMPTS_PER_TICK.set(6);
    }

    @Test
    void placementsRaiseSpeedUpToSurvivalCap() {
        base(1.0);
        assertEquals(1.0, SpreadMath.computeEffectiveSpeed(0));
        // Base 1.0 plus 0.5 per placement: 10 placements give 1 + 5 = 6.0, and 300 would give 151
        // but stop at the cap of 100.
        assertEquals(6.0, SpreadMath.computeEffectiveSpeed(10));
        assertEquals(100.0, SpreadMath.computeEffectiveSpeed(300));
    }

    @Test
    void baseAboveCapLiftsCeilingTo1000() {
        base(200.0);
        // A base of 200 is above the survival cap, so the cap is lifted: 200 + 300×0.5 = 350, and
        // 10000 placements stop at 1000.
        assertEquals(350.0, SpreadMath.computeEffectiveSpeed(300));
        assertEquals(1000.0, SpreadMath.computeEffectiveSpeed(10000));
    }

    @Test
    void intervalAndAttemptsKeepTheirFloors() {
        base(0.01);
        // Speed 0.01 stretches the 2-tick interval to 200 while attempts stay at 6; speed 1000
        // gives 6000 attempts and an interval floored at 1.
        assertEquals(200, SpreadMath.computeInterval(0));
        assertEquals(6, SpreadMath.computeAttempts(0));
        base(1000.0);
        assertEquals(1, SpreadMath.computeInterval(0));
        assertEquals(6000, SpreadMath.computeAttempts(0));
    }
}

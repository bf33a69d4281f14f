/*
 * Base for a number that glides from its current value toward a target over time. Subclasses
 * supply distance, next position and velocity. Each update advances one frame and then snaps to
 * the target if the next move would overshoot. A value can also be driven by an independent input
 * through ranges, each mapping an inclusive interval to a target, with a fallback value outside
 * all of them.
 */
package com.dalrotia.dalrotia.common;

import android.util.Pair;

import java.util.ArrayList;

abstract class AnimationValue {

    protected static String TAG = "AnimationValue";

    protected String name;
    /**
     * Shared by every value: a new velocity aims to cover the remaining distance in 0.3 seconds.
     */
    protected static double secondsToTarget = 0.3;

    protected void init(double current) {
        this.current = current;
        target = this.current;
    }

    protected double current;
    protected double target;
    protected double velocity;
    protected boolean animating = false;
    /**
     * The default of -1 turns off the floor in nextVelocity, since every magnitude is at least -1.
     */
    protected double minimalVelocity = -1;

    protected abstract double calculateDistance(double current, double target);

    protected abstract double nextPosition(double dseconds);

    protected abstract double nextVelocityInner();

    protected double nextVelocity() {
        double v = nextVelocityInner();
        boolean farEnough = Math.abs(v) >= minimalVelocity || v == 0;
        // Lifts a nonzero speed up to the floor and keeps its sign: with a floor of 5, 2 becomes 5
        // and -2 becomes -5.
        return farEnough ? v : (v > 0 ? minimalVelocity : -minimalVelocity);
    }

    protected void step(double dseconds) {
        if (animating) {
            // With easing, velocity is recomputed from the remaining gap on every frame, so each
            // frame covers a fraction of it. Without easing, the velocity set in setTarget stays
            // fixed.
            if (eased) {
                velocity = nextVelocity();
            }
            current = nextPosition(dseconds);
        }
    }

    protected void checkIfPassed(double dseconds) {
        double d1 = calculateDistance(target, current);
        double d2 = calculateDistance(target, nextPosition(dseconds));
        // Without easing, going from 0 to 10 with 0.1 s frames steps 3.33, 6.67 and about 10; the
        // next position, 13.33, is farther away, so the value snaps to the target. With easing,
        // frames under 0.6 s never overshoot (3.33, 5.56, 7.04 …), so only a minimal velocity ends
        // the animation.
        if (Math.abs(d1) < Math.abs(d2)) {
            current = target;
            animating = false;
        }
    }

    public void update(double dseconds) {
        step(dseconds);
        checkIfPassed(dseconds);
    }

    protected boolean goodTarget(double v) {
        return v != current;
    }

    public abstract void setTarget(double target);

    private ArrayList<Pair<Pair<Double, Double>, Double>> ranges = new ArrayList<Pair<Pair<Double, Double>, Double>>();
    private Pair<Pair<Double,Double>,Double> previousRange = null;
    private double outside = 0;
    private boolean eased = false;
    public void addRange(Pair<Pair<Double,Double>,Double> range) {
        ranges.add(range);
    }
    private boolean inRange(double v, Pair<Pair<Double,Double>,Double> range) {
        return v >= range.first.first && v <= range.first.second;
    }

    public void updateIndependentValue(double v) {
        // The first range in list order that contains v wins, and the target changes only when
        // that range differs from the previous one. Leaving all ranges sets the outside value
        // once.
        for (Pair<Pair<Double,Double>,Double> range: ranges) {
            // moved to new range
            if (previousRange != range && inRange(v, range)) {
                setTarget(range.second);
                previousRange = range;
                return;
            // still in range
            } else if (inRange(v, range)) {
                return;
            }
        }
        // moved outside ranges
        if (previousRange != null) {
            previousRange = null;
            setTarget(outside);
        }

    }

    public void setEasing(boolean b) {
        eased = b;
    }

    public void setMinimalVelocity(double v) {
        minimalVelocity = v;
    }

    public void setOutside(double v) {
        outside = v;
    }

    public double getCurrent() {
        return current;
    }
}

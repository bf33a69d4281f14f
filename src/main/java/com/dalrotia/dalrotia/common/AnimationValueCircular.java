/*
 * Animated value on a circle whose circumference is border, such as an angle, that turns the short
 * way round the wrap point.
 */
package com.dalrotia.dalrotia.common;

class AnimationValueCircular extends AnimationValue {

    private double border;

    public void setBorder(double border) {
        this.border = border;
    }

    private double boundary(double a) {
        // Expects a positive border; wraps into [0, border] one border at a time and leaves border
        // itself unchanged.
        for(; a < 0; a+= border);
        for(; a > border; a-= border);
        return a;
    }

    @Override
    protected double nextPosition(double dseconds) {
        double v = current + velocity*dseconds;
        return boundary(v);
    }

    @Override
    protected double calculateDistance(double current, double target) {

        double distance = Math.abs(boundary(target) - boundary(current));

            if (distance > (border/2)) {
                // Shortest arc, at most half the border: with border 360, going from 350 to 10
                // first gives 340, which becomes 20.
                distance = border - distance;
            }

        return distance;
    }

    @Override
    protected double nextVelocityInner() {
        double v = calculateDistance(current, target) / secondsToTarget;

        if (target < current)
            v *= -1;
        // Flips the sign when the short way crosses the wrap. From 350 to 10, target < current
        // first makes it negative, then this flip makes it positive, so the value climbs through
        // 360 to 10.
        if (calculateDistance(current, target) < Math.abs(target - current))
            v *= -1;

        return v;
    }

    public AnimationValueCircular(double current, double boundary) {
        init(current);
        setBorder(boundary);
    }

    @Override
    public void setTarget(double newTarget) {
        double wrappedTarget = boundary(newTarget);
        if (goodTarget(wrappedTarget)) {
            target = wrappedTarget;
            velocity = nextVelocity();
            animating = true;
        }
    }
}

/*
 * Unbounded animated value whose distance is signed, target minus current, so velocity points
 * toward the target: going from 0 to 10 gives 10 / 0.3, about 33.3 per second.
 */
package com.dalrotia.dalrotia.common;

class AnimationValueRegular extends AnimationValue {

    public AnimationValueRegular(double current) {
        init(current);
    }

    @Override
    protected double nextPosition(double dseconds) {
        return current + velocity*dseconds;
    }

    @Override
    protected double calculateDistance(double current, double target) {
        return target - current;
    }

    @Override
    protected double nextVelocityInner() {
        return  calculateDistance(current, target) / secondsToTarget;
    }

    @Override
    public void setTarget(double newTarget) {
        // Setting the target to the current value starts no animation.
        if (goodTarget(newTarget)) {
            target = newTarget;
            velocity = nextVelocity();
            animating = true;

        }
    }
}

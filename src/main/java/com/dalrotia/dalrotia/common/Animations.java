/*
 * Registry of named animated values advanced together by wall-clock time. The first set for a name
 * creates a value at that number, and later calls move its target. update steps every value by the
 * seconds since the previous update.
 */
package com.dalrotia.dalrotia.common;

import android.util.Pair;

import java.util.HashMap;

public class Animations {
    HashMap<String, AnimationValue> animationValues = new HashMap<String, AnimationValue>();
    /**
     * The first update measures from construction time.
     */
    double lastUpdate = System.currentTimeMillis();

    private double sinceLastUpdate() {
        double current = System.currentTimeMillis();
        // Converts milliseconds to seconds: 16 ms becomes 0.016.
        double delta = (current - lastUpdate) /1000;
        lastUpdate = current;

        return  delta;
    }

    public void update() {
        double dseconds = sinceLastUpdate();

        for (AnimationValue v: animationValues.values()) {
            v.update(dseconds);
        }
    }


    /**
     * Here and in setOutside, updateIndependentValue and get, the name must first be created by
     * set or create. An unknown name makes the map return null, and the call throws
     * NullPointerException.
     */
    public void addRange(String who, double min, double max, double output) {
        animationValues.get(who).addRange(new Pair<Pair<Double, Double>, Double>(
                new Pair<Double, Double>(min, max),
                output
        ));
    }

    public void setOutside(String who, double v) {
        animationValues.get(who).setOutside(v);
    }

    public void updateIndependentValue(String who, double x) {
        animationValues.get(who).updateIndependentValue(x);
    }

    private void set(String who, double value, boolean circular, double boundary) {

        if (!animationValues.containsKey(who)) {
            if (circular)
                animationValues.put(who, new AnimationValueCircular(value, boundary));
             else
                animationValues.put(who, new AnimationValueRegular(value));

        } else {
            // The circular overload casts, so a name created as a regular value throws
            // ClassCastException here; the border is refreshed on every call.
            if (circular)
                ((AnimationValueCircular) animationValues.get(who)).setBorder(boundary);
            animationValues.get(who).setTarget(value);
        }
    }

    public void create(String who, AnimationValue av) {
        animationValues.put(who, av);
    }

    public void set(String who, double value, double boundary) {
        set(who, value, true, boundary);
    }

    public void set(String who, double value) {
        set(who, value, false, 0);
    }

    public double get(String who) {
        return animationValues.get(who).getCurrent();
    }
}

/*
 * Checks that a value set from 350 to 10 on a 360 circle sits between 350 and 360 when updated 20
 * ms later. This shows it turns up across zero rather than back down.
 */
package com.dalrotia.dalrotia.common;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The compass pointer's turn */
public class AnimationsTest {

	@Test
	public void circularValueTurnsTheShortWayAcrossZero() throws InterruptedException {
		Animations animations = new Animations();
		animations.set("angle", 350, 360);
		animations.set("angle", 10, 360);
		Thread.sleep(20);
		animations.update();
		double angle = animations.get("angle");
		assertTrue("angle " + angle, angle > 350 && angle < 360);
	}
}

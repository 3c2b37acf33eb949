/*
 * Checks that fetchNetworkTime returns a time within five seconds, either way, of
 * System.currentTimeMillis, since the absolute difference is taken.
 */
package net.lanriro.pcpowermanager;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NtpTimeClientTest {

	/**
	 * src/test/resources/hosts points the first server's name where nothing answers and the
	 * second's at the local NTP server.
	 */
	@Test
	public void timeComesFromTheFirstServerThatAnswers() {
		long time = new NtpTimeClient().fetchNetworkTime();
		assertTrue(time + " is not now", Math.abs(time - System.currentTimeMillis()) < 5000);
	}
}

/*
 * Asks a fixed list of NTP servers in turn and returns the first server's transmit time as epoch
 * milliseconds, or zero when none answers.
 */
package net.lanriro.pcpowermanager;

import java.net.InetAddress;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class NtpTimeClient {

	long time = 0L;

    public long fetchNetworkTime() {

		// Reset so a value from an earlier call is never returned when every server fails.
		time = 0;

        String[] servers = {
                "pl.pool.ntp.org",
                "ntp02.oal.ul.pt",
                "ntp04.oal.ul.pt",
                "ntp.xs4all.nl"
		};
  
	    NTPUDPClient timeClient = new NTPUDPClient();
        // Each query waits up to 5000 ms, so four silent servers can block the caller about twenty
        // seconds; Android forbids this network work on the main thread.
        timeClient.setDefaultTimeout(5000);

        // Query the servers in order until one returns a valid time
        for (String server : servers) {

            try {
            
			TimeInfo timeInfo = timeClient.getTime(InetAddress.getByName(server));
            time = timeInfo.getMessage().getTransmitTimeStamp().getTime();
            
            } catch (Exception e) {

				time = 0;

			} finally {
                    
                    // Any failure sets time to zero, so only a positive result stops the loop.
                    if (time > 0) break;
            }
            
        }
        
        timeClient.close();
        return time;
    }
}

/*
 * Queries a time server with one SNTP request over UDP and records the result. requestTime fills a
 * 48-byte client packet, writes the local wall-clock time as the transmit timestamp, sends the
 * packet to port 123 and waits for a reply up to the timeout. It times the exchange with the
 * monotonic elapsedRealtime clock, reads the server's three timestamps, and stores the computed
 * time, the sync moment and the round-trip delay. Any exception is logged and makes it return
 * false, leaving earlier results in place.
 */
package com.elririo.utils;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {

	/**
	 * Byte offsets of the 64-bit timestamps inside the 48-byte NTP packet.
	 */
	private static final int ORIGINATE_TIME_OFFSET = 24;
	private static final int RECEIVE_TIME_OFFSET = 32;
	private static final int TRANSMIT_TIME_OFFSET = 40;
	private static final int NTP_PACKET_SIZE = 48;

	private static final int NTP_PORT = 123;
	private static final int NTP_MODE_CLIENT = 3;
	private static final int NTP_VERSION = 3;

	// Number of seconds between Jan 1, 1900 and Jan 1, 1970
	// 70 years plus 17 leap days
	private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

	private long offset;

	/**
	 * Reads four bytes as a big-endian unsigned 32-bit value. Java bytes are signed, so a byte
	 * with its top bit set is mapped back into 128 to 255; for example, byte -1 becomes 0x7F +
	 * 0x80 = 255.
	 */
	private static long read32(byte[] buffer, int offset) {
		int i0 = buffer[offset];
		int i1 = buffer[offset + 1];
		int i2 = buffer[offset + 2];
		int i3 = buffer[offset + 3];

		if ((i0 & 0x80) == 0x80) {
			i0 = (i0 & 0x7F) + 0x80;
		}

		if ((i1 & 0x80) == 0x80) {
			i1 = (i1 & 0x7F) + 0x80;
		}

		if ((i2 & 0x80) == 0x80) {
			i2 = (i2 & 0x7F) + 0x80;
		}

		if ((i3 & 0x80) == 0x80) {
			i3 = (i3 & 0x7F) + 0x80;
		}

		return (long) i0 << 24L | (long) i1 << 16L | (long) i2 << 8L | (long) i3;
	}

	/**
	 * Converts an NTP timestamp, which is seconds since 1900 plus a 32-bit binary fraction, to
	 * milliseconds since 1970. For example, a fraction of 0x80000000 adds 500 ms.
	 */
	private long readTimestamp(byte[] buffer, int offset) {
		long seconds = read32(buffer, offset);
		long fraction = read32(buffer, offset + 4);

		return ((seconds - OFFSET_1900_TO_1970) * 1000L) + ((fraction * 1000L) / 0x100000000L);
	}

	/**
	 * Splits Java milliseconds into seconds since 1900 and a 32-bit fraction, written big-endian.
	 * For example, 1500 ms gives 1 second plus the 1900 offset, and a fraction of 500 * 2^32 /
	 * 1000 = 0x80000000.
	 */
	private void writeTimestamp(byte[] buffer, int offset, long time) {
		long seconds = time / 1000L;
		long milliseconds = time - seconds * 1000L;
		seconds += OFFSET_1900_TO_1970;

		buffer[offset++] = (byte) (seconds >> 24);
		buffer[offset++] = (byte) (seconds >> 16);
		buffer[offset++] = (byte) (seconds >> 8);
		buffer[offset++] = (byte) (seconds >> 0);

		long fraction = milliseconds * 0x100000000L / 1000L;
		buffer[offset++] = (byte) (fraction >> 24);
		buffer[offset++] = (byte) (fraction >> 16);
		buffer[offset++] = (byte) (fraction >> 8);

		// Set the low 8 bits to a random value
		buffer[offset++] = (byte) (Math.random() * 255.0);
	}
	
	/**
	 * Holds the value computed by the last successful request: an estimated server time in
	 * milliseconds when the reply arrived, not the bare clock difference. It is zero before any
	 * success.
	 */
	public long getOffset() {
		return offset;
	}

	/**
	 * The elapsedRealtime value when the last reply arrived, and that exchange's round trip minus
	 * the server's hold time.
	 */
	private long lastSyncTime;
	private long roundTripDelay;

	public boolean requestTime(String host, int timeout) {
		try {
			DatagramSocket socket = new DatagramSocket();
			socket.setSoTimeout(timeout);
			InetAddress address = InetAddress.getByName(host);

			byte[] buffer = new byte[NTP_PACKET_SIZE];

			DatagramPacket packet = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);
			// First byte: mode 3 in the low three bits and version 3 in bits 3 to 5, giving 0x1B.
			buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

			// The packet gets the wall-clock time, while the monotonic clock measures the round
			// trip, so a clock change during the exchange does not distort it.
			long requestTicks = System.currentTimeMillis();
			long requestTime = SystemClock.elapsedRealtime();
			writeTimestamp(buffer, TRANSMIT_TIME_OFFSET, requestTicks);

			socket.send(packet);

			// The reply is read back into the same buffer, overwriting the request.
			packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);

			long responseTime = SystemClock.elapsedRealtime();

			// Local wall-clock time at the reply, derived from the send time plus the monotonic
			// time elapsed since sending.
			long originTime = requestTicks + (responseTime - requestTime);
			socket.close();

			long originateTime = readTimestamp(buffer, ORIGINATE_TIME_OFFSET);
			long receiveTime = readTimestamp(buffer, RECEIVE_TIME_OFFSET);
			long transmitTime = readTimestamp(buffer, TRANSMIT_TIME_OFFSET);
			// Removes the server's hold time: for example, 120 ms elapsed locally with receive and
			// transmit 20 ms apart gives 100 ms.
			long roundTripTime = responseTime - requestTime - (transmitTime - receiveTime);
			// The mean of the two one-way differences. For example, originate 1000, receive 1060,
			// transmit 1080 and a local reply time of 1100 give (60 + -20) / 2 = 20 ms.
			long clockOffset = ((receiveTime - originateTime) + (transmitTime - originTime)) / 2;

			// With the example above this stores 1100 + 20 = 1120.
			offset = originTime + clockOffset;

			lastSyncTime = responseTime;
			roundTripDelay = roundTripTime;

		} catch (Exception ex) {
			DebugLog.logErrorMessage("SntpClient", "request time failed: " + ex);
			return false;
		}

		return true;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

}

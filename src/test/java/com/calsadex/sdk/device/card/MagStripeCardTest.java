/*
 * Tests the magnetic stripe readers of device types 1 and 14 and MagStripeCardTrack's track
 * parsing. The readers forward waitForCard, track and LRC calls to a FakeDevice, and swipe events
 * reach the app only after idle(). A track index outside 0 to 2 gives -1 without a device call,
 * and device failures give -1 or null. Each track string is split at its separators into PAN,
 * expiry, service code and extended data, and malformed input gives null.
 */
package com.calsadex.sdk.device.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.Device;
import com.calsadex.sdk.device.aidl.IOnMagneticStripeListener;
import com.calsadex.sdk.device.impl.MagStripeCardReaderImpl;
import com.calsadex.sdk.device.server.FakeDevice;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The magnetic stripe readers (types 1 and 14) and the track parser. */
public class MagStripeCardTest extends StandInTest {
	/**
	 * Track 1: %B, PAN, ^, name, ^, the remaining digits, and the ? end mark.
	 */
	private static final String T1 = "%B6225880000000001^ZHANG/SAN^2512101?";
	/**
	 * Track 2: PAN, =, then four expiry digits, a three-digit service code and 13 extended digits.
	 */
	private static final String T2 = "6225880000000001=25122011234567890123";

	@Test
	public void bothReadersOpenSwipeGiveTracksAndClose() throws Exception {
		for (int type : new int[] {1, 14}) {
			MagStripeCardReaderImpl r = (MagStripeCardReaderImpl) manager.getDeviceByType(type)[0];
			FakeDevice d = device(type).fill("get_track_data", T2.getBytes()).answer("get_track_data", 37)
					.answer("get_track_data_length", 37).answer("get_track_error", 3).answer("waitForCard", 1);
			assertEquals(type, r.getDeviceType());
			assertEquals(0, r.open());
			assertEquals(1, r.waitForCard(5000));
			assertArrayEquals(new Object[] {5000}, d.last("waitForCard"));
			assertEquals(T2, new String(r.getTrackData(1)));
			// getTrackData forwards the track index, and the device's length (37) limits the
			// returned bytes.
			assertEquals(1, d.last("get_track_data")[0]);
			assertEquals(37, r.getTrackDataLength(1));
			assertEquals(3, r.getTrackError(2));
			assertArrayEquals(new Object[] {2}, d.last("get_track_error"));
			r.setCheckLrc(1);
			assertArrayEquals(new Object[] {1}, d.last("set_check_lrc"));
			List<Integer> got = new ArrayList<Integer>();
			r.listenForCard(3000, got::add);
			assertEquals(3000, d.last("listenForCard")[0]);
			((IOnMagneticStripeListener) d.last("listenForCard")[1]).onNotify(0);
			assertTrue(got.isEmpty());
			idle();
			assertEquals(Arrays.asList(0), got);
			// The app's cancle goes to the device method named cancel.
			r.cancle();
			assertEquals(1, d.calls("cancel").size());
			assertEquals(0, r.close());
			assertEquals(1, d.calls("close").size());
			assertEquals(Device.STATUS_CLOSED, r.getStatus());
		}
	}

	@Test
	public void trackBoundsEmptyTracksAndDeviceFailures() {
		MagStripeCardReaderImpl r = (MagStripeCardReaderImpl) manager.getMagneticCardReader();
		FakeDevice d = device(1);
		// Track index 3 or -1 is rejected before any device call, so the call count stays at 0.
		assertEquals(-1, r.getTrackDataLength(3));
		assertEquals(-1, r.getTrackError(-1));
		assertEquals(0, d.calls.size());
		// With the device's length left at 0, getTrackData gives null.
		assertNull(r.getTrackData(0));
		d.fail("open", "close", "waitForCard", "get_track_data");
		assertEquals(-1, r.open());
		assertEquals(-1, r.waitForCard(100));
		assertNull(r.getTrackData(0));
		assertEquals(-1, r.close());
		assertEquals(Device.STATUS_CLOSED, r.getStatus());
	}

	@Test
	public void tracksSplitIntoTheirFields() {
		// Track 3 gives PAN ...0002, expiry 3001, then the next three digits are skipped and 13
		// zeros become the extended data; the final 99 is left out.
		String t3 = "6225880000000002=3001101" + "0000000000000" + "99";
		MagStripeCardTrack t = new MagStripeCardTrack(T1.getBytes(), T2.getBytes(), t3.getBytes());
		assertEquals("6225880000000001", new String(t.track1.data1));
		assertEquals("ZHANG/SAN", new String(t.track1.data2));
		assertEquals("2512101", new String(t.track1.data3));
		assertEquals("6225880000000001", t.track2.PAN);
		assertEquals("2512", t.track2.ExpireDate);
		assertEquals("201", t.track2.ServiceCode);
		assertEquals("1234567890123", t.track2.extenedData);
		assertEquals("6225880000000002", t.track3.PAN);
		assertEquals("3001", t.track3.ExpireDate);
		assertEquals("0000000000000", t.track3.extenedData);
		assertTrue(t.isICCard());
	}

	@Test
	public void malformedTracksGiveNoFields() {
		// Track 1 is null; track 2 cut to 36 characters lacks extended digits, and track 3's
		// 30-digit PAN is refused.
		MagStripeCardTrack t = new MagStripeCardTrack(null, T2.substring(0, 36).getBytes(),
				"622588000000000000000000000000=2512101".getBytes());
		assertNull(t.track1);
		assertNull(t.track2);
		assertNull(t.track3);
		assertFalse(t.isICCard());
		// Track 1 needs both ^ separators and the closing ? or the parse gives null.
		assertNull(t.parseTrack1("%B6225880000000001?".getBytes()));
		assertNull(t.parseTrack1("%B6225880000000001^ZHANG/SAN?".getBytes()));
		assertNull(t.parseTrack1("%B6225880000000001^ZHANG/SAN^2512101".getBytes()));
		// A 29-digit PAN is still accepted; with nothing after the service code, the extended data
		// is empty.
		MagStripeCardTrack.Track2 late = t.parseTrack2("62258800000000000000000000000=2512101".getBytes());
		assertEquals("", late.extenedData);
		assertFalse(late.isICCard());
	}
}

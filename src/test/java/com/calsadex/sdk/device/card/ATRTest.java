/*
 * Parses an answer-to-reset byte array into TS, T0, the interface bytes, the historical bytes, TCK
 * and a card type, and checks the fields, the hex text of toString, and the cases that leave TCK
 * or all parsing out.
 */
package com.calsadex.sdk.device.card;

import static com.calsadex.sdk.StandInTest.b;
import static org.junit.Assert.*;

import org.junit.Test;

/** The fields and card type parsed from an answer to reset. */
public class ATRTest {

	@Test
	public void parsesInterfaceBytesHistoryAndCardType() {
		// TA1 and TD1; TD1 announces TD2, TD2 announces TA3 (types A and B); 2 historical bytes; TCK.
		ATR atr = new ATR(b(0x3B, 0x92, 0x11, 0x81, 0x1F, 0x03, 0x80, 0x31, 0x55));
		assertEquals(0x3B, atr.TS);
		assertEquals(0x11, atr.TA1);
		assertEquals((byte) 0x81, atr.TD1);
		assertEquals(0x1F, atr.TD2);
		assertEquals(0x03, atr.TA3);
		// TA3 = 0x03 sets the type-A and type-B bits; the second test below, which has no TA3,
		// gets CARD_TYPE_UNKNOWN.
		assertEquals(ATR.CARD_TYPE_A | ATR.CARD_TYPE_B, atr.getCardType());
		assertArrayEquals(b(0x80, 0x31), atr.THistory);
		assertEquals(0x55, atr.TCK);
		assertTrue(atr.toString().startsWith("0x3B 92 11 81 1F 03 80 31 55 "));
		assertTrue(atr.toString().contains("TCK=0x55"));
	}

	@Test
	public void withoutTckOrKnownConvention() {
		// No TD1: no TCK, the historical bytes run to the end.
		ATR atr = new ATR(b(0x3F, 0x02, 0x14, 0x50));
		assertArrayEquals(b(0x14, 0x50), atr.THistory);
		assertEquals(0, atr.TCK);
		assertFalse(atr.toString().contains("TCK"));
		assertEquals(ATR.CARD_TYPE_UNKNOWN, atr.getCardType());
		// TD1 indicates T=0 only: still no TCK.
		atr = new ATR(b(0x3B, 0x85, 0x40, 0x20, 0x68, 0x01, 0x01, 0x05, 0x01));
		assertArrayEquals(b(0x68, 0x01, 0x01, 0x05, 0x01), atr.THistory);
		assertEquals(0, atr.TCK);
		// An initial character of neither convention is not parsed: the raw bytes only.
		atr = new ATR(b(0x3A, 0x92, 0x11));
		assertEquals(0, atr.T0);
		assertEquals("0x3A 92 11 ", atr.toString());
	}
}

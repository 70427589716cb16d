/*
 * Checks EmvInterface against a FakeDevice that plays the EMV kernel: each test programs answers
 * on k, calls EmvInterface, and checks both the returned values and the arguments k recorded.
 * Callbacks run the other way: initialized() picks up the IEmvKernelListener that initialize()
 * registers, and tests call it as the kernel would, expecting either the app listeners' return
 * values or Messages on the main looper. Multi-record readers are driven by records(), which
 * answers one record per index until a terminating value. The last tests make k throw
 * RemoteException and check each method's fallback value.
 */
package com.calsadex.sdk.device.emv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.aidl.IEmvKernelListener;
import com.calsadex.sdk.device.server.FakeDevice;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** EMV: getEmvInterface() on the kernel binder, getEmvInterface(type) on type 30. */
public class EmvInterfaceTest extends StandInTest {
	/**
	 * Holds (what, arg1, arg2) for each Message in delivery order; it fills only when the main
	 * looper runs, so tests call idle() before reading it.
	 */
	private final List<int[]> messages = new ArrayList<int[]>();
	private Handler handler;
	private EmvInterface emv;
	private FakeDevice k;

	@Before
	public void kernel() {
		// kernel() runs before every test, so each test gets a fresh handler and a fresh
		// EmvInterface bound to the same kernel device.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				messages.add(new int[] {m.what, m.arg1, m.arg2});
			}
		};
		emv = manager.getEmvInterface();
		k = server.emvKernel;
	}

	/** The kernel answers records by index (argument 0) into the buffer (argument 1), then end. */
	private void records(String method, int end, byte[]... recs) {
		// Argument 0 is the record index and argument 1 the caller's buffer: for a valid index the
		// record is copied to the front and its length returned, and past the last record end is
		// returned. records("getAidParam", 0, aid1, aid2) answers 10, 10, then 0, which is why
		// three kernel calls are expected.
		k.on(method, a -> {
			int i = (Integer) a[0];
			if (i >= recs.length) {
				return end;
			}
			System.arraycopy(recs[i], 0, (byte[]) a[1], 0, recs[i].length);
			return recs[i].length;
		});
	}

	/**
	 * The count is checked first, so a missing or extra record fails on size before any content is
	 * compared.
	 */
	private static void assertRecords(List<byte[]> got, byte[]... want) {
		assertEquals(want.length, got.size());
		for (int i = 0; i < want.length; i++) {
			assertArrayEquals(want[i], got.get(i));
		}
	}

	/**
	 * The listener handed to the kernel is the first argument of the last initialize call; tests
	 * that fire kernel callbacks must go through here first.
	 */
	private IEmvKernelListener initialized() {
		emv.initialize(handler);
		return (IEmvKernelListener) k.last("initialize")[0];
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> Object fail(Object[] args) throws T {
		throw (T) new RemoteException("kernel gone");
	}

	@Test
	public void initializeListenersCardTypeKernelIndexVersion() throws Exception {
		IEmvKernelListener l = initialized();
		k.answer("getVersion", "EMV 4.3").answer("getKernelIndex", (int) EmvInterface.QPBOC_KERNAL)
				.answer("setCardType", 1).answer("setKernelIndex", 2);
		assertEquals("EMV 4.3", emv.getVersion());
		// The card type 3 goes to the kernel unchanged and the kernel's answer 1 comes back as it
		// is.
		assertEquals(1, emv.setCardType(3));
		args(k.last("setCardType"), 3);
		assertEquals(2, emv.setKernelIndex(EmvInterface.QPBOC_KERNAL));
		args(k.last("setKernelIndex"), (int) EmvInterface.QPBOC_KERNAL);
		assertEquals(EmvInterface.QPBOC_KERNAL, emv.getKernelIndex());

		// no app listener: the kernel gets -1
		assertEquals(-1, l.emvPaypassRequestOnlinePin());
		assertEquals(-1, l.emvPaypassOnlineAuth(null, null, 0, null, 0, null, 0));
		assertEquals(-1, l.emvSetBeforeGPO());
		assertEquals(-1, l.emvSetVerifycardno(null));
		// Collects the arguments the app listeners receive, in call order, so the test can check
		// they are exactly what the kernel passed.
		List<Object> got = new ArrayList<Object>();
		emv.setEmvPaypassListener(new EmvInterface.EMVPaypassListener() {
			public int emvPaypassOnlineAuth(byte[] a, byte[] b, int c, byte[] d, int e, byte[] f, int g) {
				got.addAll(Arrays.asList(a, b, c, d, e, f, g));
				return 5;
			}

			public int emvPaypassRequestOnlinePin() {
				return 4;
			}
		});
		emv.setEmvJCBListener(new EmvInterface.EMVJCBListener() {
			public int emvSetVerifycardno(byte[] pan) {
				got.add(pan);
				return 11;
			}

			public int emvSetBeforeGPO() {
				return 12;
			}

			public int emvDispRemoveCard() {
				return 13;
			}

			public int emvSetdisptapcardagain() {
				return 14;
			}
		});
		assertEquals(4, l.emvPaypassRequestOnlinePin());
		byte[] rsp = b(0x30, 0x30), auth = new byte[6], iad = new byte[8], script = new byte[3];
		assertEquals(5, l.emvPaypassOnlineAuth(rsp, auth, 6, iad, 8, script, 3));
		// List equality compares byte[] elements by identity, so this proves the very arrays the
		// kernel passed reach the app listener, together with the ints 6, 8 and 3.
		assertEquals(Arrays.asList(rsp, auth, 6, iad, 8, script, 3), got);
		got.clear();
		byte[] pan = b(0x35, 0x28, 0x00, 0x01);
		assertEquals(11, l.emvSetVerifycardno(pan));
		assertEquals(Arrays.asList(pan), got);
		// Each JCB callback returns the app listener's value, 12 to 14, in place of the -1 seen
		// before a listener was set.
		assertEquals(12, l.emvSetBeforeGPO());
		assertEquals(13, l.emvDispRemoveCard());
		assertEquals(14, l.emvSetdisptapcardagain());

		// a typed interface talks to type 30's device, not to the kernel binder
		device(30).answer("getVersion", "EMV-30");
		assertEquals("EMV-30", manager.getEmvInterface(1).getVersion());
		// The single getVersion call is the one made above, so the typed interface's call never
		// reached k.
		assertEquals(1, k.calls("getVersion").size());
	}

	@Test
	public void aidCapkTerminalAndDrlParameters() {
		byte[] aid1 = b(0x9F, 0x06, 0x07, 0xA0, 0, 0, 0, 0x03, 0x10, 0x10);
		byte[] aid2 = b(0x9F, 0x06, 0x07, 0xA0, 0, 0, 0x03, 0x33, 0x01, 0x01);
		byte[] capk = b(0x9F, 0x06, 0x05, 0xA0, 0, 0, 0, 0x04, 0x9F, 0x22, 0x01, 0xF1);
		byte[] term = b(0x9F, 0x1A, 0x02, 0x01, 0x56);
		byte[] drl = b(0x01, 0x02);
		k.answer("updateAidParam", 1).answer("updateCAPKParam", 2).answer("setTerminalParam", 3)
				.answer("addDrl", 4);
		// Each update forwards the index and the same buffer and returns the kernel's answer.
		assertEquals(1, emv.updateAidParam(1, aid1));
		args(k.last("updateAidParam"), 1, aid1);
		assertEquals(2, emv.updateCAPKParam(1, capk));
		args(k.last("updateCAPKParam"), 1, capk);
		assertEquals(3, emv.setTerminalParam(term));
		args(k.last("setTerminalParam"), term);
		assertEquals(4, emv.addDrl(drl));
		args(k.last("addDrl"), drl);

		records("getAidParam", 0, aid1, aid2);
		assertRecords(emv.getAidParam(), aid1, aid2);
		assertEquals(3, k.calls("getAidParam").size());
		// A negative end stops reading too: one record then -1 gives two calls and a one-element
		// list.
		records("getCapkParam", -1, capk);
		assertRecords(emv.getCapkParam(), capk);
		assertEquals(2, k.calls("getCapkParam").size());
		// k writes the five terminal bytes into the buffer and answers 5, and getTerminal returns
		// exactly those five bytes.
		k.fill("getTerminalParam", term).answer("getTerminalParam", term.length);
		assertArrayEquals(term, emv.getTerminal());

		k.answer("clearAidParam", 5).answer("clearCAPKParam", 6).answer("clrTermparam", 7).answer("clrDrl", 8);
		assertEquals(5, emv.clearAidParam());
		assertEquals(6, emv.clearCAPKParam());
		assertEquals(7, emv.clrTermparam());
		assertEquals(8, emv.clrDrl());
	}

	@Test
	public void nullBuffersAndLengthsBeyondTheBuffer() {
		// A null buffer gives -102 before anything is sent, which the empty call log below
		// confirms.
		assertEquals(-102, emv.updateAidParam(1, null));
		assertEquals(-102, emv.updateCAPKParam(1, null));
		assertEquals(-102, emv.setTerminalParam(null));
		assertEquals(-102, emv.getTagData(0x9F26, null));
		assertEquals(-102, emv.getCardCandidateList(null));
		assertEquals(-102, emv.getICCTagData(0x5A, null));
		assertEquals(-102, emv.setICCTagData(0x5A, null));
		assertTrue(k.calls.isEmpty());

		// The answers come one per call: 1025, beyond the buffer, and then 0; both make
		// getTerminal return null.
		k.answer("getTerminalParam", 1025, 0);
		assertNull(emv.getTerminal());
		assertNull(emv.getTerminal());
		// One good record followed by an out-of-range length discards the whole list; with no
		// records at all the first answer alone gives null, not an empty list.
		records("getAidParam", 1025, new byte[8]);
		assertNull(emv.getAidParam());
		records("getCapkParam", 1025);
		assertNull(emv.getCapkParam());
	}

	@Test
	public void cardAndCertificateBlacklists() {
		EMV_CARDBLACK card = new EMV_CARDBLACK();
		card.pan = "6225880000000001";
		card.psn = 1;
		card.rsv = b(0xAA, 0xBB);
		k.answer("addCardBlack", 1).answer("addCertBlack", 2).answer("clearCardBlack", 3).answer("clearCertBlack", 4);
		assertEquals(1, emv.addCardBlack(card));
		// The 16-byte record is the PAN packed two digits per byte in 10 bytes (zero-filled), then
		// the packed PAN length 8, then psn 1, then up to 4 reserve bytes.
		args(k.last("addCardBlack"), b(0x62, 0x25, 0x88, 0, 0, 0, 0, 0x01, 0, 0, 8, 1, 0xAA, 0xBB, 0, 0));
		EMV_CERTBLACK cert = new EMV_CERTBLACK();
		cert.rid = b(0xA0, 0, 0, 0, 0x03);
		cert.pki = (byte) 0x92;
		cert.csn = b(0x01, 0x02, 0x03);
		cert.rsv = b(1, 2, 3, 4, 5, 6, 7);
		assertEquals(2, emv.addCertBlack(cert));
		// The cert record is rid (5 bytes), pki (1), csn (3) and rsv (7), 16 bytes in all.
		args(k.last("addCertBlack"), b(0xA0, 0, 0, 0, 0x03, 0x92, 1, 2, 3, 1, 2, 3, 4, 5, 6, 7));
		assertEquals(3, emv.clearCardBlack());
		assertEquals(4, emv.clearCertBlack());
	}

	@Test
	public void blacklistRecordBounds() {
		EMV_CARDBLACK card = new EMV_CARDBLACK();
		card.pan = "4761739001010";   // odd: padded with F
		emv.addCardBlack(card);
		// Thirteen digits pack into 7 bytes, so the length byte is 7; psn and rsv were never set
		// and stay zero.
		args(k.last("addCardBlack"), b(0x47, 0x61, 0x73, 0x90, 0x01, 0x01, 0x0F, 0, 0, 0, 7, 0, 0, 0, 0, 0));
		card.pan = "1234567890123456789012";   // over 10 bytes: cut
		card.rsv = new byte[5];   // over 4 bytes: dropped
		card.rsv[0] = 9;
		emv.addCardBlack(card);
		// The PAN is cut to 10 bytes and the length byte says 10, but a 5-byte rsv is left out
		// entirely rather than cut to 4, so rsv[0] = 9 never appears; psn stays 0.
		args(k.last("addCardBlack"), b(0x12, 0x34, 0x56, 0x78, 0x90, 0x12, 0x34, 0x56, 0x78, 0x90, 10, 0, 0, 0, 0, 0));
		emv.addCardBlack(null);
		// A null card is still sent, as 16 zero bytes.
		args(k.last("addCardBlack"), new byte[16]);

		EMV_CERTBLACK cert = new EMV_CERTBLACK();
		cert.rid = b(1, 2, 3, 4, 5, 6);
		cert.csn = b(7, 8, 9, 10);
		cert.rsv = b(1, 2, 3, 4, 5, 6, 7, 8);
		emv.addCertBlack(cert);
		// Unlike the card record, long cert fields are cut to fit: rid to 5 bytes, csn to 3, rsv
		// to 7; pki was never set, so its byte is 0.
		args(k.last("addCertBlack"), b(1, 2, 3, 4, 5, 0, 7, 8, 9, 1, 2, 3, 4, 5, 6, 7));
		cert.rid = null;
		cert.csn = b(7);
		cert.rsv = null;
		emv.addCertBlack(cert);
		// Null fields become zeros and the one-byte csn is zero-filled to 3 bytes.
		args(k.last("addCertBlack"), b(0, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0));
	}

	@Test
	public void transactionCallbacksAndReplies() throws Exception {
		IEmvKernelListener l = initialized();
		k.answer("process", 1).answer("isNeedAdvice", 1).answer("isNeedSignature", 1).answer("processExit", 2);
		emv.setTransAmount(10000L);
		// Amounts are passed to the kernel as long values, unchanged.
		args(k.last("setTransAmount"), 10000L);
		emv.setOtherAmount(500L);
		args(k.last("setOtherAmount"), 500L);
		emv.setTransType(EmvInterface.TRANS_CASH);
		args(k.last("setTransType"), EmvInterface.TRANS_CASH);
		emv.setForceOnline(1);
		args(k.last("setForceOnline"), 1);
		emv.preprocess(2);
		args(k.last("preprocess"), 2);
		assertEquals(1, emv.process());

		// The callbacks come from a thread that is not the main looper, as binder calls would;
		// join ensures both returned before the looper runs.
		Thread kernel = new Thread(() -> {
			try {
				l.emvCardEventCallback(3);
				l.emvCallback(5, -7);
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		});
		kernel.start();
		kernel.join();
		idle();
		assertEquals(2, messages.size());
		// A card event becomes EMV_CARD_MSG with the event in arg1 and 0 in arg2; emvCallback(5,
		// -7) becomes EMV_PROCESS_MSG with both values kept, and the order of the calls is kept
		// too.
		assertArrayEquals(new int[] {EmvInterface.EMV_CARD_MSG, 3, 0}, messages.get(0));
		assertArrayEquals(new int[] {EmvInterface.EMV_PROCESS_MSG, 5, -7}, messages.get(1));

		byte[] list = "VISA CREDIT".getBytes();
		// k writes the 11 list bytes into the caller's buffer and answers 11; the rest of the
		// 256-byte buffer is not checked.
		k.fill("getCardCandidateList", list).answer("getCardCandidateList", list.length);
		byte[] buf = new byte[256];
		assertEquals(list.length, emv.getCardCandidateList(buf));
		assertArrayEquals(list, Arrays.copyOf(buf, list.length));
		emv.setCardCandidateListResult(0);
		args(k.last("setCardCandidateListResult"), 0);
		emv.setAccountTypeSelected(0x20);
		args(k.last("setAccountTypeSelected"), 0x20);
		emv.setIdCheckResult(1);
		args(k.last("setIdCheckResult"), 1);
		byte[] pin = b(0x41, 0x9B, 0x22, 0x70, 0x0C, 0xD5, 0x18, 0xE3);
		emv.setOnlinePinEntered(1, pin, 8);
		args(k.last("setOnlinePinEntered"), 1, pin, 8);
		emv.setOfflinePinEntered(1, b(0x90, 0x00), 2);
		args(k.last("setOfflinePinEntered"), 1, b(0x90, 0x00), 2);
		emv.setPinByPassConfirmed(1);
		args(k.last("setPinByPassConfirmed"), 1);
		emv.setOnlineResult(0, "00".getBytes(), 2);
		args(k.last("setOnlineResult"), 0, "00".getBytes(), 2);
		emv.setIssrefResult(1);
		args(k.last("setIssrefResult"), 1);
		emv.setECComfirm(1);
		args(k.last("setECComfirm"), 1);
		// isNeedAdvice, isNeedSignature and processExit return the kernel's answers unchanged.
		assertEquals(1, emv.isNeedAdvice());
		assertEquals(1, emv.isNeedSignature());
		assertEquals(2, emv.processExit());
	}

	@Test
	public void tagDataAndLogs() {
		byte[] amount = b(0, 0, 0, 0, 0x10, 0);
		// getTagData answers 6 after writing the six bytes into the caller's 32-byte buffer; only
		// the tag is checked on the way in.
		k.fill("getTagData", amount).answer("getTagData", 6);
		byte[] buf = new byte[32];
		assertEquals(6, emv.getTagData(0x9F02, buf));
		assertArrayEquals(amount, Arrays.copyOf(buf, 6));
		args(k.last("getTagData"), 0x9F02);
		byte[] pan = b(0x62, 0x25, 0x88, 0, 0, 0, 0, 0x01);
		k.fill("getICCTagData", pan).answer("getICCTagData", 8).answer("setICCTagData", 1);
		buf = new byte[32];
		assertEquals(8, emv.getICCTagData(0x5A, buf));
		assertArrayEquals(pan, Arrays.copyOf(buf, 8));
		args(k.last("getICCTagData"), 0x5A);
		assertEquals(1, emv.setICCTagData(0x5F2A, b(0x01, 0x56)));
		args(k.last("setICCTagData"), 0x5F2A, b(0x01, 0x56));

		byte[] log = b(0x9A, 0x03, 0x25, 0x12, 0x10);
		k.fill("getTransLog", log).answer("getTransLog", 5).fill("getLoadLog", log).answer("getLoadLog", 5)
				.answer("clrTranslog", 3);
		buf = new byte[512];
		assertEquals(5, emv.getTransLog(1, buf));
		assertArrayEquals(log, Arrays.copyOf(buf, 5));
		// The buffer's length, 512 here, is sent after the buffer, so the kernel is told how much
		// room there is.
		args(k.last("getTransLog"), 1, ANY, 512);
		buf = new byte[256];
		assertEquals(5, emv.getLoadLog(2, buf));
		assertArrayEquals(log, Arrays.copyOf(buf, 5));
		args(k.last("getLoadLog"), 2, ANY, 256);
		emv.getTransLog(3, null);
		// Unlike getTagData, a null log buffer is still sent to the kernel, with length 0.
		args(k.last("getTransLog"), 3, null, 0);
		assertEquals(3, emv.clrTranslog());
	}

	@Test
	public void failedKernelCallGivesFailureValue() {
		// Each listed method throws RemoteException, and each type has its own fallback: null for
		// getVersion, -1 for preprocess and addCardBlack, 0 for isNeedAdvice.
		k.fail("getVersion", "preprocess", "isNeedAdvice", "addCardBlack");
		// Index 0 answers a 4-byte record and index 1 throws, so the read fails partway through.
		k.on("getAidParam", a -> (Integer) a[0] < 1 ? 4 : fail(a));
		assertNull(emv.getVersion());
		assertEquals(-1, emv.preprocess(1));
		assertEquals(0, emv.isNeedAdvice());
		assertEquals(-1, emv.addCardBlack(null));
		assertNull("records read before the failure are lost", emv.getAidParam());
	}
}

/*
 * Tests the serial port (type 10), the net device (type 11) and the file system device (type 12).
 * Each SDK method forwards its arguments to a like-named device method and returns its answer, and
 * the device fills any out-buffer. Null buffers are refused with -102 before any device call. A
 * failed call gives -1, or null for writeLocal. Net.getOption reads into a 256-byte buffer of its
 * own and copies back only as many bytes as the device reports.
 */
package com.calsadex.sdk.device;

import static org.junit.Assert.*;

import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.port.SerialPort;
import com.calsadex.sdk.device.server.FakeDevice;
import com.calsadex.sdk.system.net.Net;

import org.junit.Test;

/** The serial port, the net device and the file system device. */
public class PortNetFileTest extends StandInTest {

	@Test
	public void serialPortSendsAndReceives() {
		SerialPort port = manager.getSerialPort();
		FakeDevice d = device(10);
		byte[] out = {0x02, 0x31, 0x03}, in = new byte[8];
		// The serial_recv method answers 2 and fills two bytes, so the remaining six bytes of the
		// 8-byte receive buffer must stay zero.
		d.answer("serial_open", 1).answer("open", 2).answer("set_options", 3).answer("serial_send", 3)
				.answer("serial_recv", 2).fill("serial_recv", new byte[] {0x06, 0x15}).answer("cancel", 4)
				.answer("serial_close", 5);

		// The int and String overloads of open reach different device methods, serial_open and
		// open.
		assertEquals(1, port.open(1));
		assertEquals(1, d.last("serial_open")[0]);
		assertEquals(2, port.open("/dev/ttyS1", 1));
		assertArrayEquals(new Object[] {"/dev/ttyS1", 1}, d.last("open"));
		assertEquals(3, port.setOptions(1, 115200, 8, 1, 0));
		assertArrayEquals(new Object[] {1, 115200, 8, 1, 0}, d.last("set_options"));
		assertEquals(3, port.send(1, out, 3));
		assertArrayEquals(new Object[] {1, out, 3}, d.last("serial_send"));
		assertEquals(2, port.receive(1, in, 8, 500));
		assertArrayEquals(new byte[] {0x06, 0x15, 0, 0, 0, 0, 0, 0}, in);
		// The device gets the app's own receive buffer, so the filled bytes land in in directly.
		assertArrayEquals(new Object[] {1, in, 8, 500}, d.last("serial_recv"));
		assertEquals(4, port.cancel(1));
		assertEquals(5, port.close(1));
		assertEquals(1, d.last("serial_close")[0]);
	}

	@Test
	public void serialPortNullBufferAndFailedCalls() {
		SerialPort port = manager.getSerialPort();
		FakeDevice d = device(10);
		// The -102 code marks a null buffer, and the empty call lists show the device is never
		// asked.
		assertEquals(-102, port.send(1, null, 3));
		assertEquals(-102, port.receive(1, null, 8, 500));
		assertTrue(d.calls("serial_send").isEmpty());
		assertTrue(d.calls("serial_recv").isEmpty());

		d.fail("serial_open", "open", "set_options", "serial_send", "serial_recv", "cancel", "serial_close");
		assertEquals(-1, port.open(1));
		assertEquals(-1, port.open("/dev/ttyS1", 1));
		assertEquals(-1, port.setOptions(1, 9600, 8, 1, 0));
		assertEquals(-1, port.send(1, new byte[1], 1));
		assertEquals(-1, port.receive(1, new byte[1], 1, 0));
		assertEquals(-1, port.cancel(1));
		assertEquals(-1, port.close(1));
	}

	@Test
	public void netConnectsSendsAndReceives() {
		Net net = manager.getNet();
		FakeDevice d = device(11);
		byte[] apn = "cmnet".getBytes(), request = {1, 2, 3}, reply = new byte[4], opt = new byte[2];
		d.answer("api_NetOpen", 1).answer("api_NetSetOpt", 2).answer("api_NetGetOpt", 2)
				.fill("api_NetGetOpt", new byte[] {9, 8, 7}).answer("api_NetConnect", 3).answer("api_NetSend", 3)
				.answer("api_NetRecv", 2).fill("api_NetRecv", new byte[] {5, 6}).answer("api_NetDisConnect", 4)
				.answer("api_NetEvent", 5).answer("api_ApnDefault", 6).answer("api_NetClose", 7);

		assertEquals(1, net.open(2));
		assertEquals(2, d.last("api_NetOpen")[0]);
		assertEquals(2, net.setOption(4, apn, 5));
		assertArrayEquals(new Object[] {4, apn, 5}, d.last("api_NetSetOpt"));
		// Read through a 256-byte buffer: as many bytes as the device answers reach the app.
		assertEquals(2, net.getOption(4, opt, 2));
		// The device fills 9, 8, 7 and answers 2, so only 9 and 8 are copied into the 2-byte opt
		// array.
		assertArrayEquals(new byte[] {9, 8}, opt);
		assertEquals(4, d.last("api_NetGetOpt")[0]);
		assertEquals(256, ((byte[]) d.last("api_NetGetOpt")[1]).length);
		assertEquals(3, net.connect("10.0.0.5", 8443, 3000));
		// The host string is sent to the device as bytes, followed by the port and the timeout.
		assertArrayEquals(new Object[] {"10.0.0.5".getBytes(), 8443, 3000}, d.last("api_NetConnect"));
		assertEquals(3, net.send(request, 3, 1000));
		assertArrayEquals(new Object[] {request, 3, 1000}, d.last("api_NetSend"));
		assertEquals(2, net.receive(reply, 4, 1000));
		assertArrayEquals(new byte[] {5, 6, 0, 0}, reply);
		assertArrayEquals(new Object[] {reply, 4, 1000}, d.last("api_NetRecv"));
		assertEquals(4, net.disconnect(500));
		assertEquals(500, d.last("api_NetDisConnect")[0]);
		assertEquals(5, net.getEvent(1));
		assertEquals(1, d.last("api_NetEvent")[0]);
		assertEquals(6, net.setDefaultApn());
		// The setDefaultApn method takes no argument, yet the device receives the fixed name
		// "wap".
		assertEquals("wap", d.last("api_ApnDefault")[0]);
		assertEquals(7, net.close());
	}

	@Test
	public void netErrorsAndFailedCalls() {
		Net net = manager.getNet();
		FakeDevice d = device(11);
		// A failed option read leaves the app's buffer as it was.
		byte[] opt = {1, 1};
		d.answer("api_NetGetOpt", -3).fill("api_NetGetOpt", new byte[] {9, 9});
		// The device answers -3 even though bytes were filled, so the SDK returns -3 and the app's
		// array still holds 1, 1.
		assertEquals(-3, net.getOption(4, opt, 2));
		assertArrayEquals(new byte[] {1, 1}, opt);
		// No address: nothing reaches the device.
		assertEquals(-1, net.connect(null, 80, 1000));
		assertNull(d.last("api_NetConnect"));

		d.fail("api_NetOpen", "api_NetRecv");
		assertEquals(-1, net.open(2));
		assertEquals(-1, net.receive(new byte[4], 4, 1000));
	}

	@Test
	public void fileSystemWritesAndReads() {
		FileSystem fs = manager.getFileSystem();
		FakeDevice d = device(12);
		byte[] name = "/data/cfg.bin".getBytes(), data = {4, 5, 6}, buffer = new byte[4];
		d.answer("file_open", 7).answer("file_write", 3).answer("file_reader", 3)
				.fill("file_reader", new byte[] {4, 5, 6}).answer("file_close", 1).answer("file_write_local", "/sdcard/log.txt");

		// The handle is whatever file_open answers, here 7; the checks below show that value
		// reaching write, read and close.
		int handle = fs.open(name, 2);
		assertEquals(7, handle);
		assertArrayEquals(new Object[] {name, 2}, d.last("file_open"));
		assertEquals(3, fs.write(handle, data, 3));
		assertArrayEquals(new Object[] {7, data, 3}, d.last("file_write"));
		assertEquals(3, fs.reader(handle, buffer, 4));
		// The reader method answers 3, so only three of the four buffer bytes change.
		assertArrayEquals(new byte[] {4, 5, 6, 0}, buffer);
		assertArrayEquals(new Object[] {7, buffer, 4}, d.last("file_reader"));
		assertEquals(1, fs.close(handle));
		assertEquals(7, d.last("file_close")[0]);
		// The writeLocal method returns the device's path string as given, and the device receives
		// the text unchanged.
		assertEquals("/sdcard/log.txt", fs.writeLocal("log line"));
		assertEquals("log line", d.last("file_write_local")[0]);
	}

	@Test
	public void fileSystemFailedCalls() {
		FileSystem fs = manager.getFileSystem();
		device(12).fail("file_open", "file_write", "file_reader", "file_close", "file_write_local");
		assertEquals(-1, fs.open(new byte[1], 0));
		assertEquals(-1, fs.write(1, new byte[1], 1));
		assertEquals(-1, fs.reader(1, new byte[1], 1));
		assertEquals(-1, fs.close(1));
		// A failed writeLocal gives null rather than -1 because it returns a String.
		assertNull(fs.writeLocal("x"));
	}
}

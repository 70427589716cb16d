/*
 * Tests the USB camera. The open method hands the device an SDK-made IUsbCameraListener that
 * forwards results and frames to the app's listener. A frame of at most 1024 bytes is read as a
 * file path and replaced by that file's contents, or by null if the file is missing. Longer frames
 * pass through unchanged, and with no app listener both kinds of callback are dropped.
 */
package com.calsadex.sdk.device;

import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Surface;

import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.UsbCamera.UsbCamera;
import com.calsadex.sdk.device.aidl.IUsbCameraListener;
import com.calsadex.sdk.device.server.FakeDevice;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The USB camera (type 27). */
public class UsbCameraTest extends StandInTest {
	/**
	 * The frames list takes result data and frame data in arrival order, so its indexes mix both
	 * kinds, while results holds only result types.
	 */
	private final List<byte[]> frames = new ArrayList<byte[]>();
	private final List<Integer> results = new ArrayList<Integer>();

	/** Opens the camera with a listener that keeps what it gets; returns the device's listener. */
	private IUsbCameraListener open(UsbCamera camera, boolean withListener) {
		// The flag chooses between a recording listener and null, so both cases go through the
		// same helper.
		camera.open(1, !withListener ? null : new UsbCamera.UsbCameraListener() {
			public void onResult(int type, byte[] data) {
				results.add(type);
				frames.add(data);
			}

			public void onFrame(byte[] data) {
				frames.add(data);
			}
		});
		// The device's listener is the second open argument; the first is the camera number 1.
		return (IUsbCameraListener) device(27).last("open")[1];
	}

	@Test
	public void previewsAndDeliversFrames() throws Exception {
		UsbCamera camera = (UsbCamera) manager.getDeviceByType(27)[0];
		FakeDevice d = device(27);
		d.answer("open", 0).answer("setConfig", 1).answer("startPreview", 2).answer("stopPreview", 3).answer("close", 4);
		IUsbCameraListener listener = open(camera, true);
		assertEquals(1, d.last("open")[0]);

		Bundle config = new Bundle();
		config.putInt("width", 640);
		assertEquals(1, camera.setConfig(config));
		assertSame(config, d.last("setConfig")[0]);
		Surface surface = new Surface(new SurfaceTexture(0));
		assertEquals(2, camera.startPreview(surface));
		assertSame(surface, d.last("startPreview")[0]);

		byte[] ok = {7};
		// USBCAMERA_STARTPREVIEW_SUCCESS reaches the app as type 20, and its data passes as the
		// same array.
		listener.onResult(UsbCamera.USBCAMERA_STARTPREVIEW_SUCCESS, ok);
		// At 1025 bytes this frame is over the path limit, so the same array reaches the app.
		byte[] big = new byte[1025];
		listener.onFrame(big);
		File file = new File(app.getCacheDir(), "frame.jpg");
		byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2};
		Files.write(file.toPath(), jpeg);
		// These bytes are a short path, so the app gets the file's four JPEG bytes instead of the
		// path.
		listener.onFrame(file.getPath().getBytes());
		assertEquals(3, frames.size());
		assertSame(ok, frames.get(0));
		assertEquals(Integer.valueOf(20), results.get(0));
		assertSame(big, frames.get(1));
		assertArrayEquals(jpeg, frames.get(2));

		assertEquals(3, camera.stopPreview());
		assertEquals(4, camera.close());
	}

	@Test
	public void shortFrameWithoutFileAndNoListener() throws RemoteException {
		UsbCamera camera = (UsbCamera) manager.getDeviceByType(27)[0];
		// 1024 bytes are still a path; no such file gives a null frame.
		open(camera, true).onFrame(new byte[1024]);
		assertEquals(1, frames.size());
		// The 1024-byte frame names no existing file, so a null entry is added rather than
		// nothing.
		assertNull(frames.get(0));
		// No listener: frames and results are dropped.
		IUsbCameraListener none = open(camera, false);
		// These 2000 bytes would pass through unchanged if there were a listener; here nothing is
		// added.
		none.onFrame(new byte[2000]);
		none.onResult(10, null);
		assertEquals(1, frames.size());
	}

	@Test
	public void failedCalls() {
		UsbCamera camera = (UsbCamera) manager.getDeviceByType(27)[0];
		device(27).fail("open", "close", "startPreview", "stopPreview", "setConfig");
		assertEquals(-1, camera.open(1, null));
		assertEquals(-1, camera.close());
		assertEquals(-1, camera.startPreview(null));
		assertEquals(-1, camera.stopPreview());
		assertEquals(-1, camera.setConfig(new Bundle()));
	}
}

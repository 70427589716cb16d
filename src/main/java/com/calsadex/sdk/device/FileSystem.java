/*
 * Declares the file calls and tags the device with TYPE_FILESYSTEM. open takes the file name as
 * bytes and a mode and returns an int handle, which write, reader and close(int) then take along
 * with a buffer and its length.
 */
package com.calsadex.sdk.device;

/**
 * File system device operation abstract class. open returns a handle that write, reader and
 * close(int) take.
 */
public abstract class FileSystem extends Device {

	public FileSystem() {
		mType = TYPE_FILESYSTEM;
	}

	public abstract int write(int handle, byte[] buffer, int bufferLen);

	public abstract int reader(int handle, byte[] buffer, int bufferLen);

	public abstract int open(byte[] filename, int mode);

	/**
	 * Closes one handle. This overloads Device.close() and does not replace it.
	 */
	public abstract int close(int handle);

	public abstract String writeLocal(String data);

}

package com.eldelor.protocol;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * A byte transport to a CMP server: bound to an address, then connected, written and read in
 * whole byte counts.
 */
public interface CMPTransport {

	/** Read and connect timeout in milliseconds. */
	void setTimeOut(int ms);

	/** Takes the server address; returns false if it is not in this transport's form. */
	boolean bindAddress(String address);

	void connect() throws IOException, UnknownHostException;

	void close() throws IOException;

	void send(byte[] data) throws IOException;

	/** Returns exactly length bytes, waiting for them as needed. */
	byte[] recv(int length) throws IOException;
}

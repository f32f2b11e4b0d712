package com.eldelor.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * CMP transport over a TCP socket, bound to an address of the form "tcp://host:port".
 */
public class TCPIP implements CMPTransport {

	private static final String SCHEME = "tcp://";

	private String host;
	private int port;
	private int timeout = 0;
	private Socket socket;
	private DataInputStream in;
	private OutputStream out;

	public void setTimeOut(int ms) {
		timeout = ms;
		if (socket != null) {
			try {
				socket.setSoTimeout(ms);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean bindAddress(String address) {
		if (address == null || !address.startsWith(SCHEME)) {
			return false;
		}
		String rest = address.substring(SCHEME.length());
		int colon = rest.lastIndexOf(':');
		if (colon < 1) {
			return false;
		}
		try {
			port = Integer.parseInt(rest.substring(colon + 1).trim());
		} catch (NumberFormatException e) {
			return false;
		}
		host = rest.substring(0, colon).trim();
		return port > 0 && port < 65536;
	}

	public void connect() throws IOException, UnknownHostException {
		if (host == null) {
			throw new IOException("no address bound");
		}
		socket = new Socket();
		socket.connect(new InetSocketAddress(host, port), timeout);
		socket.setSoTimeout(timeout);
		in = new DataInputStream(socket.getInputStream());
		out = socket.getOutputStream();
	}

	public void close() throws IOException {
		if (socket != null) {
			socket.close();
		}
	}

	public void send(byte[] data) throws IOException {
		if (out == null) {
			throw new IOException("not connected");
		}
		out.write(data);
		out.flush();
	}

	public byte[] recv(int length) throws IOException {
		if (in == null) {
			throw new IOException("not connected");
		}
		byte[] buf = new byte[length];
		in.readFully(buf);
		return buf;
	}
}

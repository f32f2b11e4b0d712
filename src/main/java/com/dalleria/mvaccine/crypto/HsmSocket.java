package com.dalleria.mvaccine.crypto;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/** TCP link to the HSM: write sends bytes, read fills the whole buffer or throws EOFException. */
public class HsmSocket {
    private static final int TIMEOUT_MS = 15000;

    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;

    public HsmSocket(String host, int port) throws IOException {
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
        socket.setSoTimeout(TIMEOUT_MS);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    public void write(byte[] data) throws IOException {
        out.write(data);
        out.flush();
    }

    public void read(byte[] buffer) throws IOException {
        in.readFully(buffer);
    }

    public void close() throws IOException {
        socket.close();
    }
}

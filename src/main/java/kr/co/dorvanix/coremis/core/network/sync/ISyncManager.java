/*
 * Defines the connect, send, receive and close cycle that each transport implements, returning
 * integer status codes.
 */
package kr.co.dorvanix.coremis.core.network.sync;

public interface ISyncManager {

    public int connect(String host_addr, String secure_addr);

    int connect(String protocol, String host_addr, String port, String method, String secure_addr);

    int send(String data);

    int recv();

    int close();

    String getRespPayload();
}

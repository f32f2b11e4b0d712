package com.eldelor.wizsign.others.smartchannel.packet;

/**
 * One secure-channel message. phase is "hello", "keyexchange", "finish" or "data"; cert carries
 * the Base64 server certificate (hello), key the wrapped or encrypted key material (keyexchange,
 * finish) and spd the Base64 encrypted application data (data). Unused fields stay null.
 */
public class WSSecPacket {
	public String phase;
	public String cert;
	public String key;
	public String spd;
}

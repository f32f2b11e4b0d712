package com.eldelor.wizsign.others.smartchannel.packet;

import java.nio.charset.StandardCharsets;

/**
 * The wire form (SSPD) of a WSSecPacket: an XML-like text document, UTF-8,
 * {@code <sspd><phase>..</phase><cert>..</cert><key>..</key><spd>..</spd></sspd>}, where a null
 * field is left out and '&', '<', '>' in values are written as {@code &amp; &lt; &gt;}.
 * The stub E2E server (stubs/java/stubs/e2e) reads and writes the same form.
 */
public class WSSecPacketDocument {
	private static final String ROOT = "sspd";
	private static final String[] FIELDS = { "phase", "cert", "key", "spd" };

	public byte[] toSspd(WSSecPacket packet) {
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(ROOT).append('>');
		String[] values = { packet.phase, packet.cert, packet.key, packet.spd };
		for (int i = 0; i < FIELDS.length; i++) {
			if (values[i] == null)
				continue;
			sb.append('<').append(FIELDS[i]).append('>');
			sb.append(escape(values[i]));
			sb.append("</").append(FIELDS[i]).append('>');
		}
		sb.append("</").append(ROOT).append('>');
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	public WSSecPacket fromSspd(byte[] sspd) throws Exception {
		String doc = new String(sspd, StandardCharsets.UTF_8).trim();
		if (!doc.startsWith("<" + ROOT + ">") || !doc.endsWith("</" + ROOT + ">"))
			throw new Exception("not an SSPD document");
		WSSecPacket packet = new WSSecPacket();
		packet.phase = field(doc, "phase");
		packet.cert = field(doc, "cert");
		packet.key = field(doc, "key");
		packet.spd = field(doc, "spd");
		if (packet.phase == null)
			throw new Exception("SSPD document without phase");
		return packet;
	}

	private static String field(String doc, String name) {
		int start = doc.indexOf("<" + name + ">");
		if (start < 0)
			return null;
		start += name.length() + 2;
		int end = doc.indexOf("</" + name + ">", start);
		if (end < 0)
			return null;
		return unescape(doc.substring(start, end));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}
}

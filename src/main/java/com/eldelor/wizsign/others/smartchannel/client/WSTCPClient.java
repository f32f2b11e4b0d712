/*
 * Runs the client side of a secure channel over one TCP socket. hello builds the opening packet
 * and records the expected server certificate DN. makeKeyExchange (or NewmakeKeyExchange) reads
 * the server's hello, checks its certificate, and returns fresh SEED key material encrypted with
 * that certificate's RSA key. verifyKeyExchange then confirms the server's finish packet against
 * the stored hash, and only after that can the encrypt, decrypt and data methods use m_Key and
 * m_Iv, so these calls work only in this order on one instance. Each message on the wire is a
 * four-byte big-endian length from DataOutputStream.writeInt, followed by the serialized packet.
 */
package com.eldelor.wizsign.others.smartchannel.client;

import android.content.Context;
import android.os.Build;

import com.eldelor.wizsign.others.WizsignException;
import com.eldelor.wizsign.others.smartchannel.crypt.Algorithm;
import com.eldelor.wizsign.others.smartchannel.crypt.Crypto;
import com.eldelor.wizsign.others.smartchannel.crypt.WSCipherUtil;
import com.eldelor.wizsign.others.smartchannel.packet.WSSecPacket;
import com.eldelor.wizsign.others.smartchannel.packet.WSSecPacketDocument;
import com.eldelor.wizsign.others.task.SecurechannelCrlTask;
import com.eldelor.wizsign.others.task.SecurechannelCrlTaskRx;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WSTCPClient {
	public String cookie;
	/**
	 * SEED session key and CBC IV, each a 16-byte half of the 32 random bytes made during the key
	 * exchange; both stay null until then, so no encrypt or decrypt call has a key before it.
	 */
	public byte[] m_Key = null;
	public byte[] m_Iv = null;
	/**
	 * SHA-1 of the Base64-encoded key material, as returned by the Crypto hash call;
	 * verifyKeyExchange compares the server's decrypted reply against it.
	 */
	public String hash = null;
	/**
	 * Set by hello: whether the key exchange runs the CRL check, and the subject DN the server
	 * certificate must match, compared ignoring case.
	 */
	public boolean certVerify = false;
	public String CertificateDN = null;

	/**
	 * Last packet document, serialized bytes and cached SEED algorithm; doEncrypt, doDecrypt,
	 * encrypt and decrypt overwrite these on every call.
	 */
	public WSSecPacketDocument sspd = null;
	public Crypto crypto = null;
	public Algorithm seed = null;
	public byte[] sspdBytes = null;
	public String SecureChannelInitURL = null;
	public String scAddr = null;
	
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	
	public String getCookie() {
		return cookie;
	}
	
	/**
	 * Shared by every instance: the singleton, the last CRL task, and the one socket with its two
	 * streams. main opens them, requestCertificate replaces the streams and doServiceStop closes
	 * them.
	 */
	public static WSTCPClient instance = null;
	public static SecurechannelCrlTask crl = null;
	public static Socket socket;
	public static DataInputStream dis = null;
	public static DataOutputStream dos = null;

	/**
	 * Static, so each constructor that takes an address overwrites the values seen by all
	 * instances.
	 */
	public static String serverIP;
	public static int serverPort;
	public static String certDerPath;

	public WSTCPClient() {
		init();
	}

	public WSTCPClient(String serverIP, int serverPort) {
		WSTCPClient.serverIP = serverIP;
		WSTCPClient.serverPort = serverPort;
		init();
	}

	public WSTCPClient(String serverIP, int serverPort, String certDerPath) {
		WSTCPClient.serverIP = serverIP;
		WSTCPClient.serverPort = serverPort;
		WSTCPClient.certDerPath = certDerPath;
		init();
	}

	/**
	 * Lazy singleton: only the first call builds the client, so later calls ignore their address,
	 * port and certificate path and the first values stay. synchronized keeps two threads from
	 * both constructing it.
	 */
	public synchronized static WSTCPClient getInstance(String serverIP, int serverPort) {
		if (instance == null)
			instance = new WSTCPClient(serverIP, serverPort);
		return instance;
	}

	public synchronized static WSTCPClient getInstance(String serverIP, int serverPort, String certDerPath) {
		if (instance == null)
			instance = new WSTCPClient(serverIP, serverPort, certDerPath);
		return instance;
	}

	/**
	 * Demo driver, run with the arguments start, server IP, port and an optional certificate path;
	 * it walks the whole handshake and sends one encrypted message. Any exception is printed and
	 * the socket closed, while on success the socket stays open.
	 */
	public static void main(String argv[]) {
		try {
			if (argv.length < 1)
				return;

			if (argv[0].trim().equalsIgnoreCase("start")) {

				String serverIP = argv[1];
				int serverPort = Integer.parseInt(argv[2]);
				if (argv.length == 4) {
					instance = WSTCPClient.getInstance(serverIP, serverPort, argv[3]);
				} else {
					instance = WSTCPClient.getInstance(serverIP, serverPort);
				}

				socket = new Socket(serverIP, serverPort);
				dis = new DataInputStream(socket.getInputStream());
				dos = new DataOutputStream(socket.getOutputStream());

				String newSSPD = null;
				byte[] clientbuffer = null; /* 데모용으로 사용할 Byte 배열 */

				/*
				 * 
				 * 1. Client Hello를 SserverHello를 얻기 위하여 서버에 전송
				 */
				newSSPD = instance.hello(true, "cn=Example Server,ou=SERVER,ou=KICA,ou=SERVER,ou=licensedCA,o=KICA,c=KR");
				clientbuffer = newSSPD.getBytes();
				// Framing: a four-byte length, then the packet bytes; the server replies in the
				// same form, which readInt and readData read back.
				dos.writeInt(clientbuffer.length);
				dos.write(clientbuffer);
				dos.flush();

				/*
				 * 
				 * 2. ServerHello를 수신 처리
				 */
				int length = dis.readInt(); // 서버전문에 대한 정보를 수신
				byte[] serverbuffer = new byte[length];
				readData(dis, serverbuffer);

				/*
				 * 
				 * 3.1. KeyRequest 전문을 생성하여 서버에 전송
				 * 
				 * 3.2. 서버에서 KeyExchange 전문을 수신하여 대칭키 생성
				 */

				newSSPD = instance.makeKeyExchange(new String(serverbuffer)); // serverbuffer --> 서버에서 수신한 전문
				clientbuffer = newSSPD.getBytes();
				dos.writeInt(clientbuffer.length);
				dos.write(clientbuffer);
				dos.flush();

				/*
				 * 
				 * 4#. 서버의 KeyExchangeResponse 수신하여 키 검증 처리
				 */
				length = dis.readInt(); // 서버전문에 대한 정보를 수신
				serverbuffer = new byte[length];
				readData(dis, serverbuffer);
				// verifyKeyExchange throws on a bad finish packet, so pass is false only when the
				// reply's phase is not finish.
				Boolean pass = Boolean.valueOf(instance.verifyKeyExchange(new String(serverbuffer)));

				/*
				 * 
				 * 5. Application Data를 Encrypt 하여 서버에 전송
				 */

				if (pass.booleanValue()) {
					String data = "abcd";

					// doEncrypt returns a whole data packet, not bare ciphertext, so it can be
					// written straight to the stream.
					String encStr = instance.doEncrypt(data.getBytes());
					clientbuffer = encStr.getBytes();
					dos.writeInt(clientbuffer.length);
					dos.write(clientbuffer);
					dos.flush();

					length = dis.readInt(); // 서버전문에 대한 정보를 수신
					serverbuffer = new byte[length];
					readData(dis, serverbuffer);

					/*
					 * 
					 * 6. 서버로부터 Encrypting 된 Application Data를 수신하여 Decrypting 처리
					 */

					instance.doDecrypt(new String(serverbuffer));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fills the whole buffer: a single read may return fewer bytes than asked, so the loop moves
	 * pos forward and shrinks recvSize by each count. For a 10-byte buffer that arrives as 6 bytes
	 * then 4, the first read starts at pos 0 asking for 10 and the second at pos 6 asking for 4.
	 * The catch rethrows the exception unchanged.
	 */
	public static void readData(DataInputStream is, byte[] buffer) throws Exception {
		try {
			int recvSize = buffer.length;
			int tmpSize = 0;
			int pos = 0;

			while (recvSize > 0) {
				tmpSize = is.read(buffer, pos, recvSize);
				recvSize -= tmpSize;
				pos += tmpSize;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Closes the shared streams and socket for every instance; the streams are nulled, so
	 * writeData, readData and sendData need new streams, for example through requestCertificate,
	 * before they are used again.
	 */
	public void doServiceStop() throws IOException {
		dis.close();
		dis = null;
		dos.close();
		dos = null;
		socket.close();
	}

	/**
	 * Initializes the crypto library; a failure is only printed, so construction never fails
	 * because of it.
	 */
	private void init() {
		try {
			Crypto.initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the verification flag and expected DN for the key exchange, then builds a hello
	 * packet with an empty cert field. The serialized form is also kept in sspdBytes, and any
	 * failure becomes a WizsignException carrying only the message.
	 */
	public String hello(Boolean certvfy, String cdn) throws WizsignException {
		try {
			/*
			 * 1. SSPD --> Data Packet
			 */

			this.certVerify = certvfy;
			this.CertificateDN = cdn;

			WSSecPacket packet = new WSSecPacket();
			packet.phase = "hello";
			packet.cert = "";

			/*
			 * 2. Data Packet --> SSPD
			 */

			WSSecPacketDocument sspd = new WSSecPacketDocument();
			sspdBytes = sspd.toSspd(packet);
		} catch (Exception ee) {
			throw new WizsignException(ee.getMessage());
		}
		return new String(sspdBytes);

	}

	/**
	 * Takes the server's hello reply, whose cert field holds a Base64 X.509 certificate, and
	 * returns the key-exchange packet as a string. The certificate is decoded before the try
	 * block, so parse failures there reach the caller with their own type and not as a bare
	 * Exception.
	 */
	public String makeKeyExchange(String sspdString) throws Exception {
		/*
		 * 0. SSPD --> Data Packet2
		 */
		WSSecPacketDocument sspd = new WSSecPacketDocument();
		WSSecPacket packet = sspd.fromSspd(sspdString.getBytes());

		CertificateFactory x509cf = null;
		ByteArrayInputStream in = null;
		X509Certificate cert = null;
		x509cf = CertificateFactory.getInstance("X.509", "Eldelor");
		in = new ByteArrayInputStream(eldelor.jce.util.Base64.decode(packet.cert.getBytes()));
		cert = (X509Certificate) x509cf.generateCertificate(in);

		byte[] keyExchangeBytes = null;

		try {
			// Only a hello phase, matched ignoring case, produces a key exchange; for any other
			// phase keyExchangeBytes stays null.
			if (packet.phase.equalsIgnoreCase("hello")) {

				if (certVerify) {

					crl = new SecurechannelCrlTask();

					crl.execute(new X509Certificate[] { cert });
					
					// get waits for the task's Boolean result; false means the certificate failed
					// the revocation check.
					boolean crlResult = crl.get().booleanValue();
					
					if (!crlResult) {
						throw new Exception("_ERR_makeKeyExchange_CERT_VALIDATE_FAIL");
					}
					
					// CertificateDN is set by hello, so hello must come first; the server's
					// subject DN must equal it, ignoring case.
					if (!CertificateDN.equalsIgnoreCase(cert.getSubjectDN().getName())) {
						throw new Exception("_ERR_makeKeyExchange_DEFFERENT_CERT_DN");
					}

					/*
					 * 1. Key Material 생성 (Random 32byte)
					 */

					byte[] key = WSCipherUtil.genRandomKey(32);

					/*
					 * 2. Key Material(32) --> SEED Data Key(16), IV(16)
					 */
					m_Key = new byte[16];
					m_Iv = new byte[16];

					// Splits the 32 random bytes so one value carries both: bytes 0 to 15 become
					// the SEED key and bytes 16 to 31 the IV.
					System.arraycopy(key, 0, m_Key, 0, 16);
					System.arraycopy(key, 16, m_Iv, 0, 16);

					/*
					 * 3. Key Material --> Encoding to Base64
					 */
					String encodedKey = WSCipherUtil.encodeBase64(key);

					/*
					 * 4. Key Material --> Key Material Verify Key(SHA1 Hash)
					 */

					hash = Crypto.getInstance().getHash("SHA1").hash(encodedKey);

					/*
					 * 5. Data Packet 생성, Key Material & Key Material Verify
					 * Material에 대한 RSA 암호화
					 */

					packet = new WSSecPacket();
					packet.phase = "keyexchange";

					try {
						// The RSA plaintext is the Base64 key, a semicolon, the hash and a
						// semicolon, so the server can both recover the key and check it; any
						// failure here is reported only as the ENCRYPTION_FAIL code.
						packet.key = WSCipherUtil.doEncryptEncodeRSA(encodedKey + ";" + hash + ";", cert);

						/*
						 * 6. Data Packet --> SSPD
						 */

						keyExchangeBytes = new WSSecPacketDocument().toSspd(packet);
					} catch (Exception ee) {
						throw new Exception("_ERR_makeKeyExchange_ENCRYPTION_FAIL");
					}
				} else {

					// Without verification the CRL step is skipped, but the DN check and the key
					// steps are the same as in the verifying branch.
					if (!CertificateDN.equalsIgnoreCase(cert.getSubjectDN().getName())) {
						throw new Exception("_ERR_makeKeyExchange_DEFFERENT_CERT_DN");
					}

					/*
					 * 1. Key Material 생성 (Random 32byte)
					 */

					byte[] key = WSCipherUtil.genRandomKey(32);

					/*
					 * 2. Key Material(32) --> SEED Data Key(16), IV(16)
					 */
					m_Key = new byte[16];
					m_Iv = new byte[16];

					System.arraycopy(key, 0, m_Key, 0, 16);
					System.arraycopy(key, 16, m_Iv, 0, 16);

					/*
					 * 3. Key Material --> Encoding to Base64
					 */
					String encodedKey = WSCipherUtil.encodeBase64(key);

					/*
					 * 4. Key Material --> Key Material Verify Key(SHA1 Hash)
					 */

					hash = Crypto.getInstance().getHash("SHA1").hash(encodedKey);

					/*
					 * 5. Data Packet 생성, Key Material & Key Material Verify
					 * Material에 대한 RSA 암호화
					 */

					packet = new WSSecPacket();
					packet.phase = "keyexchange";

					try {
						packet.key = WSCipherUtil.doEncryptEncodeRSA(encodedKey + ";" + hash + ";", cert);

						/*
						 * 6. Data Packet --> SSPD
						 */

						keyExchangeBytes = new WSSecPacketDocument().toSspd(packet);
					} catch (Exception ee) {
						throw new Exception("_ERR_makeKeyExchange_ENCRYPTION_FAIL");
					}
				}

			}
		} catch (Exception ee) {
			// Rewraps every failure in a plain Exception that keeps just the message, so callers
			// see the _ERR_ codes as text and lose the original type and stack.
			throw new Exception(ee.getMessage());
		}
		return new String(keyExchangeBytes);
	}

	
	/**
	 * Same exchange as makeKeyExchange, but takes a Context so the revocation check can be chosen
	 * by platform level.
	 */
	public String NewmakeKeyExchange(Context xtx, String sspdString) throws Exception {
		/*
		 * 0. SSPD --> Data Packet2
		 */
		WSSecPacketDocument sspd = new WSSecPacketDocument();
		WSSecPacket packet = sspd.fromSspd(sspdString.getBytes());

		CertificateFactory x509cf = null;
		ByteArrayInputStream in = null;
		X509Certificate cert = null;
		x509cf = CertificateFactory.getInstance("X.509", "Eldelor");
		in = new ByteArrayInputStream(eldelor.jce.util.Base64.decode(packet.cert.getBytes()));
		cert = (X509Certificate) x509cf.generateCertificate(in);

		byte[] keyExchangeBytes = null;

		try {
			if (packet.phase.equalsIgnoreCase("hello")) {

				if (certVerify) {

					boolean crlResult = false ;
					// The SecurechannelCrlTaskRx path is used only when the device runs API level
					// 30 or higher and the app also targets 30 or higher; every other combination
					// falls back to the SecurechannelCrlTask that makeKeyExchange uses.
					if (Build.VERSION.SDK_INT >= 30) {
						if( xtx.getApplicationInfo().targetSdkVersion >=  30 ) {
							SecurechannelCrlTaskRx scr = new SecurechannelCrlTaskRx(cert);
							crlResult = scr.SccrlJobreturn();
						}
						else {
							crl = new SecurechannelCrlTask();
							crl.execute(new X509Certificate[] { cert });

							crlResult = crl.get().booleanValue();
						}
					} else {
						crl = new SecurechannelCrlTask();
						crl.execute(new X509Certificate[] { cert });

						crlResult = crl.get().booleanValue();
					}
					
					if (!crlResult) {
						throw new Exception("_ERR_makeKeyExchange_CERT_VALIDATE_FAIL");
					}
					
					if (!CertificateDN.equalsIgnoreCase(cert.getSubjectDN().getName())) {
						throw new Exception("_ERR_makeKeyExchange_DEFFERENT_CERT_DN");
					}

					/*
					 * 1. Key Material 생성 (Random 32byte)
					 */

					byte[] key = WSCipherUtil.genRandomKey(32);

					/*
					 * 2. Key Material(32) --> SEED Data Key(16), IV(16)
					 */
					m_Key = new byte[16];
					m_Iv = new byte[16];

					System.arraycopy(key, 0, m_Key, 0, 16);
					System.arraycopy(key, 16, m_Iv, 0, 16);

					/*
					 * 3. Key Material --> Encoding to Base64
					 */
					String encodedKey = WSCipherUtil.encodeBase64(key);

					/*
					 * 4. Key Material --> Key Material Verify Key(SHA1 Hash)
					 */

					hash = Crypto.getInstance().getHash("SHA1").hash(encodedKey);

					/*
					 * 5. Data Packet 생성, Key Material & Key Material Verify
					 * Material에 대한 RSA 암호화
					 */

					packet = new WSSecPacket();
					packet.phase = "keyexchange";

					try {
						packet.key = WSCipherUtil.doEncryptEncodeRSA(encodedKey + ";" + hash + ";", cert);

						/*
						 * 6. Data Packet --> SSPD
						 */

						keyExchangeBytes = new WSSecPacketDocument().toSspd(packet);
					} catch (Exception ee) {
						throw new Exception("_ERR_makeKeyExchange_ENCRYPTION_FAIL");
					}
				} else {

					if (!CertificateDN.equalsIgnoreCase(cert.getSubjectDN().getName())) {
						throw new Exception("_ERR_makeKeyExchange_DEFFERENT_CERT_DN");
					}

					/*
					 * 1. Key Material 생성 (Random 32byte)
					 */

					byte[] key = WSCipherUtil.genRandomKey(32);

					/*
					 * 2. Key Material(32) --> SEED Data Key(16), IV(16)
					 */
					m_Key = new byte[16];
					m_Iv = new byte[16];

					System.arraycopy(key, 0, m_Key, 0, 16);
					System.arraycopy(key, 16, m_Iv, 0, 16);

					/*
					 * 3. Key Material --> Encoding to Base64
					 */
					String encodedKey = WSCipherUtil.encodeBase64(key);

					/*
					 * 4. Key Material --> Key Material Verify Key(SHA1 Hash)
					 */

					hash = Crypto.getInstance().getHash("SHA1").hash(encodedKey);

					/*
					 * 5. Data Packet 생성, Key Material & Key Material Verify
					 * Material에 대한 RSA 암호화
					 */

					packet = new WSSecPacket();
					packet.phase = "keyexchange";

					try {
						packet.key = WSCipherUtil.doEncryptEncodeRSA(encodedKey + ";" + hash + ";", cert);

						/*
						 * 6. Data Packet --> SSPD
						 */

						keyExchangeBytes = new WSSecPacketDocument().toSspd(packet);
					} catch (Exception ee) {
						throw new Exception("_ERR_makeKeyExchange_ENCRYPTION_FAIL");
					}
				}

			}
		} catch (Exception ee) {
			throw new Exception(ee.getMessage());
		}
		return new String(keyExchangeBytes);
	}
	/**
	 * Checks the server's finish packet: its key field is Base64 SEED ciphertext under m_Key and
	 * m_Iv, and it must decrypt to the stored hash, compared ignoring case. It needs the key
	 * exchange first for the key, IV and hash. A mismatch or a decrypt failure throws, while a
	 * packet with any other phase returns false.
	 */
	public boolean verifyKeyExchange(String sspdString) throws Exception {
		boolean pass = false;
		WSSecPacketDocument sspd = new WSSecPacketDocument();
		crypto = Crypto.getInstance();

		WSSecPacket packet = sspd.fromSspd(sspdString.getBytes());

		try {
			if (packet.phase.equalsIgnoreCase("finish")) {
				Algorithm alg = crypto.getAlgorithm("SEED");

				byte[] rb = null;

				try {
					rb = alg.decrypt_b64eIn(packet.key.getBytes(), m_Key, m_Iv);
				} catch (Exception ee) {
					throw new Exception("_ERR_verifyKeyExchange_DECRYPTION_FAIL");
				}

				if (hash.compareToIgnoreCase(new String(rb)) == 0)
					pass = true;
				else
					throw new Exception("_ERR_verifyKeyExchange_KEY_VERIFY_FAIL");
			}
		} catch (Exception ee) {
			throw new Exception(ee.getMessage());
		}
		return pass;
	}

	/**
	 * Encrypts with the JCE SEED/CBC/PKCS5Padding cipher from the Eldelor provider, Base64-encodes
	 * the result and wraps it in a data packet, returning the serialized packet.
	 * Cipher.getInstance sits outside the try, so a missing algorithm or provider surfaces as its
	 * own exception and not as the ENCRYPTION_FAIL code.
	 */
	public String doEncrypt(byte[] request) throws Exception {
		

		byte[] encrypted = null;
		Exception ex = null;
		Cipher c = Cipher.getInstance("SEED/CBC/PKCS5Padding", "Eldelor");
		SecretKeyFactory skf = null;
		IvParameterSpec ivSpec2 = null;

		try {
			SecretKeySpec keySpec = new SecretKeySpec(m_Key, "SEED");
			ivSpec2 = new IvParameterSpec(m_Iv);

			skf = SecretKeyFactory.getInstance("SEED", "Eldelor");

			// 1: encrypt mode
			c.init(1, skf.generateSecret(keySpec), ivSpec2);
			// The 1 passed to init above is Cipher.ENCRYPT_MODE. PKCS5 padding always adds 1 to 16
			// bytes, so the 4-byte input from main encrypts to one 16-byte block, which is 24
			// Base64 characters.
			encrypted = eldelor.jce.util.Base64.encode(c.doFinal(request));
		} catch (Exception ee) {
			ee.printStackTrace();
			ex = new Exception("_ERR_doEncrypt_ENCRYPTION_FAIL");
			throw ex;
		}

		try {
			WSSecPacket packet = new WSSecPacket();
			packet.phase = "data";
			packet.spd = new String(encrypted);

			// Stores the document and bytes in the fields, replacing whatever an earlier call left
			// there.
			sspd = new WSSecPacketDocument();

			sspdBytes = sspd.toSspd(packet);
		} catch (Exception ee) {
			throw new Exception("_ERR_doEncrypt_MAKE_PACKET_FAIL");
		}
		return new String(sspdBytes);

	}

	/**
	 * Reverses doEncrypt: parses the data packet and decrypts its Base64 spd field with the SEED
	 * Algorithm. A parse error and a decrypt error both come out as the same DECRYPTION_FAIL code.
	 */
	public String doDecrypt(String response) throws Exception {

		byte[] decrypted = null;
		sspd = new WSSecPacketDocument();
		crypto = Crypto.getInstance();
		seed = crypto.getAlgorithm("SEED");

		try {
			WSSecPacket packet = sspd.fromSspd(response.getBytes());

			decrypted = seed.decrypt_b64eIn(packet.spd.getBytes(), m_Key, m_Iv);
		} catch (Exception ee) {
			throw new Exception("_ERR_doDecrypt_DECRYPTION_FAIL");
		}

		return new String(decrypted);
	}

	/**
	 * Works on bare Base64 ciphertext with no packet around it, using the same key and IV; failure
	 * is reported with the doEncrypt error code.
	 */
	public String encrypt(byte[] request) throws Exception {

		byte[] encrypted = null;

		crypto = Crypto.getInstance();
		seed = crypto.getAlgorithm("SEED");

		try {
			encrypted = seed.encrypt_b64eOut(request, m_Key, m_Iv);
		} catch (Exception ee) {
			throw new Exception("_ERR_doEncrypt_ENCRYPTION_FAIL");
		}
		
		return new String(encrypted);
	}

	/**
	 * Inverse of encrypt: expects Base64 SEED ciphertext made with the current key and IV, and
	 * reports failure with the doDecrypt code.
	 */
	public String decrypt(String response) throws Exception {

		byte[] decrypted = null;

		crypto = Crypto.getInstance();
		seed = crypto.getAlgorithm("SEED");

		try {
			decrypted = seed.decrypt_b64eIn(response.getBytes(), m_Key, m_Iv);
		} catch (Exception ee) {
			throw new Exception("_ERR_doDecrypt_DECRYPTION_FAIL");
		}

		return new String(decrypted);
	}

	/**
	 * Asks the server for its certificate with a hello packet whose cert field is a request
	 * string, and returns the certificate decoded from the reply. Any error is printed and null
	 * returned, so callers must check for null.
	 */
	public Certificate requestCertificate(DataInputStream dis, DataOutputStream dos) {
		// Replaces the shared static streams, so later writeData, readData and sendData calls on
		// any instance use these.
		WSTCPClient.dis = dis;
		WSTCPClient.dos = dos;

		WSSecPacket packet = null;
		WSSecPacketDocument sspd = null;
		byte[] decrypted = null;
		Certificate cert = null;

		try {
			// Cert 요청 전문 만들기
			packet = new WSSecPacket();
			packet.phase = "hello";
			packet.cert = "get ServerCert!";

			sspd = new WSSecPacketDocument();

			decrypted = sspd.toSspd(packet);

			dos.writeInt(decrypted.length);
			dos.write(decrypted);
			dos.flush();

			int length = WSTCPClient.dis.readInt(); // 서버전문에 대한 정보를 수신
			byte[] buffer = new byte[length];
			read(WSTCPClient.dis, buffer);

			sspd = new WSSecPacketDocument();
			packet = sspd.fromSspd(buffer);

			CertificateFactory x509cf = CertificateFactory.getInstance("X.509", "Eldelor");
			ByteArrayInputStream in = new ByteArrayInputStream(eldelor.jce.util.Base64.decode(packet.cert.getBytes()));
			cert = x509cf.generateCertificate(in);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cert;
	}

	/**
	 * Instance copy of the static readData loop; it blocks until the whole buffer is filled.
	 */
	public void read(DataInputStream is, byte[] buffer) throws Exception {
		try {
			int recvSize = buffer.length, tmpSize = 0, pos = 0;

			while (recvSize > 0) {
				tmpSize = is.read(buffer, pos, recvSize);
				recvSize -= tmpSize;
				pos += tmpSize;
			}
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Sends one encrypted data packet and returns without waiting for a reply; pair it with
	 * readData() to get the answer, or use sendData for both. It requires m_Key and m_Iv from the
	 * key exchange.
	 */
	public void writeData(String data) throws Exception {
		WSSecPacket packet = null;
		WSSecPacketDocument sspd = null;
		byte[] decrypted = null;

		try {
			// Data 요청 전문 만들기
			byte[] buffer = data.getBytes(); // 데이타 만들기

			Algorithm alg = Crypto.getInstance().getAlgorithm("SEED");
			buffer = alg.encrypt_b64eOut(buffer, m_Key, m_Iv); // 암호화

			packet = new WSSecPacket(); // 데이타 전문 만들기
			packet.phase = "data";
			packet.spd = new String(buffer);

			sspd = new WSSecPacketDocument();

			decrypted = sspd.toSspd(packet);

			dos.writeInt(decrypted.length); // 데이타 전송
			dos.write(decrypted);
			dos.flush();

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Reads one framed packet from the shared stream, decrypts its spd field and returns the text;
	 * unlike doDecrypt, errors pass through with their own type.
	 */
	public String readData() throws Exception {

		String respdata = null;

		try {
			int length = dis.readInt(); // response 사이즈 수신
			byte[] buffer = new byte[length]; // response
			read(dis, buffer);

			WSSecPacketDocument sspd = new WSSecPacketDocument();
			WSSecPacket packet = sspd.fromSspd(buffer);

			Algorithm alg = Crypto.getInstance().getAlgorithm("SEED");
			buffer = alg.decrypt_b64eIn(packet.spd.getBytes(), m_Key, m_Iv); // 복호화

			respdata = new String(buffer);

		} catch (Exception e) {
			throw e;
		}

		return respdata;
	}

	/**
	 * Request and response in one call: the same steps as writeData followed by readData, so the
	 * reply it reads is whatever next arrives on the shared stream.
	 */
	public String sendData(String data) throws Exception {
		WSSecPacket packet = null;
		WSSecPacketDocument sspd = null;
		byte[] decrypted = null;

		String respdata = "";
		try {
			byte[] buffer = data.getBytes(); // 데이타 만들기

			Algorithm alg = Crypto.getInstance().getAlgorithm("SEED");
			buffer = alg.encrypt_b64eOut(buffer, m_Key, m_Iv); // 암호화

			packet = new WSSecPacket(); // 데이타 전문 만들기
			packet.phase = "data";
			packet.spd = new String(buffer);

			sspd = new WSSecPacketDocument();

			decrypted = sspd.toSspd(packet);

			dos.writeInt(decrypted.length); // 데이타 전송
			dos.write(decrypted);
			dos.flush();
		} catch (Exception e) {
			throw e;
		}

		try {
			int length = dis.readInt(); // response 사이즈 수신
			byte[] buffer = new byte[length]; // response
			read(dis, buffer);

			sspd = new WSSecPacketDocument();
			packet = sspd.fromSspd(buffer);

			Algorithm alg = Crypto.getInstance().getAlgorithm("SEED");
			buffer = alg.decrypt_b64eIn(packet.spd.getBytes(), m_Key, m_Iv); // 복호화

			respdata = new String(buffer);

		} catch (Exception e) {
			throw e;
		}

		return respdata;
	}

}

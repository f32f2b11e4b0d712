/*
 * Encrypts text with SEED, ARIA, DES or DESEDE through CipherUtil, turning plain text into Base64
 * ciphertext and back, and posts a JSON body to a URL over HTTP or HTTPS. Each cipher method
 * checks key and IV lengths, builds a fresh CipherUtil for one direction, and returns null on any
 * cipher or Base64 failure. The network methods read the geturl and getdata fields. SecureDataSend
 * hands them to EldelorCryptoSend. SecureDataSendRx runs CryptoCall on an RxJava io thread, which
 * calls ServerSend. Both block the caller until they have a response string or null.
 */
package com.eldelor.wizsign.sdk;

import com.eldelor.wizsign.others.Connection;
import com.eldelor.wizsign.sdk.EldelorCmpTask.HttpsClient2;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import eldelor.jce.util.Base64;
import eldelor.jce.util.CipherUtil;
import eldelor.jce.util.JCEUtil;

public class EldelorCryptoService {
	
	/**
	 * Request body for the send methods; it is read only when a send runs, so it can be assigned
	 * after construction.
	 */
	public String getdata = null;
	/**
	 * Target URL string for the send methods; ServerSend picks its connection type by passing this
	 * to HttpsClient2.isHttps.
	 */
	public String geturl = null;
	
	/**
	 * Leaves geturl and getdata null, so they must be assigned before either send method is used;
	 * the cipher methods need neither.
	 */
	public EldelorCryptoService () {
		
		try {
			// A provider setup failure is only printed, so construction continues; the cipher
			// methods report their own failures by returning null.
			JCEUtil.initProvider();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	public EldelorCryptoService (String geturl, String getdata) {
		
		this.geturl = geturl;
		this.getdata = getdata;
		
		try {
			JCEUtil.initProvider();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	public String SEED_EnCrypt(String eldelor_plainText, String eldelor_key, String eldelor_iv) {
		
    	String eldelor_encryptedmsg = null;
    	
    	// Lengths are counted in characters, but the key bytes come from getBytes() in the
    	// platform default charset. A 15-character key returns the message string below instead of
    	// ciphertext, so callers must tell that apart from Base64 output.
    	if (eldelor_key.length() != 16 || eldelor_iv.length() != 16) {
    		return "key, iv length != 16";
    	}
    	
    	byte[] eldelor_key_byte = eldelor_key.getBytes();
    	byte[] eldelor_iv_byte = eldelor_iv.getBytes();
    	
    	CipherUtil eldelor_seedcipher = null;
    	byte[] eldelor_seedencryptedmsg = null;
    	try {
    		// true selects encryption; each call builds a new CipherUtil, so no cipher state
    		// carries over between calls.
    		eldelor_seedcipher = new CipherUtil("SEED", eldelor_key_byte, eldelor_iv_byte, true);
			eldelor_seedencryptedmsg = eldelor_seedcipher.doEncrypt(eldelor_plainText.getBytes());
			// Base64 keeps the raw ciphertext bytes representable as a String; the plaintext bytes
			// above also use the default charset.
			eldelor_encryptedmsg = new String(Base64.encode(eldelor_seedencryptedmsg));
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null; 
		}
		
    	return eldelor_encryptedmsg; 
	}
    
    public String SEED_DeCrypt(String eldelor_encryptedText, String eldelor_key, String eldelor_iv) {
    	
    	String eldelor_decryptedmsg = null;
    	
    	if (eldelor_key.length() != 16 || eldelor_iv.length() != 16) {
    		return "key, iv length != 16";
    	}
    	
    	byte[] eldelor_key_byte = eldelor_key.getBytes();
    	byte[] eldelor_iv_byte = eldelor_iv.getBytes();
    	
    	CipherUtil eldelor_seedcipher = null;
    	byte[] eldelor_seeddecryptedmsg = null;
    	try {
    		eldelor_seedcipher = new CipherUtil("SEED", eldelor_key_byte, eldelor_iv_byte, false);
    		// Input must be Base64 text produced by SEED_EnCrypt with the same key and IV;
    		// malformed Base64 or a failed decrypt ends in the catch and yields null.
    		byte[] eldelor_encryptedText_byte = Base64.decode(eldelor_encryptedText);
			eldelor_seeddecryptedmsg = eldelor_seedcipher.doDecrypt(eldelor_encryptedText_byte);
			// Decrypted bytes are read with the default charset, matching the getBytes() used when
			// encrypting on the same platform.
			eldelor_decryptedmsg = new String(eldelor_seeddecryptedmsg);
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null; 
		}
		
    	return eldelor_decryptedmsg; 
    }
    
    /**
     * Same flow as SEED_EnCrypt with the ARIA algorithm and the same 16-character key and IV rule.
     */
    public String ARIA_EnCrypt(String eldelor_plainText, String eldelor_key, String eldelor_iv) {
		
    	String eldelor_encryptedmsg = null;
    	
    	if (eldelor_key.length() != 16 || eldelor_iv.length() != 16) {
    		return "key, iv length != 16";
    	}
    	
    	byte[] eldelor_key_byte = eldelor_key.getBytes();
    	byte[] eldelor_iv_byte = eldelor_iv.getBytes();
    	
    	CipherUtil eldelor_ariacipher = null;
    	byte[] eldelor_ariaencryptedmsg = null;
    	try {
    		eldelor_ariacipher = new CipherUtil("ARIA", eldelor_key_byte, eldelor_iv_byte, true);
			eldelor_ariaencryptedmsg = eldelor_ariacipher.doEncrypt(eldelor_plainText.getBytes());
			eldelor_encryptedmsg = new String(Base64.encode(eldelor_ariaencryptedmsg));
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null; 
		}
		
    	return eldelor_encryptedmsg; 
	}
    
    /**
     * Mirror of SEED_DeCrypt using ARIA; false selects decryption.
     */
    public String ARIA_DeCrypt(String eldelor_encryptedText, String eldelor_key, String eldelor_iv) {
    	
    	String eldelor_decryptedmsg = null;
    	
    	if (eldelor_key.length() != 16 || eldelor_iv.length() != 16) {
    		return "key, iv length != 16";
    	}
    	
    	byte[] eldelor_key_byte = eldelor_key.getBytes();
    	byte[] eldelor_iv_byte = eldelor_iv.getBytes();
    	
    	CipherUtil eldelor_ariacipher = null;
    	byte[] eldelor_ariadecryptedmsg = null;
    	try {
    		eldelor_ariacipher = new CipherUtil("ARIA", eldelor_key_byte, eldelor_iv_byte, false);
    		byte[] eldelor_encryptedText_byte = Base64.decode(eldelor_encryptedText);
			eldelor_ariadecryptedmsg = eldelor_ariacipher.doDecrypt(eldelor_encryptedText_byte);
			eldelor_decryptedmsg = new String(eldelor_ariadecryptedmsg);
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null; 
		}
		
    	return eldelor_decryptedmsg; 
    }

    
    public String DES_EnCrypt(String eldelor_plainText, String eldelor_key, String eldelor_iv) {
		
    	String eldelor_encryptedmsg = null;
    	
    	// DES takes an 8-character key and IV; for example, key "abcdefgh" with IV "12345678"
    	// passes this check.
    	if (eldelor_key.length() != 8 || eldelor_iv.length() != 8) {
    		return "key, iv length != 8";
    	}
    	
    	byte[] eldelor_key_byte = eldelor_key.getBytes();
    	byte[] eldelor_iv_byte = eldelor_iv.getBytes();
    	
    	CipherUtil eldelor_descipher = null;
    	byte[] eldelor_desencryptedmsg = null;
    	try {
    		eldelor_descipher = new CipherUtil("DES", eldelor_key_byte, eldelor_iv_byte, true);
			eldelor_desencryptedmsg = eldelor_descipher.doEncrypt(eldelor_plainText.getBytes());
			eldelor_encryptedmsg = new String(Base64.encode(eldelor_desencryptedmsg));
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null; 
		}
		
    	return eldelor_encryptedmsg; 
	}
    
    public String DES_DeCrypt(String eldelor_encryptedText, String eldelor_key, String eldelor_iv) {
    	
    	String eldelor_decryptedmsg = null;
    	
    	if (eldelor_key.length() != 8 || eldelor_iv.length() != 8) {
    		return "key, iv length != 8";
    	}
    	
    	byte[] eldelor_key_byte = eldelor_key.getBytes();
    	byte[] eldelor_iv_byte = eldelor_iv.getBytes();
    	
    	CipherUtil eldelor_descipher = null;
    	byte[] eldelor_desdecryptedmsg = null;
    	try {
    		eldelor_descipher = new CipherUtil("DES", eldelor_key_byte, eldelor_iv_byte, false);
    		byte[] eldelor_encryptedText_byte = Base64.decode(eldelor_encryptedText);
			eldelor_desdecryptedmsg = eldelor_descipher.doDecrypt(eldelor_encryptedText_byte);
			eldelor_decryptedmsg = new String(eldelor_desdecryptedmsg);
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null; 
		}
		
    	return eldelor_decryptedmsg; 
    }
    
    public String DESEDE_EnCrypt(String eldelor_plainText, String eldelor_key, String eldelor_iv) {
    	
    	String eldelor_encryptedmsg = null;
    	
    	// DESEDE needs a 24-character key but an 8-character IV, so the two lengths are checked
    	// separately and the message names both.
    	if (eldelor_key.length() != 24 || eldelor_iv.length() != 8) {
    		return "key.length != 24 or iv.length != 8";
    	}
    	
    	byte[] eldelor_key_byte = eldelor_key.getBytes();
    	byte[] eldelor_iv_byte = eldelor_iv.getBytes();
    	
    	CipherUtil eldelor_desedecipher = null;
    	byte[] eldelor_desedeencryptedmsg = null;
    	try {
    		eldelor_desedecipher = new CipherUtil("DESEDE", eldelor_key_byte, eldelor_iv_byte, true);
			eldelor_desedeencryptedmsg = eldelor_desedecipher.doEncrypt(eldelor_plainText.getBytes());
			eldelor_encryptedmsg = new String(Base64.encode(eldelor_desedeencryptedmsg));
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null;
		}
    	
    	return eldelor_encryptedmsg;
    }
    
    public String DESEDE_DeCrypt(String eldelor_encryptedText, String eldelor_key, String eldelor_iv) {
    	
    	String eldelor_decryptedmsg = null;
    	
    	if (eldelor_key.length() != 24 || eldelor_iv.length() != 8) {
    		return "key.length != 24 or iv.length != 8";
    	}
    	
    	byte[] eldelor_key_byte = eldelor_key.getBytes();
    	byte[] eldelor_iv_byte = eldelor_iv.getBytes();
    	
    	CipherUtil eldelor_desedecipher = null;
    	byte[] eldelor_desededecryptedmsg = null;
    	try {
    		// Decrypt mode with the same 24/8 lengths that DESEDE_EnCrypt used.
    		eldelor_desedecipher = new CipherUtil("DESEDE", eldelor_key_byte, eldelor_iv_byte, false);
    		byte[] eldelor_encryptedText_byte = Base64.decode(eldelor_encryptedText);
    		eldelor_desededecryptedmsg = eldelor_desedecipher.doDecrypt(eldelor_encryptedText_byte);
    		eldelor_decryptedmsg = new String(eldelor_desededecryptedmsg);
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null;
		}
    	
    	return eldelor_decryptedmsg;
    }

    
   	public String SecureDataSend()  {
   		
   		String result = null;
   		
   		try {
   			// Passes URL then data as a two-element array and waits on get(), so this call blocks
   			// until EldelorCryptoSend finishes; any failure leaves result null.
   			result = new EldelorCryptoSend().execute(new String[]{geturl, getdata}).get();
   		} catch (Exception e) {
   			e.printStackTrace();
   			// Restores the interrupt flag that catching InterruptedException cleared, so callers
   			// further up can still see the interruption.
   			if (e instanceof InterruptedException) {
   				Thread.currentThread().interrupt();
   			}
   		}
   		
		return result;
       	}
    
   	/**
   	 * Reads geturl and getdata when call() runs, not when this field is created, so values
   	 * assigned after construction are used.
   	 */
   	public Callable<String> CryptoCall = new Callable<String>()
   	{
		@Override
		public String call() throws Exception
		{
			return ServerSend(geturl, getdata);
		}
	};
   	
    public String SecureDataSendRx()  {
       	//get data from server
	   	String result = null;

	   	try {
	   		// subscribeOn moves ServerSend onto an io thread, and blockingFirst holds the caller
	   		// until it emits. In RxJava 2 a null from ServerSend becomes an error, which is caught
	   		// below, so result is null in that case too.
	   		result = Observable.fromCallable(CryptoCall)
	               	.subscribeOn(Schedulers.io())
	               	.blockingFirst();
	   	} catch (Exception e) {
	   		e.printStackTrace();
	   	}
	   	
	   	return result;
   	}
     
    /**
     * Posts senddata as UTF-8 JSON to directory and returns the body only for status 200; any
     * other status, a declared length of zero, or an exception returns null. Redirects are not
     * followed, so a 3xx response also returns null.
     */
    private String ServerSend(String directory, String senddata) {
		
		HttpsURLConnection httpsURLConnection = null;
		HttpURLConnection mHttpConn = null;
		URL url = null;

		String result = null;

		try {
			url = new URL(directory);
			
			if(HttpsClient2.isHttps(url)) {
				// Runs Connection's default HTTPS setup before the connection is opened, so that
				// setup is in place when it opens.
				new Connection().setDefaultHttpsURLConnection();

				httpsURLConnection = (HttpsURLConnection) url.openConnection();	
				
				httpsURLConnection.setRequestMethod("POST");
				httpsURLConnection.setDoOutput(true);
				// Both timeouts are 30 seconds; a timeout throws, lands in the catch, and leaves
				// result null.
				httpsURLConnection.setConnectTimeout(30000);       //ms
				httpsURLConnection.setReadTimeout(30000);       //ms
				httpsURLConnection.setRequestProperty( "Content-Type", "application/json");
				httpsURLConnection.setInstanceFollowRedirects(false);

				httpsURLConnection.connect();

				DataOutputStream out = new DataOutputStream( httpsURLConnection.getOutputStream() );
				out.write( senddata.getBytes("UTF-8") );
				out.close();

				int responseCode = httpsURLConnection.getResponseCode();
				if (responseCode == 200) {
					// when Content-Length is absent (chunked), read the body until end of stream
					int size = httpsURLConnection.getHeaderFieldInt("Content-Length", 1);

					DataInputStream mInput = new DataInputStream(httpsURLConnection.getInputStream());    
			        // A Content-Length of 0 skips the read and leaves result null; with the
			        // default of 1, the body is read to the end of the stream.
			        if (size >= 1) {    
			            BufferedReader br;    
			            StringBuffer sb;    
			            String line;    
			                
			            br = new BufferedReader(new InputStreamReader(mInput, "UTF-8"));    
			            sb = new StringBuffer();    
			            // readLine drops line terminators, so a body with the lines "a" and "b"
			            // comes back as "ab".
			            while((line=br.readLine())!=null){    
			                sb.append(line);    
			            }    
			            result = sb.toString();   
			        }    
				}	
			} else {
				// The plain HTTP branch repeats the HTTPS settings but skips Connection's default
				// HTTPS setup.
				mHttpConn = (HttpURLConnection) url.openConnection();
				
				mHttpConn.setRequestMethod("POST");
				
				mHttpConn.setDoOutput(true);
				mHttpConn.setConnectTimeout(30000);       //ms
				mHttpConn.setReadTimeout(30000);       //ms
				
				mHttpConn.setRequestProperty( "Content-Type", "application/json");
				
				mHttpConn.setInstanceFollowRedirects(false);

				mHttpConn.connect();

				DataOutputStream out = new DataOutputStream( mHttpConn.getOutputStream() );
				out.write( senddata.getBytes("UTF-8") );
				out.close();
				
				int responseCode = mHttpConn.getResponseCode();
				if (responseCode == 200) {
					// when Content-Length is absent (chunked), read the body until end of stream
					int size = mHttpConn.getHeaderFieldInt("Content-Length", 1);

					DataInputStream mInput = new DataInputStream(mHttpConn.getInputStream());    
			        if (size >= 1) {    
			            BufferedReader br;    
			            StringBuffer sb;    
			            String line;    
			                
			            br = new BufferedReader(new InputStreamReader(mInput, "UTF-8"));    
			            sb = new StringBuffer();    
			            while((line=br.readLine())!=null){    
			                sb.append(line);    
			            }    
			            result = sb.toString();   
			        }    
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Only the connection opened by the chosen branch is non-null, and it is disconnected
			// whether or not the request succeeded.
			if (httpsURLConnection != null) {
				httpsURLConnection.disconnect();
			}
			if (mHttpConn != null) {
				mHttpConn.disconnect();
			}
		}
		
		return result;
	}
}

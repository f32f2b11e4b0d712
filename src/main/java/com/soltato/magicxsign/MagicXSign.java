/*
 * Wraps a certificate and cryptography toolkit in one stateful object. It reads X.509 attributes,
 * validates certificate paths, builds and verifies CMS signed and enveloped data, and runs
 * symmetric and asymmetric ciphers. It also manages certificate and private-key pairs in a
 * database store, a disk store or both, chosen by bits 1 and 2 of mediaFlags. Per-call objects sit
 * in public fields and are mostly nulled in finally blocks, while contentKey, signedData and
 * pathValidator carry over between calls. Init supplies the context that the config copy and the
 * database store need, and MEDIA_Load must precede the MEDIA_ reads and writes.
 */
package com.soltato.magicxsign;

import android.content.Context;
import android.text.format.DateFormat;

import com.soltato.dstoolkit.DSToolkit;
import com.soltato.dstoolkit.cert.CertPathValidator;
import com.soltato.dstoolkit.cert.X509Certificate;
import com.soltato.dstoolkit.cms.EnvelopedData;
import com.soltato.dstoolkit.cms.SignedData;
import com.soltato.dstoolkit.crypto.Cipher;
import com.soltato.dstoolkit.crypto.KeyGenerator;
import com.soltato.dstoolkit.crypto.MessageDigest;
import com.soltato.dstoolkit.crypto.PrivateKey;
import com.soltato.dstoolkit.crypto.PublicKey;
import com.soltato.dstoolkit.crypto.Random;
import com.soltato.dstoolkit.crypto.SecretKey;
import com.soltato.dstoolkit.crypto.Signature;
import com.soltato.dstoolkit.pkcs.Pkcs5;
import com.soltato.dstoolkit.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.integrity.NativeLoader;

public class MagicXSign {
	
	/**
	 * Certificate parsed by the current call. CERT_GetAttribute with fromStr false and the
	 * CMS_Sign_ steps reuse the one left here, while most other methods null it in finally.
	 */
	public X509Certificate	signingCert       = null;
	/**
	 * Private key decrypted from a password-protected blob by the current call; each method that
	 * sets it nulls it again in finally.
	 */
	public PrivateKey		privateKey        = null;
	/**
	 * CMS signed-data builder shared by CMS_Sign_Init, CMS_Sign_GetTBSData and CMS_Sign_Compose.
	 * CMS_SignData and CMS_VerifyData replace it, and CMS_SignData nulls it when done.
	 */
	public SignedData		signedData        = null;
	/**
	 * Codec that opens and re-encrypts stored private keys with a password; recreated by each call
	 * that needs it.
	 */
	public Pkcs5			pkcs5Codec        = null;
	/**
	 * Symmetric key with its IV, used by CRYPTO_Encrypt, CRYPTO_Decrypt, CRYPTO_GetKey and
	 * CRYPTO_GetIV. CRYPTO_GenKeyAndIV, CRYPTO_SetKeyAndIV or CMS_EncryptData sets it, and it
	 * stays until replaced.
	 */
	public SecretKey		contentKey        = null;
	/**
	 * Created lazily by the first of CERT_AddTrustedCert, CERT_AddTrustedCertEX or
	 * CERT_VerifyCert. Whichever runs first picks the constructor, and later calls reuse that
	 * instance with the trust anchors already added.
	 */
	public CertPathValidator pathValidator    = null;
	/**
	 * Database store, used when mediaFlags bit 1 is set; opened by MEDIA_Load or MEDIA_ReLoad and
	 * closed by Finish.
	 */
	public DbStorage		dbStorage         = null;
	/**
	 * Disk store, used when mediaFlags bit 2 is set; loaded by MEDIA_Load or MEDIA_ReLoad and
	 * closed by Finish.
	 */
	public DiskStorage		diskStorage       = null;
	/**
	 * Set by Init or init and dropped by Finish.
	 */
	public Reserved			keyCache          = null;
	
	/**
	 * Certificate count of the database store as last read by a MEDIA_ call. Slots below it live
	 * in the database, and a disk slot is slotNo minus this value.
	 */
	public int				threadCount       = 0;
	public Context			context           = null;
	/**
	 * Slot numbers saved by MEDIA_Load so that MEDIA_ReLoad can reopen the stores the same way;
	 * MEDIA_UnLoad resets them to 0.
	 */
	public int				dbSlot            = 0;
	public int				dbSubSlot         = 0;
	public int				diskSlot          = 0;
	/**
	 * Bit 1 enables the database store and bit 2 the disk store. When both are set, reads try the
	 * database first and fall back to disk.
	 */
	public int				mediaFlags        = 0;
	/**
	 * Disk path from MEDIA_Load, reused by MEDIA_ReLoad.
	 */
	public String			diskPath          = null;
	/**
	 * Private directory the toolkit configuration file is copied into; set by
	 * copyConfigFromAssets.
	 */
	public String			configDir         = null;
	
	public boolean			initialized       = false;
	
	public  static boolean  trustFlag         = false;
	public boolean			unusedFlag        = false;
	/**
	 * Padding name appended to the key algorithm and "/CBC/" by CRYPTO_Encrypt and CRYPTO_Decrypt;
	 * change it with CRYPTO_SetPaddingType.
	 */
	public String			paddingType       = "PKCS5";
	
	// Extracts the value that follows the given attribute type (e.g. "o=") in a DN string.
	public static String getDnValue(String type, String dn) throws Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CERT_GetDataFromDN", 1, 101);
		int nStartO = 0;
		int nEndO = 0;
		
		// strDN only gathers trace text and has no effect on the returned value.
		String strDN = " DN: " + dn + " Type: " + type;
		// Matching is a case-sensitive search for the first occurrence of type anywhere in dn. A
		// type absent from dn returns an empty string.
		nStartO = dn.indexOf(type);
		if(nStartO >= 0)
            nStartO += type.length();
		else
            return "";
		
		strDN = strDN + " StartO[" + nStartO + "]";
		// Example: with dn "cn=Foo,o=Bar,c=KR" and type "o=", the match is at 7, so the start is
		// 9. The next comma is at 12, and substring(9, 12) yields "Bar".
		nEndO = dn.indexOf(",",nStartO);
		strDN = strDN + " EndO[" + nEndO + "]";
		// With no comma after the value, indexOf gives -1 and the value runs to the end of dn, as
		// happens for the last attribute.
		if(nEndO>0)
            type = dn.substring(nStartO, nEndO);
		else
            type = dn.substring(nStartO);
        
		MagicXSign_Exception.trace("MagicXSign", strDN + " O[" + type + "]", 2, 101);
        MagicXSign_Exception.trace("MagicXSign", "CERT_GetDataFromDN", 3, 101);
		
		return type;
	}

    // Copies the toolkit configuration file from the assets into the app's private directory.
    private void copyConfigFromAssets() throws MagicXSign_Exception {
        MagicXSign_Exception.trace("MagicXSign", "CERT_SetVerifyConf", 1, 101);
        String path;

        try {
            // configDir is stored before the copy, so callers that build the config path get it
            // even if the later read or write fails.
            path = context.getDir("dstkconf", Context.MODE_PRIVATE).getAbsolutePath();
            configDir = path;
            String configName = path + "/" + "DSToolkitV30.conf";
 			// The file is rewritten from the asset on every call, replacing any copy already
 			// there.
 			File tmpFile = new File(configName);

            InputStream is = null;
            try {
                is = NativeLoader.readAsset(context.getAssets(), "DSToolkitV30.conf");
            } catch(IOException ioe) {
                // A missing asset becomes error 1545, which the outer catch reports like any other
                // failure.
                throw new MagicXSign_Exception("Don't Exist ConfigFile", 1545);
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf  = new byte[1024];
            int    nRead= 0;

            try {
                // Reads the asset in 1 KB chunks until read returns -1, then writes all gathered
                // bytes to the file in one write.
                while(true){
                    nRead = is.read(buf, 0, buf.length);
                    if(nRead==-1) break;
                    baos.write(buf, 0, nRead);
                }
            } finally {
                // Closing in finally releases the asset stream even when a read fails.
                is.close();
            }
            baos.flush();

            FileOutputStream fos = new FileOutputStream(tmpFile);
            try {
                fos.write(baos.toByteArray());
            } finally {
                fos.close();
            }
        } catch(Exception e) {
            MagicXSign_Exception.report("MagicXSign", e);
        }

        MagicXSign_Exception.trace("MagicXSign", "CERT_SetVerifyConf", 1, 101);
    }

    // Unwraps the SubjectPublicKeyInfo DER structure down to the RSA public key.
    public static byte[] getRsaPublicKey(byte[] keyBin) throws Exception
    {
        MagicXSign_Exception.trace("MagicXSign", "CERT_GetRSAPubKey", 1, 101);
        int[] len = new int[1];
        int[] innerLen = new int[1];

        byte[] rsaKey = null;

        try {
            // Peels the key through Asn1Util in four steps: unwrap keyBin once, unwrap again while
            // recording a length in innerLen, drop innerLen[0] bytes from the front, then unwrap
            // what remains.
            rsaKey = Asn1Util.unwrapDer(keyBin, len);

            MagicXSign_Exception.trace("MagicXSign", "SubKeyInfo : " + Asn1Util.toHexString(keyBin, keyBin.length), 2, 101);
            rsaKey = Asn1Util.unwrapDer(rsaKey, innerLen);
            rsaKey = Asn1Util.copyRange(rsaKey, innerLen[0], rsaKey.length - innerLen[0]);
            rsaKey = Asn1Util.unwrapDer(rsaKey, len);

            MagicXSign_Exception.trace("MagicXSign", "RSA Pub Key : " + Asn1Util.toHexString(rsaKey, rsaKey.length), 2, 101);
        } catch(Exception e) {
            // Any parse failure gives null, which callers such as CERT_GetKeyID and
            // CERT_GetAttribute type 8 then run into.
            rsaKey = null;
            MagicXSign_Exception.report("MagicXSign", e);
        }

        MagicXSign_Exception.trace("MagicXSign", "CERT_GetRSAPubKey", 3, 101);
        return rsaKey;
    }
	
	public byte[] BASE64_Decode(String data) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "BASE64_Decode", 1, 101);
		byte[] result = null;
		
		try {
			// A fresh toolkit codec is built per call; a decode failure leaves result null.
			Base64 base64Codec = new Base64();
			result = base64Codec.decode(data);
		} catch (Exception e) {
			result = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
        MagicXSign_Exception.trace("MagicXSign", "BASE64_Decode", 3, 101);
		return result;
	}
	
	public String BASE64_Encode(byte[] data) throws MagicXSign_Exception 
	{
		MagicXSign_Exception.trace("MagicXSign", "BASE64_Encode", 1, 101);
		String result = null;
		
		try {
			// Same pattern as decoding: a new codec per call, and null after a failure.
			Base64 base64Codec = new Base64();
			result = base64Codec.encode(data);
		} catch (Exception e) {
			result = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
        
		MagicXSign_Exception.trace("MagicXSign", "BASE64_Encode", 3, 101);
        return result;
	}
	
	public boolean CERT_AddTrustedCert(byte[] cert) throws MagicXSign_Exception 
	{
		MagicXSign_Exception.trace("MagicXSign", "CERT_AddTrustedCert", 1, 101);
		boolean result = true;
		
		// The validator is built outside the try, so a failing constructor propagates to the
		// caller instead of yielding false.
		if (pathValidator == null) {
            pathValidator = new CertPathValidator();
        }
		
		try {
			X509Certificate trustedCert = new X509Certificate(cert);
			// Uses addCACert, whereas CERT_AddTrustedCertEX uses addTrustedRootCert on a validator
			// built from the config file.
			pathValidator.addCACert(trustedCert);
			MagicXSign_Exception.trace("MagicXSign", "CERT_AddTrustedCert", 3, 101);
		} catch (Exception e) {
			result = false;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
        MagicXSign_Exception.trace("MagicXSign", "CERT_AddTrustedCert", 3, 101);
		
        return result;
	}
	
	public boolean CERT_AddTrustedCertEX(byte[] cert) throws MagicXSign_Exception 
	{
		MagicXSign_Exception.trace("MagicXSign", "CERT_AddTrustedCertEX", 1, 101);
		boolean result = true;
		
		// The configuration file is copied on every call, before the validator that reads it is
		// built.
		copyConfigFromAssets();
		
		try {
			if (pathValidator == null) {
                // Only a first-time creation uses the config path. A validator made earlier by
                // CERT_AddTrustedCert or CERT_VerifyCert is kept as it is.
                pathValidator = new CertPathValidator(configDir + "/" + "DSToolkitV30.conf");
            }
			
			X509Certificate trustedRootCert = new X509Certificate(cert);
			pathValidator.addTrustedRootCert(trustedRootCert);
			MagicXSign_Exception.trace("MagicXSign", "CERT_AddTrustedCertEX", 3, 101);
			
		} catch (Exception e) {
			result = false;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
        MagicXSign_Exception.trace("MagicXSign", "CERT_AddTrustedCertEX", 3, 101);
		
        return result;
	}
	
	public String CERT_GetAttribute(byte[] cert, int type, boolean fromStr) throws MagicXSign_Exception 
	{
		MagicXSign_Exception.trace("MagicXSign", "CERT_GetAttribute", 1, 101);
		
		String result = null;
		
		try {
			// With fromStr true the bytes are parsed into signingCert. With false the bytes are
			// ignored and the certificate from an earlier call is read; MEDIA_WriteCertAndPriKey
			// relies on this by passing null after its first call.
			if (fromStr) {
                MagicXSign_Exception.trace("MagicXSign", "First Load Cert : " + cert + " CertLen : " + cert.length, 2, 101);
                signingCert = new X509Certificate(cert);
            }
			
			MagicXSign_Exception.trace("MagicXSign", "CERT TYPE[" + type + "]", 2, 101);
			
			// type selects the attribute. An unlisted type is traced and the method returns null.
			switch (type) {
			case 1:
				int certVersion = signingCert.getVersion();
				// The version gets a V prefix, so version 3 gives "V3".
				result = new StringBuilder("V").append(certVersion).toString();
				break;
				
			case 2:
				// Type 2 gives the serial number's byte form as hex, while type 19 gives its
				// toString form.
				byte[] serialNum = signingCert.getSerialNumber().toByteArray();
				result = Asn1Util.toHexString(serialNum, serialNum.length);
				break;
				
			case 3:
				result = signingCert.getIssuerDN();
				break;
				
			case 4:
				// Types 4 and 5 format the validity bounds with the pattern shown, on a 24-hour
				// clock.
				result = new StringBuilder().append(DateFormat.format("yyyy-MM-dd HH:mm:ss", signingCert.getNotBefore())).toString();
				break;
				
			case 5:
				result = new StringBuilder().append(DateFormat.format("yyyy-MM-dd HH:mm:ss", signingCert.getNotAfter())).toString();
				break;

			case 6:
				result = signingCert.getSubjectDN();
				break;
				
			case 7:
				// Key algorithm followed by the key length in parentheses; an algorithm "RSA" with
				// length 2048 gives "RSA(2048)".
				result = new StringBuilder().append(signingCert.getSubjectPublicKeyInfo().getKeyAlg())
											.append("(")
				                            .append(signingCert.getSubjectPublicKeyInfo().getKeyLen())
				                            .append(")")
				                            .toString();
				break;
				
			case 8:
				// Hex of the inner key bytes extracted by getRsaPublicKey. If that returns null,
				// rawMod.length throws, and after the report the result stays null.
				byte[] rawMod = getRsaPublicKey(signingCert.getSubjectPublicKeyInfo().getKey());
				result = Asn1Util.toHexString(rawMod, rawMod.length);
				break;
			case 9:
				result  = signingCert.getAIA();
				break;
			case 10:
				result  = signingCert.getAuthorityKeyID();
				break;
			case 11:
				result  = signingCert.getSubjectKeyID();
				break;
			case 12:
				result  = signingCert.getKeyUsage();
				break;
			case 13:
				result  = signingCert.getCertPolicy(false);
				break;
			case 14:
				result  = signingCert.getCertPolicy(true);
				break;
			case 15:
				result  = signingCert.getSubjectAltName();
				break;
			case 16:
				result  = signingCert.getCRLDP();
				break;
			case 17:
				result = signingCert.getRealName();
				break;
			case 18:
				result = signingCert.getSigAlgName();
				break;
			case 19:
				result = signingCert.getSerialNumber().toString();
				break;
			default:
				MagicXSign_Exception.traceError("PKI", 1013, "Not Supported Attribute Type["+type+"]", 2, 301);
				break;
			}
			
		} catch (Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
        MagicXSign_Exception.trace("MagicXSign", "CERT_GetAttribute", 3, 101);
		
        return result;
	}
	
	public byte[] CERT_GetKeyID(byte[] cert) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CERT_GeyKeyID", 1, 101);		
		byte[] result = null;
		
		try {
			X509Certificate originalCert = new X509Certificate(cert);
			
			// The key id is the SHA1 digest of the bytes getRsaPublicKey extracts from the subject
			// public key, so it is 20 bytes long.
			byte[] rawMod = getRsaPublicKey(originalCert.getSubjectPublicKeyInfo().getKey());
			result = MessageDigest.getInstance("SHA1").digest(rawMod);
			
		} catch (Exception e) {
			result = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
        MagicXSign_Exception.trace("MagicXSign", "CERT_GetKeyID", 3, 101);
		
		return result;
	}
	
	public byte[] CERT_GetSubjectKeyID(byte[] cert) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CERT_GetSubjectKeyID", 1, 101);	
		byte[] result = null;
		
		try {
			X509Certificate	originalCert = new X509Certificate(cert);
			
			// The subject key id arrives as a String and is turned into bytes with the platform
			// default charset, giving that text's bytes.
			result = originalCert.getSubjectKeyID().getBytes();
			
		} catch (Exception e) {
			result = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
        MagicXSign_Exception.trace("MagicXSign", "CERT_GetSubjectKeyID", 3, 101);
		
		return result;
	}
	
	public boolean CERT_VerifyCert(int type, byte[] cert) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CERT_VerifyCert", 1, 101);
		boolean result =  true;
		
		// This runs outside the try. A new validator is built from type, or an existing one is
		// switched to that range with setVerifyRange; a failure here propagates.
		if (pathValidator == null) {
			pathValidator = new CertPathValidator(type);
		} else {
			pathValidator.setVerifyRange(type);
		}
		
		try {
			X509Certificate verifyCert = new X509Certificate(cert);
			// Success means validate returned without an exception; any thrown exception turns the
			// result false.
			pathValidator.validate(verifyCert);
			
			MagicXSign_Exception.trace("MagicXSign", "CERT_VerifyCert", 3, 101);
		} catch (Exception e) {
			result = false;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
        MagicXSign_Exception.trace("MagicXSign", "CERT_VerifyCert", 3, 101);
		
		return result;
	}
	
	public boolean CERT_VerifyCertEX(int type, int subtype, byte[] cert) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CERT_VerifyCertEX", 1, 101);
		boolean result = true;
		
		// The config is copied again on each call, before the toolkit is re-initialised from it.
		copyConfigFromAssets();
		
		try {
			// Needs a validator from an earlier trust call. Without one, error 1544 is thrown and
			// reported, and the result is false.
			if (pathValidator != null) {
				// Re-initialises the toolkit with the copied config directory before each
				// validation; subtype sets the revocation-check mode.
				DSToolkit.init(configDir);
				pathValidator.setRevokationCheck(subtype);
				
				X509Certificate verifyCert = new X509Certificate(cert);
				pathValidator.validate(type, verifyCert);
				
				MagicXSign_Exception.trace("MagicXSign", "CERT_VerifyCertEX", 3, 101);
			} else {
				throw new MagicXSign_Exception("Did't perform CERT_AddTrustedCertEX()", 
											    1544);
			}
		} catch (Exception e) {
			result = false;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
        MagicXSign_Exception.trace("MagicXSign", "CERT_VerifyCertEX", 3, 101);
		
		return result;		
	}
	
	public byte[] CMS_DecryptData(byte[] signCert, byte[] privateKey, 
								  String rand, byte[] encData) 
			   throws MagicXSign_Exception 
	{
		MagicXSign_Exception.trace("MagicXSign", "CMS_DecryptData", 1, 101);
		
		byte[] result = null;
		
		try {
			// The local signedData is an EnvelopedData and is separate from the signedData field.
			EnvelopedData signedData = new EnvelopedData();
			signingCert = new X509Certificate(signCert);
			
			pkcs5Codec = new Pkcs5();
			// The privateKey parameter is the stored encrypted key and rand is its password;
			// this.privateKey receives the decrypted key.
			this.privateKey = pkcs5Codec.decrypt(privateKey, rand);
			
			// process recovers the plain content using the recipient certificate together with the
			// decrypted private key.
			result = signedData.process(encData, signingCert, this.privateKey);
			
		} catch (Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
		} finally {
			// finally clears all three fields whether or not decryption succeeded.
			signingCert = null;
			pkcs5Codec = null;
			this.privateKey = null;
		}
		
		MagicXSign_Exception.trace("MagicXSign", "CMS_DecryptData", 3, 101);
		
		return result;
	}
	
	public byte[] CMS_EncryptData(int type, String rand, 
								  byte[] recipientCert, byte[] plainData) 
				  throws MagicXSign_Exception {
		
		MagicXSign_Exception.trace("MagicXSign", "CMS_EncryptData", 1, 101);
		byte[] result = null;
		
		try {
			// type and rand go to the EnvelopedData constructor, and the recipient must be added
			// before generate.
			EnvelopedData signedData = new EnvelopedData(type, rand);
			signingCert = new X509Certificate(recipientCert);
			signedData.addRecipient(signingCert);
			
			byte[] encrypted = signedData.generate(plainData);
			// The content key is kept in contentKey so that CRYPTO_GetKey, CRYPTO_GetIV and
			// CRYPTO_Encrypt can use the same key afterwards.
			contentKey = signedData.getSecretKey();
			result = encrypted;
			
		} catch (Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
			
		} finally {
			signingCert = null;
		}
		
		MagicXSign_Exception.trace("MagicXSign", "CMS_EncryptData", 3, 101);
		
		return result;
	}
	
	public byte[] CMS_SF_makeEnvelopedVID(byte[] rspCert, String uniqID, 
										  String rand, int slotNo) 
										  throws MagicXSign_Exception {
		
		byte[] result = null;
		
        // pri must hold the whole plain structure in 64 bytes. If uniqueID plus the VID random
        // plus 7 header bytes exceeds that, put throws and the method returns null.
        ByteBuffer pri = ByteBuffer.allocate(64);
        ByteBuffer envelop_info = ByteBuffer.allocate(32);
		
        byte[] iv = new byte[16];
        
		try {
			// 1. Read KM Cert
			byte[] kmCert = MEDIA_ReadCert(slotNo, 1, null);
			
			// Both the certificate and the key are read as type 1 from slotNo. If either is
			// missing the method returns null, and finally still clears the fields.
			if (kmCert == null) {
				MagicXSign_Exception.trace("CMS_SF_makeEnvelopedVID", "Get Km Cert is Failed", 2, 301);
				return null;
			}
			
			//2. Read KM Private Key
			byte[] kmKey = MEDIA_ReadPriKey(slotNo, 1);
			
			if (kmKey == null) {
				MagicXSign_Exception.trace("CMS_SF_makeEnvelopedVID", " Get Km PriKey is Failed", 2, 301);
				return null;
			}
			
			
			//3. kmPriKey Decrypt
            pkcs5Codec = new Pkcs5();
            
            // uniqueID uses the platform default charset, and these bytes, not the String, go into
            // the structure.
            byte[] uniqueID = uniqID.getBytes();
            
            signingCert = new X509Certificate(kmCert);
            privateKey = pkcs5Codec.decrypt(kmKey, rand);
            byte[] vidRand = privateKey.getRandomForVID();
            // uniqID is checked against the VID random held in the decrypted key. A mismatch
            // throws, and null is returned before anything is encrypted.
            signingCert.verifyVID(uniqID, vidRand);
			
			//4. Make vidRandom
            Random sRand = new Random();
            // These 16 random bytes later become the SEED key material; only their
            // public-key-encrypted form leaves the method.
            byte[] make_rand = sRand.generateRandom(16);
            
            
            // encrypt_rand
            signingCert = new X509Certificate(rspCert);
            PublicKey pub = signingCert.getSubjectPublicKeyInfo();
            String algo_name = pub.getKeyAlg();
            
            Cipher akce = Cipher.getInstance(algo_name);
            // Encrypts the random under the responder certificate's public key using mode 1, the
            // mode the encrypt paths of this class use.
            akce.init(1, pub);
            
            byte[] envelop_rand = akce.doFinal(make_rand);
            
			//5. SEQUENCE { UniqueID,
			//				VIDRandom }
            pri.put((byte) 48);
            // Each length is one byte. Example: a 13-byte uniqID and a 20-byte VID random give
            // inner content of 2+13 plus 3+20, which is 38, equal to 13+20+5; the whole structure
            // is then 40 bytes.
            pri.put((byte)(uniqueID.length+vidRand.length+5));
            
            
            pri.put((byte) 19);
            pri.put((byte)uniqueID.length);
            pri.put(uniqueID, 0, uniqueID.length);
            // The second element's length counts the leading 0 byte written before the random.
            pri.put((byte) 3);
            pri.put((byte)(vidRand.length+1));
            pri.put((byte) 0);
            pri.put(vidRand, 0, vidRand.length);
            
            // The position after the puts is the structure length; flip then lets get copy out
            // exactly those bytes.
            int nLength= pri.position();
            byte[] outEdata = new byte[nLength];
            
            ((Buffer) pri).flip();
            pri.get(outEdata, 0, nLength);
            
            // set iv (read from a zero-filled buffer)
            envelop_info.get(iv, 0, 16);
            
			//6. Key & IV 설정
            KeyGenerator casg = KeyGenerator.getInstance("SEED");
            // A key is generated only to obtain a SEED key object; setKeyAndIv then replaces its
            // key with make_rand.
            SecretKey keSk = casg.generateKey();
            keSk.setKeyAndIv(make_rand, iv);
            
			//7. Seed/CBC/PKCS5 암호화
            String strSeed = "SEED/CBC/PKCS5";
            
            Cipher ce = Cipher.getInstance(strSeed);
            ce.init(1, keSk);
            byte[] outBufTemp = ce.doFinal(outEdata);
            
			//8. SimpleEnveloped Data 
            ByteBuffer out_buf = ByteBuffer.allocate(envelop_rand.length+outBufTemp.length);
            // The output is the encrypted random followed directly by the SEED ciphertext, with no
            // length prefix. A reader must know the public-key ciphertext size to split the two
            // parts.
            out_buf.put(envelop_rand, 0, envelop_rand.length);
            out_buf.put(outBufTemp, 0, outBufTemp.length);
            

            result = out_buf.array();
			
		} catch (Exception e) {
			result = null;
			MagicXSign_Exception.report("MagicXSign", e);
		} finally {
            signingCert = null;
            privateKey = null;
            pkcs5Codec = null;
        }
		
		return result;
	}
	
	public byte[] CMS_SignData(int type, int slotNo, String rand, byte[] inBuf) 
			   throws MagicXSign_Exception {
		
		MagicXSign_Exception.trace("MagicXSign", "CMS_SignData", 1, 101);
		
		byte[] result = null;
		
		try {
			
			// The certificate and key both come from slotNo as type 1. Either one missing raises
			// an exception that is reported, and null is returned.
			byte[] binCert = MEDIA_ReadCert(slotNo, 1, null);
			if( binCert == null ) {
				throw new Exception("Read Cert is Failed");
			}
			MagicXSign_Exception.trace("MagicXSign", "binCert : " + binCert.length, 2, 101);
			byte[] binKey  = MEDIA_ReadPriKey(slotNo, 1);
			if( binKey == null ) {
				throw new Exception("Read Key is Failed");
			}
			MagicXSign_Exception.trace("MagicXSign", "binKey : " + binKey.length, 2, 101);
			// Traces the input as text decoded with the default charset.
			MagicXSign_Exception.trace("MagicXSign", "inBuf : " + new String(inBuf) + " inBuf Len : " + inBuf.length, 2, 101);
			
			signedData = new SignedData(type);
			pkcs5Codec = new Pkcs5();
			signingCert = new X509Certificate(binCert);
			// rand is the password that opens the stored key.
			privateKey  = pkcs5Codec.decrypt(binKey, rand);
			
			signedData.setMessage(inBuf);
			// generate signs the message set just before it, so setMessage must come first.
			result = signedData.generate(signingCert, privateKey);
			
		} catch (Exception e2) {
			MagicXSign_Exception.report("MagicXSign", e2);
		} finally {
            // Because signedData is nulled here, CMS_Sign_Compose cannot follow this method; the
            // CMS_Sign_Init sequence is the one that keeps it.
            signedData = null;
            pkcs5Codec = null;
            signingCert = null;
            privateKey = null;
        }
		
		MagicXSign_Exception.trace("MagicXSign", "CMS_SignData", 3, 101);
		
		return result;
	}
	
	public byte[] CMS_Sign_Compose(byte[] signedValue) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CMS_Sign_Compose", 1, 101);
		byte[] result = null;
		
		try {
			// Needs the signedData from CMS_Sign_Init. signedValue is the signature computed
			// outside over CMS_Sign_GetTBSData's output; with no signedData the call fails and
			// returns null.
			result = signedData.compose(signedValue);
		} catch (Exception e) {
			result = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "CMS_Sign_Compose", 3, 101);
		
		return result;
	}
	
	public String CMS_Sign_GetHashAlgo() throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CMS_Sign_GetHashAlgo", 1, 101);
		String result = "SHA1";
		
		try {
			// Reads the signingCert left by CMS_Sign_Init or CERT_GetAttribute; if none is set the
			// call fails and returns null.
			String alg = signingCert.getSigAlgName();
			// A name containing "sha256" gives "SHA256", and a name with neither substring keeps
			// the "SHA1" default. Matching is case-sensitive, so an upper-case name also falls
			// back to "SHA1".
			if (alg.contains("sha1")) {
                result = "SHA1";
            } else if (alg.contains("sha256")) {
                result = "SHA256";
            }
			
		} catch (Exception e) {
			result = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "CMS_Sign_GetHashAlgo", 3, 101);
		
		return result;
	}
	
	public byte[] CMS_Sign_GetTBSData(String alg) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CMS_Sign_GetTBSData", 1, 101);
		byte[] result = null;
		
		try {
			String sig_alg = "SHA1";
			// A null alg derives the hash from signingCert through CMS_Sign_GetHashAlgo; a
			// non-null alg is passed through unchanged.
			if (alg == null) {
                sig_alg = CMS_Sign_GetHashAlgo();
            } else {
                sig_alg = alg;
            }
			
			// Builds the bytes to be signed from the certificate and message that CMS_Sign_Init
			// stored.
			result = signedData.makeTBSData(signingCert, sig_alg);
			
		} catch (Exception e) {
			result = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "CMS_Sign_GetTBSData", 3, 101);
		
		return result;
	}
	
	public void CMS_Sign_Init(byte[] signerCert, int type, byte[] inBuf)
			    throws MagicXSign_Exception 
	{
		MagicXSign_Exception.trace("MagicXSign", "CMS_Sign_Init", 1, 101);
		
		try {
			// Starts the split signing sequence: this call, then CMS_Sign_GetHashAlgo or
			// CMS_Sign_GetTBSData, then CMS_Sign_Compose. No call in between may replace
			// signedData or signingCert.
			signingCert = new X509Certificate(signerCert);
			
			signedData = new SignedData(type);
			signedData.setMessage(inBuf);
			
		} catch (Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "CMS_Sign_Init", 3, 101);
	}
	
	public byte[] CMS_VerifyData(int type, byte[] inBuf) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CMS_VerifyData", 1, 101);
		byte[] result = null;
		
		try {
			signedData = new SignedData();
			// verify must succeed before getMessage returns the embedded content; a verification
			// failure yields null.
			signedData.verify(inBuf);
			// The trace prints the array reference, not its contents.
			MagicXSign_Exception.trace("MagicXSign", "inBuf : " + inBuf + " inBuf Len : " + inBuf.length, 2, 101);
			result = signedData.getMessage();
			
		} catch (Exception e) {
			result = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "CMS_VerifyData", 3, 101);
		
		return result;
	}
	
	public byte[] CRYPTO_AsymDecrypt(byte[] key, boolean bPri, String rand, byte[] data)
			    throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_AsymDecrypt", 1, 101);
		byte[] result = null;
		
		try {
			// bPri chooses the key source. True treats key as an encrypted private key opened with
			// rand; false treats key as a certificate and uses its public key.
			if (bPri) {
				pkcs5Codec = new Pkcs5();
				privateKey = pkcs5Codec.decrypt(key, rand);
				
				String alg = privateKey.getKeyAlg();
				Cipher akce = Cipher.getInstance(alg);
				// Mode 2 is the mode the decrypt paths of this class use.
				akce.init(2, privateKey);
				result = akce.doFinal(data);
			} else {
				X509Certificate tempCert = new X509Certificate(key);
                PublicKey pub = tempCert.getSubjectPublicKeyInfo();
                
                String alg = pub.getKeyAlg();
                Cipher akce = Cipher.getInstance(alg);
                akce.init(2, pub);
                result = akce.doFinal(data);
			}		
		} catch (Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
		} finally {
			 // Only the private-key fields are cleared; the public-key path leaves no shared state
			 // behind.
			 pkcs5Codec = null;
			 privateKey = null;
		}
		
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_AsymDecrypt", 3, 101);
		
		return result;
	}
	
	public byte[] CRYPTO_AsymEncrypt(byte[] key, boolean bPri, String rand, byte[] data)
				  throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_AsymEncrypt", 1, 101);
		byte[] result = null;
		
		try {
			// Same key selection as CRYPTO_AsymDecrypt, with mode 1 for encryption.
			if (bPri) {
				pkcs5Codec = new Pkcs5();
				privateKey = pkcs5Codec.decrypt(key, rand);
				
				String algo_name = privateKey.getKeyAlg();
				Cipher akce = Cipher.getInstance(algo_name);
				akce.init(1, privateKey);
				result = akce.doFinal(data);
			} else {
				X509Certificate tempCert = new X509Certificate(key);
				PublicKey pub  = tempCert.getSubjectPublicKeyInfo();
				
				String algo_name = pub.getKeyAlg();
				Cipher  akce = Cipher.getInstance(algo_name);
				akce.init(1, pub);
				result = akce.doFinal(data);
			}
		} catch (Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
		} finally {
			pkcs5Codec = null;
            privateKey = null;
		}
		
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_AsymEncrypt", 3, 101);
		
		return result;
	}

	public byte[] CRYPTO_Decrypt(byte[] data) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_Decrypt", 1, 101);
		byte[] result = null;
		
		try {
			// The transformation is the key algorithm plus CBC and paddingType; a "SEED" key with
			// the default padding gives "SEED/CBC/PKCS5". contentKey must be set first, or the
			// call fails and returns null.
			String transID = contentKey.getKeyAlg() + "/CBC/" + paddingType;
			
			Cipher	ce = Cipher.getInstance(transID);
			// The key object carries the IV as well, so no separate IV is passed.
			ce.init(2, contentKey);
			result = ce.doFinal(data);
		} catch (Exception e) {
			result = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
        MagicXSign_Exception.trace("MagicXSign", "CRYPTO_Decrypt", 3, 101);
		
		return result;
	}
	
	public byte[] CRYPTO_Encrypt(byte[] data) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_Encrypt", 1, 101);
		byte[] result = null;
		
		try {
			// Builds the same transformation as CRYPTO_Decrypt, so both sides must share
			// contentKey and paddingType.
			String trans_id = contentKey.getKeyAlg() + "/CBC/" + paddingType;
			
			Cipher ce = Cipher.getInstance(trans_id);
			ce.init(1, contentKey);
			
			result = ce.doFinal(data);
		} catch (Exception e) {
			result = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_Encrypt", 3, 101);
		
		return result;
	}
	
	public boolean CRYPTO_GenKeyAndIV(String algo) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_GenKeyAndIV", 1, 101);
		boolean result = true;
		
		try {
			KeyGenerator generator = KeyGenerator.getInstance(algo);
			// Replaces contentKey with a newly generated key of algo; CRYPTO_GetKey and
			// CRYPTO_GetIV then expose it.
			contentKey = generator.generateKey();
		} catch (Exception e) {
			result = false;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_GenKeyAndIV", 3, 101);
		
		return result;
	}
	
	public byte[] CRYPTO_GenRandom(int length) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_GenRandom", 1, 101);
		byte[] result = null;
		
		try {
			Random random = new Random();
			// length goes straight to the toolkit generator; a failure gives null.
			result = random.generateRandom(length);			
		} catch(Exception e) {
			result  = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
        MagicXSign_Exception.trace("MagicXSign", "CRYPTO_GenRandom", 3, 101);
		
        return result;
	}
	
	public byte[] CRYPTO_GetIV() throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_GetIV", 1, 101);
		byte[] result = null;
		
		try {
			// Returns the IV of whichever key last set contentKey.
			result  = contentKey.getIv();
		} catch( Exception e ) {
			result  = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
        MagicXSign_Exception.trace("MagiCXsign", "CRYPTO_GetIV", 3, 101);
		
        return result;
	}
	
	public byte[] CRYPTO_GetKey() throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagiCXSign", "CRYPTO_GetKey", 1, 101);
		byte[] result = null;
		
		try {
			// Returns the raw bytes of the current contentKey.
			result = contentKey.getKey();
		}catch (Exception e) {
			result = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_GetKey", 3, 101);
		
		return result;
	}
	
	public byte[] CRYPTO_Hash(String algo, byte[] data) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_Hash", 1, 101);
		byte[] result = null;
		
		try {
			// algo names the digest, such as "SHA1" as used elsewhere in this class; an unknown
			// name gives null.
			MessageDigest hash = MessageDigest.getInstance(algo);
			result = hash.digest(data);
		} catch (Exception e) {
			result = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
        MagicXSign_Exception.trace("MagicXSign", "CRYPTO_Hash", 3, 101);
		
        return result;
	}
	
	public boolean CRYPTO_SetKeyAndIV(String algo, byte[] key, byte[] iv) 
										throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_SetKeyAndIV", 1, 101);
        boolean result = true;
        
        try {
        	KeyGenerator generator  = KeyGenerator.getInstance(algo);
        	// A key is generated only to obtain an object of the right algorithm; the caller's key
        	// and iv then overwrite its material.
        	contentKey  = generator.generateKey();
        	
        	contentKey.setKeyAndIv(key, iv);
        } catch (Exception e) {
        	result = false;
        	MagicXSign_Exception.report("MagicXSign", e);
        }
        
        MagicXSign_Exception.trace("MagicXSign", "CRYPTO_SetKeyAndIV", 3, 101);
        
        return result;
	}
	
	public void CRYPTO_SetPaddingType(String type) throws MagicXSign_Exception
	{
		// Takes effect for later CRYPTO_Encrypt and CRYPTO_Decrypt calls. No check is made here,
		// so a bad name surfaces as a Cipher.getInstance failure there.
		paddingType = type;
	}
	
	public byte[] CRYPTO_SignData(byte[] signCert, byte[] privateKey, 
								  String rand , byte[] data) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_SignData", 1, 101);
        String hashAlg;
        byte[] result = null;
        
        try {
        	signingCert = new X509Certificate(signCert);
        	
        	pkcs5Codec = new Pkcs5();
        	// The privateKey parameter shadows the field, hence this.privateKey for the decrypted
        	// key.
        	this.privateKey = pkcs5Codec.decrypt(privateKey, rand);
        	
        	// The hash follows the certificate's signature algorithm name: containing "sha1" gives
        	// SHA1, else containing "sha256" gives SHA256, else SHA1.
        	hashAlg = signingCert.getSigAlgName();
        	if (!hashAlg.contains("sha1")) {
        		if (hashAlg.contains("sha256")) {
                    hashAlg = "SHA256";
                } else {
                    hashAlg = "SHA1";
                }
			} else {
	            hashAlg = "SHA1";
            }
        	
        	MagicXSign_Exception.trace("MagicXSign", "SignAlgorithm :" + hashAlg, 2, 101);
        	
        	Signature signature = new Signature();
        	// Signs data with the decrypted private key and the chosen hash; null is returned
        	// after any failure.
        	signature.initSign(this.privateKey, hashAlg);
        	result = signature.sign(data);
        	
        } catch(Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
		} finally {
			this.privateKey = null;
			pkcs5Codec = null;
			signingCert = null;
		}
        
        MagicXSign_Exception.trace("MagicXSign", "CRYPTO_SignData", 3, 101);
        
		return result;
	}
	
	public boolean CRYPTO_VerifyData(byte[] signCert, byte[] privateKey, 
									 String rand, byte[] data, byte[] sign)
				   throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_VerifyData", 1, 101);
		boolean result = true;
		
		try {
			signingCert = new X509Certificate(signCert);
			
			pkcs5Codec = new Pkcs5();
			// The encrypted key must still open with rand, because a failure here makes the result
			// false even though verification uses only the certificate's public key.
			this.privateKey = pkcs5Codec.decrypt(privateKey, rand);
			
			String algo = signingCert.getSigAlgName();
			if (!algo.contains("sha1")) {
                if (algo.contains("sha256")) {
                    algo = "SHA256";
                } else {
                    algo = "SHA1";
                }
            } else {
                algo = "SHA1";
            }
			
			MagicXSign_Exception.trace("MagicXSign", "SignAlgorith :" + algo, 2, 101);
			
            Signature signature = new Signature();
            // Verifies with the certificate's public key and the same hash choice as
            // CRYPTO_SignData.
            signature.initVerify(signingCert.getSubjectPublicKeyInfo(), algo);
            
            // The result stays true unless verify throws.
            signature.verify(data, sign);
		} catch(Exception e) {
			result = false;
			MagicXSign_Exception.report("MagicXSign", e);
		} finally {
			this.privateKey = null;
			pkcs5Codec = null;
			signingCert = null;
		}
		
		MagicXSign_Exception.trace("MagicXSign", "CRYPTO_VerifyData", 3, 101);
		return result;
		
	}
	
	public void Finish() throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "Finish", 1, 101);
		
		try {
			// Clears the per-call objects, closes and drops both stores, drops keyCache and resets
			// threadCount. contentKey, pathValidator, context and mediaFlags are kept.
			signingCert = null;
			privateKey = null;
			signedData = null;
			pkcs5Codec = null;
			
			if (dbStorage != null) {
				dbStorage.close();
			}
			
			dbStorage = null;
			
			if (diskStorage != null) {
				diskStorage.close();
			}
			
			diskStorage = null;
			
			keyCache = null;
			threadCount = 0;
			
		} catch (Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "Finish", 3, 101);
	}
	
	public String GetVersion()
	{
		return "1.0.4.2";
	}
	
	public void Init(Context appContext , int config) throws MagicXSign_Exception 
	{
		try {
			// Tracing is configured from config before the first trace call.
			MagicXSign_Exception.configure(config, 0);
			MagicXSign_Exception.trace("MagicXSign", "Init", 1, 101);
			
			// Initialises the toolkit with "." as config path; CERT_VerifyCertEX later
			// re-initialises it with the copied config directory.
			DSToolkit.init(".");
			
			keyCache = new Reserved();
			// context is needed by copyConfigFromAssets and by DbStorage.
			context = appContext;
			
		} catch (Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "Init", 3, 101);
	}
	
	public boolean MEDIA_ChangePassword(int nSlotNo, 
										String oldPw, 
										String newPw) throws MagicXSign_Exception 
	{
		MagicXSign_Exception.trace("MagicXSign", "MEDIA_ChangePassword", 1, 101);
		boolean result = false;
		
		byte[] binEncKey = null;
		byte[] binKey = null;
		// This local shadows the field, so the decrypted key stays out of shared state.
		PrivateKey privateKey = null;
		
		
		// First pass re-encrypts the signing key, second pass the key-management key.
        for (int i=0; i<2; i++) {
			
			try {
				pkcs5Codec = new Pkcs5();
				
				// Pass 0 handles key type 1 and pass 1 handles key type 2.
				int cert_type = (i == 0) ? 1 : 2;
				
				if( i != 0 ) {
					// The second pass starts again from false, so the returned value reflects the
					// type 2 pass unless the first pass failed and broke the loop.
					result = false;
				}
				
				binKey = null;
				try {
					binKey = MEDIA_ReadPriKey(nSlotNo, cert_type);
				} catch (Exception e2) {
					// A failed read of the type 1 key aborts the whole change; for the type 2 key
					// it counts as no key present.
					if( cert_type == 1 ) {
						throw e2;
					}
					binKey = null;
					result = true;
				}
				
				if( binKey != null ) {
					
					// The key is opened with the old password and re-encrypted under the new one
					// with "SEED"; failure of either step breaks the loop with false.
					privateKey = pkcs5Codec.decrypt(binKey, oldPw);
					if( privateKey == null ) {
						throw new MagicXSign_Exception("Decrypt Key is Failed", 5006);
					}
					
					binEncKey = pkcs5Codec.encrypt(privateKey, newPw, "SEED");
					if( binEncKey == null ) {
						throw new MagicXSign_Exception("Encrypt Key is Failed", 2002);
					}
					
					if ((mediaFlags&1) != 0 ) {
						if( dbStorage == null || result == true ) {
							throw new MagicXSign_Exception("DB is not Ready", 13002);
						}
						// The database is updated only when the slot is below its count. Otherwise
						// disk uses nSlotNo minus the count, so with 2 database entries, slot 3
						// becomes disk slot 1.
						threadCount = dbStorage.getCertCount(dbSlot, dbSubSlot);
						if( threadCount > 0 && threadCount >= nSlotNo+1 ) {
							result = dbStorage.updatePriKey(dbSlot, dbSubSlot, cert_type, nSlotNo, binEncKey);
						}
					}
					
					if ((mediaFlags&2) != 0) {
						if( diskStorage == null ) {
							throw new MagicXSign_Exception("DISK is not Ready", 13003);
						}
						// The disk update is skipped when the database update already succeeded.
						if( result != true )
							result = diskStorage.updatePriKey(nSlotNo-threadCount, cert_type, binEncKey);
					}
					
				} else {
					// A missing type 1 key is error 2504; a missing type 2 key is traced and
					// treated as success.
					if( cert_type != 2 ) {
						throw new MagicXSign_Exception("ReadKey is Failed", 2504);
					} else {
						MagicXSign_Exception.trace("MagicXSign", "MEDIA_ChangePassword - kmPri is null.", 2, 101);
						result = true;
					}
				}
				
			} catch (Exception e) {
				MagicXSign_Exception.report("MagicXSign", e);
				result = false;
				// Any failure stops the loop, so the type 2 key is not touched once the type 1
				// pass has failed.
				break;
			}
		}
		
        MagicXSign_Exception.trace("MagicXSign", "MEDIA_ChangePassword", 3, 101);
		
        return result;
	}
	
	public boolean MEDIA_DeleteCertificate(int nSlotNo) throws MagicXSign_Exception 
	{
		MagicXSign_Exception.trace("MagicXSign", "MEDIA_DeleteCertificate", 1, 101);
		boolean result = false;
		
		try
		{
			if( (1&mediaFlags) != 0 ) {
				if ( dbStorage != null ) {
					// threadCount is refreshed so the disk index below is computed against the
					// current database count.
					threadCount = dbStorage.getCertCount(dbSlot, dbSubSlot);
					MagicXSign_Exception.trace("MagicXSign", "nThreadCount=" + threadCount, 2, 101);
					// A slot below the count is deleted from the database; for example, with 3
					// entries, slots 0 to 2 qualify.
					if( threadCount > 0 && threadCount >= nSlotNo+1 ) {
						result = dbStorage.deleteCert(dbSlot, dbSubSlot, nSlotNo);
					}
					
				} else {
					throw new MagicXSign_Exception("DB is not Ready", 13002);
				}
			}
			
			if( (2&mediaFlags) != 0 ) {
				if ( diskStorage != null ) {
					// The disk delete runs only when the database did not delete. Its index is
					// offset by threadCount, which keeps its previous value when bit 1 is clear.
					if ( result != true)
						result = diskStorage.deleteCert(nSlotNo-threadCount);
				} else {
					throw new MagicXSign_Exception("DISK is not Ready", 13003);
				}
			}
			
		} catch ( Exception e ) {
			result = false;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
        MagicXSign_Exception.trace("MagicXSign", "MEDIA_DeleteCertificate", 3, 101);
		
        return result;
	}
	
	public int MEDIA_GetCertCount() throws MagicXSign_Exception 
	{
		MagicXSign_Exception.trace("MagicXSign", "MEDIA_GetCertCount", 1, 101);
		int result = 0;
		
		try {
			if( (1&mediaFlags) != 0 ) 
			{
                if (dbStorage != null) {
                    dbStorage.refresh();
                    result = dbStorage.getCertCount(dbSlot, dbSubSlot);
                } else {
                    throw new MagicXSign_Exception("DB is not Ready", 13002);
                }
            }
			
			// The total is the database count plus the disk count, so 2 plus 3 gives 5, matching
			// the slot numbering used by the other MEDIA_ methods.
			if( (2&mediaFlags) != 0 ) {
				if( diskStorage != null)
					result += diskStorage.getCertCount();
				else
					throw new MagicXSign_Exception("DISK is not Ready", 13003);
			}
		} catch (Exception e) {
			// Any failure yields 0 rather than a partial sum.
			result = 0;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
        MagicXSign_Exception.trace("MagicXSign", "MEDIA_GetCertCount", 3, 101);
		
        return result;
	}
	
	public void MEDIA_Load(int nSlotNo, int nSubSlot, int nSlotNo2, 
						   int nFlags, String path) throws MagicXSign_Exception 
	{
		MagicXSign_Exception.trace("MagicXSign", "MEDIA_Load", 1, 101);
		
		// Slots and flags are stored before opening, so MEDIA_ReLoad can repeat the same setup.
		dbSlot = nSlotNo;
		dbSubSlot = nSubSlot;
		diskSlot = nSlotNo2;
		mediaFlags = nFlags;
		
		try {
			if( (1&mediaFlags) != 0 ) {
				// Opening the database store needs the context from Init.
				dbStorage = new DbStorage(context);
				dbStorage.open();
			}
			
			if( (2&mediaFlags) != 0 ) {
				diskStorage = new DiskStorage();
				// The disk store receives the database slot pair as well as its own slot and the
				// path.
				diskStorage.load(dbSlot, dbSubSlot, nSlotNo2, path);
				// diskPath is saved only after the load succeeds.
				diskPath = path;
			}
		} catch (Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "MEDIA_Load", 3, 101);
	}
	
	public void MEDIA_ReLoad() throws MagicXSign_Exception 
	{
		MagicXSign_Exception.trace("MagicXSign", "MEDIA_Load", 1, 101);
		
		try {
			// Closes and reopens each store selected by mediaFlags, using the values saved by
			// MEDIA_Load. With mediaFlags still 0, nothing is reopened.
			if( (1&mediaFlags) != 0 ) {
				if (dbStorage != null) {
					dbStorage.close();
				}
				dbStorage = new DbStorage(context);
				dbStorage.open();
			}
			
			if( (2&mediaFlags) != 0 ) {
				if (diskStorage != null) {
					diskStorage.close();
				}
				diskStorage = new DiskStorage();
				diskStorage.load(dbSlot, dbSubSlot, diskSlot, diskPath);
			}
		} catch (Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "MEDIA_ReLoad", 3, 101);
	}
	
	/**
	 * info may be null; when given, its first element reports which store served the certificate.
	 */
	public byte[] MEDIA_ReadCert(int slotNo, int certType, int[] info) throws MagicXSign_Exception 
	{
		MagicXSign_Exception.trace("MagicXSign", "MEDIA_ReadCert", 1, 101);
		byte[] result = null;
		try
		{
			if( (1&mediaFlags) != 0 ) {
				if (dbStorage != null) {
					// Every read refreshes threadCount. A slot below it is read from the database,
					// and info[0] is set to 1.
					threadCount = dbStorage.getCertCount(dbSlot, dbSubSlot);
					MagicXSign_Exception.trace("MagicXSign", "nThreadCount=" + threadCount, 2, 101);
					if( threadCount > 0 && threadCount >= slotNo+1 ) {
						result = dbStorage.readCert(dbSlot, dbSubSlot, certType, slotNo);
						if( info != null )
							info[0] = 1;
					}
				} else {				
					throw new MagicXSign_Exception("DB is not Ready", 13002);
				}
			}
			
			if( (2&mediaFlags) != 0 ) {
				if (diskStorage != null) {
					// Disk is consulted only if the database produced nothing; info[0] is then 2.
					// With 3 database entries, slot 4 reads disk index 1.
					if( result == null ) {
						result = diskStorage.readCert(slotNo-threadCount, certType);
						if( info != null )
							info[0] = 2;
					}
				} else {
					throw new MagicXSign_Exception("DISK is not Ready", 13003);
				}
			}
		} catch ( Exception e ) {
			result = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "MEDIA_ReadCert", 3, 101);
		
		return result;
	}
	
	public byte[] MEDIA_ReadPriKey(int slotNo, int certType) throws MagicXSign_Exception 
	{
		MagicXSign_Exception.trace("MagicXSign", "MEDIA_ReadPriKey", 1, 101);
		byte[] result = null;
		
		try {
			if( (1&mediaFlags) != 0 ) {
				if (dbStorage != null ) {
					// Uses the same database-first split as MEDIA_ReadCert, refreshing threadCount
					// on each call.
					threadCount = dbStorage.getCertCount(dbSlot, dbSubSlot);
					MagicXSign_Exception.trace("MagicXSign", "nThreadCount=" + threadCount, 2, 101);
					if( threadCount > 0 && threadCount >= slotNo+1 ) {
						result  = dbStorage.readPriKey(dbSlot, dbSubSlot, certType, slotNo);
					}
				} else {
					throw new MagicXSign_Exception("DB is not Ready", 13002);
				}
			}
					
			if( (2&mediaFlags) != 0 ) {
				if(diskStorage != null)	{
					if( result == null ) {
						// Disk is consulted only when the database gave no key, at slotNo minus
						// threadCount.
						result = diskStorage.readPriKey(slotNo-threadCount, certType);
					}
				} else {
					throw new MagicXSign_Exception("DISK is not Ready", 13003);
				}
			}
		} catch (Exception e) {
			result = null;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "MEDIA_ReadPriKey", 3, 101);
		
		return result;
	}
	
	public void MEDIA_UnLoad() throws MagicXSign_Exception 
	{
		MagicXSign_Exception.trace("MagicXSign", "MEDIA_UnLoad", 1, 101);
		
		// Slots and count are reset before closing. A later MEDIA_ReLoad would use zero slots
		// together with the unchanged mediaFlags and diskPath.
		dbSlot = dbSubSlot = diskSlot = 0;
		threadCount = 0;
		
		try {
			if( (1&mediaFlags) != 0 ) {
				if(dbStorage != null) {
					dbStorage.close();
				}
			}
			
			if( (2&mediaFlags) != 0 ) {
				if(diskStorage != null) {
					// The disk store is unloaded here, whereas Finish closes it.
					diskStorage.unload();
				}
			}
			
		} catch (Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "MEDIA_UnLoad", 3, 101);
	}
	
	public boolean MEDIA_WriteCertAndPriKey(byte[] cert, 
											byte[] key, 
											int media_type) throws MagicXSign_Exception 
	{
		boolean result = false;
		MagicXSign_Exception.trace("MagicXSign", "MEDIA_WriteCertAndPriKey", 1, 101);
		
		try {
			// Only this first call parses cert; the next two pass null and read the signingCert it
			// left, so their order matters.
			String dstrIssuerDN = CERT_GetAttribute(cert, 3, true);
			String dstrSubjectDN = CERT_GetAttribute(null, 6, false);
			String dstrKeyUsage = CERT_GetAttribute(null, 12, false);
			int pki_type = 0;
			int key_type = 0;
			int cert_type = 0;
			
			// Organization of the issuer, or "" when there is no o= attribute, which later falls
			// through to pki_type 4.
			String org = getDnValue("o=", dstrIssuerDN);
			MagicXSign_Exception.trace("MagicXSign",
					  new StringBuilder().append("IssuerDN[").append(dstrIssuerDN).append("]").toString(),
                      2, 101);
			
			MagicXSign_Exception.trace("MagicXSign",
					new StringBuilder().append("SubjectDN[").append(dstrSubjectDN).append("]").toString(),
					2, 101);
			
			MagicXSign_Exception.trace("MagicXSign",
					new StringBuilder().append("KeyUsage[").append(dstrKeyUsage).append("]").toString(),
					2, 101);
			
			// key_type: 1 = signing key, 2 = key-exchange key, 0 = none
			if (dstrIssuerDN.compareTo(dstrSubjectDN) == 0) {
				// An issuer equal to the subject marks a self-signed certificate: cert_type 1 with
				// key_type 0.
				key_type = 0;
				cert_type = 1;
			} else {
				// Signing usages are tested first, so a certificate that lists both
				// digitalSignature and keyEncipherment is stored as key_type 1.
				if( (dstrKeyUsage.contains("digitalSignature")) || (dstrKeyUsage.contains("nonRepudiation")) ) {
					key_type = 1;
					cert_type = 3;
				} else if( dstrKeyUsage.contains("keyEncipherment") || dstrKeyUsage.contains("dataEncipherment")
								   || dstrKeyUsage.contains("keyAgreement") || dstrKeyUsage.contains("encipherOnly")) {
					key_type = 2;
					cert_type = 3;
				} else if( dstrKeyUsage.contains("keyCertSign") || dstrKeyUsage.contains("crlSign") ) {
					key_type = 0;
					cert_type = 2;
				} else {
					// A certificate with none of the listed usages fails with error 1013.
					throw new MagicXSign_Exception("This Cert's Key Usage is not conisdered in this module", 1013);
				}
			}
			
			// pki_type is chosen from the issuer's organization
			if (org.compareTo("Government of Korea") == 0 ||
	  			org.compareTo("Public of Korea") == 0 ||
	  			org.compareTo("Private of Korea") == 0) {
				// The three names in the first group give pki_type 2, the seven in the next give
				// 1, the single one after that gives 8, and any other, including "", gives 4.
				pki_type = 2;
			} else if( org.compareTo("TradeSign") == 0 || org.compareTo("SignKorea") == 0 || org.compareTo("NCASign") == 0 
	        		|| org.compareTo("CrossCert") == 0 || org.compareTo("KICA") == 0
	        		|| org.compareTo("yessign") == 0 || org.compareTo("KISA") == 0 ) {	
				pki_type = 1;
			} else if( org.compareTo("Ministry of National Defense") == 0) {
				pki_type = 8;
			} else {
				pki_type = 4;
			}	
			
			
			StringBuilder infoBuilder = new StringBuilder()
					.append("PKITYPE[").append(pki_type).append("]")
					.append(" CERTTYPE[").append(cert_type).append("]")
					.append(" KEYTYPE[").append(key_type).append("]");
	        MagicXSign_Exception.trace("MagicXSign", infoBuilder.toString(), 2, 101);
			
			// The trace shows array references, not certificate or key contents.
			StringBuilder certBuilder = new StringBuilder().append("binCert=").append(cert)
					.append(" binCertLen").append(cert.length)
					.append(" binKey").append(key)
					.append(" binKeyLen").append(key.length);
							
			MagicXSign_Exception.trace("MagicXSign", certBuilder.toString(), 2, 101);
			
			// The media_type parameter, not mediaFlags, picks the targets. With both bits set, the
			// database is written first and the disk result then overwrites its result.
			if( (1&media_type) != 0 ) {
				MagicXSign_Exception.trace("MagicXSign", "Write To DB", 2, 101);
				
				if (dbStorage == null) {
					throw new MagicXSign_Exception("DB is not Ready", 13002);
				}

				// The database keeps a signing pair in the first certificate and key positions and
				// a key-exchange pair in the last ones. key_type 0, for self-signed or CA
				// certificates, is rejected with 1013.
				switch (key_type) {
				case 1:
					result  = dbStorage.writeCertAndPriKey(pki_type, cert_type, 
							dstrSubjectDN, cert, key, null, null);
					break;
				case 2:
					result  = dbStorage.writeCertAndPriKey(pki_type, cert_type,
							dstrSubjectDN, null, null, cert, key);
					break;
				default:
					throw new MagicXSign_Exception("Not Supported KEY Type[" 
								+ key_type + "] ", 1013);
				}
			}
			
			if( (2&media_type) != 0 ) {
				MagicXSign_Exception.trace("MagicXSign", "Wirte To DISK", 2, 101);
				if (diskStorage == null) {
					throw new MagicXSign_Exception("DISK is not Ready", 13003);
				}
								
				// The disk layout depends on pki_type: 2 files under the subject's cn value, 1
				// under the issuer organization with flag true, 8 under the full subject DN, and
				// others under the issuer organization with flag false.
				if (pki_type == 2) {
					// The cn lookup uses the same first-match rule, and a DN without cn= gives "".
					String str = getDnValue("cn=", dstrSubjectDN);
					
					result = diskStorage.writeByCommonName(str, cert_type, key_type, cert, key);
				} else if( pki_type == 1) {
					result = diskStorage.writeByIssuerOrg(org, dstrSubjectDN , cert_type, key_type, cert, key, true);
				} else if( pki_type == 8) {
					result = diskStorage.writeBySubjectDN(dstrSubjectDN , cert_type, key_type, cert, key);
				} else {
					result = diskStorage.writeByIssuerOrg(org, dstrSubjectDN , cert_type, key_type, cert, key, false);
				}
			}
			
		} catch (Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
			result = false;
		}
		
		MagicXSign_Exception.trace("MagicXSign", "MEDIA_WriteCertAndPriKey", 3, 101);
		
		return result;
	}
	
	public byte[] PRIKEY_Decrypt(byte[] key, String rand) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "PRIKEY_Decrypt", 1, 101);
		byte[] result = null;
		
		try {
			pkcs5Codec = new Pkcs5();
			// The local key shadows the field; only its raw bytes are returned, and no key is left
			// in the fields.
			PrivateKey privateKey = pkcs5Codec.decrypt(key, rand);
			result = privateKey.getKey();
		} catch (Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
		} finally {
			pkcs5Codec = null;
		}
		
		MagicXSign_Exception.trace("MagicXSign", "PRIKEY_Decrypt", 3, 101);
		
		return result;
	}

	
	public byte[] VID_GetRandom(byte[] key, String rand) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "VID_GetRandom", 1, 101);
		byte[] result = null;
		
		try {
			pkcs5Codec = new Pkcs5();
			privateKey = pkcs5Codec.decrypt(key, rand);
			// Returns the VID random held inside the decrypted key; finally clears the key and
			// codec fields.
			result = privateKey.getRandomForVID();
		} catch(Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
		} finally {
			pkcs5Codec = null;
			privateKey = null;
		}
		
        MagicXSign_Exception.trace("MagicXSign", "VID_GenRandom", 3, 101);
        return result;
	}

	
	public boolean VID_Verify(byte[] cert, byte[] key, String rand, String uniqID) throws MagicXSign_Exception
	{
		MagicXSign_Exception.trace("MagicXSign", "VID_Verfiy", 1, 101);
		
		boolean result = true;
		
		try {
			signingCert = new X509Certificate(cert);
			
			pkcs5Codec = new Pkcs5();
			privateKey = pkcs5Codec.decrypt(key, rand);
			
			byte[] rawMod = privateKey.getRandomForVID();
			// The result is true unless parsing, decryption or verifyVID throws.
			signingCert.verifyVID(uniqID, rawMod);
			
		} catch(Exception e) {
			result = false;
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		finally {
			signingCert = null;
			pkcs5Codec = null;
			privateKey = null;
		}
		
		MagicXSign_Exception.trace("MagicXSign", "VID_Verify", 3, 101);
		return result;		
	}

	public void init(String confPath, int initflag) throws MagicXSign_Exception 
	{
		try {
			MagicXSign_Exception.configure(initflag,0);
			MagicXSign_Exception.trace("MagicXSign", "init", 1, 101);
			
			// Unlike Init, takes the config path from the caller and does not set context, so
			// database storage and config copying still depend on Init.
			DSToolkit.init(confPath);
			
			keyCache = new Reserved();
		} catch (Exception e) {
			MagicXSign_Exception.report("MagicXSign", e);
		}
		
		MagicXSign_Exception.trace("MagicXSign", "Init", 3, 101);
	}
}

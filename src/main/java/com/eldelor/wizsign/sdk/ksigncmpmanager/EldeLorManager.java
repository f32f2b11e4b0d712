/*
 * Manages certificate and private-key sets kept in app or external storage, parsing X.509 data
 * through the "Eldelor" JCE provider. getFidoCertificate scans ELDELOR/USER per-subject folders
 * for sign certificates and fills CertificateInfo records into the static CertStorage. To store a
 * new set, a constructor or EldelorManagerSetting fills cert, key, kmCert, kmKey and context;
 * saveCertificate2 then runs saveFidoCert, which PKCS#5-encrypts the keys under EldeLorCMP.pw,
 * writes them through saveSdcard and wipes the arrays. The storage root is the app data directory
 * only when both device and target SDK are 30 or higher, otherwise external storage.
 */
package com.eldelor.wizsign.sdk.ksigncmpmanager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.eldelor.wizsign.others.CertFileFilter;
import com.eldelor.wizsign.others.WizsignException;
import com.eldelor.wizsign.sdk.CertManager;
import com.eldelor.wizsign.sdk.CertificateInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.KeyGenerator;

import eldelor.jce.provider.pkcs.PKCS5;
import eldelor.jce.util.Base64;
import eldelor.jce.util.HexPrint;
import eldelor.jce.util.JCEUtil;

public class EldeLorManager
{
	/**
	 * Passed as the version argument to saveSdcard; no value is assigned to it in this class.
	 */
	public String ELDELOR_KEY_VERSION2;
	public String sessionId;
	public String servlet;
	
	public KeyStore keyStore;
	public KeyGenerator keyGenerator;
	
	/**
	 * DER certificate and private key bytes that saveFidoCert reads from these fields and zeroes
	 * after a save attempt.
	 */
	public byte[] cert = null;
	public byte[] key = null;

	public void setCert(byte[] cert) {
		this.cert = cert;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public Context context = null;
    
	/**
	 * Evaluated once when the class loads, so later storage changes are not seen.
	 */
	public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Shared by all instances; stays null until NewGetCertParentPath or getFidoCertificate assigns
	 * it, and keeps the last value set.
	 */
	public static String NewRootPath = null;
    
    public EldeLorManager() 
    {
    	
	}
    
    public EldeLorManager(Context context) 
    {
    	this.context = context;
	}
    
    public EldeLorManager(Context context, String sessionId, String servlet) 
    {
    	this.context = context;
    	this.sessionId = sessionId;
    	this.servlet = servlet;
	}
    
    /**
     * Stores the same array objects the caller passed, so the later wipe in saveFidoCert clears
     * the caller's arrays too.
     */
    public EldeLorManager(Context context, byte[] cert, byte[] key, byte[] kmCert, byte[] kmKey, boolean isinitProvider) 
    {
    	this.context = context;
    	this.cert = cert;
    	this.key = key;
    	this.kmCert = kmCert;
    	this.kmKey = kmKey;
	}

    /**
     * Drops the references only; array contents are not zeroed here.
     */
    public void EldelorManagerInit() {
    	context = null;
    	cert = null;
    	key = null;
    	kmCert = null;
    	kmKey = null;
    }
    
    public void EldelorManagerSetting(Context context, byte[] cert, byte[] key, byte[] kmCert, byte[] kmKey) {
    	this.context = context;
    	this.cert = cert;
    	this.key = key;
    	this.kmCert = kmCert;
    	this.kmKey = kmKey;
    }
    
    /**
     * Returns absolute paths of the NPKI, GPKI class1 and GPKI class2 folders under NewRootPath,
     * in that order, including only those that exist as directories; the list is empty when none
     * exist or the runtime is not Android.
     */
    public static ArrayList NewGetCertParentPath(Context context)
    {
    	ArrayList list = new ArrayList();
    	String certPath = null;
    	String rPath = null;
    	String runtimeName = System.getProperty("java.runtime.name");
    	// NewRootPath is replaced only when device and target SDK are both 30 or higher; otherwise
    	// the paths below use whatever value it already held.
    	if (Build.VERSION.SDK_INT >= 30) {
    		if(context.getApplicationInfo().targetSdkVersion >= 30)
    		{
    			NewRootPath = context.getDataDir().getAbsolutePath();
    		}
    	}
    	// The java.runtime.name property is matched case-insensitively for "android".
    	if(runtimeName.toLowerCase().indexOf("android") != -1) {
	    	// NPKI
	        certPath = NewRootPath + File.separator + "NPKI";
	        File SPath = new File(certPath);
	        if (SPath.isDirectory())
	        { 
	        	rPath = SPath.getAbsolutePath();     
	        	list.add(rPath);
	        }
	    	
	        // GPKI. class1
	        certPath = NewRootPath + "/GPKI/Certificate/class1";
	        SPath = new File(certPath);
	        if (SPath.isDirectory())
	        { 
	            rPath = SPath.getAbsolutePath();           	
	            list.add(rPath);
	        }
	        
	
	        // GPKI. class2
	        certPath = NewRootPath + "/GPKI/Certificate/class2";
	        SPath = new File(certPath);
	        if (SPath.isDirectory())
	        { 
	            rPath = SPath.getAbsolutePath();           	
	            list.add(rPath);
	        }
    	}
    	return list;
    }
    
    
    /**
     * Returns the static CertStorage; any exception is printed and the list built up to that point
     * is returned, so a failing certificate ends the scan without discarding earlier entries.
     */
    public static ArrayList<CertificateInfo> getFidoCertificate(Context context) {
    	try {
        	String dirPath = null;
        	
        	// Legacy external storage is used unless both device and target SDK are 30 or higher.
        	// getDataDir needs API 24, so below that NewRootPath keeps its earlier value.
        	if (Build.VERSION.SDK_INT < 30 || context.getApplicationInfo().targetSdkVersion < 30) {
        		dirPath = rootPath + "/ELDELOR/USER";
        	} else {
        		if (Build.VERSION.SDK_INT >= 24) {
        			NewRootPath = context.getDataDir().getAbsolutePath();
        		}
        		dirPath = NewRootPath + "/ELDELOR/USER";
        	}
        	
        	// A new list is made on each call, so a list returned by an earlier call is not
        	// changed by later scans.
        	CertStorage = new ArrayList<CertificateInfo>();
			// The provider must be registered before loadCertificate requests the "Eldelor" factory.
			JCEUtil.initProvider();
			
			File file = new File(dirPath);
			
			
			// Creating the folder makes listFiles below return an array rather than null when
			// nothing has been saved yet.
			if(!file.exists()){
				file.mkdirs();
			}
			
			File dir = new File(dirPath);
            File[] certDirList = dir.listFiles();
            
            // Each entry is a per-subject folder, as written by saveSdcard under ELDELOR/USER.
            for(int i=0 ; i<certDirList.length ; i++) {
            	String lPath = null;
            	
              	if (dir.exists() && dir.isDirectory()) {
            		File[] dirlist = certDirList[i].listFiles();
            		for(int x=0 ; x<dirlist.length ; x++) {
            			lPath = dirlist[x].getAbsolutePath();
            			if(lPath.toLowerCase().indexOf("signcert") !=-1) {
            				// certInfo is a static field, so each match replaces the shared
            				// reference before being added to the list.
            				certInfo = new CertificateInfo();
            				
            				// Files that fail to parse come back as null and are skipped without
            				// stopping the scan.
            				X509Certificate certificate = loadCertificate(lPath);
            				if(certificate == null)
            					continue;
            				
            				certInfo.certPath = lPath;
            				certInfo.version = certificate.getVersion();
            				certInfo.serialNum = HexPrint.prettyPrintHex(certificate.getSerialNumber().toByteArray());
            				certInfo.signAlgo = certificate.getSigAlgName();
            				certInfo.issuerDN = certificate.getIssuerDN().getName();
            				// The text after the first "CN=" is cut at the next comma; for
            				// "CN=Test CA,O=Org" the split gives ["", "Test CA,O=Org"], then "Test
            				// CA". A DN with no "CN=" throws here and ends the scan through the
            				// outer catch.
            				certInfo.issuerName = certificate.getIssuerDN().getName().split("CN=", 2)[1].split(",")[0];
            				certInfo.notAfter = certificate.getNotAfter();
            				certInfo.notBefore = certificate.getNotBefore();
            				certInfo.subjectDN = certificate.getSubjectDN().getName();
            				certInfo.subjectCN = certInfo.subjectDN.split("CN=", 2)[1].split(",")[0];
            				certInfo.pubkey = HexPrint.prettyPrintHex(certificate.getPublicKey().getEncoded());
            				certInfo.pubKeyAlgo = certificate.getPublicKey().getAlgorithm();
            				// This is the character count of the hex text from prettyPrintHex, not
            				// the key size in bits.
            				certInfo.pubKeyLength = certInfo.pubkey.length();
            				certInfo.signature = HexPrint.prettyPrintHex(certificate.getSignature());
            				// These casts require a certificate produced by the Eldelor provider's
            				// factory.
            				certInfo.AuthorityKeyId = ((eldelor.jce.provider.x509.X509CertificateObject)certificate).getAuthorityKeyId()[0];
            				certInfo.SubjectKeyId = ((eldelor.jce.provider.x509.X509CertificateObject)certificate).getSubjectKeyId();
            				certInfo.dp = ((eldelor.jce.provider.x509.X509CertificateObject)certificate).getDistributionPoint();
            				certInfo.policy = ((eldelor.jce.provider.x509.X509CertificateObject)certificate).getPolicy()[0];
            				// Policy OID parsing only runs when the first policy entry is
            				// non-null; oidDivision and oidIssuerOrg stay unset otherwise.
            				if(certInfo.policy != null){
            					HashMap<String, String> hp = new HashMap();
            					
            					certInfo.policy = ((eldelor.jce.provider.x509.X509CertificateObject)certificate).getPolicy()[0];
            					hp = CertManager.oidParsing(certInfo.policy);
            					certInfo.oidDivision = hp.get("oidDivision");
            					certInfo.oidIssuerOrg = hp.get("oidIssuerOrg");
            				}
            				
            				certInfo.AuthorityInfoAccessOCSP = ((eldelor.jce.provider.x509.X509CertificateObject)certificate).getAuthorityInfoAccess();
            				certInfo.subjectAltName = ((eldelor.jce.provider.x509.X509CertificateObject)certificate).getSubjectAltName();
            				// A certificate without the KeyUsage extension yields null; nine false
            				// entries make every check below fail, so KeyUsage becomes the empty
            				// string.
            				boolean[] getKeyUsage = certificate.getKeyUsage();
            				if(getKeyUsage == null)
            					getKeyUsage = new boolean[9];
            				
            				int param = 0;
            				StringBuffer keyUsage = new StringBuffer();
            				// Indices 0 to 7 follow the X.509 KeyUsage bit order; for [true, true,
            				// false, ...] the result is "DigitalSignature NonRepudiation ".
            				if(getKeyUsage[param++])
            					keyUsage.append("DigitalSignature ");
            				if(getKeyUsage[param++])
            					keyUsage.append("NonRepudiation ");
            				if(getKeyUsage[param++])
            					keyUsage.append("KeyEncipherment ");
            				if(getKeyUsage[param++])
            					keyUsage.append("DataEncipherment ");
            				if(getKeyUsage[param++])
            					keyUsage.append("KeyAgreement ");
            				if(getKeyUsage[param++])
            					keyUsage.append("KeyCertSign ");
            				if(getKeyUsage[param++])
            					keyUsage.append("CRLSign ");
            				if(getKeyUsage[param++])
            					keyUsage.append("EncipherOnly");
            				certInfo.KeyUsage = keyUsage.toString();
            				
	    			    	File ksingFile = new File(lPath);
	    			    	// Only files in the same folder as the certificate that CertFileFilter
	    			    	// accepts for "key" are checked; if several names contain "signpri",
	    			    	// the last one listed wins.
	    			    	File[] fileList = ksingFile.getParentFile().listFiles(new CertFileFilter("key"));
	    			    	
	    					for(int z = 0; z < fileList.length; z++){
	    						if(fileList[z].getName().toLowerCase().indexOf("signpri") !=-1) {
	    							certInfo.priPath = fileList[z].getAbsolutePath();
	    						}
	    					}
            				CertStorage.add(certInfo);
            				
            			}
            		}
              	}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return CertStorage;
	}
    
    /**
     * Returns null on any failure (missing file, parse error or unregistered provider); the stream
     * is closed in every case.
     */
    public static X509Certificate loadCertificate(String FName) {
		X509Certificate cert = null;
		
		FileInputStream in = null;
		try{
			in = new FileInputStream(FName);
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "Eldelor");
			cert = (X509Certificate)cf.generateCertificate(in);
		}
		catch(Exception ex){
		}
		finally{
			if(in != null) {
				try { in.close(); } catch(IOException e) { }
			}
		}
		return cert;
	}
    
    /**
     * Encrypts the key fields with EldeLorCMP.pw, stores them, then zeroes cert, key, kmCert and
     * kmKey in place. Arrays handed to the constructor or setters are the same objects, so they
     * are cleared too.
     */
    public boolean saveFidoCert(byte[] certificate, byte[] privateKey) {
    	// Stays false when encrypting the sign key returns null, so nothing is written or wiped in
    	// that case.
    	Boolean cmpResult = false;    	
		try {
			String getUserpassword = EldeLorCMP.pw;
			byte[] encryptPriKey = null;
			byte[] kmEncryptPriKey = null;
			// Encrypts the key field, not the privateKey parameter; saveCertificate2 passes the
			// fields, so both are the same there.
			encryptPriKey = encPKCS5PriKey(key, getUserpassword);
			
			if(encryptPriKey != null) {
				// The key management key is encrypted only when kmCert is present; if that
				// encryption returns null, the set is saved without the km pair.
				if(kmCert != null){
					kmEncryptPriKey = encPKCS5PriKey(kmKey, getUserpassword);
				}
	
				if(encryptPriKey != null) {
					if(kmEncryptPriKey == null) {
						cmpResult = saveSdcard(Base64.encode2(cert), Base64.encode2(encryptPriKey), ELDELOR_KEY_VERSION2, getUserpassword, null, null, context);
					}else {
						cmpResult = saveSdcard(Base64.encode2(cert), Base64.encode2(encryptPriKey), ELDELOR_KEY_VERSION2, getUserpassword, Base64.encode2(kmCert), Base64.encode2(kmEncryptPriKey), context);
					}
					// Wipe the certificate and key material from memory
					if(kmCert != null) {
						for(int i=0; i< kmCert.length; i++) {
							kmCert[i] = 0;
						}
					}
					if(kmKey != null) {
						for(int i=0; i< kmKey.length; i++) {
							kmKey[i] = 0;
						}
					}
					for(int i=0; i< cert.length; i++) {
						cert[i] = 0;
					}
					for(int i=0; i< key.length; i++) {
						key[i] = 0;
					}
				}
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			return false;
		}		
		return cmpResult;
    }

    /**
     * Checks inputs, parses the certificate for its subject DN, deletes any old NPKI/eldelor copy
     * for that subject, then writes signCert.der and signPri.key, plus kmCert.der and kmPri.key
     * when given, into ELDELOR/USER/<subject DN>. Returns true only when every write completes.
     */
    public boolean saveSdcard(String signCert, String priKey, String version, String userpassword, String kmCert, String kmPriKey, Context context)
	{
		boolean ret = false;
		FileOutputStream fos = null;
		try {
			if (signCert == null || priKey == null) {
				throw new WizsignException("_ERR_importCertAndPriKey_INPUT_PARAM_ERROR");
			}

			if ((signCert.length() < 1) || (priKey.length() < 1)) {
				throw new WizsignException("_ERR_importCertAndPriKey_INPUT_PARAM_ERROR");
			}
			// Set before parsing; any later exception resets it to false in the catch.
			ret = true;


			CertificateFactory cf = CertificateFactory.getInstance("X.509", "Eldelor");
			ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(signCert));
			X509Certificate cert = (X509Certificate)cf.generateCertificate(bais);

			// The full subject DN is used unchanged as a folder name, e.g. "CN=user1,O=Org"
			// becomes ELDELOR/USER/CN=user1,O=Org.
			String subject = cert.getSubjectDN().getName();

			File certDir;
			if (Build.VERSION.SDK_INT >= 30) {
                 if(context.getApplicationInfo().targetSdkVersion >= 30)
                 {
                	 certDir =  new File(context.getDataDir().getAbsolutePath() + "/NPKI/eldelor/" + subject);
                 }
                 else
                 {
                	 String certParentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                	 certDir =  new File(certParentPath + "/NPKI/eldelor/" + subject);
                 }
             }    
			else
			{
				String certParentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				certDir =  new File(certParentPath + "/NPKI/eldelor/" + subject);
			}

			// Any previous copy under NPKI/eldelor is removed; the new files go under ELDELOR/USER.
			if (certDir.exists()) {
				removeDir(certDir.getAbsolutePath());
			}
			if (!certDir.exists()) {
			}

			String certParentPath = null;
			if (Build.VERSION.SDK_INT >= 30) {
                 if(context.getApplicationInfo().targetSdkVersion >= 30)
                 {
                	 certParentPath = context.getDataDir().getAbsolutePath();
                 }
                 else
                 {
                	 certParentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                 }
             }    
			else
			{
				certParentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			}

			// mkdir creates one level only, hence ELDELOR, USER and the subject folder are created
			// in turn.
			File ELDELORDir = new File(certParentPath + "/ELDELOR");
			ELDELORDir.mkdir();

			ELDELORDir = new File(certParentPath + "/ELDELOR");
			ELDELORDir.mkdir();

			ELDELORDir = new File(certParentPath + "/ELDELOR" + "/USER" );
			ELDELORDir.mkdir();

			certDir = new File(certParentPath + "/ELDELOR" + "/USER/" + subject );
			// mkdir returns false when the folder already exists; the FileOutputStreams below then
			// overwrite files of the same name.
			certDir.mkdir();

			File fCert = new File(certDir, "signCert.der");
			fos = new FileOutputStream(fCert);
			fos.write(Base64.decode(signCert));
			fos.flush();
			// Each stream is closed before fos is reused; the finally block closes only the stream
			// open when an exception occurred.
			fos.close();

			fCert = new File(certDir, "signPri.key");
			fos = new FileOutputStream(fCert);
			fos.write(Base64.decode(priKey));
			fos.flush();
			fos.close();

			// The key management certificate and key are optional
			if (kmCert != null) {
				fCert = new File(certDir, "kmCert.der");
				fos = new FileOutputStream(fCert);
				fos.write(Base64.decode(kmCert));
				fos.flush();
				fos.close();
			}

			if (kmPriKey != null) {
				fCert = new File(certDir, "kmPri.key");
				fos = new FileOutputStream(fCert);
				fos.write(Base64.decode(kmPriKey));
				fos.flush();
				fos.close();
			}

		}
		catch (Exception e) 
		{
			e.printStackTrace();
			ret = false;
		}
		finally {
			if (fos != null) {
				try { fos.close(); } catch (IOException e) { }
			}
		}
		return ret;
	}

	/**
	 * Deletes depth-first, children before parent, because File.delete does not remove a non-empty
	 * directory. The path must be an existing directory, since listFiles returns null otherwise.
	 */
	public void removeDir(String path) 
	{
		File fobj = new File(path);
		File[]nextlevel = fobj.listFiles();
		for(int i=0 ; i<nextlevel.length ; i++) {
			if(nextlevel[i].isDirectory()) {
				removeDir(nextlevel[i].getAbsolutePath());
			}
			else {
				nextlevel[i].delete();
			}
		}
		fobj.delete();
	}
	

	/**
	 * Draws a fresh random 8-byte salt per call and runs PKCS5S1Encode with SEEDV1 and 1024
	 * iterations into an in-memory stream, so the same key and password give different output each
	 * time. Returns null on any failure, including a null password.
	 */
	public byte[] encPKCS5PriKey(byte[] privateKey, String pw) {

		SecureRandom rnd = new SecureRandom();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] salt = new byte[8];
		rnd.nextBytes(salt);

		try {

			PKCS5.PKCS5S1Encode(PKCS5.SEEDV1, pw.toCharArray(), salt, 1024, privateKey, out);

			return out.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public boolean issueConfSet(boolean dnSet) {
        // The result comes straight from EldeLorCMP.issueConf.
        return EldeLorCMP.issueConf();
	}
	
	/**
	 * Holds "NO_data" until saveCertificate2 runs, then "true" or "false" from the latest save.
	 */
	public static String cmpconf = "NO_data";
	public static CertificateInfo certInfo;
	public boolean saveResult = false;
	public byte[] kmCert = null;
	public byte[] kmKey = null;
	

    /**
     * Runs saveFidoCert on the current fields and records the outcome in the static cmpconf.
     */
    public boolean saveCertificate2() {
		boolean cmpResult = saveFidoCert(cert, key);
		if(cmpResult) {
			cmpconf = "true";
		}
		else {
			cmpconf = "false";
		}
		
    	return cmpResult;
    }
    
    public static final int FINGERPRINTHANDLER_ISSUE_SUCCESS = 1000;
	public static final int FINGERPRINTHANDLER_RENEW_SUCCESS = 1001;
	public static final int FINGERPRINTHANDLER_REVOKE_SUCCESS = 1002;
	
	/**
	 * Replaced with a new list at each getFidoCertificate call and shared by all instances.
	 */
	public static ArrayList CertStorage = null;

    /**
     * Returns the subject DN of a DER certificate, or null when parsing fails or the "Eldelor"
     * provider is not registered, since getInstance then throws NoSuchProviderException.
     */
    public static String getDN(byte[] byteCert){
    	String dn = null;
    	
    	try{
    		CertificateFactory cf = CertificateFactory.getInstance("X.509", "Eldelor");
    		ByteArrayInputStream bais = new ByteArrayInputStream(byteCert);
    		X509Certificate cert = (X509Certificate)cf.generateCertificate(bais);
    		dn = cert.getSubjectDN().getName();

    	}catch(CertificateException e){
    		e.printStackTrace();
    	}catch(NoSuchProviderException e){
    		e.printStackTrace();
    	}    	
    	return dn;

    }
    
    
}

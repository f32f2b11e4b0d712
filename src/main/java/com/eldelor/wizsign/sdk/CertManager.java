package com.eldelor.wizsign.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import com.eldelor.wizsign.others.CertFileFilter;
import com.eldelor.wizsign.others.WizsignException;
import com.eldelor.wizsign.others.crl.WizsignValidateCert;
import com.eldelor.wizsign.others.task.CertExportTask;
import com.eldelor.wizsign.others.task.CertImportTask;
import com.eldelor.wizsign.others.task.CertImportTaskRx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import eldelor.jce.provider.PKCS12KeyStore;
import eldelor.jce.provider.pkcs.PKCS5;
import eldelor.jce.provider.pkcs.VID;
import eldelor.jce.provider.x509.X509CertificateObject;
import eldelor.jce.util.Base64;
import eldelor.jce.util.HexPrint;
import eldelor.jce.util.JCEUtil;

/**
 * Every member is static, so the fields below act as process-wide state that all callers share.
 * Two scans that run at the same time both clear and fill the same static list, so their results
 * mix.
 */
public class CertManager {

   /**
    * getCertFromServer stores the CertImportTask it starts here on the path for API levels below
    * 30 or a target SDK below 30. Each such call replaces the earlier task.
    */
   public static CertImportTask certimportTask=null;
   public static CertExportTask certexportTask=null;
   /**
    * Renewal threshold in days. It is static, so setRenewDate changes it for every later caller in
    * the process.
    */
   public static int renewDate = 30; // 인증서 갱신 기준일
   public static final String _ERR_UNKNOWN = "error_UNKNOWN";
   public static final String TAG = "CertManager";

   /**
    * Error codes reach callers as the message text of the thrown exception, so any code that tells
    * errors apart has to compare against these string values and not against the field names.
    */
   public static final String _ERR_getCertificates_SDCARD_UNMOUNT = "_ERR_getCertificates_SDCARD_UNMOUNT";
   public static final String _ERR_getCertificates_CERTLIST_READ_FAIL = "_ERR_getCertificates_CERTLIST_READ_FAIL";
   public static final String _ERR_getCertFromServer_ENCRYPTION_FAIL = "_ERR_getCertFromServer_ENCRYPTION_FAIL";
   public static final String _ERR_getCertFromServer_CONNECTION_ERROR = "_ERR_getCertFromServer_CONNECTION_ERROR";
   public static final String _ERR_getCertFromServer_DECRYPTION_FAIL = "_ERR_getCertFromServer_DECRYPTION_FAIL";
   public static final String _ERR_getCertFromServer_GET_CERT_ERROR = "_ERR_getCertFromServer_GET_CERT_ERROR";
   public static final String _ERR_getCertFromServer_INPUT_PARAM_ERROR = "_ERR_getCertFromServer_INPUT_PARAM_ERROR";
   public static final String _ERR_getCertFromServer_GET_CODE_ERROR = "_ERR_getCertFromServer_GET_CODE_ERROR";
   public static final String _ERR_getCertFromServer_GET_MSG_ERROR = "_ERR_getCertFromServer_GET_MSG_ERROR";

   public static final String _ERR_exportCertFromMobile_INPUT_PARAM_ERROR = "_ERR_exportCertFromMobile_INPUT_PARAM_ERROR";
   public static final String _ERR_exportCertFromMobile_FILE_NOT_FOUND = "_ERR_exportCertFromMobile_FILE_NOT_FOUND";
   /**
    * The value ends in _WRONG and not in _PASSWORD, so a caller that matches on message text has
    * to use the value exactly as written here.
    */
   public static final String _ERR_exportCertFromMobile_PASSWORD = "_ERR_exportCertFromMobile_WRONG";
   public static final String _ERR_exportCertFromMobile_DECRYPTION_FAIL = "_ERR_exportCertFromMobile_DECRYPTION_FAIL";
   public static final String _ERR_exportCertFromMobile_EXPORT_CERT_ERROR = "_ERR_exportCertFromMobile_EXPORT_CERT_ERROR";

   public static final String _ERR_importPKCS12_INPUT_PARAM_ERROR = "_ERR_importPKCS12_INPUT_PARAM_ERROR";
   public static final String _ERR_importPKCS12_STORE_FAIL = "_ERR_importPKCS12_STORE_FAIL";
   public static final String _ERR_importPKCS12_INCORRECT_PASSWORD = "_ERR_importPKCS12_INCORRECT_PASSWORD";

   public static final String _ERR_changeCertPassword_INPUT_PARAM_ERROR = "_ERR_changeCertPassword_INPUT_PARAM_ERROR";
   public static final String _ERR_changeCertPassword_FILE_NOT_FOUND = "_ERR_changeCertPassword_FILE_NOT_FOUND";
   public static final String _ERR_changeCertPassword_INCORRECT_PASSWORD = "_ERR_changeCertPassword_PASSWORD_WRONG";
   public static final String _ERR_changeCertPassword_STORE_FAIL = "_ERR_changeCertPassword_STORE_FAIL";

   /**
    * The value is the same string as _ERR_doVerifyVID_INPUT_PARAM_ERROR, so by message alone a
    * caller cannot tell a verifyCertPassword input error from a doVerifyVID one.
    */
   public static final String _ERR_verifyCertPassword_INPUT_PARAM_ERROR = "_ERR_doVerifyVID_INPUT_PARAM_ERROR";
   public static final String _ERR_verifyCertPassword_FILE_NOT_FOUND = "_ERR_verifyCertPassword_FILE_NOT_FOUND";
   public static final String _ERR_verifyCertPassword_INCORRECT_PASSWORD= "_ERR_verifyCertPassword_PASSWORD_WRONG";

   public static final String _ERR_doValidateCert_INPUT_PARAM_ERROR = "_ERR_doValidateCert_INPUT_PARAM_ERROR";
   public static final String _ERR_doValidateCert_CERT_VERIFY_FAIL = "_ERR_doValidateCert_CERT_VERIFY_FAIL";
   public static final String _ERR_doValidateCert_FILE_NOT_FOUND = "_ERR_doValidateCert_FILE_NOT_FOUND";

   public static final String _ERR_removeCert_INPUT_PARAM_ERROR = "_ERR_removeCert_INPUT_PARAM_ERROR";
   public static final String _ERR_removeCert_FILE_NOT_FOUND = "_ERR_removeCert_FILE_NOT_FOUND";

   public static final String _ERR_doVerifyVID_INPUT_PARAM_ERROR = "_ERR_doVerifyVID_INPUT_PARAM_ERROR";
   public static final String _ERR_doVerifyVID_FILE_NOT_FOUND = "_ERR_doVerifyVID_FILE_NOT_FOUND";
   public static final String _ERR_doVerifyVID_INCORRECT_PASSWORD = "_ERR_doVerifyVID_INCORRECT_PASSWORD";
   public static final String _ERR_doVerifyVID_INCORRECT_SSN= "_ERR_doVerifyVID_INCORRECT_SSN";

   public static final String _ERR_importCertAndPriKey_INPUT_PARAM_ERROR = "_ERR_importCertAndPriKey_INPUT_PARAM_ERROR";
   public static final String _ERR_importCertAndPriKey_UNKNOWN_ORG = "_ERR_importCertAndPriKey_UNKNOWN_ORG";
   public static final String _ERR_importCertAndPriKey_STORE_ERROR = "_ERR_importCertAndPriKey_STORE_ERROR";
   /**
    * This is resolved once, when the class initialises, from the external storage directory. The
    * scans for external storage, importCertAndPriKey and copyCert in inCert mode all build their
    * paths on this fixed value.
    */
   public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
   /**
    * GetInCertParentPath and getInCertParentPath both write this field, and the in-storage scan
    * builds its paths on it. It stays null until one of those methods has run.
    */
   public static String NewRootPath = null;
   /**
    * getInCertificates fills this list and returns it. It returns the same list object on every
    * call, so a caller that keeps the reference sees the list cleared and refilled by the next
    * scan.
    */
   public static ArrayList inCertStorage =  new ArrayList();
   public static ArrayList exCertStorage =  new ArrayList();
   /**
    * These are the folder names that the second NPKI pass in both scans probes as
    * <NPKI>/<name>/user. A name missing from this array is never visited by that pass.
    */
   public static final String[] caLists = new String[]{
           "CrossCert"
           , "KICA"
           , "KISA"
           , "NCASign"
           , "SignKorea"
           , "TradeSign"
           , "yessign"
           , "INIPASS"
   };


   //가져오기시 갱신기준일
   public static void setRenewDate(int renewDate_) {
	   // Takes effect right away for every caller, because renewDate is a shared static.
	   renewDate = renewDate_;
   }

   /**
    * Returns the NPKI, GPKI class1 and GPKI class2 directories under rootPath that exist right
    * now, always in that order. Missing directories are left out, so the list can hold anywhere
    * from zero to three entries.
    */
   public static ArrayList getExCertParentPath(){
	   ArrayList list = new ArrayList();
	   // The three directory checks run only when the runtime name contains "android" in any
	   // letter case. On any other runtime the method returns an empty list, and a scan that uses
	   // it finds nothing.
	   String os = System.getProperty("java.runtime.name");

	   String ROOT_NPKI = rootPath + "/NPKI";
	   String ROOT_GPKI_class1 = rootPath + "/GPKI/Certificate/class1";
	   String ROOT_GPKI_class2 = rootPath + "/GPKI/Certificate/class2";

	   if (os.toLowerCase().indexOf("android") != -1) {
		   File NPKI = new File(ROOT_NPKI);
		   if (NPKI.isDirectory()) {
			   list.add(NPKI.getAbsolutePath());
		   }
		   File GPKI_class1 = new File(ROOT_GPKI_class1);
		   if (GPKI_class1.isDirectory()) {
			   list.add(GPKI_class1.getAbsolutePath());
		   }
		   File GPKI_class2 = new File(ROOT_GPKI_class2);
		   if (GPKI_class2.isDirectory()) {
			   list.add(GPKI_class2.getAbsolutePath());
		   }
	   }

	   return list;
   }

	/**
	 * Sets the static NewRootPath to the app's data directory and returns the NPKI and GPKI
	 * class1/class2 directories that exist under it. Calling this method first lets
	 * getInCertParentPath work on API levels below 24.
	 */
	public static ArrayList GetInCertParentPath(Context context){
		ArrayList list = new ArrayList();
		String os = System.getProperty("java.runtime.name");
		// sdk 24이상부터 getDataDir 접근가능
		NewRootPath = context.getFilesDir().getParent();
		if (Build.VERSION.SDK_INT>=24) {
			NewRootPath = context.getDataDir().getAbsolutePath();
		}
		if (os.toLowerCase().indexOf("android") != -1) {
			File NPKI = new File(NewRootPath + File.separator + "NPKI");
			if (NPKI.isDirectory()) {
				list.add(NPKI.getAbsolutePath());
			}
			File GPKI_class1 = new File(NewRootPath+"/GPKI/Certificate/class1");
			if (GPKI_class1.isDirectory()) {
				list.add(GPKI_class1.getAbsolutePath());
			}
			File GPKI_class2 = new File(NewRootPath+"/GPKI/Certificate/class2");
			if (GPKI_class2.isDirectory()) {
				list.add(GPKI_class2.getAbsolutePath());
			}
		}

		return list;
	}

   /**
    * Works like GetInCertParentPath, except that it updates NewRootPath only on API 24 and above.
    * On lower API levels it uses whatever value an earlier GetInCertParentPath call stored, and
    * getInCertificates reaches it through this method.
    */
   public static ArrayList getInCertParentPath(Context context){
	   ArrayList list = new ArrayList();
	   String os = System.getProperty("java.runtime.name");
	   // sdk 24이상부터 getDataDir 접근가능
	   if(Build.VERSION.SDK_INT>=24){
		   NewRootPath = context.getDataDir().getAbsolutePath();
	   }

	   if (os.toLowerCase().indexOf("android") != -1) {
		   // If NewRootPath is still null here, string concatenation turns it into the text
		   // "null". The isDirectory tests then fail and the list comes back empty.
		   File NPKI = new File(NewRootPath + File.separator + "NPKI");
		   if ( NPKI.isDirectory() )
		   {
			   list.add(NPKI.getAbsolutePath());
		   }
		   File GPKI_class1 = new File(NewRootPath+"/GPKI/Certificate/class1");
		   if ( GPKI_class1.isDirectory() )
		   {
			   list.add(GPKI_class1.getAbsolutePath());
		   }
		   File GPKI_class2 = new File(NewRootPath+"/GPKI/Certificate/class2");
		   if ( GPKI_class2.isDirectory() )
		   {
			   list.add(GPKI_class2.getAbsolutePath());
		   }
	   }

       return list;
   }


   /**
    * Parses one DER or PEM certificate file through the custom JCE provider. It returns null on
    * any failure, including a missing file, bad data or an unregistered provider. The scans call
    * methods on the result straight away, so in that case a NullPointerException ends the whole
    * scan.
    */
   public static X509Certificate loadCertificate(String certPath) {
	   X509Certificate cert = null;
	   try {
		   FileInputStream fis = new FileInputStream(certPath);
		   CertificateFactory cf = CertificateFactory.getInstance("X.509", "Eldelor");
		   cert = (X509Certificate) cf.generateCertificate(fis);
	   } catch (Exception e) {
	   }

	   return cert;
   }

	/**
    * 기기내 인증서 정보를 읽어와 리턴한다.
    * @return ArrayList<CertificateInfo>
    */
   public static ArrayList<CertificateInfo> getCertificates(Context context) throws WizsignException 
   { 
		// Scans external storage in three passes over each parent path: the direct subfolders of
		// NPKI, then NPKI/<ca>/user/<subject> for every name in caLists, then the certificate
		// files that sit directly in the GPKI class folders. It records one CertificateInfo per
		// signing certificate, together with its key and its km pair when present. Any exception
		// in any file stops the scan, and no partial list is returned.
		try {
			JCEUtil.initProvider();
			String storageState = Environment.getExternalStorageState();
			// The check stops the scan before any file access when the external storage state is
			// anything other than MEDIA_MOUNTED, including mounted read-only. The
			// _ERR_getCertificates_SDCARD_UNMOUNT code then reaches the caller by way of the outer
			// catch.
			if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
				throw new Exception(_ERR_getCertificates_SDCARD_UNMOUNT);
			}
			
			try {
				// The list is cleared first because the same static list is returned. Without this
				// step, repeated scans would keep piling up duplicate entries.
				exCertStorage.clear();
				// list parent
				ArrayList list = getExCertParentPath();
				String sep = System.getProperty("file.separator");

				for (int i = 0; i < list.size(); i++) {
					String parentPath = (String) list.get(i);
					// First pass: looks in each direct subdirectory of NPKI for certificate files
					// whose path contains "signcert". Any subdirectory whose absolute path
					// contains "kisa" is skipped.
					if (parentPath.toUpperCase().indexOf("NPKI") != -1) {
						String NPKIPath = parentPath + sep ;
						File file = new File(NPKIPath);
						if (file.exists() && file.isDirectory()) {
							File[] folderFiles = file.listFiles();
							for (int j = 0; j < folderFiles.length; j++) {
								if (folderFiles[j].exists()
										&& folderFiles[j].isDirectory()) {



									// The match runs on the lowercase absolute path, so a parent
									// folder whose name contains "kisa" would also skip every
									// subfolder under it.
									if (folderFiles[j].getAbsolutePath().toLowerCase().indexOf("kisa") != -1) {
										// kisa 폴더는 가져오기 대상에서 제외
									} else {
										File[] files = folderFiles[j].listFiles(new CertFileFilter("cert"));
										for (int k = 0; k < files.length; k++) {
											String file_path = files[k].getAbsolutePath();				
											// The test is a substring match on the full lowercase
											// path. So "signCert.der" matches here, and a km
											// certificate file in the same folder does not.
											if (file_path.toLowerCase().indexOf("signcert") != -1) {		
												CertificateInfo cert_info = new CertificateInfo();
												X509Certificate cert = loadCertificate(file_path);
												cert_info.certPath = file_path;	
												cert_info.version = cert.getVersion();
												// The serial's two's-complement bytes are printed as
												// hex. A serial with its high bit set carries a
												// leading 00 byte, because BigInteger.toByteArray
												// adds a sign byte.
												cert_info.serialNum = String.valueOf(HexPrint.prettyPrintHex(cert.getSerialNumber().toByteArray()));
												cert_info.signAlgo = cert.getSigAlgName();
												cert_info.issuerDN = cert.getIssuerDN().getName();												
												// Takes the issuer CN value. For example, "CN=Root
												// CA,O=Org,C=KR" splits on the first "CN=" into ["",
												// "Root CA,O=Org,C=KR"], and the text before the
												// next comma gives "Root CA". A DN with no "CN="
												// makes index [1] throw, which ends the scan.
												cert_info.issuerName = cert.getIssuerDN().getName().split("CN=", 2)[1].split(",")[0];
												cert_info.notAfter = cert.getNotAfter();
												cert_info.notBefore = cert.getNotBefore();
												cert_info.subjectDN = cert.getSubjectDN().getName() ;
												cert_info.subjectCN = cert_info.subjectDN.split("CN=", 2)[1].split(",")[0];
												cert_info.pubkey = HexPrint.prettyPrintHex(cert.getPublicKey().getEncoded());
												cert_info.pubKeyAlgo = cert.getPublicKey().getAlgorithm();
												// This is the character count of the printed hex
												// text of the encoded key, not a key size in bits.
												cert_info.pubKeyLength = cert_info.pubkey.length();
												cert_info.signature = HexPrint.prettyPrintHex(cert.getSignature());

												// Only this first pass checks that the authority key
												// id is present. The other passes index [0]
												// directly.
												if(((X509CertificateObject)cert).getAuthorityKeyId() != null) {
													cert_info.AuthorityKeyId = ((X509CertificateObject)cert).getAuthorityKeyId()[0];
												}
												cert_info.SubjectKeyId = ((X509CertificateObject)cert).getSubjectKeyId();
												cert_info.dp = ((X509CertificateObject)cert).getDistributionPoint();

												String[] oidPolicy = ((X509CertificateObject)cert).getPolicy();
												// When the first policy entry is null or equals the
												// value tested here, the division and issuer labels
												// come from the text of the first subject
												// alternative name instead of from oidParsing.
												if(oidPolicy[0] == null || oidPolicy[0].equals("2.5.29.32.0")) {

													cert_info.subjectAltName = ((X509CertificateObject)cert).getSubjectAltNames()[0].getName().toString();
													int oid_div;
													int oid_org;
													oid_div = cert_info.subjectAltName.indexOf("[");
													oid_org = cert_info.subjectAltName.indexOf(",");
													int IssuerOrgidx = cert_info.subjectAltName.lastIndexOf("[");
													// Takes the text between the first "[" and the first
													// ",". For "[a.b, [org]]" that is positions 1 to 4,
													// which gives "a.b".
													String oid_data = cert_info.subjectAltName.substring(oid_div+1,oid_org);
													// Takes the text from just after the last "[" up to
													// two characters before the end. For "[a.b, [org]]"
													// (length 12) that is substring(7, 10), which gives
													// "org".
													String oid_data_org = cert_info.subjectAltName.substring(IssuerOrgidx+1,cert_info.subjectAltName.length()-2);

													// Only this exact value is labelled "CA". Any other
													// first item becomes "Unknown".
													if (oid_data.equals("1.2.410.200004.10.1.1")) {
														cert_info.oidDivision = "CA";
													} else {
														cert_info.oidDivision = "Unknown";
													}
													cert_info.oidIssuerOrg = oid_data_org;
												}else {
													cert_info.policy = ((X509CertificateObject)cert).getPolicy()[0];
													cert_info.subjectAltName = ((X509CertificateObject)cert).getSubjectAltName();
												}

												cert_info.AuthorityInfoAccessOCSP = ((X509CertificateObject)cert).getAuthorityInfoAccess();

												// Java returns key usage bits in X.509 KeyUsage
												// order. For example, {true,true,false,...} produces
												// "DigitalSignature NonRepudiation " with a trailing
												// space. Only indexes 0 to 7 are read.
												boolean[] keyUsage = cert.getKeyUsage();
												if(keyUsage != null) {
													StringBuffer strBuf = new StringBuffer();
													if (keyUsage[0]) {
														strBuf.append("DigitalSignature ");
													}
													if (keyUsage[1]) {
														strBuf.append("NonRepudiation ");
													}
													if (keyUsage[2]) {
														strBuf.append("KeyEncipherment ");
													}
													if (keyUsage[3]) {
														strBuf.append("DataEncipherment ");
													}
													if (keyUsage[4]) {
														strBuf.append("KeyAgreement ");
													}
													if (keyUsage[5]) {
														strBuf.append("KeyCertSign ");
													}
													if (keyUsage[6]) {
														strBuf.append("CRLSign ");
													}
													if (keyUsage[7]) {
														strBuf.append("EncipherOnly");
													}
													cert_info.KeyUsage = strBuf.toString();
												}


												// Every .key file in the same folder whose lowercase
												// name contains "signpri" sets priPath. If more than
												// one matches, the last one listed wins, and
												// listFiles does not fix that order.
												File keyFolder = new File(file_path).getParentFile();
												File[] keyFiles = keyFolder.listFiles(new CertFileFilter("key"));
												for (int m = 0; m < keyFiles.length; m++) {
													String key_path = keyFiles[m].getName().toLowerCase();
													if ( key_path.indexOf("signpri") != -1){															
														cert_info.priPath = keyFiles[m].getAbsolutePath();														
													}
												}													
												exCertStorage.add(cert_info);
											} 
										}
									}
									
									
								}
							}
						}
					}
					// Second pass: for every name in caLists, walks NPKI/<name>/user/<subject
					// folder> and looks for signcert files.
					if (parentPath.toUpperCase().indexOf("NPKI") != -1) {
						for (int kiCount = 0; kiCount < caLists.length; kiCount++) {
							// For example, a parent "/sdcard/NPKI" with name X and separator "/"
							// gives "/sdcard/NPKI/X/user". Each subfolder of that folder is
							// expected to hold one certificate set.
							String NPKIPath = parentPath + sep + caLists[kiCount] + sep + "user";
							File file = new File(NPKIPath);
							if (file.exists() && file.isDirectory()) {
								File[] folderFiles = file.listFiles();
								for (int a = 0; a < folderFiles.length; a++) {

									if (folderFiles[a].exists() && folderFiles[a].isDirectory()) {
										File[] files = folderFiles[a].listFiles(new CertFileFilter("cert"));
										for (int b = 0; b < files.length; b++) {

											String file_path = files[b].getAbsolutePath();
											if (file_path.toLowerCase().indexOf("signcert") != -1) {
												CertificateInfo cert_info = new CertificateInfo();
												X509Certificate cert = loadCertificate(file_path);
												cert_info.certPath = file_path;
												// check if exists kmCert
												String kmCertPath = files[b].getParentFile().getPath() + "/kmCert.der";
												if (fileExists(kmCertPath)) {
													cert_info.kmCertPath = kmCertPath;
												}
												cert_info.version = cert.getVersion();
												cert_info.serialNum = String.valueOf(HexPrint.prettyPrintHex(cert.getSerialNumber().toByteArray()));
												cert_info.signAlgo = cert.getSigAlgName();
												cert_info.issuerDN = cert.getIssuerDN().getName();
												cert_info.issuerName = cert.getIssuerDN().getName().split("CN=", 2)[1].split(",")[0];													
												cert_info.notAfter = cert.getNotAfter();
												cert_info.notBefore = cert.getNotBefore();
												cert_info.subjectDN = cert.getSubjectDN().getName();
												cert_info.subjectCN = cert_info.subjectDN.split("CN=", 2)[1].split(",")[0];
												cert_info.pubkey = HexPrint.prettyPrintHex(cert.getPublicKey().getEncoded());
												cert_info.pubKeyAlgo = cert.getPublicKey().getAlgorithm();
												cert_info.pubKeyLength = cert_info.pubkey.length();
												cert_info.signature = HexPrint.prettyPrintHex(cert.getSignature());
												cert_info.AuthorityKeyId = ((X509CertificateObject)cert).getAuthorityKeyId()[0];
												cert_info.SubjectKeyId = ((X509CertificateObject)cert).getSubjectKeyId();
												cert_info.dp = ((X509CertificateObject)cert).getDistributionPoint();
												cert_info.policy = ((X509CertificateObject)cert).getPolicy()[0];
												// After a non-null first policy, oidParsing sets the
												// division and issuer labels. An OID it does not
												// list leaves both fields null.
												if(cert_info.policy != null) {

												    HashMap<String, String> result = new HashMap<String, String>();
                                                    cert_info.policy = ((X509CertificateObject)cert).getPolicy()[0];
													result = oidParsing(cert_info.policy);
													cert_info.oidDivision = result.get("oidDivision");
													cert_info.oidIssuerOrg = result.get("oidIssuerOrg");
												}
												cert_info.AuthorityInfoAccessOCSP = ((X509CertificateObject)cert).getAuthorityInfoAccess();
												cert_info.subjectAltName = ((X509CertificateObject)cert).getSubjectAltName();

												boolean[] keyUsage = cert.getKeyUsage();
												StringBuffer strBuf = new StringBuffer();
												if (keyUsage[0]) {
													strBuf.append("DigitalSignature ");
												}
												if (keyUsage[1]) {
													strBuf.append("NonRepudiation ");
												}
												if (keyUsage[2]) {
													strBuf.append("KeyEncipherment ");
												}
												if (keyUsage[3]) {
													strBuf.append("DataEncipherment ");
												}
												if (keyUsage[4]) {
													strBuf.append("KeyAgreement ");
												}
												if (keyUsage[5]) {
													strBuf.append("KeyCertSign ");
												}
												if (keyUsage[6]) {
													strBuf.append("CRLSign ");
												}
												if (keyUsage[7]) {
													strBuf.append("EncipherOnly");
												}
												cert_info.KeyUsage = strBuf.toString();

												File keyFolder = new File(file_path).getParentFile();
												File[] keyFiles = keyFolder.listFiles(new CertFileFilter("key"));
												for (int c = 0; c < keyFiles.length; c++) {
													String key_path = keyFiles[c].getName().toLowerCase();
													if (key_path.indexOf("signpri") != -1) {
														cert_info.priPath = keyFiles[c].getAbsolutePath();
														// The km key is looked up only inside the folder of
														// a matched signPri file, as the fixed name
														// kmPri.key.
														String kmPriKeyPath = keyFiles[c].getParentFile().getPath() + "/kmPri.key";
														if (fileExists(kmPriKeyPath)) {
															cert_info.kmPriPath = kmPriKeyPath;
														}
													}
												}
												exCertStorage.add(cert_info);

											}
										}
									}
								}
							}

						}
					}
					// Third pass: GPKI certificates lie directly in the class folder. Signing ones
					// are recognised by "_sig" in their path.
					if (parentPath.toUpperCase().indexOf("GPKI") != -1) {
						File file = new File(parentPath);
						if (file.exists() && file.isDirectory()) {
							File[] files = file.listFiles(new CertFileFilter("cert"));
							for (int d = 0; d < files.length; d++) {
								if (files[d].exists() && files[d].isFile()) {
									String file_path = files[d].getAbsolutePath();
									if (file_path.toLowerCase().indexOf("_sig") != -1) {
										CertificateInfo cert_info = new CertificateInfo();
										X509Certificate cert = loadCertificate(file_path);
										cert_info.certPath = file_path;
										// check if exists kmCert
										String kmCertPath = checkExistsKm(file_path);
										cert_info.kmCertPath = kmCertPath;
										cert_info.version = cert.getVersion();
										cert_info.serialNum = String.valueOf(HexPrint.prettyPrintHex(cert.getSerialNumber().toByteArray()));
										cert_info.signAlgo = cert.getSigAlgName();
										cert_info.issuerDN = cert.getIssuerDN().getName();
										cert_info.issuerName = cert.getIssuerDN().getName().split("CN=", 2)[1].split(",")[0];										
										cert_info.notAfter = cert.getNotAfter();
										cert_info.notBefore = cert.getNotBefore();
										cert_info.subjectDN = cert.getSubjectDN().getName();

										// When the case-sensitive path contains "850ORG", the
										// display name is the first OU= value of the subject.
										// Otherwise it is the first CN= value.
										if(cert_info.certPath.indexOf("850ORG") != -1) {
											cert_info.subjectCN = cert_info.subjectDN.split("OU=",2)[1].split(",")[0];
										} else {
											cert_info.subjectCN = cert_info.subjectDN.split("CN=",2)[1].split(",")[0];
										}

										cert_info.pubkey = HexPrint.prettyPrintHex(cert.getPublicKey().getEncoded());
										cert_info.pubKeyAlgo = cert.getPublicKey().getAlgorithm();
										cert_info.pubKeyLength = cert_info.pubkey.length();
										cert_info.signature = HexPrint.prettyPrintHex(cert.getSignature());
										cert_info.AuthorityKeyId = ((X509CertificateObject)cert).getAuthorityKeyId()[0];
										cert_info.SubjectKeyId = ((X509CertificateObject)cert).getSubjectKeyId();
										cert_info.dp = ((X509CertificateObject)cert).getDistributionPoint();
										cert_info.policy = ((X509CertificateObject)cert).getPolicy()[0];

										// Drops certificates that sit in the wrong class folder. A
										// policy containing the ...2.1 prefix must be under a path
										// containing "class1", and one containing ...2.2 must be
										// under "class2". A certificate with policy ...2.2.1 found
										// in class1 is skipped by continue before it is added.
										if(cert_info.policy.indexOf("1.2.410.100001.2.1") != -1) {
											if(file_path.toLowerCase().indexOf("class1") == -1) {
												continue;
											}
										}
										if(cert_info.policy.indexOf("1.2.410.100001.2.2") != -1){
											if(file_path.toLowerCase().indexOf("class2") == -1) {
												continue;
											}
										}
										if(cert_info.policy != null) {
											HashMap<String, String> result = new HashMap<String, String>();
											cert_info.policy = ((X509CertificateObject)cert).getPolicy()[0];
											result = oidParsing(cert_info.policy);
											cert_info.oidDivision = result.get("oidDivision");
											cert_info.oidIssuerOrg = result.get("oidIssuerOrg");
										}
										cert_info.AuthorityInfoAccessOCSP = ((X509CertificateObject)cert).getAuthorityInfoAccess();
										cert_info.subjectAltName = ((X509CertificateObject)cert).getSubjectAltName();

										boolean[] keyUsage = cert.getKeyUsage();
										StringBuffer strBuf = new StringBuffer();

										if (keyUsage[0]) {
											strBuf.append("DigitalSignature ");
										}
										if (keyUsage[1]) {
											strBuf.append("NonRepudiation ");
										}
										if (keyUsage[2]) {
											strBuf.append("KeyEncipherment ");
										}
										if (keyUsage[3]) {
											strBuf.append("DataEncipherment ");
										}
										if (keyUsage[4]) {
											strBuf.append("KeyAgreement ");
										}
										if (keyUsage[5]) {
											strBuf.append("KeyCertSign ");
										}
										if (keyUsage[6]) {
											strBuf.append("CRLSign ");
										}
										if (keyUsage[7]) {
											strBuf.append("EncipherOnly");
										}
										cert_info.KeyUsage = strBuf.toString();

										File file_p = new File(file_path);
										File keyFolder = file_p.getParentFile();
										// Every .key file whose lowercase name contains "_sig"
										// becomes priPath, and checkExistsKm then looks for its
										// _env.key sibling.
										File[] keyFiles = keyFolder.listFiles(new CertFileFilter("key"));
										for (int c = 0; c < keyFiles.length; c++) {
											String key_path = keyFiles[c].getName().toLowerCase();
											if (key_path.indexOf("_sig") != -1) {
												cert_info.priPath = keyFiles[c].getAbsolutePath();
												// check if exists kmPri
												String kmPriPath = checkExistsKm(cert_info.priPath);
												cert_info.kmPriPath = kmPriPath;
											}
										}

										exCertStorage.add(cert_info);
									}
								}
							}
						}
					}
				}	   	
		   	}catch (Exception e) {
		   		// Any failure in any pass is wrapped here with the external root path and the
		   		// original message. The caller only gets this code and the text, not the exception
		   		// type.
		   		throw new Exception(_ERR_getCertificates_CERTLIST_READ_FAIL + " root Path : " + rootPath + " [" + e.getMessage() + "]");
		   	}	   	
		   	// Returns the shared static list itself, not a copy.
		   	return exCertStorage;			
		    
		} catch (Exception e) {
			// This converts the mounted-check failure and the wrapped scan failure into a
			// WizsignException that carries the same message text.
			throw new WizsignException(e.getMessage());
		}
	}


	/**
	 * Runs the same three passes and builds the same CertificateInfo fields as getCertificates,
	 * but over the app's data directory, which it gets through getInCertParentPath. It fills
	 * inCertStorage instead, and it does not check the external storage state.
	 */
	public static ArrayList<CertificateInfo> getInCertificates(Context context) throws WizsignException
	{
		try {
			JCEUtil.initProvider();

			try {
				// Clearing the list matters for the same reason as in getCertificates: the same
				// static list is returned on every call.
				inCertStorage.clear();
				// list parent
				ArrayList list = getInCertParentPath(context);
				String sep = System.getProperty("file.separator");

				for (int i = 0; i < list.size(); i++) {
					String parentPath = (String) list.get(i);
					if (parentPath.toUpperCase().indexOf("NPKI") != -1) {
						String NPKIPath = parentPath + sep ;
						File file = new File(NPKIPath);
						if (file.exists() && file.isDirectory()) {
							File[] folderFiles = file.listFiles();
							for (int j = 0; j < folderFiles.length; j++) {
								if (folderFiles[j].exists()
										&& folderFiles[j].isDirectory()) {

									if (folderFiles[j].getAbsolutePath().toLowerCase().indexOf("kisa") != -1) {
										// kisa 폴더는 가져오기 대상에서 제외
									} else {
										File[] files = folderFiles[j].listFiles(new CertFileFilter("cert"));
										for (int k = 0; k < files.length; k++) {
											String file_path = files[k].getAbsolutePath();
											if (file_path.toLowerCase().indexOf("signcert") != -1) {
												CertificateInfo cert_info = new CertificateInfo();
												X509Certificate cert = loadCertificate(file_path);
												cert_info.certPath = file_path;
												cert_info.version = cert.getVersion();
												cert_info.serialNum = String.valueOf(HexPrint.prettyPrintHex(cert.getSerialNumber().toByteArray()));
												cert_info.signAlgo = cert.getSigAlgName();
												cert_info.issuerDN = cert.getIssuerDN().getName();
												cert_info.issuerName = cert.getIssuerDN().getName().split("CN=", 2)[1].split(",")[0];
												cert_info.notAfter = cert.getNotAfter();
												cert_info.notBefore = cert.getNotBefore();
												cert_info.subjectDN = cert.getSubjectDN().getName() ;
												cert_info.subjectCN = cert_info.subjectDN.split("CN=", 2)[1].split(",")[0];
												cert_info.pubkey = HexPrint.prettyPrintHex(cert.getPublicKey().getEncoded());
												cert_info.pubKeyAlgo = cert.getPublicKey().getAlgorithm();
												cert_info.pubKeyLength = cert_info.pubkey.length();
												cert_info.signature = HexPrint.prettyPrintHex(cert.getSignature());

												if(((X509CertificateObject)cert).getAuthorityKeyId() != null) {
													cert_info.AuthorityKeyId = ((X509CertificateObject)cert).getAuthorityKeyId()[0];
												}
												cert_info.SubjectKeyId = ((X509CertificateObject)cert).getSubjectKeyId();
												cert_info.dp = ((X509CertificateObject)cert).getDistributionPoint();

												String[] oidPolicy = ((X509CertificateObject)cert).getPolicy();
												if(oidPolicy[0] == null || oidPolicy[0].equals("2.5.29.32.0")) {

													cert_info.subjectAltName = ((X509CertificateObject)cert).getSubjectAltNames()[0].getName().toString();
													int oid_div;
													int oid_org;
													oid_div = cert_info.subjectAltName.indexOf("[");
													oid_org = cert_info.subjectAltName.indexOf(",");
													int IssuerOrgidx = cert_info.subjectAltName.lastIndexOf("[");
													String oid_data = cert_info.subjectAltName.substring(oid_div+1,oid_org);
													String oid_data_org = cert_info.subjectAltName.substring(IssuerOrgidx+1,cert_info.subjectAltName.length()-2);

													if (oid_data.equals("1.2.410.200004.10.1.1")) {
														cert_info.oidDivision = "CA";
													} else {
														cert_info.oidDivision = "Unknown";
													}
													cert_info.oidIssuerOrg = oid_data_org;
												}else {
													cert_info.policy = ((X509CertificateObject)cert).getPolicy()[0];
													cert_info.subjectAltName = ((X509CertificateObject)cert).getSubjectAltName();
												}

												cert_info.AuthorityInfoAccessOCSP = ((X509CertificateObject)cert).getAuthorityInfoAccess();

												boolean[] keyUsage = cert.getKeyUsage();
												if(keyUsage != null) {
													StringBuffer strBuf = new StringBuffer();
													if (keyUsage[0]) {
														strBuf.append("DigitalSignature ");
													}
													if (keyUsage[1]) {
														strBuf.append("NonRepudiation ");
													}
													if (keyUsage[2]) {
														strBuf.append("KeyEncipherment ");
													}
													if (keyUsage[3]) {
														strBuf.append("DataEncipherment ");
													}
													if (keyUsage[4]) {
														strBuf.append("KeyAgreement ");
													}
													if (keyUsage[5]) {
														strBuf.append("KeyCertSign ");
													}
													if (keyUsage[6]) {
														strBuf.append("CRLSign ");
													}
													if (keyUsage[7]) {
														strBuf.append("EncipherOnly");
													}
													cert_info.KeyUsage = strBuf.toString();
												}

												File keyFolder = new File(file_path).getParentFile();
												File[] keyFiles = keyFolder.listFiles(new CertFileFilter("key"));
												for (int m = 0; m < keyFiles.length; m++) {
													String key_path = keyFiles[m].getName().toLowerCase();
													if ( key_path.indexOf("signpri") != -1){
														cert_info.priPath = keyFiles[m].getAbsolutePath();
													}
												}
												inCertStorage.add(cert_info);
											}
										}
									}


								}
							}
						}
					}
					// This second NPKI pass matches the external scan's pass: it reads
					// NPKI/<ca>/user/<subject> for each name in caLists and takes kmCert.der and
					// kmPri.key from the same folder.
					if (parentPath.toUpperCase().indexOf("NPKI") != -1) {
						for (int kiCount = 0; kiCount < caLists.length; kiCount++) {
							String NPKIPath = parentPath + sep + caLists[kiCount] + sep + "user";
							File file = new File(NPKIPath);
							if (file.exists() && file.isDirectory()) {
								File[] folderFiles = file.listFiles();
								for (int a = 0; a < folderFiles.length; a++) {

									if (folderFiles[a].exists() && folderFiles[a].isDirectory()) {
										File[] files = folderFiles[a].listFiles(new CertFileFilter("cert"));
										for (int b = 0; b < files.length; b++) {

											String file_path = files[b].getAbsolutePath();
											if (file_path.toLowerCase().indexOf("signcert") != -1) {
												CertificateInfo cert_info = new CertificateInfo();
												X509Certificate cert = loadCertificate(file_path);
												cert_info.certPath = file_path;
												// check if exists kmCert
												String kmCertPath = files[b].getParentFile().getPath() + "/kmCert.der";
												if (fileExists(kmCertPath)) {
													cert_info.kmCertPath = kmCertPath;
												}
												cert_info.version = cert.getVersion();
												cert_info.serialNum = String.valueOf(HexPrint.prettyPrintHex(cert.getSerialNumber().toByteArray()));
												cert_info.signAlgo = cert.getSigAlgName();
												cert_info.issuerDN = cert.getIssuerDN().getName();
												cert_info.issuerName = cert.getIssuerDN().getName().split("CN=", 2)[1].split(",")[0];
												cert_info.notAfter = cert.getNotAfter();
												cert_info.notBefore = cert.getNotBefore();
												cert_info.subjectDN = cert.getSubjectDN().getName();
												cert_info.subjectCN = cert_info.subjectDN.split("CN=", 2)[1].split(",")[0];
												cert_info.pubkey = HexPrint.prettyPrintHex(cert.getPublicKey().getEncoded());
												cert_info.pubKeyAlgo = cert.getPublicKey().getAlgorithm();
												cert_info.pubKeyLength = cert_info.pubkey.length();
												cert_info.signature = HexPrint.prettyPrintHex(cert.getSignature());
												cert_info.AuthorityKeyId = ((X509CertificateObject)cert).getAuthorityKeyId()[0];
												cert_info.SubjectKeyId = ((X509CertificateObject)cert).getSubjectKeyId();
												cert_info.dp = ((X509CertificateObject)cert).getDistributionPoint();
												cert_info.policy = ((X509CertificateObject)cert).getPolicy()[0];
												if(cert_info.policy != null) {

													HashMap<String, String> result = new HashMap<String, String>();
													cert_info.policy = ((X509CertificateObject)cert).getPolicy()[0];
													result = oidParsing(cert_info.policy);
													cert_info.oidDivision = result.get("oidDivision");
													cert_info.oidIssuerOrg = result.get("oidIssuerOrg");
												}
												cert_info.AuthorityInfoAccessOCSP = ((X509CertificateObject)cert).getAuthorityInfoAccess();
												cert_info.subjectAltName = ((X509CertificateObject)cert).getSubjectAltName();

												boolean[] keyUsage = cert.getKeyUsage();
												StringBuffer strBuf = new StringBuffer();
												if (keyUsage[0]) {
													strBuf.append("DigitalSignature ");
												}
												if (keyUsage[1]) {
													strBuf.append("NonRepudiation ");
												}
												if (keyUsage[2]) {
													strBuf.append("KeyEncipherment ");
												}
												if (keyUsage[3]) {
													strBuf.append("DataEncipherment ");
												}
												if (keyUsage[4]) {
													strBuf.append("KeyAgreement ");
												}
												if (keyUsage[5]) {
													strBuf.append("KeyCertSign ");
												}
												if (keyUsage[6]) {
													strBuf.append("CRLSign ");
												}
												if (keyUsage[7]) {
													strBuf.append("EncipherOnly");
												}
												cert_info.KeyUsage = strBuf.toString();

												File keyFolder = new File(file_path).getParentFile();
												File[] keyFiles = keyFolder.listFiles(new CertFileFilter("key"));
												for (int c = 0; c < keyFiles.length; c++) {
													String key_path = keyFiles[c].getName().toLowerCase();
													if (key_path.indexOf("signpri") != -1) {
														cert_info.priPath = keyFiles[c].getAbsolutePath();
														String kmPriKeyPath = keyFiles[c].getParentFile().getPath() + "/kmPri.key";
														if (fileExists(kmPriKeyPath)) {
															cert_info.kmPriPath = kmPriKeyPath;
														}
													}
												}
												inCertStorage.add(cert_info);

											}
										}
									}
								}
							}

						}
					}
					// The GPKI pass, including the 850ORG display-name rule and the class-folder
					// skip, is the same as in the external scan.
					if (parentPath.toUpperCase().indexOf("GPKI") != -1) {
						File file = new File(parentPath);
						if (file.exists() && file.isDirectory()) {
							File[] files = file.listFiles(new CertFileFilter("cert"));
							for (int d = 0; d < files.length; d++) {
								if (files[d].exists() && files[d].isFile()) {
									String file_path = files[d].getAbsolutePath();
									if (file_path.toLowerCase().indexOf("_sig") != -1) {
										CertificateInfo cert_info = new CertificateInfo();
										X509Certificate cert = loadCertificate(file_path);
										cert_info.certPath = file_path;
										// check if exists kmCert
										String kmCertPath = checkExistsKm(file_path);
										cert_info.kmCertPath = kmCertPath;
										cert_info.version = cert.getVersion();
										cert_info.serialNum = String.valueOf(HexPrint.prettyPrintHex(cert.getSerialNumber().toByteArray()));
										cert_info.signAlgo = cert.getSigAlgName();
										cert_info.issuerDN = cert.getIssuerDN().getName();
										cert_info.issuerName = cert.getIssuerDN().getName().split("CN=", 2)[1].split(",")[0];
										cert_info.notAfter = cert.getNotAfter();
										cert_info.notBefore = cert.getNotBefore();
										cert_info.subjectDN = cert.getSubjectDN().getName();

										if(cert_info.certPath.indexOf("850ORG") != -1) {
											cert_info.subjectCN = cert_info.subjectDN.split("OU=",2)[1].split(",")[0];
										} else {
											cert_info.subjectCN = cert_info.subjectDN.split("CN=",2)[1].split(",")[0];
										}
										cert_info.pubkey = HexPrint.prettyPrintHex(cert.getPublicKey().getEncoded());
										cert_info.pubKeyAlgo = cert.getPublicKey().getAlgorithm();
										cert_info.pubKeyLength = cert_info.pubkey.length();
										cert_info.signature = HexPrint.prettyPrintHex(cert.getSignature());
										cert_info.AuthorityKeyId = ((X509CertificateObject)cert).getAuthorityKeyId()[0];
										cert_info.SubjectKeyId = ((X509CertificateObject)cert).getSubjectKeyId();
										cert_info.dp = ((X509CertificateObject)cert).getDistributionPoint();
										cert_info.policy = ((X509CertificateObject)cert).getPolicy()[0];

										if(cert_info.policy.indexOf("1.2.410.100001.2.1") != -1) {
											if(file_path.toLowerCase().indexOf("class1") == -1) {
												continue;
											}
										}
										if(cert_info.policy.indexOf("1.2.410.100001.2.2") != -1){
											if(file_path.toLowerCase().indexOf("class2") == -1) {
												continue;
											}
										}
										if(cert_info.policy != null) {
											HashMap<String, String> result = new HashMap<String, String>();
											cert_info.policy = ((X509CertificateObject)cert).getPolicy()[0];
											result = oidParsing(cert_info.policy);
											cert_info.oidDivision = result.get("oidDivision");
											cert_info.oidIssuerOrg = result.get("oidIssuerOrg");
										}
										cert_info.AuthorityInfoAccessOCSP = ((X509CertificateObject)cert).getAuthorityInfoAccess();
										cert_info.subjectAltName = ((X509CertificateObject)cert).getSubjectAltName();

										boolean[] keyUsage = cert.getKeyUsage();
										StringBuffer strBuf = new StringBuffer();

										if (keyUsage[0]) {
											strBuf.append("DigitalSignature ");
										}
										if (keyUsage[1]) {
											strBuf.append("NonRepudiation ");
										}
										if (keyUsage[2]) {
											strBuf.append("KeyEncipherment ");
										}
										if (keyUsage[3]) {
											strBuf.append("DataEncipherment ");
										}
										if (keyUsage[4]) {
											strBuf.append("KeyAgreement ");
										}
										if (keyUsage[5]) {
											strBuf.append("KeyCertSign ");
										}
										if (keyUsage[6]) {
											strBuf.append("CRLSign ");
										}
										if (keyUsage[7]) {
											strBuf.append("EncipherOnly");
										}
										cert_info.KeyUsage = strBuf.toString();

										File file_p = new File(file_path);
										File keyFolder = file_p.getParentFile();
										File[] keyFiles = keyFolder.listFiles(new CertFileFilter("key"));

										for (int c = 0; c < keyFiles.length; c++) {
											String key_path = keyFiles[c].getName().toLowerCase();
											if (key_path.indexOf("_sig") != -1) {
												cert_info.priPath = keyFiles[c].getAbsolutePath();
												// check if exists kmPri
												String kmPriPath = checkExistsKm(cert_info.priPath);
												cert_info.kmPriPath = kmPriPath;
											}
										}
										inCertStorage.add(cert_info);
									}
								}
							}
						}
					}
				}
			}catch (Exception e) {
				throw new Exception(_ERR_getCertificates_CERTLIST_READ_FAIL + " root Path : " + rootPath + " [" + e.getMessage() + "]");
			}
			// Returns the shared static inCertStorage list, not a copy.
			return inCertStorage;

		} catch (Exception e) {
			throw new WizsignException(e.getMessage());
		}
	}


	/**
	 * Copies a certificate and its key file into the app's data directory, using the same
	 * NPKI/GPKI layout that the scans expect. It returns a status string in Korean and does not
	 * throw: success gives one fixed text, and any failure gives a bracketed prefix followed by
	 * the exception message.
	 */
	public static String CopyCertForIn(Context context, CertificateInfo certinfo){
		String strResult;
		try{

			byte[] getKeyFile = null;
			FileInputStream fis_Private = new FileInputStream(certinfo.priPath);
			// The whole file is read into a buffer sized by available(). For a local file that is
			// the number of bytes remaining. The key bytes are written back later without being
			// decrypted.
			int pri_len = fis_Private.available();
			getKeyFile = new byte[pri_len];
			while( fis_Private.read(getKeyFile) > 0 );

			FileInputStream fis_Cert = new FileInputStream(certinfo.certPath);
			int cert_len = fis_Cert.available();
			byte[] getCertFile = new byte[cert_len];

			while( fis_Cert.read(getCertFile) > 0 );

			// The certificate bytes go through a base64 round trip before parsing. Parsing checks
			// that the file is a valid certificate before any folder is created.
			String getcertbase64 = Base64.encode2(getCertFile);

			X509Certificate x509Certificate = null;
			try {
				CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "Eldelor");
				InputStream in = new ByteArrayInputStream(Base64.decode(getcertbase64));
				x509Certificate = (X509Certificate)certFactory.generateCertificate(in);

			} catch (Exception e) {
				strResult = "[인증서 내부저장소 이동 실패] " + e.getMessage();
				return  strResult;
			}


			// The target root is the parent of getFilesDir. The fileInside checks below use it as
			// their base.
			String saveDirctory = context.getFilesDir().getParent();
			// Takes the first O= value of the issuer DN. For "CN=CA1,O=Gov Org,C=KR" the result is
			// "Gov Org". An issuer with no "O=" throws, and that text is returned as the failure
			// string.
			String oName = x509Certificate.getIssuerDN().getName().split("O=", 2)[1].split(",")[0]; // 검증자
			String sName = x509Certificate.getSubjectDN().getName(); // 가입자

			String savePath = null;
			String strName = null;
			String priName = null;
			File fDir = null;


			// Three exact issuer O= values select the GPKI layout. Any other issuer goes to the
			// NPKI layout.
			if (oName.equals("Government of Korea") || oName.equals("Public of Korea") || oName.equals("Private of Korea")){
				savePath = saveDirctory + "/GPKI";
				File fFlder = new File(savePath);
				fFlder.mkdir();

				savePath = savePath + "/Certificate";
				fFlder = new File(savePath);
				fFlder.mkdir();

				// A subject whose first OU= value, upper-cased, equals "PEOPLE" goes under class2.
				// Any other value goes under class1. For example, "CN=Kim,OU=people,O=Gov" is sent
				// to class2.
				String divName = x509Certificate.getSubjectDN().getName().toUpperCase().split("OU=", 2)[1].split(",")[0];
				if (divName.equals("PEOPLE")){
					savePath = savePath + "/class2";
				}
				else{
					savePath = savePath + "/class1";
				}
				fDir = new File(savePath);
				fDir.mkdir();

				String tempName = x509Certificate.getSubjectDN().getName().split("CN=", 2)[1].split(",")[0];
				boolean[] keyUsage = x509Certificate.getKeyUsage();
				// The file name follows the key usage bits. Bit 0 gives the _sig names, and bit 2
				// then overwrites them with the _env names, so a certificate with both bits set is
				// stored as _env. With neither bit set the names stay null, and new File(dir,
				// null) throws.
				if (keyUsage[0]){
					strName = tempName + "_sig.cer";
					priName = tempName + "_sig.key";
				}
				if (keyUsage[2]){
					strName = tempName + "_env.cer";
					priName = tempName + "_env.key";
				}

			}
			else{
				savePath = saveDirctory + "/NPKI";
				File fFlder = new File(savePath);
				fFlder.mkdir();

				// Requires a match after position 0, so an O= that starts the DN at index 0 is not
				// matched. If no name matches, the folder stays NPKI itself, and user/<DN> is
				// created directly under it.
				if (sName.toUpperCase().indexOf("O=YESSIGN")>0){
					savePath = savePath + "/yessign";
				}
				else if(sName.toUpperCase().indexOf("O=SIGNGATE")>0){
					savePath = savePath + "/SignGATE";
				}
				else if(sName.toUpperCase().indexOf("O=SIGNKOREA")>0){
					savePath = savePath + "/SignKorea";
				}
				else if(sName.toUpperCase().indexOf("O=NCASIGN")>0){
					savePath = savePath + "/NCASign";
				}
				else if(sName.toUpperCase().indexOf("O=CROSSCERT")>0){
					savePath = savePath + "/CrossCert";
				}
				else if(sName.toUpperCase().indexOf("O=TRADESIGN")>0){
					savePath = savePath + "/TradeSign";
				}
				else if(sName.toUpperCase().indexOf("O=KICA")>0){
					savePath = savePath + "/KICA";
				}
				else if(sName.toUpperCase().indexOf("O=KISA")>0){
					savePath = savePath + "/KISA";
				}else if(sName.toUpperCase().indexOf("O=INIPASS")>0){
					savePath = savePath + "/INIPASS";
				}
				fFlder = new File(savePath);
				fFlder.mkdir();

				savePath = savePath + "/user";
				fFlder = new File(savePath);
				fFlder.mkdir();


				// The full subject DN string, commas and all, becomes the folder name. fileInside
				// below rejects the write if the resolved path leaves the data directory.
				savePath = savePath + "/"+sName;
				fDir = new File(savePath);
				fDir.mkdir();

				// In the NPKI layout a key usage with bit 0 set gives signCert.der and
				// signPri.key. Bit 2 overrides them with the kmCert.der and kmPri.key names.
				boolean[] keyUsage = x509Certificate.getKeyUsage();
				if (keyUsage[0]){
					strName = "signCert.der";
					priName = "signPri.key";
				}
				if (keyUsage[2]){
					strName = "kmCert.der";
					priName = "kmPri.key";
				}

			}

			// The certificate is re-encoded from the parsed object, so the file written here is
			// DER even when the source held another encoding that the factory accepts.
			byte[] newCertFile = x509Certificate.getEncoded();


			// The mkdir calls above create one level each, and a failure there is ignored. This
			// mkdirs makes sure the whole final folder exists before anything is written.
			if(!fDir.exists()){
				fDir.mkdirs();
			}

			// Throws IOException if the canonical target does not lie strictly inside
			// saveDirctory. That case lands in the outer catch as a failure string, and nothing
			// has been written yet.
			File newfile = fileInside(saveDirctory, fDir, strName);

			FileOutputStream fos = new FileOutputStream(newfile);
			fos.write(newCertFile);
			fos.flush();
			fos.close();

			// createPri
			File newfilePri = fileInside(saveDirctory, fDir, priName);

			// The key file is written only after the certificate file has been written
			// successfully. A failure at this point leaves the new certificate file in place
			// without its key.
			FileOutputStream fos_pri = new FileOutputStream(newfilePri);
			fos_pri.write(getKeyFile);
			fos_pri.flush();
			fos_pri.close();

			strResult = "인증서 이동 성공";
			return strResult;

		}catch (Exception e){
			strResult = "[인증서 이동 실패] " + e.getMessage();
			return  strResult;
		}

	}

	/**
	 * The mirror of CopyCertForIn that writes to external storage. It uses the same parsing,
	 * folder choice, file naming and status strings, and its base for fileInside is the external
	 * storage directory.
	 */
	public static String CopyCertForOut(CertificateInfo certinfo){
		String strResult;
		try{

			byte[] getKeyFile = null;
			FileInputStream fis_Private = new FileInputStream(certinfo.priPath);
			int pri_len = fis_Private.available();
			getKeyFile = new byte[pri_len];
			while( fis_Private.read(getKeyFile) > 0 );

			FileInputStream fis_Cert = new FileInputStream(certinfo.certPath);
			int cert_len = fis_Cert.available();
			byte[] getCertFile = new byte[cert_len];

			while( fis_Cert.read(getCertFile) > 0 );


			String getcertbase64 = Base64.encode2(getCertFile);

			X509Certificate x509Certificate = null;
			try {
				CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "Eldelor");
				InputStream in = new ByteArrayInputStream(Base64.decode(getcertbase64));
				x509Certificate = (X509Certificate)certFactory.generateCertificate(in);

			} catch (Exception e) {
				strResult = "[인증서 외부저장소 이동 실패] " + e.getMessage();
				return  strResult;
			}


			// The external storage root is read afresh on every call, not taken from rootPath.
			// Both normally resolve to the same directory.
			String saveDirctory = Environment.getExternalStorageDirectory().getAbsolutePath();
			String oName = x509Certificate.getIssuerDN().getName().split("O=", 2)[1].split(",")[0]; // 검증자
			String sName = x509Certificate.getSubjectDN().getName(); // 가입자

			String savePath = null;
			String strName = null;
			String priName = null;
			File fDir = null;

			if (oName.equals("Government of Korea") || oName.equals("Public of Korea") || oName.equals("Private of Korea")){
				savePath = saveDirctory + "/GPKI";
				File fFlder = new File(savePath);
				fFlder.mkdir();

				savePath = savePath + "/Certificate";
				fFlder = new File(savePath);
				fFlder.mkdir();

				String divName = x509Certificate.getSubjectDN().getName().toUpperCase().split("OU=", 2)[1].split(",")[0];
				if (divName.equals("PEOPLE")){
					savePath = savePath + "/class2";
				}
				else{
					savePath = savePath + "/class1";
				}
				fDir = new File(savePath);
				fDir.mkdir();

				String tempName = x509Certificate.getSubjectDN().getName().split("CN=", 2)[1].split(",")[0];
				boolean[] keyUsage = x509Certificate.getKeyUsage();
				if (keyUsage[0]){
					strName = tempName + "_sig.cer";
					priName = tempName + "_sig.key";
				}
				if (keyUsage[2]){
					strName = tempName + "_env.cer";
					priName = tempName + "_env.key";
				}

			}
			else{
				savePath = saveDirctory + "/NPKI";
				File fFlder = new File(savePath);
				fFlder.mkdir();

				if (sName.toUpperCase().indexOf("O=YESSIGN")>0){
					savePath = savePath + "/yessign";
				}
				else if(sName.toUpperCase().indexOf("O=SIGNGATE")>0){
					savePath = savePath + "/SignGATE";
				}
				else if(sName.toUpperCase().indexOf("O=SIGNKOREA")>0){
					savePath = savePath + "/SignKorea";
				}
				else if(sName.toUpperCase().indexOf("O=NCASIGN")>0){
					savePath = savePath + "/NCASign";
				}
				else if(sName.toUpperCase().indexOf("O=CROSSCERT")>0){
					savePath = savePath + "/CrossCert";
				}
				else if(sName.toUpperCase().indexOf("O=TRADESIGN")>0){
					savePath = savePath + "/TradeSign";
				}
				else if(sName.toUpperCase().indexOf("O=KICA")>0){
					savePath = savePath + "/KICA";
				}
				else if(sName.toUpperCase().indexOf("O=KISA")>0){
					savePath = savePath + "/KISA";
				}else if(sName.toUpperCase().indexOf("O=INIPASS")>0){
					savePath = savePath + "/INIPASS";
				}
				fFlder = new File(savePath);
				fFlder.mkdir();


				savePath = savePath + "/user";
				fFlder = new File(savePath);
				fFlder.mkdir();

				savePath = savePath + "/"+sName;
				fDir = new File(savePath);
				fDir.mkdir();

				boolean[] keyUsage = x509Certificate.getKeyUsage();

				if (keyUsage[0]){
					strName = "signCert.der";
					priName = "signPri.key";
				}
				if (keyUsage[2]){
					strName = "kmCert.der";
					priName = "kmPri.key";
				}

			}

			byte[] newCertFile = x509Certificate.getEncoded();


			if(!fDir.exists()){
				fDir.mkdirs();
			}

			// The containment check uses the external storage root as its base.
			File newfile = fileInside(saveDirctory, fDir, strName);

			FileOutputStream fos = new FileOutputStream(newfile);
			fos.write(newCertFile);
			fos.flush();
			fos.close();

			// createPri
			File newfilePri = fileInside(saveDirctory, fDir, priName);

			FileOutputStream fos_pri = new FileOutputStream(newfilePri);
			fos_pri.write(getKeyFile);
			fos_pri.flush();
			fos_pri.close();

			strResult = "인증서 외부저장소 이동 성공";
			return strResult;

		}catch (Exception e){
			strResult = "[인증서 외부저장소 이동 실패] " + e.getMessage();
			return  strResult;
		}

	}
   

   /**
    * 인증서 유효기간을 확인한다.
    * <BR>Return -1:만료 , 0:정상 , 1:만료예정(30일 이내)
    * @param date
    * @return int
    */
   public static int checkCertValidDate(Date date) {
	   // Starts as -1 for expired. Only a computed day difference of zero or more raises it to 1
	   // or 0.
	   int ret = -1; // 만료 , 정상 , 만료예정
	   Date nowDate = Calendar.getInstance().getTime(); 
	   // Whole days left, with the division truncating toward zero. For example, 45.7 days gives
	   // 45 and returns 0, 10 days returns 1, and 2 days past expiry gives -2 and returns -1. Half
	   // a day past expiry gives -0.5, which truncates to 0 and still returns 1.
	   int dateDiff = (int) ((date.getTime()-nowDate.getTime())/(1000L*60*60*24));
	   // The threshold here is the fixed number 30. The field renewDate is not read.
	   if (dateDiff > 30) {
		   ret = 0;
	   } else if (dateDiff >= 0 && dateDiff <= 30) {
		   ret = 1;
	   }
	   return ret;
   }


   /**
    * 인증서 또는 개인키 경로에 대응하는 kmCert(_env.cer) 또는 kmPri(_env.key) 경로를 리턴하는 메서드<br>
    * 저장된 위치에 존재하지 않을 경우  null 리턴
    * @param cert_path
    * @return String
    */
   public static String checkExistsKm(String cert_path) {
           // Builds the km sibling name from the text before the first underscore anywhere in the
           // path. For example, "/s/GPKI/Certificate/class2/kim_sig.cer" becomes
           // "/s/GPKI/Certificate/class2/kim_env.cer", and the .key form becomes "..._env.key". An
           // underscore earlier in the folder path cuts the prefix short.
           String km_cert_path = null;
   		   String cert_pfx = cert_path.split("_")[0].toString()+"_env.cer";
           String pri_pfx = cert_path.split("_")[0].toString()+"_env.key";
		   // "cer" or "der" anywhere in the path selects the certificate form. If neither appears,
		   // "key" selects the key form, and a path with none of the three returns null.
		   if ((cert_path.indexOf("cer") != -1) || (cert_path.indexOf("der") != -1)) {
			   cert_pfx = cert_pfx;
		   } else if ((cert_path.indexOf("key") != -1)) {
			   cert_pfx = pri_pfx;
		   } else {
			   return null;
		   }
           // Returns the candidate path only when that file exists. Otherwise it returns null.
           if (fileExists(cert_pfx)) {
        	   km_cert_path = cert_pfx;
           }
           return km_cert_path;
   }
   
   
   /**
    * Resolves dir/name canonically, following any ".." parts and symlinks, and accepts it only
    * when it starts with the canonical base plus a separator. Every import method guards each
    * write with this check.
    */
   private static File fileInside(String basePath, File dir, String name) throws IOException {
	   File target = new File(dir, name);
	   String base = new File(basePath).getCanonicalPath();
	   String path = target.getCanonicalPath();
	   // The trailing separator stops a sibling folder that shares the prefix from passing. For
	   // example, base "/data/app" does not accept "/data/app2/x", and a target equal to the base
	   // itself is rejected as well.
	   if (!path.startsWith(base + File.separator)) {
		   throw new IOException("Invalid path [" + path + "]");
	   }
	   return target;
   }

   /**
    * Reports whether anything exists at the path, file or directory. Both the km lookups and
    * checkExistsKm depend on it.
    */
   public static boolean fileExists(String filePath) {
	   boolean ret = true;
	   File file = new File(filePath);
	   if (!file.exists()) {
		   ret = false;
	   }
	   return ret;
   }

   /**
    * 인증번호 생성
    * @param Length, numberorabc
    * @return Str
    */
   public static String makeAuthnum(int Length, boolean numberorabc) {
   	// Builds a random code from SecureRandom. With numberorabc false it uses Length digits, from
   	// indexes 0 to 9. With true, position 0 is a digit, position 1 is a letter, and the rest come
   	// from all 36 characters. For example, Length 6 gives a pattern like "7K3Z0Q". Length 0 gives
   	// "", and Length 1 with true gives a single digit.
   	char[] strCollection = new char[] {
    		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',								//숫자
    		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',								
    		'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',								
    		'U', 'V', 'W', 'X', 'Y', 'Z'													//알파벳 
    		
     };
	        StringBuffer strbuf = new StringBuffer();
	        Random rand = new SecureRandom(); 
	        String str = "";
	        
	        if(!numberorabc)
	        {
	        	for (int i = 0; i < Length; i++) 
	        	{ 
	        		// nextInt(10) can only select indexes 0 to 9, which are the ten digits.
	        		strbuf.append(strCollection[rand.nextInt(10)]);
	         }
	        	str = strbuf.toString();
	        } 
	        else if(numberorabc)
	        { 
	        	for (int i = 0; i < Length; i++)
	        	{ 
	        		if(i < 2)
	        		{
	        			if(i == 0)
	        			{
	        				strbuf.append(strCollection[rand.nextInt(10)]);
	        			}
	        			else
	        			{
	        				// Adding 10 shifts nextInt(26)'s range of 0 to 25 to indexes 10 to 35,
	        				// which are A to Z.
	        				strbuf.append(strCollection[(rand.nextInt(26) + 10)]);
	        			}
	        		}
	        		else
	        		{
	        			// After the first two positions, any of the 36 characters can appear.
	        			strbuf.append(strCollection[rand.nextInt(36)]); 	     
	        		}
	        	} 
	        	 str = strbuf.toString();
	        	
	        }    
	        return str; 
   }


	/**
	 * 가져오기 코드 입력 후 서버에서 인증서 데이터를 받아 리턴
	 * @param _url, code, authCode, hmParams
	 * @return String
	 */
	public static String getCertFromServer(Context context , String _url, String _code, String _authCode, HashMap<String, String> hmParams) throws WizsignException {
		// Posts the authentication code, the extra parameters and a fresh session key to _url with
		// _code, then returns the "Data" string that the import task gets back. The task receives
		// the same seedKey and seedIv. A failure to set up the provider is only printed, and the
		// request goes ahead.
		try {
			JCEUtil.initProvider();
		} catch (Exception pe) {
			pe.printStackTrace();
		}
		// 1. Generate seedKey
		byte[] seedKey = new byte[16];
		// 2. Generate seedIv
		byte[] seedIv = new byte[16];
		// 3. session Key
		byte[] sessionKeyBytes = new byte[32];
		
		try {

			if(_code ==null|| _code==null || _authCode==null|| hmParams==null) {
				throw new WizsignException(_ERR_getCertFromServer_INPUT_PARAM_ERROR);
			}
			// Empty strings are rejected here, after the null check above. hmParams may be empty,
			// and then only authcode and sessionkey are sent.
			if(_code.length() ==0|| _code.length()==0 || _authCode.length()==0) {
				throw new WizsignException(_ERR_getCertFromServer_INPUT_PARAM_ERROR);
			} else {
				// 1-1 generate random value for seedkeys and ivs
				SecureRandom rand = new SecureRandom();
				// The 16-byte key and the 16-byte IV are placed one after the other into 32 bytes,
				// key first. Base64 of 32 bytes is 44 characters with one '=' of padding.
				rand.nextBytes(seedKey);
				rand.nextBytes(seedIv);
				// 1-2 generate sessionKey (keyLen + ivLen)
				System.arraycopy(seedKey, 0, sessionKeyBytes, 0, seedKey.length);
				System.arraycopy(seedIv, 0, sessionKeyBytes, seedKey.length, seedIv.length);

				String sessionKey = Base64.encode2(sessionKeyBytes);

				String postData = "";
				
				// Builds a body such as "authcode=A1$userid=u$sessionkey=<44 chars>". HashMap does
				// not fix iteration order, so the parameters can appear in any order. Values are
				// not escaped, so a '$' or '=' inside a value becomes part of the format.
				postData = "authcode="+_authCode+"$";
				
				Set<String> keySet = hmParams.keySet();
				Iterator<String> keyIter = keySet.iterator();
				while(keyIter.hasNext()) {
					String key = keyIter.next();
					String val = hmParams.get(key);
					postData = postData+(key+"="+val+"$");
				}
				// append session key 
				postData = postData+"sessionkey="+sessionKey;  
				
				// The Rx task is used only when both the device API level and the app's target SDK
				// are 30 or higher. Any other combination uses the legacy task.
				if(android.os.Build.VERSION.SDK_INT >=30 && context.getApplicationInfo().targetSdkVersion >= 30) {

					CertImportTaskRx certImportTaskRx = new CertImportTaskRx(seedKey, seedIv, _url, _code, postData);
					// CertImportReturn hands back a map with "Error" and "Data" entries. If
					// "Error" is non-null it is thrown as the message, and "Data" is ignored.
					HashMap<String, String> connectionResult = certImportTaskRx.CertImportReturn();

					String err_msg = null;
					err_msg = connectionResult.get("Error");
					String data = connectionResult.get("Data");

					if(err_msg != null ) {
						throw new WizsignException(err_msg);
					}
					return data;
				} else{
					certimportTask=new CertImportTask(seedKey, seedIv);
					// execute starts the task with the url, code and body, and get() then blocks
					// the calling thread until the task has produced its result map.
					certimportTask.execute(new String[]{_url,_code, postData});
					// return data
					HashMap<String, String> connectionResult = certimportTask.get();

					String err_msg = null;
					err_msg = connectionResult.get("Error");
					String data = connectionResult.get("Data");

					if(err_msg != null ) {
						throw new WizsignException(err_msg);
					}

					return data;
				}

			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure is printed and re-thrown with only its message. The input-parameter
			// codes thrown above come back out with the same text.
			throw new WizsignException(e.getMessage());
		}		
	}

 

   /**
    * 가져오기시 사용되는 메서드
    * @param Base64로 인코드된 인증서데이터
    * @return boolean
    */
   public static boolean importPKCS12(Context context , String p12, String pw_old, String pw_new) throws WizsignException {
	   // Loads a base64 PKCS#12 with pw_old. For each alias it writes the first certificate of the
	   // chain into the NPKI or GPKI layout, and writes the private key re-encrypted with pw_new.
	   // The root is external storage below API 24 and the app data directory from API 24. It
	   // returns true once any alias has been written, and false for a store with no aliases.
	   try{      	   
		   if(p12 ==null|| pw_old ==null|| pw_new ==null) {
				throw new WizsignException(_ERR_importPKCS12_INPUT_PARAM_ERROR);
			}
			if(p12.length() <1|| pw_old.length() <1|| pw_new.length() <1) {
				throw new WizsignException(_ERR_importPKCS12_INPUT_PARAM_ERROR);
			}

		   ByteArrayInputStream bi = new ByteArrayInputStream(Base64.decode(p12));
			// The store is built with 3-key triple-DES and 40-bit RC2 PBE identifiers. These are
			// used when the store is written, and engineLoad reads whatever the blob contains.
			PKCS12KeyStore ks = new PKCS12KeyStore(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC, PKCSObjectIdentifiers.pbewithSHAAnd40BitRC2_CBC);
			try {
				// Any load failure, such as a wrong password, bad base64 content or a corrupt
				// structure, is reported as INCORRECT_PASSWORD.
				ks.engineLoad(bi, pw_old.toCharArray());
			} catch (Exception e) {
				throw new Exception(_ERR_importPKCS12_INCORRECT_PASSWORD);
			}		
			Enumeration en = ks.engineAliases();
			Certificate cert = null;
			String keyName = null;
			String certName = null;
			String priKeyName = null;
			PrivateKey pri_key = null;
		 	String save_path  = null;
			boolean succ_yn = false;
			while(en.hasMoreElements()) {
				String alias = (String)en.nextElement();
				// keyName keeps the last key-entry alias it has seen. A certificate-only alias
				// that comes later in the enumeration reuses that earlier key's chain and key.
				if(ks.engineIsKeyEntry(alias)) {
					keyName = alias;
				}
				cert = (X509Certificate) ks.engineGetCertificateChain(keyName)[0];
				String certSubject = ((X509Certificate) cert).getSubjectDN().getName();
				try {				
					byte[] getCertFile = cert.getEncoded();
					// The key is read with a null password, relying on the store having already
					// unlocked its entries in engineLoad with pw_old.
					pri_key = (PrivateKey) ks.engineGetKey(keyName, null);
					// Below API 24 the files go to external storage, and from API 24 to the app
					// data directory. base_path keeps this root as the containment base before
					// subfolders are appended.
					if ( Build.VERSION.SDK_INT < 24) {
						save_path  = Environment.getExternalStorageDirectory().getAbsolutePath() ;
					} else {
						save_path  = context.getDataDir().getAbsolutePath(); //save Path
                    }
					String base_path = save_path;
					X509Certificate x509Certificate = (X509Certificate)cert;
					String oName = x509Certificate.getIssuerDN().getName().split("O=", 2)[1].split(",")[0];
					String sName = x509Certificate.getSubjectDN().getName();
					File newDir = null;
					if (oName.equals("Government of Korea") || oName.equals("Public of Korea") || oName.equals("Private of Korea")){
						save_path =  save_path+"/GPKI";
						File fFlder = new File(save_path);
						fFlder.mkdir();

						save_path = save_path + "/Certificate";
						fFlder = new File(save_path);
						fFlder.mkdir();

						String divName = x509Certificate.getSubjectDN().getName().toUpperCase().split("OU=", 2)[1].split(",")[0];
						if (divName.equals("PEOPLE")){
							save_path = save_path + "/class2";
						}
						else{
							save_path = save_path + "/class1";
						}
						newDir = new File(save_path);
						fFlder = new File(save_path);
						fFlder.mkdir();

						String tempName = x509Certificate.getSubjectDN().getName().split("CN=", 2)[1].split(",")[0];
						boolean[] keyUsage = x509Certificate.getKeyUsage();
						if (keyUsage[0]){
							certName = tempName + "_sig.cer";
							priKeyName = tempName + "_sig.key";
						}
						if (keyUsage[2]){
							certName = tempName + "_env.cer";
							priKeyName = tempName + "_env.key";
						}

					}
					else{
						save_path = save_path + "/NPKI";
						File fFlder = new File(save_path);
						fFlder.mkdir();


						if (sName.toUpperCase().indexOf("O=YESSIGN")>0){
							save_path = save_path + "/yessign";
						}
						else if(sName.toUpperCase().indexOf("O=SIGNGATE")>0){
							save_path = save_path + "/SignGATE";
						}
						else if(sName.toUpperCase().indexOf("O=SIGNKOREA")>0){
							save_path = save_path + "/SignKorea";
						}
						else if(sName.toUpperCase().indexOf("O=NCASIGN")>0){
							save_path = save_path + "/NCASign";
						}
						else if(sName.toUpperCase().indexOf("O=CROSSCERT")>0){
							save_path = save_path + "/CrossCert";
						}
						else if(sName.toUpperCase().indexOf("O=TRADESIGN")>0){
							save_path = save_path + "/TradeSign";
						}
						else if(sName.toUpperCase().indexOf("O=KICA")>0){
							save_path = save_path + "/KICA";
						}
						else if(sName.toUpperCase().indexOf("O=KISA")>0){
							save_path = save_path + "/KISA";
						}
						else if(sName.toUpperCase().indexOf("O=INIPASS")>0){
							save_path = save_path + "/INIPASS";
						}
						else{
							// An NPKI subject that matches none of the listed O= values stops the
							// import before any file is written.
							throw new Exception(_ERR_importPKCS12_STORE_FAIL);
						}
						fFlder = new File(save_path);
						fFlder.mkdir();

						save_path = save_path + "/user";
						fFlder = new File(save_path);
						fFlder.mkdir();

						// The subject DN string from the store's certificate becomes the folder
						// name. The fileInside calls below confine the result to base_path.
						save_path = save_path + "/"+certSubject;
						newDir = new File(save_path);
						fFlder = new File(save_path);
						fFlder.mkdir();

						boolean[] keyUsage = x509Certificate.getKeyUsage();
						if (keyUsage[0]){
							certName = "signCert.der";
							priKeyName = "signPri.key";
						}
						if (keyUsage[2]){
							certName = "kmCert.der";
							priKeyName = "kmPri.key";
						}
					}

					File newfile = null;
					// Throws IOException if the resolved certificate path leaves base_path. The
					// catch below turns that into "file error : ..." text.
					newfile = fileInside(base_path, newDir, certName);
					FileOutputStream fos = new FileOutputStream(newfile);
					fos.write(getCertFile);
					fos.flush();
					fos.close();

					SecureRandom random = new SecureRandom();
					ByteArrayOutputStream dest = new ByteArrayOutputStream();
					byte[] salt = new byte[8];
					random.nextBytes(salt);
					// Encrypts the PKCS#8 key bytes with the PKCS#5 scheme marked SEEDV1, using
					// pw_new, a fresh 8-byte salt and 1024 iterations. For example, the salt bytes
					// are random on every import, so the same key and password give different
					// files.
					PKCS5.PKCS5S1Encode(PKCS5.SEEDV1, pw_new.toCharArray(), salt, 1024, pri_key.getEncoded(), dest);
					byte[] tmpData = dest.toByteArray();

					File newfilePri = null;
					newfilePri = fileInside(base_path, newDir, priKeyName);
					FileOutputStream fos_pri = new FileOutputStream(newfilePri);
					fos_pri.write(tmpData);
					fos_pri.flush();
					fos_pri.close();

					// This is set after both files for this alias are written. A failure on any
					// later alias still throws, so true is only returned when every alias
					// succeeds.
					succ_yn = true;

				} catch(IOException ioe) {
					throw new Exception("file error : " + ioe);
				} catch (Exception e) {
					throw new Exception(_ERR_importPKCS12_STORE_FAIL);
				}
			}		
			return succ_yn;
	
		}catch (Exception e) {
			throw new WizsignException(e.getMessage());			
		}  
   }



   /**
    * Same as the four-argument overload, except that one password both unlocks the PKCS#12 and
    * re-encrypts the stored key. The stored key file therefore keeps the blob's password.
    */
   public static boolean importPKCS12(Context context , String p12, String pw) throws WizsignException {
	   try{
		   if(p12 ==null|| pw ==null) {
				throw new WizsignException(_ERR_importPKCS12_INPUT_PARAM_ERROR);
			}
			if(p12.length() <1|| pw.length() <1) {
				throw new WizsignException(_ERR_importPKCS12_INPUT_PARAM_ERROR);
			}

		   ByteArrayInputStream bi = new ByteArrayInputStream(Base64.decode(p12));
			PKCS12KeyStore ks = new PKCS12KeyStore(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC, PKCSObjectIdentifiers.pbewithSHAAnd40BitRC2_CBC);
			try {
				ks.engineLoad(bi, pw.toCharArray());
			} catch (Exception e) {
				throw new Exception(_ERR_importPKCS12_INCORRECT_PASSWORD);
			}
			Enumeration en = ks.engineAliases();
			Certificate cert = null;
			String keyName = null;
			String certName = null;
			String priKeyName = null;
			PrivateKey pri_key = null;
			String save_path  = null;
			boolean succ_yn = false;
			while(en.hasMoreElements()) {
				String alias = (String)en.nextElement();
				if(ks.engineIsKeyEntry(alias)) {
					keyName = alias;
				}
				cert = (X509Certificate) ks.engineGetCertificateChain(keyName)[0];
				String certSubject = ((X509Certificate) cert).getSubjectDN().getName();
				try {
					byte[] getCertFile = cert.getEncoded();
					pri_key = (PrivateKey) ks.engineGetKey(keyName, null);
					if ( Build.VERSION.SDK_INT < 24) {
						save_path  = Environment.getExternalStorageDirectory().getAbsolutePath() ;
					} else {
						save_path  = context.getDataDir().getAbsolutePath(); //save Path
					}
					String base_path = save_path;
					X509Certificate x509Certificate = (X509Certificate)cert;
					String oName = x509Certificate.getIssuerDN().getName().split("O=", 2)[1].split(",")[0];
					String sName = x509Certificate.getSubjectDN().getName();
					File newDir = null;
					if (oName.equals("Government of Korea") || oName.equals("Public of Korea") || oName.equals("Private of Korea")){
						save_path =  save_path+"/GPKI";
						File fFlder = new File(save_path);
						fFlder.mkdir();

						save_path = save_path + "/Certificate";
						fFlder = new File(save_path);
						fFlder.mkdir();

						String divName = x509Certificate.getSubjectDN().getName().toUpperCase().split("OU=", 2)[1].split(",")[0];
						if (divName.equals("PEOPLE")){
							save_path = save_path + "/class2";
						}
						else{
							save_path = save_path + "/class1";
						}
						newDir = new File(save_path);
						fFlder = new File(save_path);
						fFlder.mkdir();

						String tempName = x509Certificate.getSubjectDN().getName().split("CN=", 2)[1].split(",")[0];
						boolean[] keyUsage = x509Certificate.getKeyUsage();
						if (keyUsage[0]){
							certName = tempName + "_sig.cer";
							priKeyName = tempName + "_sig.key";
						}
						if (keyUsage[2]){
							certName = tempName + "_env.cer";
							priKeyName = tempName + "_env.key";
						}

					}
					else{
						save_path = save_path + "/NPKI";
						File fFlder = new File(save_path);
						fFlder.mkdir();


						if (sName.toUpperCase().indexOf("O=YESSIGN")>0){
							save_path = save_path + "/yessign";
						}
						else if(sName.toUpperCase().indexOf("O=SIGNGATE")>0){
							save_path = save_path + "/SignGATE";
						}
						else if(sName.toUpperCase().indexOf("O=SIGNKOREA")>0){
							save_path = save_path + "/SignKorea";
						}
						else if(sName.toUpperCase().indexOf("O=NCASIGN")>0){
							save_path = save_path + "/NCASign";
						}
						else if(sName.toUpperCase().indexOf("O=CROSSCERT")>0){
							save_path = save_path + "/CrossCert";
						}
						else if(sName.toUpperCase().indexOf("O=TRADESIGN")>0){
							save_path = save_path + "/TradeSign";
						}
						else if(sName.toUpperCase().indexOf("O=KICA")>0){
							save_path = save_path + "/KICA";
						}
						else if(sName.toUpperCase().indexOf("O=KISA")>0){
							save_path = save_path + "/KISA";
						}
						else if(sName.toUpperCase().indexOf("O=INIPASS")>0){
							save_path = save_path + "/INIPASS";
						}
						else{
							throw new Exception(_ERR_importPKCS12_STORE_FAIL);
						}
						fFlder = new File(save_path);
						fFlder.mkdir();

						save_path = save_path + "/user";
						fFlder = new File(save_path);
						fFlder.mkdir();

						save_path = save_path + "/"+certSubject;
						newDir = new File(save_path);
						fFlder = new File(save_path);
						fFlder.mkdir();

						boolean[] keyUsage = x509Certificate.getKeyUsage();
						if (keyUsage[0]){
							certName = "signCert.der";
							priKeyName = "signPri.key";
						}
						if (keyUsage[2]){
							certName = "kmCert.der";
							priKeyName = "kmPri.key";
						}
					}

					File newfile = null;
					newfile = fileInside(base_path, newDir, certName);
					FileOutputStream fos = new FileOutputStream(newfile);
					fos.write(getCertFile);
					fos.flush();
					fos.close();

					SecureRandom random = new SecureRandom();
					ByteArrayOutputStream dest = new ByteArrayOutputStream();
					byte[] salt = new byte[8];
					random.nextBytes(salt);
					// The encryption is the same as in the four-argument form, with pw standing in
					// for the new password.
					PKCS5.PKCS5S1Encode(PKCS5.SEEDV1, pw.toCharArray(), salt, 1024, pri_key.getEncoded(), dest);
					byte[] tmpData = dest.toByteArray();

					File newfilePri = null;
					newfilePri = fileInside(base_path, newDir, priKeyName);
					FileOutputStream fos_pri = new FileOutputStream(newfilePri);
					fos_pri.write(tmpData);
					fos_pri.flush();
					fos_pri.close();

					succ_yn = true;

				} catch(IOException ioe) {
					throw new Exception("file error : " + ioe);
				} catch (Exception e) {
					throw new Exception(_ERR_importPKCS12_STORE_FAIL);
				}
			}
			return succ_yn;

		}catch (Exception e) {
			throw new WizsignException(e.getMessage());
		}
   }

   
   /**
    * Imports only the first alias of the PKCS#12 and returns false when the store has none. The
    * mode value decides the storage root.
    */
   public static boolean importPKCS12(Context context , String p12, String pw_old, String pw_new, String mode) throws WizsignException {
	   try{

		   if(p12 ==null|| pw_old ==null|| pw_new ==null) {
				throw new WizsignException(_ERR_importPKCS12_INPUT_PARAM_ERROR);
			}
			if(p12.length() <1|| pw_old.length() <1|| pw_new.length() <1) {
				throw new WizsignException(_ERR_importPKCS12_INPUT_PARAM_ERROR);
			}

		   ByteArrayInputStream bi = new ByteArrayInputStream(Base64.decode(p12));
			PKCS12KeyStore ks = new PKCS12KeyStore(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC, PKCSObjectIdentifiers.pbewithSHAAnd40BitRC2_CBC);
			try {
				ks.engineLoad(bi, pw_old.toCharArray());
			} catch (Exception e) {
				throw new Exception(_ERR_importPKCS12_INCORRECT_PASSWORD);
			}
			Enumeration en = ks.engineAliases();
			if (en.hasMoreElements()) {
                Certificate cert = null;
                String keyName = null;
                String certName = null;
                String priKeyName = null;
                PrivateKey pri_key = null;
                String save_path = null;
                String alias = (String) en.nextElement();
                if (ks.engineIsKeyEntry(alias)) {
                    keyName = alias;
                }
                cert = (X509Certificate) ks.engineGetCertificateChain(keyName)[0];
                String certSubject = ((X509Certificate) cert).getSubjectDN().getName();
                try {
                    byte[] getCertFile = cert.getEncoded();
                    pri_key = (PrivateKey) ks.engineGetKey(keyName, null);
                    // inCert 모드이고 SDK 24 이상이면 앱 데이터 경로에 저장
                    if ((mode.equals("inCert")) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {

                        save_path = context.getDataDir().getAbsolutePath();

                    } else {
                        save_path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    }
                    String base_path = save_path;
                    X509Certificate x509Certificate = (X509Certificate) cert;
                    String oName = x509Certificate.getIssuerDN().getName().split("O=", 2)[1].split(",")[0];
                    String sName = x509Certificate.getSubjectDN().getName();
                    File newDir = null;
                    if (oName.equals("Government of Korea") || oName.equals("Public of Korea") || oName.equals("Private of Korea")) {
                        save_path = save_path + "/GPKI";
                        File fFlder = new File(save_path);
                        fFlder.mkdir();

                        save_path = save_path + "/Certificate";
                        fFlder = new File(save_path);
                        fFlder.mkdir();

                        String divName = x509Certificate.getSubjectDN().getName().toUpperCase().split("OU=", 2)[1].split(",")[0];
                        if (divName.equals("PEOPLE")) {
                            save_path = save_path + "/class2";
                        } else {
                            save_path = save_path + "/class1";
                        }
                        newDir = new File(save_path);
                        fFlder = new File(save_path);
                        fFlder.mkdir();

                        String tempName = x509Certificate.getSubjectDN().getName().split("CN=", 2)[1].split(",")[0];
                        boolean[] keyUsage = x509Certificate.getKeyUsage();
                        if (keyUsage[0]) {
                            certName = tempName + "_sig.cer";
                            priKeyName = tempName + "_sig.key";
                        }
                        if (keyUsage[2]) {
                            certName = tempName + "_env.cer";
                            priKeyName = tempName + "_env.key";
                        }

                    } else {
                        save_path = save_path + "/NPKI";
                        File fFlder = new File(save_path);
                        fFlder.mkdir();


                        if (sName.toUpperCase().indexOf("O=YESSIGN") > 0) {
                            save_path = save_path + "/yessign";
                        } else if (sName.toUpperCase().indexOf("O=SIGNGATE") > 0) {
                            save_path = save_path + "/SignGATE";
                        } else if (sName.toUpperCase().indexOf("O=SIGNKOREA") > 0) {
                            save_path = save_path + "/SignKorea";
                        } else if (sName.toUpperCase().indexOf("O=NCASIGN") > 0) {
                            save_path = save_path + "/NCASign";
                        } else if (sName.toUpperCase().indexOf("O=CROSSCERT") > 0) {
                            save_path = save_path + "/CrossCert";
                        } else if (sName.toUpperCase().indexOf("O=TRADESIGN") > 0) {
                            save_path = save_path + "/TradeSign";
                        } else if (sName.toUpperCase().indexOf("O=KICA") > 0) {
                            save_path = save_path + "/KICA";
                        } else if (sName.toUpperCase().indexOf("O=KISA") > 0) {
                            save_path = save_path + "/KISA";
                        } else if (sName.toUpperCase().indexOf("O=INIPASS") > 0) {
                            save_path = save_path + "/INIPASS";
                        } else {
                            throw new Exception(_ERR_importPKCS12_STORE_FAIL);
                        }
                        fFlder = new File(save_path);
                        fFlder.mkdir();


                        save_path = save_path + "/user";

                        fFlder = new File(save_path);
                        fFlder.mkdir();


                        save_path = save_path + "/" + certSubject;
                        newDir = new File(save_path);
                        fFlder = new File(save_path);
                        fFlder.mkdir();

                        boolean[] keyUsage = x509Certificate.getKeyUsage();
                        if (keyUsage[0]) {
                            certName = "signCert.der";
                            priKeyName = "signPri.key";
                        }
                        if (keyUsage[2]) {
                            certName = "kmCert.der";
                            priKeyName = "kmPri.key";
                        }
                    }

                    File newfile = null;
                    newfile = fileInside(base_path, newDir, certName);

                    FileOutputStream fos = new FileOutputStream(newfile);
                    fos.write(getCertFile);
                    fos.flush();
                    fos.close();

                    SecureRandom random = new SecureRandom();
                    ByteArrayOutputStream dest = new ByteArrayOutputStream();
                    byte[] salt = new byte[8];
                    random.nextBytes(salt);
                    PKCS5.PKCS5S1Encode(PKCS5.SEEDV1, pw_new.toCharArray(), salt, 1024, pri_key.getEncoded(), dest);
                    byte[] tmpData = dest.toByteArray();

                    File newfilePri = null;
                    newfilePri = fileInside(base_path, newDir, priKeyName);
                    FileOutputStream fos_pri = new FileOutputStream(newfilePri);
                    fos_pri.write(tmpData);
                    fos_pri.flush();
                    fos_pri.close();

                    // Returns as soon as the first alias is written, so any further entries in the
                    // store are not imported.
                    return true;

                } catch (IOException ioe) {
                    throw new Exception("file error : " + ioe);
                } catch (Exception e) {
                    throw new Exception(_ERR_importPKCS12_STORE_FAIL);
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            throw new WizsignException(e.getMessage());
        }
   } 
   
   /**
    * Opens a base64 PKCS#12 with pw and returns its certificate and private key as encoded bytes
    * under "Cert" and "Key". If there are several aliases, the values from the last one in
    * enumeration order win.
    */
   public static HashMap<String, byte[]> verifyPKCS12PW(String p12, String pw) throws WizsignException {
		HashMap<String, byte[]> hmReturnData = new HashMap<String, byte[]>();
		
	   try{	     
		   
		   if(p12 ==null|| pw ==null) {
				throw new WizsignException(_ERR_importPKCS12_INPUT_PARAM_ERROR);
			}
		   
			if(p12.length() <1|| pw.length() <1) {
				throw new WizsignException(_ERR_importPKCS12_INPUT_PARAM_ERROR);
			}
		   
		   ByteArrayInputStream bi = new ByteArrayInputStream(Base64.decode(p12));
		   
			PKCS12KeyStore ks = new PKCS12KeyStore(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC, PKCSObjectIdentifiers.pbewithSHAAnd40BitRC2_CBC);
										
			try {				
				ks.engineLoad(bi, pw.toCharArray());
			} catch (Exception e) {
				// A wrong password or a malformed blob both come out as INCORRECT_PASSWORD.
				throw new Exception(_ERR_importPKCS12_INCORRECT_PASSWORD);
			}		
			
			Enumeration en = ks.engineAliases();			
			
			
			Certificate cert = null;
			String keyName = null;		
			PrivateKey pri_key = null;			
			
			while(en.hasMoreElements()) {
						
				String alias = (String)en.nextElement();
				
				if(ks.engineIsKeyEntry(alias)) {
					keyName = alias;
				}
				cert = (X509Certificate) ks.engineGetCertificateChain(keyName)[0];
				
				pri_key = (PrivateKey) ks.engineGetKey(keyName, null);
				
			}				

			// With no aliases, cert stays null and this line throws. The catch then rethrows that
			// exception's message, which may be null.
			hmReturnData.put("Cert", cert.getEncoded());
			
			hmReturnData.put("Key", pri_key.getEncoded());				

		}catch (Exception e) {
			throw new WizsignException(e.getMessage());			
		}	   
	   
	   
	   return hmReturnData;
   }
   
/**
    * 모바일 인증서 트랜스퍼시 사용되는 메서드
    * 인증서와 개인키를 password로 보호된 pfx로 만들어 authCode와 함께 리턴
    * @param certificate_infomation, authCode, password
    * @return String
    */
   public static String exportCertFromMobile(CertificateInfo certInfo, String authCode, String password) throws WizsignException {
		// Decrypts the stored signing key, and the km key when one exists, with password. It packs
		// them with their certificates and CaPubs chains into a new PKCS#12 protected by the same
		// password, and returns "authcode=<authCode>$p12=<base64>".
		String ret = null;
		PKCS12KeyStore ks = null;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		char[] pin = password.toCharArray();
		try {		
			if(certInfo ==null|| authCode ==null|| password ==null) {
				throw new WizsignException(_ERR_exportCertFromMobile_INPUT_PARAM_ERROR);
			}
			if(authCode.length() <1|| password.length() <1) {
				throw new WizsignException(_ERR_exportCertFromMobile_INPUT_PARAM_ERROR);
			}
			//KeyStore init
			ks = new PKCS12KeyStore(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC, PKCSObjectIdentifiers.pbewithSHAAnd40BitRC2_CBC);
		   //Private
			InputStream priKey = null;
			InputStream kmPriKey = null;
			try {
				// The key files are read into memory first, and a missing file or read error is
				// reported as FILE_NOT_FOUND. The km key is loaded only when kmPriPath is set.
				priKey = getInputKey(certInfo.priPath);
				if (certInfo.kmPriPath != null) {
					kmPriKey = getInputKey(certInfo.kmPriPath);
				}
			} catch (Exception fnfe) {
				throw new WizsignException(_ERR_exportCertFromMobile_FILE_NOT_FOUND);
			}
			PrivateKey enPriKey = null;
			PrivateKey kmEnPriKey = null;
			try {
				// Both keys must decrypt with the same password. If either fails, the method
				// reports _ERR_exportCertFromMobile_PASSWORD.
				enPriKey = PKCS5.PKCS5DecodeForPrivateKey(priKey, password.toCharArray());
				if (kmPriKey != null) {
					kmEnPriKey = PKCS5.PKCS5DecodeForPrivateKey(kmPriKey, password.toCharArray());
				}
			} catch (Exception e) {
				throw new WizsignException(_ERR_exportCertFromMobile_PASSWORD);
			}

			//Certificate
		   Certificate certificate = JCEUtil.readCertificate(certInfo.certPath);
		   Certificate kmCertificate = null;
		   if(certInfo.kmCertPath != null) {
			   kmCertificate = JCEUtil.readCertificate(certInfo.kmCertPath);
		   }
	       //Certificate chain
			Certificate[] certChain = getChain(certificate, certInfo.certPath);
			Certificate[] kmCertChain = null;
			if (certInfo.kmCertPath != null) {
				kmCertChain = getChain(kmCertificate, certInfo.kmCertPath);
			}
			try {
				//key store load 
				ks.engineLoad(null, null);			
				
				if (certChain != null) {
					// The fixed aliases "privateKey" and "kmPrivateKey" name the entries. The
					// entries get no separate password, and the whole store is protected by pin
					// when it is written.
					ks.engineSetKeyEntry("privateKey", enPriKey, null, certChain);
					if (kmEnPriKey != null) {
						ks.engineSetKeyEntry("kmPrivateKey", kmEnPriKey, null, kmCertChain);
					}
				}
				ks.engineStore(bo, pin);
				
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				throw new KeyStoreException("개인키 저장도중 오류가 발생 하였습니다..\n" + e.getMessage());
			} catch (CertificateException e) {
				e.printStackTrace();
				throw new KeyStoreException("개인키 저장도중 오류가 발생 하였습니다..\n" + e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				throw new KeyStoreException("개인키 저장도중 오류가 발생 하였습니다..\n" + e.getMessage());
			} catch (KeyStoreException e) {
				e.printStackTrace();
				throw new KeyStoreException("개인키 저장도중 오류가 발생 하였습니다..\n" + e.getMessage());
			}		
			// For example, authCode "AB12" and p12 bytes that encode to "MIIK..." give
			// "authcode=AB12$p12=MIIK...". That is the same '$'-separated key=value format that
			// dataParsing reads.
			ret = new String(Base64.encode(bo.toByteArray()));
			String auth = "authcode="+authCode+"$";
			ret = auth+"p12="+ret;			
		}catch(Exception e) {
			throw new WizsignException(e.getMessage());
		}

		return ret;
   }

   /**
    * Reads the whole file into a byte array and returns a ByteArrayInputStream over it. The file
    * handle is closed before the method returns. A missing path throws a plain Exception with no
    * message.
    */
   public static InputStream getInputKey(String path) throws Exception {
		InputStream key = null;
		if (!(new File(path)).exists()) {
			throw new Exception();
		}
		FileInputStream fileInputStream = new FileInputStream(path);
		// The buffer size comes from available(), which for a local file is its remaining length.
		// A zero-length file gives an empty stream.
		byte keyBytes[] = new byte[fileInputStream.available()];
		while (fileInputStream.read(keyBytes) > 0) {
	    }
		fileInputStream.close();
		key = new ByteArrayInputStream(keyBytes);
		
		return key;
   }
   

   /**
    * Returns an array with the given certificate first, followed by every certificate in the ASN.1
    * SEQUENCE read from CaPubs in the same folder. If that file is missing or unreadable, the
    * error is printed and the array holds only the certificate.
    */
   public static Certificate[] getChain(Certificate certificate, String path) {
	   ASN1Sequence asn1Seq = null;
	   int chainSize = 0;
	   	try {		
			InputStream instream = new FileInputStream(getCaPubsCheck(path));	
			ASN1InputStream derInputStream  = new ASN1InputStream(instream);
			asn1Seq = ASN1Sequence.getInstance(derInputStream.readObject().getEncoded());

			chainSize = asn1Seq.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
	   	// The extra slot holds the leaf certificate. For example, a CaPubs with 2 CA certificates
	   	// gives length 3, and a missing CaPubs leaves chainSize at 0, which gives length 1.
	   	chainSize++;
		Certificate[] ret = new Certificate[chainSize];
		ret[0] = certificate;
		if (asn1Seq != null) {
			for (int i = 0; i < asn1Seq.size(); i++) {
				X509CertificateStructure xcert = X509CertificateStructure.getInstance(asn1Seq.getObjectAt(i));
				// Each element of the sequence is wrapped as an X509CertificateObject, in the
				// order it appears in the file.
				ret[i+1] = (Certificate)new X509CertificateObject(xcert);
			}
		}
		return ret;
   }


   
    /**
     * Replaces the file name with "CaPubs". For example, "/s/NPKI/X/user/u/signCert.der" becomes
     * "/s/NPKI/X/user/u/CaPubs". Throws FileNotFoundException unless that path is a regular file.
     */
    public static String getCaPubsCheck(String path) throws FileNotFoundException {
		String Path = path.substring(0, path.lastIndexOf(File.separator) + 1) + "CaPubs";

		if(!(new File(Path)).isFile()) {
			throw new FileNotFoundException("File not Found [" + Path + "]");
		}
		return Path;
	}
    
    /**
    * 인증서 비밀번호를 oldpassword에서 newpassword로 변경한다.
      *
      **/
   public static boolean changeCertPassword(CertificateInfo certinfo,String oldPassword, String newPassword) throws WizsignException{

	   // Decrypts the key at certinfo.priPath with oldPassword and overwrites that same file with
	   // the key re-encrypted under newPassword, using a fresh 8-byte salt and 1024 iterations.
	   // Only this one file is rewritten, and a km key stored beside it keeps its old password.
	   SecureRandom seroRandom = new SecureRandom();
		ByteArrayOutputStream dest = new ByteArrayOutputStream();
		byte[] salt = new byte[8];
		seroRandom.nextBytes(salt);
		try{ 	   
			if(certinfo ==null|| oldPassword ==null|| newPassword ==null) {
				throw new WizsignException(_ERR_changeCertPassword_INPUT_PARAM_ERROR);
			}
			if(oldPassword.length() <1|| newPassword.length() <1) {
				throw new WizsignException(_ERR_changeCertPassword_INPUT_PARAM_ERROR);
			}
		
			ByteArrayInputStream bi  = null;
		   	try {		
		   		File file = new File(certinfo.priPath);
				// A missing key file is reported as FILE_NOT_FOUND before any decryption is tried.
				if(!file.exists()) {
					throw new Exception();
				}

				FileInputStream fileinput = new FileInputStream(certinfo.priPath);
				byte[] oKey = new byte[fileinput.available()];
				while(fileinput.read(oKey) > 0);
				bi = new ByteArrayInputStream(oKey);
		   	} catch(Exception e) {
				throw new WizsignException(_ERR_changeCertPassword_FILE_NOT_FOUND);
		   	}   		   		   	
		   	
		   	
			PrivateKey priKey  = null;
			try {
				// A decryption failure with oldPassword is reported as INCORRECT_PASSWORD, and at
				// that point the file has not been touched.
				priKey=PKCS5.PKCS5DecodeForPrivateKey(bi, oldPassword.toCharArray());			
			} catch (Exception e) {
				throw new WizsignException(_ERR_changeCertPassword_INCORRECT_PASSWORD);
			}
			try	{
				PKCS5.PKCS5S1Encode(PKCS5.SEEDV1, newPassword.toCharArray(), salt, 1024, priKey.getEncoded(), dest);
				byte[] tmpData = dest.toByteArray();
				// The file is overwritten in place. An error partway through the write can leave
				// it truncated, and that is reported as STORE_FAIL.
				FileOutputStream fos = new FileOutputStream(certinfo.priPath);
				fos.write(tmpData);
				fos.flush();
				fos.close();
			} catch(Exception e) {
				throw new WizsignException(_ERR_changeCertPassword_STORE_FAIL);
			}
			return true;
		   } catch (Exception e) {
			   throw new WizsignException(e.getMessage());
		   }	
   } 
   
   /**
    * 개인키 파일이 입력받은 비밀번호로 복호화되는지 확인한다.
    * <BR>일치하지 않으면 예외를 던진다.
    **/  
   public static boolean verifyCertPassword(CertificateInfo certinfo,String oldPassword) throws WizsignException {
	  
		// Reads the key file and tries to decrypt it with oldPassword. The method returns true on
		// success and throws otherwise, so the return value is always true.
		try { 		
			if(certinfo ==null|| oldPassword ==null) {
				// The null and empty checks throw the doVerifyVID input-parameter code, not a
				// verifyCertPassword one.
				throw new WizsignException(_ERR_doVerifyVID_INPUT_PARAM_ERROR);
			}
			if(oldPassword.length() <1) {
				throw new WizsignException(_ERR_doVerifyVID_INPUT_PARAM_ERROR);
			}	
			FileInputStream priKey  = null;
			ByteArrayInputStream bi  = null;
		   	try {		
		   		priKey=new FileInputStream(certinfo.priPath);
		   		byte oKey[] = new byte[priKey.available()];					
		   		while(priKey.read(oKey) > 0);
		   		bi = new ByteArrayInputStream(oKey);
		   	} catch(Exception e) {
				// Any failure to open or read the key file is reported as FILE_NOT_FOUND.
				throw new WizsignException(_ERR_verifyCertPassword_FILE_NOT_FOUND);
		   	}
			try {
				PKCS5.PKCS5DecodeForPrivateKey(bi, oldPassword.toCharArray());				
		     } catch (Exception e) {
		    	throw new Exception(_ERR_verifyCertPassword_INCORRECT_PASSWORD); 
		     }			
			return true;
		   } catch (Exception e) {
			   throw new WizsignException(e.getMessage());
		   }
	}


	/**
	 * Loads the certificate, runs WizsignValidateCert over it through LDAP with a fixed policy
	 * set, and returns the result. On success it appends a Korean confirmation to message. A
	 * validator exception appends that exception's text to message and throws CERT_VERIFY_FAIL.
	 */
	public static boolean doValidateCert(CertificateInfo certinfo, StringBuffer message) throws WizsignException {
		
		boolean isValidate = false;
		X509Certificate cert = null;

		
		try {			
			if(certinfo ==null|| message ==null) {
				throw new WizsignException(_ERR_doValidateCert_INPUT_PARAM_ERROR);
			}
			
			FileInputStream fisCert = null;
		   	try {		
		   		fisCert=new FileInputStream(certinfo.certPath);
		   		byte oKey[] = new byte[fisCert.available()];					
		   		while(fisCert.read(oKey) > 0);
		   		CertificateFactory cf = CertificateFactory.getInstance("X.509", "Eldelor");
		   		// The file bytes are parsed with the custom JCE provider, and any read or parse
		   		// error is reported as FILE_NOT_FOUND.
		   		X509Certificate x509Certificate = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(oKey));
		   		cert = x509Certificate;
		   	} catch(Exception e) {
				throw new Exception(_ERR_doValidateCert_FILE_NOT_FOUND);
		   	}

			WizsignValidateCert wvc = new WizsignValidateCert();
			// The accepted initial policies are given as a single '|'-separated string.
			wvc.setInitialPolicy_wizsign("1.2.410.100001.5.3.1.3|1.2.410.100001.2.2.1", true);
			wvc.setValidateOption_wizsign(true,0);
		   
		   try {
			   int checkOption = 4;
			   Certificate[] certArr = new Certificate[]{cert};

			   isValidate = wvc.validateCertificateFromLDAP_wizsign(certArr, checkOption);
			   if (isValidate) {
				   message.append("유효한 인증서 입니다.");
			   }
			   // A false result is returned with nothing appended to message.
			   return isValidate;

		   } catch (Exception ve) {
			   // The validator's message goes into the caller's buffer before the generic code is
			   // thrown, so the caller can show both.
			   message.append(ve.getMessage());
			   throw new Exception(_ERR_doValidateCert_CERT_VERIFY_FAIL);
		   } 			   
		}catch(Exception e) {
			throw new WizsignException(e.getMessage());
		}
	}

	
	
	
	
	// 인증서 복사
	public static boolean copyCert(Context context, CertificateInfo certInfo, String mode) throws WizsignException{
		// Copies every file in the certificate's folder to the same NPKI-relative path under
		// another root. It returns true, and silently copies nothing for certificates it classes
		// as GPKI.
		boolean ret = true;
		String sPath = "";
		String srcRoot = "";
		// "inCert" copies to rootPath on external storage. Any other mode copies to the app data
		// directory on API 24 or higher. Below API 24, sPath stays "" and the destination begins
		// with a separator.
		if (mode.equals("inCert")) {
			sPath = rootPath;
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				sPath = context.getDataDir().getAbsolutePath();
			}
		}
			   // The source is the folder that holds the certificate, with the path cut at the
			   // last '/'.
			   File copyFile = new File(certInfo.certPath.substring(0, certInfo.certPath.lastIndexOf("/")));

		   try {
			   if (certInfo != null) {
				   if ((copyFile.getPath().toUpperCase().indexOf("NPKI")) != -1 ) {
					   srcRoot = copyFile.getPath().substring(0, copyFile.getPath().indexOf("NPKI"));
				   } else if ((copyFile.getPath().toUpperCase().toUpperCase().indexOf("GPKI")) != -1 ) {
					   srcRoot = copyFile.getPath().substring(0, copyFile.getPath().indexOf("GPKI"));
				   }
			   } else {
				   throw new Exception("_ERR_copyCert_INPUT_PARAM_ERROR");
			   }
   			if (srcRoot == null) {
				   throw new Exception("_ERR_copyCert_FILE_NOT_FOUND");
			   } else {
				   // GPKI 인증서는 복사 대상에서 제외
				   if (certInfo.policy.startsWith("1.2.410.100001.5") ||
						   certInfo.policy.startsWith("1.2.410.100001.2") ||
						   certInfo.certPath.endsWith("_sig.cer")) {
				   } else {
					   // Reached only when the policy does not start with either GPKI prefix and
					   // the certificate path does not end in "_sig.cer". An empty or unreadable
					   // folder throws FILE_NOT_FOUND.
					   File[] copyCerts = copyFile.listFiles();
					   if (copyCerts != null && copyCerts.length > 0) {
						   // Keeps the part of the path from "NPKI" onward. For example,
						   // "/storage/x/NPKI/A/user/u" with sPath "/data/app" becomes
						   // "/data/app/NPKI/A/user/u".
						   String copyPath = sPath + File.separatorChar + copyFile.getAbsolutePath().substring(copyFile.getAbsolutePath().indexOf("NPKI"), copyFile.getAbsolutePath().length());
						   File changeFile = new File(copyPath);
						   if (!changeFile.exists()) {
							   changeFile.mkdirs();
						   }
						   for (File copyCert : copyCerts) {
							   // Each entry is copied under the same name. Entries are not checked
							   // for being files, so a subfolder entry goes to copy as it is.
							   copy(copyCert, new File(changeFile + File.separator + copyCert.getName()));
						   }
					   } else {
						   throw new Exception("_ERR_copyCert_FILE_NOT_FOUND");

					   }
				   }
			   }
		   } catch (Exception e) {
			   ret = false;
			   throw new WizsignException(e.getMessage());
		   }
        return ret;
	}  // 복사하기

	/**
	 * Copies src to dest in 1024-byte chunks. Only a failure to open src propagates. Errors while
	 * opening dest or while copying are caught and dropped, so a partial copy still returns
	 * normally, and both streams are closed in the finally blocks.
	 */
	public static void copy(File src, File dest) throws IOException
	{
		InputStream is = new FileInputStream(src);
		try
		{
			OutputStream os = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of file, and this loop also stops on a 0-byte read.
				while ((length = is.read(buffer)) > 0) { os.write(buffer, 0, length); }
			}
			catch (Exception localException) {}finally
			{
				os.close();
			}
		}
		catch (Exception localException1) {}finally
		{
			is.close();
		}
	}

	/**
	 * Deletes a stored certificate. The GPKI form removes the four sibling files that share the
	 * file-name prefix, and the NPKI form removes every file in the certificate's folder and then
	 * the folder itself. The return value is always true, and failures throw.
	 */
	public static boolean removeCert(CertificateInfo certInfo) throws WizsignException {
		boolean ret = true;

		try {
			if(certInfo ==null) {
				throw new Exception(_ERR_removeCert_INPUT_PARAM_ERROR);
			} else {
				File priFile = new File(certInfo.certPath);
				File priFolder = new File(priFile.getParent());
				// The same policy-prefix and "_sig.cer" tests as in copyCert decide whether the
				// certificate is treated as GPKI.
				if (certInfo.policy.startsWith("1.2.410.100001.5") ||
						certInfo.policy.startsWith("1.2.410.100001.2") ||
						certInfo.certPath.endsWith("_sig.cer")) {
					deleteGPKI(priFile);

				} else {
					// The return values of delete are ignored. A file that cannot be deleted, or a
					// folder that still has a subfolder, remains without any error.
					File[] deleteFile = priFolder.listFiles();
					if (deleteFile != null && deleteFile.length > 0) {
						for (int i = 0; i < deleteFile.length; i++) {
							deleteFile[i].delete();
						}
						priFolder.delete();
					} else {
						throw new Exception(_ERR_removeCert_FILE_NOT_FOUND);

					}
				}
			}
		} catch (Exception e) {
			ret=false;
			throw new WizsignException(e.getMessage());
		}
		return ret;
	} // 인증서 삭제

	/**
	 * Despite its name, this deletes files, with the same body as deleteGPKI: it removes any of
	 * the four _sig/_env .key/.cer siblings of the given file that exist.
	 */
	public static void copyGPKI(File file) {

		String type[] = {"sig.key","sig.cer","env.key","env.cer"};
		// Keeps the path up to and including its last underscore. For example,
		// "/g/class2/kim_sig.cer" becomes "/g/class2/kim_", and that prefix then targets
		// kim_sig.key, kim_sig.cer, kim_env.key and kim_env.cer.
		String fileName = file.getPath().substring(0, file.getPath().lastIndexOf("_") + 1);

		for (int i=0 ; i<4 ; i++) {

			File subFile = new File(fileName + type[i]);

			if (subFile.isFile()) {
				subFile.delete();
			}
		}
	}


	/**
	 * Removes the signing and km certificate and key files that share the given file's prefix.
	 * Entries that are not regular files are skipped.
	 */
	public static void deleteGPKI(File file) {

		String type[] = {"sig.key","sig.cer","env.key","env.cer"};
		// Cuts at the last underscore, so a file name with several underscores keeps everything up
		// to the final one. For example, "a_b_sig.cer" gives the prefix "a_b_".
		String fileName = file.getPath().substring(0, file.getPath().lastIndexOf("_") + 1);

		for (int i=0 ; i<4 ; i++) {

			File subFile = new File(fileName + type[i]);

			if (subFile.isFile()) {
				subFile.delete();
			}
		}
	}

	/**
	 * 입력받은 비밀번호, SSN을 이용하여 개인키 비밀번호가 맞는지, 인증서와 일치하는 SSN이 맞는지 확인한다.
	 * @param CertificateInfo  , String password, String SSN(regNumber)
	 * @return boolean
	 */
	public static boolean doVerifyVID(CertificateInfo certInfo, String pin, String regNumber) throws WizsignException {
	 
		// Opens the key with pin to recover the random value stored with it, then checks that
		// value together with regNumber against the certificate. The method returns true or
		// throws, and each step has its own error code.
		try {

			if(certInfo ==null|| pin ==null||regNumber==null) {
				throw new WizsignException(_ERR_doVerifyVID_INPUT_PARAM_ERROR);
			}
			if(pin.length()<1||regNumber.length()<1) {
				throw new WizsignException(_ERR_doVerifyVID_INPUT_PARAM_ERROR);
			}	
			
			InputStream priKey = new FileInputStream(certInfo.priPath);
			Certificate cert = JCEUtil.readCertificate(certInfo.certPath);
			// A certificate that cannot be read is reported as FILE_NOT_FOUND. A missing key file
			// fails earlier, when the FileInputStream is opened, and only its own message reaches
			// the caller.
			if (cert == null) {
				throw new WizsignException(_ERR_doVerifyVID_FILE_NOT_FOUND);
			}
			byte[] decK = null;
			try {
				// Any failure to decrypt the key with pin is reported as INCORRECT_PASSWORD.
				decK = VID.getRFromPrivateKey(priKey, pin.toCharArray());
			} catch (Exception e) {
				throw new WizsignException(_ERR_doVerifyVID_INCORRECT_PASSWORD);
			}
			// A false result means regNumber does not match the certificate, and it is reported as
			// INCORRECT_SSN.
			boolean isValidate = VID.validCertVID((X509Certificate)cert, decK, regNumber.toCharArray());
			if(!isValidate) {
				throw new WizsignException(_ERR_doVerifyVID_INCORRECT_SSN);
			}
			
			return isValidate;
			
		}catch(Exception e) {
			throw new WizsignException(e.getMessage());
		}		
		
	}

	/**
	 * 대체발급 이용가이드 기준 Base64 encoded 된 인증서와 개인키를 SDCARD에 저장
	 * @param signCert, signPri
	 * @return boolean
	 */
	public static boolean importCertAndPriKey(String signCert, String signPri) throws WizsignException {

		// Decodes a base64 certificate and a base64 key and writes both bytes, unchanged, under
		// rootPath in the GPKI or NPKI layout chosen from the issuer and subject DNs. A
		// certificate from an unlisted NPKI organisation throws UNKNOWN_ORG.
		try{ 
			if(signCert ==null|| signPri ==null) {
				throw new WizsignException(_ERR_importCertAndPriKey_INPUT_PARAM_ERROR);
			}
			
			if(signCert.length() <1|| signPri.length() <1) {
				throw new WizsignException(_ERR_importCertAndPriKey_INPUT_PARAM_ERROR);
			}
			
			// The root is always external storage, whatever the API level, and the fileInside
			// checks use it as their base.
			String savePath = rootPath;   //save Path
			File fDir = null;
			String strName = null;
			String priName = null;
			String sName = null; // 가입자
			String oName = null; // 검증자

			X509Certificate x509Certificate = null;

			CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "Eldelor");
			InputStream in = new ByteArrayInputStream(Base64.decode(signCert));
			x509Certificate = (X509Certificate)certFactory.generateCertificate(in);

			sName = x509Certificate.getSubjectDN().getName();
			oName = x509Certificate.getIssuerDN().getName().split("O=", 2)[1].split(",")[0];

			if (oName.equals("Government of Korea") || oName.equals("Public of Korea") || oName.equals("Private of Korea")){
				savePath = savePath + "/GPKI";
				File fFlder = new File(savePath);
				fFlder.mkdir();

				savePath = savePath + "/Certificate";
				fFlder = new File(savePath);
				fFlder.mkdir();

				String divName = x509Certificate.getSubjectDN().getName().toUpperCase().split("OU=", 2)[1].split(",")[0];
				if (divName.equals("PEOPLE")){
					savePath = savePath + "/class2";
				}
				else{
					savePath = savePath + "/class1";
				}
				fDir = new File(savePath);
				fDir.mkdir();

				String tempName = x509Certificate.getSubjectDN().getName().split("CN=", 2)[1].split(",")[0];
				boolean[] keyUsage = x509Certificate.getKeyUsage();
				if (keyUsage[0]){
					strName = tempName + "_sig.cer";
					priName = tempName + "_sig.key";
				}
				if (keyUsage[2]){
					strName = tempName + "_env.cer";
					priName = tempName + "_env.key";
				}

			}
			else{
				savePath = savePath + "/NPKI";
				File fFlder = new File(savePath);
				fFlder.mkdir();

				if (sName.toUpperCase().indexOf("O=YESSIGN")>0){
					savePath = savePath + "/yessign";
				}
				else if(sName.toUpperCase().indexOf("O=SIGNGATE")>0){
					savePath = savePath + "/SignGATE";
				}
				else if(sName.toUpperCase().indexOf("O=SIGNKOREA")>0){
					savePath = savePath + "/SignKorea";
				}
				else if(sName.toUpperCase().indexOf("O=NCASIGN")>0){
					savePath = savePath + "/NCASign";
				}
				else if(sName.toUpperCase().indexOf("O=CROSSCERT")>0){
					savePath = savePath + "/CrossCert";
				}
				else if(sName.toUpperCase().indexOf("O=TRADESIGN")>0){
					savePath = savePath + "/TradeSign";
				}
				else if(sName.toUpperCase().indexOf("O=KICA")>0){
					savePath = savePath + "/KICA";
				}
				else if(sName.toUpperCase().indexOf("O=KISA")>0){
					savePath = savePath + "/KISA";
				}else if(sName.toUpperCase().indexOf("O=INIPASS")>0){
					savePath = savePath + "/INIPASS";
				}
				else{
					throw new Exception(_ERR_importCertAndPriKey_UNKNOWN_ORG);
				}
				fFlder = new File(savePath);
				fFlder.mkdir();

				savePath = savePath + "/user";
				fFlder = new File(savePath);
				fFlder.mkdir();

				savePath = savePath + "/"+sName;
				fDir = new File(savePath);
				fDir.mkdir();

				// In the NPKI layout the names are always signCert.der and signPri.key, whatever
				// the key usage. Only the GPKI layout picks names from the usage bits.
				strName = "signCert.der";
				priName = "signPri.key";
			}

			// save Cert
			try {

				// A failure in either write, including a containment rejection, is reported as
				// STORE_ERROR. If the certificate was written before the failure, it stays on
				// disk.
				File newfile = fileInside(rootPath, fDir, strName);
				FileOutputStream fos = new FileOutputStream(newfile);
				fos.write(Base64.decode(signCert));
				fos.flush();
				fos.close();

				// createPri
				File newfilePri = fileInside(rootPath, fDir, priName);
				FileOutputStream fos_pri = new FileOutputStream(newfilePri);
				fos_pri.write(Base64.decode(signPri));
				fos_pri.flush();
				fos_pri.close();

			} catch(Exception e) {
				throw new Exception(_ERR_importCertAndPriKey_STORE_ERROR);
			}

		}catch (Exception e) {
			throw new WizsignException(e.getMessage());			
		}  
		return true;
	}

	/**
	 * 폴더 안의 인증서(.cer/.der)와 개인키(.key) 파일 이름을 이용하여 SDCARD에 저장
	 * @Parm  folder(inCert인증서 다운로드 폴더)
	 * @return boolean
	 */
	public static boolean importCertAndPriKey( String folder) throws WizsignException {
		// Lists the folder, keeps the last .cer/.der name and the last .key name, and then runs
		// the same body as the two-argument overload with those name strings as its input. The
		// order of the names comes from File.list and is not fixed.
		try{

			File koFolder = new File(folder);

				// cer 활용
				String[] cerNameList = koFolder.list((dir, fileName) -> fileName.endsWith(".cer") || fileName.endsWith(".der"));

				String signCert = null;
				// Only the final element of the name list is kept. If the folder does not exist,
				// list returns null and the length access throws, which surfaces as a
				// WizsignException.
				for ( int i = 0; i < cerNameList.length; i++) {
					signCert = cerNameList[i];

				}

		   //key 파일 list
			String[] priKeyNameList = koFolder.list((dir, fileName) -> fileName.endsWith(".key"));

			String signPri = null;
			for ( int i = 0; i < priKeyNameList.length; i++) {
				signPri = priKeyNameList[i];
			}

			// With no matching certificate name or no key name, the method throws
			// INPUT_PARAM_ERROR.
			if(signCert ==null|| signPri ==null) {
				throw new WizsignException(_ERR_importCertAndPriKey_INPUT_PARAM_ERROR);
			}

			if(signCert.length() <1|| signPri.length() <1) {
				throw new WizsignException(_ERR_importCertAndPriKey_INPUT_PARAM_ERROR);
			}

			String savePath = rootPath;   //save Path
			File fDir = null;
			String strName = null;
			String priName = null;
			String sName = null; // 가입자
			String oName = null; // 검증자

			X509Certificate x509Certificate = null;

			CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "Eldelor");
			InputStream in = new ByteArrayInputStream(Base64.decode(signCert));
			x509Certificate = (X509Certificate)certFactory.generateCertificate(in);

			sName = x509Certificate.getSubjectDN().getName();
			oName = x509Certificate.getIssuerDN().getName().split("O=", 2)[1].split(",")[0];

			if (oName.equals("Government of Korea") || oName.equals("Public of Korea") || oName.equals("Private of Korea")){
				savePath = savePath + "/GPKI";
				File fFlder = new File(savePath);
				fFlder.mkdir();

				savePath = savePath + "/Certificate";
				fFlder = new File(savePath);
				fFlder.mkdir();

				String divName = x509Certificate.getSubjectDN().getName().toUpperCase().split("OU=", 2)[1].split(",")[0];
				if (divName.equals("PEOPLE")){
					savePath = savePath + "/class2";
				}
				else{
					savePath = savePath + "/class1";
				}
				fDir = new File(savePath);
				fDir.mkdir();

				String tempName = x509Certificate.getSubjectDN().getName().split("CN=", 2)[1].split(",")[0];
				boolean[] keyUsage = x509Certificate.getKeyUsage();
				if (keyUsage[0]){
					strName = tempName + "_sig.cer";
					priName = tempName + "_sig.key";
				}
				if (keyUsage[2]){
					strName = tempName + "_env.cer";
					priName = tempName + "_env.key";
				}

			}
			else{
				savePath = savePath + "/NPKI";
				File fFlder = new File(savePath);
				fFlder.mkdir();

				if (sName.toUpperCase().indexOf("O=YESSIGN")>0){
					savePath = savePath + "/yessign";
				}
				else if(sName.toUpperCase().indexOf("O=SIGNGATE")>0){
					savePath = savePath + "/SignGATE";
				}
				else if(sName.toUpperCase().indexOf("O=SIGNKOREA")>0){
					savePath = savePath + "/SignKorea";
				}
				else if(sName.toUpperCase().indexOf("O=NCASIGN")>0){
					savePath = savePath + "/NCASign";
				}
				else if(sName.toUpperCase().indexOf("O=CROSSCERT")>0){
					savePath = savePath + "/CrossCert";
				}
				else if(sName.toUpperCase().indexOf("O=TRADESIGN")>0){
					savePath = savePath + "/TradeSign";
				}
				else if(sName.toUpperCase().indexOf("O=KICA")>0){
					savePath = savePath + "/KICA";
				}
				else if(sName.toUpperCase().indexOf("O=KISA")>0){
					savePath = savePath + "/KISA";
				}else if(sName.toUpperCase().indexOf("O=INIPASS")>0){
					savePath = savePath + "/INIPASS";
				}
				else{
					throw new Exception(_ERR_importCertAndPriKey_UNKNOWN_ORG);
				}
				fFlder = new File(savePath);
				fFlder.mkdir();

				savePath = savePath + "/user";
				fFlder = new File(savePath);
				fFlder.mkdir();

				savePath = savePath + "/"+sName;
				fDir = new File(savePath);
				fDir.mkdir();

				strName = "signCert.der";
				priName = "signPri.key";
			}

			// save Cert
			try {

				File newfile = fileInside(rootPath, fDir, strName);
				FileOutputStream fos = new FileOutputStream(newfile);
				fos.write(Base64.decode(signCert));
				fos.flush();
				fos.close();

				// createPri
				File newfilePri = fileInside(rootPath, fDir, priName);
				FileOutputStream fos_pri = new FileOutputStream(newfilePri);
				fos_pri.write(Base64.decode(signPri));
				fos_pri.flush();
				fos_pri.close();

			} catch(Exception e) {
				throw new Exception(_ERR_importCertAndPriKey_STORE_ERROR);
			}

		}catch (Exception e) {
			throw new WizsignException(e.getMessage());
		}
		return true;
	}


	/**
	 * Splits a QR authentication code into ciphertext and HMAC, decrypts the ciphertext, and reads
	 * authcode and sessionkey from it. It then requests the certificate with a fresh session key,
	 * and stores the reply through qrdataforCertSave, returning "Success" or "Fail".
	 */
	public static String getCertFromQrRead(String _url, String _code, String _authCode, int hmacIndex) throws WizsignException {
		// 1. Generate seedKey
		byte[] seedKey = new byte[16];
		// 2. Generate seedIv
		byte[] seedIv = new byte[16];
		// 3. session Key
		byte[] sessionKeyBytes = new byte[32];

		int _authCodeLen = _authCode.length();
		// The last hmacIndex characters form the HMAC, and the rest is the ciphertext. For
		// example, a 40-character code with hmacIndex 8 gives enc as characters 0 to 31 and hmac
		// as characters 32 to 39. A hmacIndex larger than the length throws.
		String enc = _authCode.substring(0, _authCodeLen-hmacIndex);
		String hmac = _authCode.substring(_authCodeLen-hmacIndex, _authCodeLen);

		// The SEED key and IV are derived from the HMAC string. verifyOriginalText then checks the
		// decrypted text against that same HMAC.
		String decData = EncDecCrypt.SymmDecryption("SEED", EncDecCrypt.GenerateSha256Keyiv(hmac), enc);
		EncDecCrypt.verifyOriginalText(decData, "SHA256", hmac);

		// The decrypted text is itself base64. Once decoded, it holds '$'-separated key=value
		// pairs, and dataParsing reads authcode and sessionkey from them.
		byte[] decodeData = Base64.decode(decData);
		String setInfo = new String(decodeData);
        String authcode = dataParsing(setInfo, "authcode");
        String sessionKey = dataParsing(setInfo, "sessionkey");

		String key =  _code;
		String postData = "";


		// 1-1 generate random value for seedkeys and ivs
		SecureRandom rand = new SecureRandom();
		rand.nextBytes(seedKey);
		rand.nextBytes(seedIv);
		// 1-2 generate sessionKey (keyLen + ivLen)
		System.arraycopy(seedKey, 0, sessionKeyBytes, 0, seedKey.length);
		System.arraycopy(seedIv, 0, sessionKeyBytes, seedKey.length, seedIv.length);

		String _sessionKey = Base64.encode2(sessionKeyBytes);

		// The request carries only the decoded authcode and the new session key. The reply is
		// later decrypted with the QR's sessionkey, not with the one generated here.
		postData = "authcode="+authcode+"$";
		postData = postData+"sessionkey="+_sessionKey;


		// Only the device API level is checked here, with no target-SDK test as in
		// getCertFromServer.
		if(android.os.Build.VERSION.SDK_INT >=30) {
			CertImportTaskRx certImportTaskRx = new CertImportTaskRx(seedKey, seedIv, _url, key, postData);

			HashMap<String, String> connectionResult = null;
			try {
				// A failure in the call is only printed. connectionResult then stays null, and the
				// get on the next line throws NullPointerException.
				connectionResult = certImportTaskRx.CertImportReturn();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String err_msg = null;
			err_msg = connectionResult.get("Error");
			String data = connectionResult.get("Data");
			if(err_msg != null ) {
				throw new WizsignException(err_msg);
			}
			postData=data;//(Base64 encoded)
			// The reply data, which is base64, is decrypted and stored with the sessionKey taken
			// from the QR payload.
			if (qrdataforCertSave(postData, sessionKey)) {
				return "Success";
			} else {
				return "Fail";
			}

		} else {
			CertImportTask certImportTask = new CertImportTask(seedKey, seedIv);
			certImportTask.execute(new String[]{_url, key, postData});
			// return data
			HashMap<String, String> connectionResult = null;
			try {
				// Waits for the task to finish. An interruption or task failure is only printed,
				// leaving connectionResult null.
				connectionResult = certImportTask.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			String err_msg = null;
			err_msg = connectionResult.get("Error");
			String data = connectionResult.get("Data");
			if(err_msg != null ) {
				throw new WizsignException(err_msg);
			}
			postData=data;//(Base64 encoded)

			if (qrdataforCertSave(postData, sessionKey)) {
				return "Success";
			} else {
				return "Fail";
			}
		}
	}

	/**
	 * qr로 얻은 인증서 데이터 저장
	 @Parm  postData(인증서 데이터), keyConvertStr(세션키)
	 @return boolean
	 */
	public static Boolean qrdataforCertSave(String postData, String keyConvertStr) throws WizsignException{

		// Decrypts a base64 SEED/CBC payload with the key and IV derived from keyConvertStr. It
		// splits the result on '$' into an authentication sequence, a signing certificate and a
		// key, plus an optional km pair, and stores each pair with importCertAndPriKey.
		byte[] certData = null;
		String decodeString = null;
		// SEED Init/Update/Final => sessionKey

		byte[] seedKey_dec = EncDecCrypt.GenerateSEEDKey(keyConvertStr);
		// EncDecCrypt derives both the key and the IV from the same session string.
		byte[] seedIv_dec = EncDecCrypt.GenerateSEEDIv(keyConvertStr);

		try {

			SecretKeySpec secretKey = new SecretKeySpec(seedKey_dec, "SEED");
			SecretKey key = SecretKeyFactory.getInstance("SEED", "Eldelor").generateSecret(secretKey);

			// The cipher is SEED in CBC mode with PKCS5 padding, from the custom provider. Each
			// crypto failure is only printed, which leaves decodeString null so that the split
			// below throws.
			Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "Eldelor");

			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(seedIv_dec));

			certData = Base64.decode(postData);
			decodeString = new String(cipher.doFinal(certData));

		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}

		// auth seq authData(cer/pri) split
		String[] certification_info  = decodeString.split("\\$");

		// Fields 1 and 2 are the base64 signing certificate and key that importCertAndPriKey
		// expects. Field 0 is read but not used further.
		String authSeq = certification_info[0];
		String signCert = certification_info[1];
		String signPri = certification_info[2];

		Boolean Cert = importCertAndPriKey(signCert,signPri);
		// The km pair is stored only after the signing pair succeeds and the payload has at least
		// five '$' fields.
		if ( Cert && certification_info.length > 4) {
			String kmCertData = certification_info[3];
			String kmPriPath = certification_info[4];

			importCertAndPriKey(kmCertData, kmPriPath);
			// Cert ends up holding the result of the km import, so when five or more fields are
			// present the return value reports the km pair.
			Cert = importCertAndPriKey(kmCertData, kmPriPath);
		}
		return Cert;
	}

	/**
	 * Reads the "session" and "p12cert" fields from postData and decrypts both with seedKey and
	 * seedIv. With a keyConvertStr longer than one character, it derives the PKCS#12 password and
	 * imports the blob, returning null. Otherwise it returns the decrypted p12 text for the
	 * caller.
	 */
	public static String serverResQrP12(Context context, String postData, byte[] seedKey, byte[] seedIv, String keyConvertStr) throws WizsignException {

		byte[] certData = null;
		String strSession = null;
		String strP12 = null;
		String decSession = null;
		String decP12 = null;
		// SEED Init/Update/Final => sessionKey
		if (postData.length()>16) {
			// data parsing --> session Key, p12 cert
			strSession = dataParsing(postData, "session");
			// dataParsing matches keys without regard to case. If either field is missing, the
			// method throws the export INPUT_PARAM code.
			strP12 = dataParsing(postData, "p12cert");

			if(strSession == null || strP12 == null) {
				throw new WizsignException(_ERR_exportCertFromMobile_INPUT_PARAM_ERROR);
			}

			try {

				SecretKeySpec secretKey = new SecretKeySpec(seedKey, "SEED");
				SecretKey key = SecretKeyFactory.getInstance("SEED", "Eldelor").generateSecret(secretKey);

				Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "Eldelor");
				// Both decryptions use the same key and IV. A failure is only printed and leaves
				// its result null.
				cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(seedIv));

				certData = Base64.decode(strSession);
				byte[] decodeString = cipher.doFinal(certData);
				decSession = new String(decodeString);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (NoSuchProviderException e) {
				e.printStackTrace();
			}

			// p12 데이터 decrypt
			try {

				SecretKeySpec secretKey = new SecretKeySpec(seedKey, "SEED");
				SecretKey key = SecretKeyFactory.getInstance("SEED", "Eldelor").generateSecret(secretKey);

				Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "Eldelor");
				cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(seedIv));
				certData = cipher.doFinal(Base64.decode(strP12));
				decP12 = new String(certData);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchProviderException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {
				e.printStackTrace();
			}

			// The import path is taken when at least one of the two decryptions produced text.
			if(decP12 != null || decSession != null) {
				if (keyConvertStr.length()>1) {
					// The password is the SEED decryption of keyConvertStr, with the decrypted
					// session text used as key material.
					String convertPass = EncDecCrypt.SymmDecryption("SEED", decSession, keyConvertStr);
					try {

						// The four-argument importPKCS12 is called with the same password for
						// loading and re-encrypting. A failure is printed, and the method falls
						// through to return null, so the caller gets null whether the import
						// succeeds or fails.
						importPKCS12(context, decP12, convertPass, convertPass);
						return null;
					} catch (WizsignException we) {
						we.printStackTrace();
					}
				} else {
					// With a keyConvertStr of one character or less, nothing is imported, and the
					// caller receives the decrypted p12 text.
					return decP12;
				}
			}
		}
		// This is also the result when postData is 16 characters or shorter.
		return null;
	}

	/**
	 * Splits on '$', takes the part before the first '=' of each entry as its key, and returns the
	 * value of the first key that matches while ignoring case. For example,
	 * "authcode=AB$SessionKey=x=y" with key "sessionkey" returns "x=y". It returns null when no
	 * key matches.
	 */
	public static String dataParsing(String data, String key) {
		String[] data_list = data.split("\\$");

		String ret = null;

		for (int i=0; i < data_list.length; i++) {
			String get_data = data_list[i];
			int delimiter = get_data.indexOf("=");

			// An entry without '=' gives -1 as the delimiter, and substring(0, -1) then throws
			// StringIndexOutOfBoundsException. Any such entry before the match stops the parse.
			String get_key = get_data.substring(0, delimiter);

			if (get_key.equalsIgnoreCase(key)) {
				ret = get_data.substring(delimiter+1, get_data.length());
				break;
			}
		}

		return ret;
	}

    /**
     * Maps a policy OID string to a division label and an issuer-organisation label stored under
     * "oidDivision" and "oidIssuerOrg". An OID that is not listed returns an empty map, so the
     * callers' get calls return null.
     */
    public static HashMap<String, String> oidParsing(String oid) {

        HashMap<String, String> map = new HashMap<String, String>();

        // Takes the fourth dot-separated field. For example, "1.2.410.200005.1.1.1" gives
        // "200005". An OID with fewer than four fields throws ArrayIndexOutOfBoundsException.
        String division = oid.split("\\.")[3];

        // The fourth field chooses a group, and inside each group the full OID string has to match
        // exactly. A longer OID that only shares a prefix gets no labels.
        if(division.equals("200005")) {

            if(oid.equals("1.2.410.200005.1.1.1")) {
                map.put("oidDivision","금융 개인");
                map.put("oidIssuerOrg","금융결제원");
            }else if(oid.equals("1.2.410.200005.1.1.5")) {
                map.put("oidDivision","범용 기업");
                map.put("oidIssuerOrg","금융결제원");
            }else if(oid.equals("1.2.410.200005.1.1.6.8")) {
                map.put("oidDivision","전자세금용");
                map.put("oidIssuerOrg","금융결제원");
            }else if(oid.equals("1.2.410.200005.1.1.2")) {
                map.put("oidDivision","금융기업");
                map.put("oidIssuerOrg","금융결제원");
            }else if(oid.equals("1.2.410.200005.1.1.4")) {
                map.put("oidDivision","은행개인");
                map.put("oidIssuerOrg","금융결제원");
            }

        }else if(division.equals("200012")) {

            if(oid.equals("1.2.410.200012.1.1.1")) {
                map.put("oidDivision","전자거래서명용(개인)");
                map.put("oidIssuerOrg","한국무역정보통신");
            }else if(oid.equals("1.2.410.200012.1.1.3")) {
                map.put("oidDivision","전자거래서명용(법인)");
                map.put("oidIssuerOrg","한국무역정보통신");
            }else if(oid.equals("1.2.410.200012.1.1.2")) {
                map.put("oidDivision","전자거래암호용(개인)");
                map.put("oidIssuerOrg","한국무역정보통신");
            }else if(oid.equals("1.2.410.200012.1.1.4")) {
                map.put("oidDivision","전자거래암호용(법인)");
                map.put("oidIssuerOrg","한국무역정보통신");
            }else if(oid.equals("1.2.410.200012.1.1.5")) {
                map.put("oidDivision","전자거래서명용(서버)");
                map.put("oidIssuerOrg","한국무역정보통신");
            }else if(oid.equals("1.2.410.200012.1.1.6")) {
                map.put("oidDivision","전자거래서명용(서버)");
                map.put("oidIssuerOrg","한국무역정보통신");
            }else if(oid.equals("1.2.410.200012.1.1.7")) {
                map.put("oidDivision","전자무역서명용(개인)");
                map.put("oidIssuerOrg","한국무역정보통신");
            }else if(oid.equals("1.2.410.200012.1.1.8")) {
                map.put("oidDivision","전자무역서명용(개인)");
                map.put("oidIssuerOrg","한국무역정보통신");
            }else if(oid.equals("1.2.410.200012.1.1.9")) {
                map.put("oidDivision","전자무역서명용(법인)");
                map.put("oidIssuerOrg","한국무역정보통신");
            }else if(oid.equals("1.2.410.200012.1.1.10")) {
                map.put("oidDivision","전자무역서명용(법인)");
                map.put("oidIssuerOrg","한국무역정보통신");
            }else if(oid.equals("1.2.410.200012.1.1.11")) {
                map.put("oidDivision","전자무역서명용(서버)");
                map.put("oidIssuerOrg","한국무역정보통신");
            }else if(oid.equals("1.2.410.200012.1.1.12")) {
                map.put("oidDivision","전자무역서명용(서버)");
                map.put("oidIssuerOrg","한국무역정보통신");
            }

        }else if(division.equals("200004")) {

            // The if-else chain checks in order, and the first exact match wins.
            if(oid.equals("1.2.410.200004.5.1.1.5")) {
                map.put("oidDivision","범용 개인");
                map.put("oidIssuerOrg","한국증권전산");
            }else if(oid.equals("1.2.410.200004.5.1.1.7")) {
                map.put("oidDivision","범용 법인");
                map.put("oidIssuerOrg","한국증권전산");
            }else if(oid.equals("1.2.410.200004.5.2.1.1")) {
                map.put("oidDivision","범용 법인");
                map.put("oidIssuerOrg","한국정보인증");
            }else if(oid.equals("1.2.410.200004.5.2.1.2")) {
                map.put("oidDivision","범용 개인");
                map.put("oidIssuerOrg","한국정보인증");
            }else if(oid.equals("1.2.410.200004.5.2.1.5")) {
                map.put("oidDivision","e세무로");
                map.put("oidIssuerOrg","한국정보인증");
            }else if(oid.equals("1.2.410.200004.5.3.1.1")) {
                map.put("oidDivision","법용 기관");
                map.put("oidIssuerOrg","한국전산원");
            }else if(oid.equals("1.2.410.200004.5.3.1.2")) {
                map.put("oidDivision","범용 법인");
                map.put("oidIssuerOrg","한국전산원");
            }else if(oid.equals("1.2.410.200004.5.3.1.9")) {
                map.put("oidDivision","범용 개인");
                map.put("oidIssuerOrg","한국전산원");
            }else if(oid.equals("1.2.410.200004.5.4.1.1")) {
                map.put("oidDivision","범용 개인");
                map.put("oidIssuerOrg","한국 전자인증");
            }else if(oid.equals("1.2.410.200004.5.4.1.2")) {
                map.put("oidDivision","범용 법인");
                map.put("oidIssuerOrg","한국 전자인증");
            }else if(oid.equals("1.2.410.200004.2.207")) {
                map.put("oidDivision","학생인증서");
                map.put("oidIssuerOrg","한국정보인증");
            }else if(oid.equals("1.2.410.200004.2.208")) {
                map.put("oidDivision","학부모인증서");
                map.put("oidIssuerOrg","한국정보인증");
            }else if(oid.equals("1.2.410.200004.10.1.1")) {
                map.put("oidDivision","일반인증서");
                map.put("oidIssuerOrg","한국정보인증");
            }else if(oid.equals("1.2.410.200004.2.1")) {
                map.put("oidDivision","일반인증서");
                map.put("oidIssuerOrg","공인인증기관");
            }else if(oid.equals("1.2.410.200004.5.1.1.1")) {
                map.put("oidDivision","스페셜개인");
                map.put("oidIssuerOrg","한국증권전산");
            }else if(oid.equals("1.2.410.200004.5.1.1.2")) {
                map.put("oidDivision","스페셜개인서버");
                map.put("oidIssuerOrg","한국증권전산");
            }else if(oid.equals("1.2.410.200004.5.1.1.3")) {
                map.put("oidDivision","스페셜법인");
                map.put("oidIssuerOrg","한국증권전산");
            }else if(oid.equals("1.2.410.200004.5.1.1.4")) {
                map.put("oidDivision","스페셜서버");
                map.put("oidIssuerOrg","한국증권전산");
            }else if(oid.equals("1.2.410.200004.5.1.1.6")) {
                map.put("oidDivision","범용개인서버");
                map.put("oidIssuerOrg","한국증권전산");
            }else if(oid.equals("1.2.410.200004.5.1.1.8")) {
                map.put("oidDivision","범용서버");
                map.put("oidIssuerOrg","한국증권전산");
            }else if(oid.equals("1.2.410.200004.5.1.1.9")) {
                map.put("oidDivision","골드개인");
                map.put("oidIssuerOrg","한국증권전산");
            }else if(oid.equals("1.2.410.200004.5.1.1.10")) {
                map.put("oidDivision","골드개인서버");
                map.put("oidIssuerOrg","한국증권전산");
            }else if(oid.equals("1.2.410.200004.5.1.1.11")) {
                map.put("oidDivision","실버개인");
                map.put("oidIssuerOrg","한국증권전산");
            }else if(oid.equals("1.2.410.200004.5.1.1.12")) {
                map.put("oidDivision","실버법인");
                map.put("oidIssuerOrg","한국증권전산");
            }else if(oid.equals("1.2.410.200004.5.4.1.3")) {
                map.put("oidDivision","범용(서버)");
                map.put("oidIssuerOrg","한국 전자인증");
            }else if(oid.equals("1.2.410.200004.5.4.1.4")) {
                map.put("oidDivision","특수목적용(개인)");
                map.put("oidIssuerOrg","한국 전자인증");
            }else if(oid.equals("1.2.410.200004.5.4.1.5")) {
                map.put("oidDivision","특수목적용(법인)");
                map.put("oidIssuerOrg","한국 전자인증");
            }else if(oid.equals("1.2.410.200004.5.2.1.3")) {
                map.put("oidDivision","특별등급(전자입찰)");
                map.put("oidIssuerOrg","한국정보인증");
            }else if(oid.equals("1.2.410.200004.5.2.1.4")) {
                map.put("oidDivision","1등급인증서(서버)");
                map.put("oidIssuerOrg","한국정보인증");
            }else if(oid.equals("1.2.410.200004.5.2.1.5")) {
                map.put("oidDivision","특별등급법인");
                map.put("oidIssuerOrg","한국정보인증");
            }else if(oid.equals("1.2.410.200004.5.3.1.3")) {
                map.put("oidDivision","1등급(서버)");
                map.put("oidIssuerOrg","한국전산원");
            }else if(oid.equals("1.2.410.200004.5.3.1.5")) {
                map.put("oidDivision","특수목적용(기관/단체)");
                map.put("oidIssuerOrg","한국전산원");
            }else if(oid.equals("1.2.410.200004.5.3.1.6")) {
                map.put("oidDivision","특수목적용(법인)");
                map.put("oidIssuerOrg","한국전산원");
            }else if(oid.equals("1.2.410.200004.5.3.1.7")) {
                map.put("oidDivision","특수목적용(서버)");
                map.put("oidIssuerOrg","한국전산원");
            }else if(oid.equals("1.2.410.200004.5.3.1.8")) {
                map.put("oidDivision","특수목적용(개인)");
                map.put("oidIssuerOrg","한국전산원");
            }else if(oid.equals("1.2.410.200004.5.5.1.1")) {
                map.put("oidDivision","범용(개인)");
                map.put("oidIssuerOrg","이니텍");
            }else if(oid.equals("1.2.410.200004.5.5.1.2")) {
                map.put("oidDivision","범용(기업)");
                map.put("oidIssuerOrg","이니텍");
            }else if(oid.equals("1.2.410.200004.5.5.1.3.1")) {
                map.put("oidDivision","제휴기관용(개인)");
                map.put("oidIssuerOrg", "이니텍");
            }else if(oid.equals("1.2.410.200004.5.5.1.4.1")) {
                map.put("oidDivision", "제휴기관용(기업)");
                map.put("oidIssuerOrg", "이니텍");
            }else if(oid.equals("1.2.410.200004.5.5.1.4.2")) {
                map.put("oidDivision","전사세금용(기업)");
                map.put("oidIssuerOrg", "이니텍");
            }

        }else if(division.equals("100001")) {

            // These labels cover the government policy prefixes that the scans use to pick class
            // folders.
            if(oid.equals("1.2.410.100001.2.1.1")) {
                map.put("oidDivision","전자관인(기관용)");
                map.put("oidIssuerOrg", "행정자치부");
            }else if(oid.equals("1.2.410.100001.2.1.2")) {
                map.put("oidDivision","서버용(컴퓨터용)");
                map.put("oidIssuerOrg", "행정자치부");
            }else if(oid.equals("1.2.410.100001.2.1.3")) {
                map.put("oidDivision","특수목적용(업무용)");
                map.put("oidIssuerOrg", "행정자치부");
            }else if(oid.equals("1.2.410.100001.2.1.4")) {
                map.put("oidDivision","공공/민간 전자관인");
                map.put("oidIssuerOrg", "행정자치부");
            }else if(oid.equals("1.2.410.100001.2.1.5")) {
                map.put("oidDivision","공공/민간 컴퓨터용");
                map.put("oidIssuerOrg", "행정자치부");
            }else if(oid.equals("1.2.410.100001.2.1.6")) {
                map.put("oidDivision","공공/민간 특수목적용");
                map.put("oidIssuerOrg", "행정자치부");
            }else if(oid.equals("1.2.410.100001.2.2.1")) {
                map.put("oidDivision","공무원 전자서명");
                map.put("oidIssuerOrg", "행정자치부");
            }else if(oid.equals("1.2.410.100001.2.2.2")) {
                map.put("oidDivision","공공/민간 개인용 전자서명");
                map.put("oidIssuerOrg", "행정자치부");
            }else if(oid.equals("1.2.410.100001.5.1")) {
                map.put("oidDivision","대통령비서실");
                map.put("oidIssuerOrg", "행정자치부");
            }else if(oid.equals("1.2.410.100001.5.1.1")) {
                map.put("oidDivision","대통령비서실 인증서정책");
                // Some entries in this group store an empty issuer label, which is different from
                // the null that an OID missing from the table produces.
                map.put("oidIssuerOrg","");
            }else if(oid.equals("1.2.410.100001.5.2")) {
                map.put("oidDivision","국가정보원");
                map.put("oidIssuerOrg", "행정자치부");
            }else if(oid.equals("1.2.410.100001.5.2.1")) {
                map.put("oidDivision","국가정보원 인증서정책");
                map.put("oidIssuerOrg", "행정자치부");
            }else if(oid.equals("1.2.410.100001.5.3")) {
                map.put("oidDivision","교육부");
                map.put("oidIssuerOrg", "교육부");
            }else if(oid.equals("1.2.410.100001.5.3.1")) {
                map.put("oidDivision","교육부 인증서정책");
                map.put("oidIssuerOrg", "교육부");
            }else if(oid.equals("1.2.410.100001.5.3.1.1")) {
                map.put("oidDivision","전자관인");
                map.put("oidIssuerOrg", "교육부");
            }else if(oid.equals("1.2.410.100001.5.3.1.3")) {
                map.put("oidDivision","일반인증서");
                map.put("oidIssuerOrg", "교육부");
            }else if(oid.equals("1.2.410.100001.5.3.1.5")) {
                map.put("oidDivision","특수목적용");
                map.put("oidIssuerOrg", "교육부");
            }else if(oid.equals("1.2.410.100001.5.3.1.7")) {
                map.put("oidDivision","컴퓨터용");
                map.put("oidIssuerOrg", "교육부");
            }else if(oid.equals("1.2.410.100001.5.3.1.9")) {
                map.put("oidDivision","SSL용");
                map.put("oidIssuerOrg", "교육부");
            }else if(oid.equals("1.2.410.100001.5.4")) {
                map.put("oidDivision","국방부");
                map.put("oidIssuerOrg", "국방부");
            }else if(oid.equals("1.2.410.100001.5.4.1")) {
                map.put("oidDivision","국방부 인증서정책");
                map.put("oidIssuerOrg", "국방부");
            }else if(oid.equals("1.2.410.100001.5.5")) {
                map.put("oidDivision","대검찰청");
                map.put("oidIssuerOrg", "대검찰청");
            }else if(oid.equals("1.2.410.100001.5.5.1")) {
                map.put("oidDivision","대검찰청 인증서정책");
                map.put("oidIssuerOrg", "대검찰청");
            }else if(oid.equals("1.2.410.100001.5.6")) {
                map.put("oidDivision", "병무청");
                map.put("oidIssuerOrg", "병무청");
            }else if(oid.equals("1.2.410.100001.5.6.1")) {
                map.put("oidDivision", "병무청 인증서정책");
                map.put("oidIssuerOrg", "병무청");
            }else if(oid.equals("1.2.410.100001.5.7")) {
                map.put("oidDivision", "안전행정부");
                map.put("oidIssuerOrg", "");
            }else if(oid.equals("1.2.410.100001.5.7.1")) {
                map.put("oidDivision", "안전행정부 인증서정책");
                map.put("oidIssuerOrg", "");
            }else if(oid.equals("1.2.410.100001.5.8")) {
                    map.put("oidDivision", "법원");
                    map.put("oidIssuerOrg", "법원");
            }else if(oid.equals("1.2.410.100001.5.8.1")) {
                    map.put("oidDivision", "법원");
                    map.put("oidIssuerOrg", "법원");
            }
        }
        else if (oid.equals("1.2.392.200132")) {
            {
                // The OIDs from here on are matched only by their full string, and only when the
                // fourth field has matched none of the groups above.
                map.put("oidDivision", "일본상공회의소");
                map.put("oidIssuerOrg", "JCCI");
            }
        }else if (oid.equals("1.2.392.200132.1")) {
            map.put("oidDivision", "일본 상공회의소 비지니스 인증 서비스(BCA 접속)");
            map.put("oidIssuerOrg", "JCCI");
        }else if (oid.equals("1.2.392.200132.1.1")) {
            map.put("oidDivision", "비지니스 인증 서비스 타입 1");
            map.put("oidIssuerOrg", "JCCI");
        }else if (oid.equals("2.5.29.32.0")) {
            map.put("oidDivision", "일본상공회의소 any-policy");
            map.put("oidIssuerOrg", "JCCI");
        }
        // The map is new on every call, so callers may change it freely.
        return map;
    }
   
}

/*
 * Runs a Certificate Management Protocol client over a length-prefixed TCP framing: it requests,
 * updates, revokes and suspends user certificates from a CA, and it confirms issued ones. The
 * public entry points (issue, update, revoke, suspend, restore) open the transport through
 * CmpTransporter. They then run paired steps such as GENM/GENP, IR/IP, KUR/KUP or RR/RP, each of
 * which builds a PKIMessage, sends it and checks the reply's body type and status. Shared state
 * lives in the CmpParameter p (nonces, key pairs, certificates, current CMPStep) and in the
 * CaPolicy pol (CA certificate, policy values, last status), so the steps must run in order: GENP
 * supplies the CA certificate that the IR registration info is encrypted to, and IP or KUP
 * supplies the CA nonce that sendConf echoes. Initial issuance is protected by a DES CBC-MAC keyed
 * from the authorization code, while update and revocation are signed with the old signing key.
 */
package com.eldelor.cmp;

import com.eldelor.KCaseLogging;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.BERSet;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cmp.CMPCertificate;
import org.bouncycastle.asn1.cmp.CMPObjectIdentifiers;
import org.bouncycastle.asn1.cmp.CertRepMessage;
import org.bouncycastle.asn1.cmp.CertResponse;
import org.bouncycastle.asn1.cmp.CertifiedKeyPair;
import org.bouncycastle.asn1.cmp.ErrorMsgContent;
import org.bouncycastle.asn1.cmp.GenMsgContent;
import org.bouncycastle.asn1.cmp.GenRepContent;
import org.bouncycastle.asn1.cmp.InfoTypeAndValue;
import org.bouncycastle.asn1.cmp.PKIBody;
import org.bouncycastle.asn1.cmp.PKIConfirmContent;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.cmp.PKIHeader;
import org.bouncycastle.asn1.cmp.PKIHeaderBuilder;
import org.bouncycastle.asn1.cmp.PKIMessage;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cmp.ProtectedPart;
import org.bouncycastle.asn1.cmp.RevDetails;
import org.bouncycastle.asn1.cmp.RevRepContent;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.crmf.AttributeTypeAndValue;
import org.bouncycastle.asn1.crmf.CertReqMsg;
import org.bouncycastle.asn1.crmf.CertRequest;
import org.bouncycastle.asn1.crmf.CertTemplate;
import org.bouncycastle.asn1.crmf.CertTemplateBuilder;
import org.bouncycastle.asn1.crmf.Controls;
import org.bouncycastle.asn1.crmf.EncryptedValue;
import org.bouncycastle.asn1.crmf.POPOSigningKey;
import org.bouncycastle.asn1.crmf.POPOSigningKeyInput;
import org.bouncycastle.asn1.crmf.ProofOfPossession;
import com.eldelor.asn1.kisa.KISAObjectIdentifiers;
import com.eldelor.asn1.korea.EncryptedVID;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.ReasonFlags;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509ExtensionsGenerator;
import com.eldelor.protocol.CMPTransport;
import com.eldelor.protocol.TCPIP;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.UnknownHostException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import eldelor.jce.provider.signer.spec.EPKIKCDSA2048Spec;
import eldelor.jce.util.Base64;

public class CMP {
	/**
	 * Read only by generateKeys during the KUR step: false reuses the old signing key pair and
	 * true generates a fresh one. update(boolean) sets it.
	 */
	public boolean keyupdate = false;

    public Provider EldeLorP = null;
	/**
	 * Source of the nonces, the PBE salts and the registration random value; setRandomProvider
	 * replaces it.
	 */
	public SecureRandom random = null;
	/**
	 * Owns the network connection and the message framing.
	 */
	public CmpTransporter tr = new CmpTransporter();
	/**
	 * Per-session protocol state that the step methods read and write in sequence.
	 */
	public CmpParameter p = new CmpParameter();
	/**
	 * Holds the policy parsed from the GENP free text, the CA certificate, and the status and
	 * status string of the last reply.
	 */
	public CaPolicy pol = new CaPolicy();

    //pkitype
    public static final int pkiMsg    = 0;
    /**
     * These are the values of the fifth frame byte: send(byte[]) always writes pkiMsg, and recv
     * skips the PKIMessage when it reads negPollRep.
     */
    public static final int pollRep   = 1;
    public static final int pollReq = 2;
    public static final int negPollRep   = 3;
    public static final int partialMsgRep = 4;
    public static final int finalMsgRep = 5;
    public static final int errorMsgRep = 6;

    //key update type
    public static final boolean KEYUPDTETYPE = true;
    public static final boolean NONEKEYUPDTETYPE = false;

    /**
     * Passed as the protocol version to every PKIHeaderBuilder in this class.
     */
    public static final int maybe_ietf_version2 = 0;

    /**
     * This one name drives the SecretKeyFactory, the Cipher and the AlgorithmParameters in
     * getHotEncryptedPrivateKeyInfo, so it must name a PBE scheme that all three accept.
     */
    public String _pbeAlgName = "PBEWithSHA1AndDESede";
    /**
     * Iteration count stored in the PBE parameters together with the random salt.
     */
    public int _pbeIterationCount = 1024;

    /**
     * This is an algorithm name passed to SecureRandom.getInstance, not a Provider name.
     */
    public String _randomProviderName = "SHA1PRNG";


    /**
     * Delegates to the 1024-bit variant.
     */
    public static KeyPair generateKeysForMobile() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, IOException, Exception
    {
		return CMP.generateKeysForMobile(1024);
    }

    /**
     * Creates an RSA pair with the default JCA provider and ignores any provider set on an
     * instance. Sizes other than 1024 or 2048 are rejected before a generator is created.
     */
    public static KeyPair generateKeysForMobile(int modulusBit) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, IOException, Exception
    {

        if ( modulusBit != 1024 && modulusBit != 2048 )
        {
            throw new Exception("key Size Error 1024|2048");
        }

		KeyPairGenerator kpg;

        // Generate issue certificate key.
        kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(modulusBit);
		return kpg.generateKeyPair();

    }


    /**
     * Throws NoSuchAlgorithmException if the default random algorithm is unavailable.
     */
    public CMP() throws NoSuchAlgorithmException
	{
		setRandomProvider(_randomProviderName);
	}

    /**
     * p.provider is used by getKeyPair and generatePoP when it is non-null, while
     * getSignedProtection does not consult it. The value is stored in p, not in the EldeLorP
     * field.
     */
    public void setProvider(Provider eldeLorP, KeyStore ks)
    {
        p.provider = eldeLorP;
        p.ks = ks;
    }

	/**
	 * pseudo random number generator provider 설정
	 * @param providerName provider name
	 */
	public void setRandomProvider(String providerName) throws NoSuchAlgorithmException
	{
	    // The generator is assigned before the name, so a failed lookup leaves both the old
	    // generator and the old name in place.
	    random = SecureRandom.getInstance(providerName);
	    _randomProviderName = providerName;
	}

	/**
	 * PBE 알고리즘 설정
	 * @param algName 알고리즘 명
	 */
	public void setPbeAlgo(String algName)
	{
		_pbeAlgName = algName;
	}

	/**
	 * set timeout
	 * @param timeout
	 */
	public void setTimeOut(int timeout)
	{
		tr.setTimeOut(timeout);
	}

	/**
	 * CMP 요청시 필요한 기본 설정값을 입력한다.
	 * @param referenceNumber 참조값 (RA와 동일)
	 * @param authorizationCode 인증값 (RA와 동일)
	 */
	public void setParameter(String referenceNumber, String authorizationCode)
	{
		p.refNum = referenceNumber;
	    p.authCode = authorizationCode;
	    // This key identifier is sent as senderKID in GENM, IR and the MAC-protected
	    // confirmations. For example, refNum "R1" and authCode "A1" give "R1$A1".
	    p.newKID = (p.refNum + "$" + p.authCode);
	}

	/**
	 * 서명키/암호화키 알고리즘과 길이를 설정한다.
	 * @param algName 알고리즘명 ("RSA" or "KCDSA")
	 * @param numkeys 키 길이
	 */
	public void setKeyAlgo(String algName, int numkeys)
	{
	    // The key-management key copies the signing algorithm and size. setHash then picks SHA1
	    // for 1024 and SHA256 for 2048, so RSA with 2048 yields SHA256withRSA for both keys.
	    p.keyAlgoName = algName;
	    p.keySize = numkeys;
	    setHash(CertType.sign, numkeys);

	    p.keyEncAlgoName = p.keyAlgoName;
	    p.keyEncSize = p.keySize;
	    setHash(CertType.km, numkeys);
	}

	/**
	 * CA Policy에 기반해서 생성할 키의 알고리즘을 설정한다.
	 */
	public void setCAPolicyKeyAlgo()
	{
		int numKeys = 0;
	    String     algName = null;
	    // The match is a case-insensitive substring test, so a policy value such as
	    // "sha256WithRSA" selects RSA. When neither test matches, every key setting is left as it
	    // was.
	    if (pol.assyAlgorithm!=null && pol.assyAlgorithm.toLowerCase().indexOf("rsa")>-1) {
	      numKeys = pol.assyKeySize;
	      algName = "RSA";
	    } else if (pol.assyAlgorithm!=null && pol.assyAlgorithm.toLowerCase().indexOf("kcdsa")>-1) {
	      numKeys = pol.assyKeySize;
	      algName = "KCDSA";
	    }
	    if (algName == null)
	      return;

	    p.keyAlgoName = algName;
	    p.keySize = numKeys;
	    setHash(CertType.sign, numKeys);

	    p.keyEncAlgoName = "RSA"; //CA Policy에서 Key Encipherment 키는 반드시 RSA이어야 한다.
	    p.keyEncSize = p.keySize;
	    setHash(CertType.km, numKeys);
	}

	/**
	 * Only sizes 1024 and 2048 change the signature algorithm; any other size keeps the previous
	 * signAlg or encSignAlg. The algorithm name is appended as currently stored, so keyAlgoName or
	 * keyEncAlgoName must be set before this call.
	 */
	private void setHash(CertType ct, int keysize)
	{
		if (keysize == 1024) {
	      switch (ct) {
	        case sign:
	          p.signAlg = "SHA1with"+p.keyAlgoName;
	          break;
	        case km:
	          p.encSignAlg = "SHA1with"+p.keyEncAlgoName;
	          break;
	      }
	    } else if (keysize == 2048) {
	      switch (ct) {
	        case sign:
	          p.signAlg = "SHA256with"+p.keyAlgoName;
	          break;
	        case km:
	          p.encSignAlg = "SHA256with"+p.keyEncAlgoName;
	          break;
	      }
	    }
	}

    /**
     * Set Key encipherment algorithm
     * @param algName Algorithm name
     * @param keysize RSA key size
     */
    public void setEncKeyAlgo(String algName, int keysize)
    {
    	// setHash builds encSignAlg from this name, so for example ("RSA", 2048) gives
    	// SHA256withRSA.
    	p.keyEncAlgoName = algName;
    	p.keyEncSize = keysize;
    	setHash(CertType.km, keysize);
    }

    /**
     * Set Key encipherment specific algorithm
     * @param algName encrypted signature algorithm name
     */
    public void setEncSingAlgo(String hash, String algName)
	{
		// setAlgKeySig derives keyEncSize from the hash: any hash containing "sha1" gives 1024,
		// and anything else, null included, gives 2048.
		p.setEncSignAlg(hash, algName);
	}

    /**
     * Set non-Key encipherment specific algorithm
     * @param algName signature algorithm name
     */
    public void setSingAlgo(String hash, String algName)
	{
		// Overwrites keyAlgoName and keySize as well as signAlg. For example, ("SHA1", "RSA")
		// gives SHA1WithRSA with size 1024.
		p.setSignAlg(hash, algName);
	}

    /**
     * Set password to protect private key.
     * @param password password
     */
    public void setPassword(String password)
    {
    	// Required by getHotEncryptedPrivateKeyInfo, which calls toCharArray on it.
    	p.password = password;
    }

    public CMPCertificate[] getCaPubs() {
      return p.caPubs;
    }

	private void setHotCertificate(CertType ct, Certificate cert)
	{
		p.certMap.put(ct, cert);
	}

	/**
	 * Encrypts the PKCS#8 encoding of the new private key for ct under a password-derived key and
	 * packs the result as an EncryptedPrivateKeyInfo carrying the salt and iteration count. It
	 * requires setPassword and a completed key generation for ct. Each call draws a fresh 8-byte
	 * salt, so two calls on the same key give different bytes.
	 */
	public byte[] getHotEncryptedPrivateKeyInfo(CertType ct) throws NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, InvalidKeyException, InvalidAlgorithmParameterException, InvalidParameterSpecException, IOException
	{
        // Random salt
        byte[] salt = new byte[8];
        random.nextBytes(salt);

        PBEParameterSpec pbeParamSpec;
        PBEKeySpec pbeKeySpec;
        SecretKeyFactory keyFac;

        // Salt
        pbeParamSpec = new PBEParameterSpec(salt, _pbeIterationCount);

        // Password
        pbeKeySpec = new PBEKeySpec(p.password.toCharArray());
        keyFac = SecretKeyFactory.getInstance(_pbeAlgName);
        SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);

        Cipher pbeCipher = Cipher.getInstance(_pbeAlgName);

        PrivateKey prikey = ((KeyPair)p.certKeyPairMap.get(ct)).getPrivate();

        // Private key 를 암호화하기 위가 PBE cipher 을 init 한다.
        pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);
        byte [] encrypedKey = pbeCipher.doFinal(prikey.getEncoded());

        // The parameters are rebuilt from the same salt and count, so a reader can derive the same
        // decryption key again.
        AlgorithmParameters algParam = AlgorithmParameters.getInstance(_pbeAlgName);
        algParam.init(pbeParamSpec);

        EncryptedPrivateKeyInfo encPriKeyInfo = new EncryptedPrivateKeyInfo(algParam, encrypedKey);
        return encPriKeyInfo.getEncoded();
	}

	/**
	 * Re-encodes the new private key as a PrivateKeyInfo with a single id_randomNum attribute
	 * holding p.rValue. That value is filled only by getRegInfowithR while the signing request is
	 * built, so this belongs after issue or update.
	 */
	public byte[] getHotPrivateKeyBytes(CertType ct)
	{
		PrivateKeyInfo pki = PrivateKeyInfo.getInstance(ASN1Sequence.getInstance( ((KeyPair)p.certKeyPairMap.get(ct)).getPrivate().getEncoded() ) );
		Attribute attr = new Attribute(KISAObjectIdentifiers.id_randomNum, new BERSet( new DERBitString(p.rValue) ));
		return new PrivateKeyInfo(pki.getAlgorithmId(),pki.getPrivateKey(), new BERSet(attr)).getDEREncoded();
	}

	public PrivateKey getHotPrivateKey(CertType ct)
	{
		return ( (KeyPair)p.certKeyPairMap.get(ct) ).getPrivate();
	}

	/**
	 * Returns null when no old key pair was stored for ct; it also logs and returns null on any
	 * failure.
	 */
	private PrivateKey getOldPrivateKey(CertType ct){
		try {
			Object o = p.oldCertKeyPairMap.get(ct);
			if( o != null ){
				return ((KeyPair)p.oldCertKeyPairMap.get(ct)).getPrivate();
			}
		} catch (Exception e) {
			KCaseLogging.print( e);
		}
		return null;
	}

	public Certificate getHotCertificate(CertType ct)
	{
		return (Certificate)p.certMap.get(ct);
	}

	/**
	 * Pairs the old certificate's public key with the given private key. getOldCert, update,
	 * revoke and the signed protections read these entries, and getOldCert needs the CertType.sign
	 * entry.
	 */
	public void setOldCertWithPriKey(CertType type, Certificate cert, PrivateKey pri) {
		p.oldCertMap.put(type, cert);
		p.oldCertKeyPairMap.put(type, new KeyPair( cert.getPublicKey(), pri ));
	}

	/**
	 * Returns one entry, or two when an old km certificate is stored, with the signing certificate
	 * at index 0. A parse failure is logged and leaves the affected slots null.
	 */
	public X509Certificate[] getOldCert()
	{
		X509Certificate[] oldCert = new X509Certificate[( (p.oldCertMap.get(CertType.km) != null) ? 2 : 1 )];

		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			oldCert[0] = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream((((Certificate)p.oldCertMap.get(CertType.sign)).getEncoded())));
			if( p.oldCertMap.get(CertType.km) != null )
				oldCert[1] = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream((((Certificate)p.oldCertMap.get(CertType.km)).getEncoded())));
		} catch (Exception e) {
			KCaseLogging.println( e);
			KCaseLogging.println("error to get Signature cert." + e.getMessage());
		}

		return oldCert;
	}

	/**
	 * set revoke reason
	 * @param reason revoke reason
	 */
	public void setRevocationReason(ReasonFlags reason)
	{
		p.reason = reason;
	}

	/**
	 * Sends a general message asking for the CA protection-encryption certificate, then reads the
	 * general response. With issubject true the sender is the subject DN and the key id is the hex
	 * signing serial; with false it is a blank mail name and the key id is newKID. The reply's
	 * free text is parsed into pol and applied to the key algorithms before the body type is
	 * checked, so a policy is loaded even when the body is an error.
	 */
	private boolean processGenMGenP(boolean issubject)  throws IOException, CertificateException
	{
	  System.out.println("Start GENM");
		PKIMessage resp;
		p.setCurrentStep( CMPStep.GENM );
	    GeneralName sender;

	    if( issubject )
	    	sender = new GeneralName(GeneralName.directoryName, p.subjectDN);
	    else
	    	sender = new GeneralName(GeneralName.rfc822Name, " ");

	    GeneralName recipient = new GeneralName(GeneralName.rfc822Name, " ");
	    PKIHeaderBuilder hb = new PKIHeaderBuilder(maybe_ietf_version2, sender, recipient);
	    System.out.println("Gen PKIHeader");
	    System.out.println("Set pvno, sender, recipient");
	    
	    if( !issubject )
	    {
	    	hb.setSenderKID(p.newKID.getBytes());
	    	System.out.println("Set SenderKID");
	    }else{
	    	// The key id is the hex of the serial's two's-complement bytes; for example, serial
	    	// 255 gives the bytes 00 FF and the key id "00ff".
	    	hb.setSenderKID(byteArrayToHex(p.serialNo_sign.toByteArray()).getBytes());
	    }

	    DERObjectIdentifier oid = CMPObjectIdentifiers.it_caProtEncCert;
	    InfoTypeAndValue itav = new InfoTypeAndValue(oid);

	    System.out.println("Gen PKIBody");
	    System.out.println("Set InfoTypeAndValue CAProtEncCert[1.3.6.1.5.5.7.4.1]");

	    GenMsgContent gmContent = new GenMsgContent(itav);
	    System.out.println("Set genm, GenMsgContent");

	    PKIBody pb = new PKIBody(PKIBody.TYPE_GEN_MSG,gmContent);
	    PKIHeader ph = hb.build();
	    PKIMessage pm = new PKIMessage(ph,pb);
	    System.out.println("Gen PKIMessage");

	    tr.send(pm);
	    System.out.println("Send GENM");
	    String t = Base64.encode2(pm.getEncoded());
	    System.out.println("Start GENP");
	    p.setCurrentStep( CMPStep.GENP );
	    System.out.println("p.setCurrentStep( CMPStep.GENP )");
	    // recv leaves the PKIMessage null when the frame carries none.
	    TCPPKIMessage tpm = tr.recv();
	    resp = tpm.getPkim();

	    t = Base64.encode2(resp.getEncoded());

	    //Policy 파싱
	    parseFreeText(resp.getHeader().getFreeText());
	    System.out.println("Get FreeText");

	    setCAPolicyKeyAlgo();

	    System.out.println("Get PKIBody");
	    PKIBody rb = resp.getBody();
	    // On any other body type the connection is closed. An error body supplies the status and
	    // its first free-text string; otherwise status 2, the PKIStatus rejection value, is
	    // recorded.
	    if (rb.getType() != PKIBody.TYPE_GEN_REP)
	    {
	    	close();
	      if (rb.getType() == PKIBody.TYPE_ERROR) {
	        ErrorMsgContent em = ErrorMsgContent.getInstance(rb.getContent());
	        pol.status = em.getPKIStatusInfo().getStatus().intValue();
	        pol.statusString = em.getPKIStatusInfo().getStatusString().getStringAt(0).getString();
	        return false;
	      }
	      pol.statusString = "Corrupt response! GENP";
	      pol.status = 2;
	      return false;
	    }
	    System.out.println("Check Type");
	    InfoTypeAndValue[] itav_r;
	    {
	    	GenRepContent grc = GenRepContent.getInstance(rb.getContent());
	    	itav_r = grc.toInfoTypeAndValueArray();
	    }
	    X509Certificate tmp;

	    CertificateFactory cf = CertificateFactory.getInstance("X.509");
	    System.out.println("Get InfoTypeAndValue");
	    // Each info value is parsed as an X.509 certificate, and the last one parsed stays in
	    // pol.caCert, which getRegInfowithR later encrypts to.
	    for (int i = 0; i < itav_r.length; i++) {
	      byte[] b = itav_r[i].getInfoValue().getEncoded();
	      InputStream is = new ByteArrayInputStream(b);
	      tmp = (X509Certificate)cf.generateCertificate(is);
	      pol.caCert = tmp;
	    }
	    return true;
	}

	/**
	 * Generates fresh signing and key-management key pairs and sends an initialization request
	 * holding both certificate requests, MAC-protected with the authorization code. It then reads
	 * the initialization response. Success needs GRANTED in the first CertResponse, after which
	 * extractUserCerts stores the issued certificates and the CA nonce is kept for the
	 * confirmation.
	 */
	@SuppressWarnings({ "deprecation" })
	private boolean processIRIP() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, IOException, InvalidKeyException, SignatureException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, CertificateException, InvalidAlgorithmParameterException, Exception {
		System.out.println("Start IR");
		p.setCurrentStep(CMPStep.IR);
	    PKIHeaderBuilder hb = new PKIHeaderBuilder(maybe_ietf_version2, new GeneralName(GeneralName.rfc822Name, " "), new GeneralName(GeneralName.rfc822Name, " "));


	    System.out.println("Gen PKIHeader");
	    ASN1EncodableVector v = new ASN1EncodableVector();
	    // Fills all 128 bytes of p.myNonce in place; sendConf reuses this same nonce.
	    random.nextBytes(p.myNonce);
	    
	    
	    hb.setSenderNonce(p.myNonce);
	    System.out.println("Set SenderNonce");
	    hb.setProtectionAlg(AlgorithmIdentifier.getInstance(CMPObjectIdentifiers.passwordBasedMac));
	    System.out.println("Set ProtectionAlg");
	    hb.setMessageTime(new DERGeneralizedTime(Calendar.getInstance().getTime()));
	    System.out.println("Set MessageTime");
	    hb.setSenderKID(p.newKID.getBytes());
	    System.out.println("Set SenderKID");

	    generateKeys();//여기서 서명용 암호용 키를 생성한다.
	    System.out.println("==Start GenerateReqMsg==");
	    // The key pairs must already be in certKeyPairMap, because generateReqMsg reads them from
	    // there. The request order is sign then km, but extractUserCerts sorts the responses by
	    // whether the certificate is encrypted, not by their position.
	    v.add(generateReqMsg(CertType.sign));
	    v.add(generateReqMsg(CertType.km));
	    System.out.println("==End GenerateReqMsg==");
	    PKIBody b = new PKIBody(PKIBody.TYPE_INIT_REQ,new DERSequence(v));
	    System.out.println("Gen PKIBody");
	    System.out.println("Set IR, CertReqMeg");

	    PKIHeader h = hb.build();
	    // The MAC covers the built header and body, so nothing in either may change after this
	    // point.
	    PKIMessage pm = new PKIMessage(h,b,getMACProtection(h,b,p.authCode));

	    System.out.println("Gen PKIMessage");

	    tr.send(pm);//서버로 최초 신청 데이터를 보낸다.
	    System.out.println("Send IR");
	    String t = Base64.encode2(pm.getEncoded());
	    System.out.println("IR ["+t+"]");

	    System.out.println("Start IP");
	    p.setCurrentStep(CMPStep.IP);
	    /*서버 응답을 TCPPKIMessage 형태로 받는다. */
	    TCPPKIMessage tpm = tr.recv();
	    PKIMessage resp = tpm.getPkim();

	    t = Base64.encode2(resp.getEncoded());
	    System.out.println("IP ["+t+"]");

	    t = Base64.encode2(tpm.getPkim().getEncoded());
	    System.out.println("IP message ["+t+"]");

	    // Stored for sendConf, which returns it as the recipient nonce.
	    p.caNonce = resp.getHeader().getSenderNonce().getOctets();//CA의 nonce값을 설정한다.
	    System.out.println("Get CA SenderNonce");

	    PKIBody rb = resp.getBody();
	    if (rb.getType() != PKIBody.TYPE_INIT_REP) //만일 PKIBody가 TYPE_INIT_REP가 아니면 CA가 에러가 발생한 것이다.
	    {
	    	close();
	      if (rb.getType() == PKIBody.TYPE_ERROR) {
	        ErrorMsgContent em = ErrorMsgContent.getInstance(rb.getContent());
	        pol.status = em.getPKIStatusInfo().getStatus().intValue();   //status값을 설정한다.
	        pol.statusString = em.getPKIStatusInfo().getStatusString().getStringAt(0).getString();  //statusString값을 설정한다.
	        return false;
	      }
	      pol.statusString = "Corrupt response! IP";
	      pol.status = 2;
	      return false;
	    }
	    System.out.println("Check PKIBody type");	    
	    CertRepMessage crm = CertRepMessage.getInstance(rb.getContent());
	    System.out.println("Get CertRepMessage");	    
	    p.caPubs = crm.getCaPubs();
	    System.out.println("Get CaPubs");
	    
	    CertResponse[] response = crm.getResponse();
	    
	    // Only response[0] decides success. Its status string may be absent, which leaves
	    // statusString null.
	    pol.statusString = response[0].getStatus().getStatusString() == null ? null : response[0].getStatus().getStatusString().getStringAt(0).getString();//statusString을 설정한다.
	    pol.status = response[0].getStatus().getStatus().intValue();//status값을 설정한다.

	    // Any status other than GRANTED, granted-with-modifications included, closes the
	    // connection and fails.
	    if (pol.status != PKIStatus.GRANTED)
	    {
	    	close();
	    	return false;
	    }
	    System.out.println("Check Status GRANTED");
	    extractUserCerts(response);

	    return true;
	}

	/**
	 * Requests new certificates for an existing subject: the header names the subject DN, each
	 * request carries the old certificate id, and the message is signed with the old signing
	 * private key. The step is set to KUR before key generation because generateKeys and
	 * generateReqMsg branch on it. It is set to KUP before receiving, so that sendConf later signs
	 * instead of using a MAC.
	 */
	@SuppressWarnings({ "deprecation" })
	private boolean processKurKup() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, IOException, CertificateException, InvalidAlgorithmParameterException, RuntimeException {
		System.out.println("processKurKup() In");
		p.setCurrentStep(CMPStep.KUR);
	    PKIHeaderBuilder hb = new PKIHeaderBuilder(maybe_ietf_version2, new GeneralName(GeneralName.directoryName, p.subjectDN), new GeneralName(GeneralName.rfc822Name, " "));
	    System.out.println("processKurKup() L1084");
	    ASN1EncodableVector v = new ASN1EncodableVector();
	    random.nextBytes(p.myNonce);
	    hb.setSenderNonce(p.myNonce);
	    hb.setMessageTime(new DERGeneralizedTime(Calendar.getInstance().getTime()));

	    // In KUR without keyupdate the signing pair is the old one, so only the km request carries
	    // a new public key.
	    generateKeys();
	    v.add(generateReqMsg(CertType.sign));
	    v.add(generateReqMsg(CertType.km));
	    PKIBody b = new PKIBody(PKIBody.TYPE_KEY_UPDATE_REQ,new DERSequence(v));

	    PKIHeader h = hb.build();
	    // Needs the old signing pair stored by setOldCertWithPriKey. The signature algorithm is
	    // signAlg, the current signing setting.
	    PKIMessage pm = new PKIMessage(h,b,getSignedProtection(h, b, getOldPrivateKey(CertType.sign), CertType.sign));
	  KCaseLogging.println("CMPStep.KUR");

	    tr.send(pm);
	  KCaseLogging.println("CMPStep.send");
	    p.setCurrentStep(CMPStep.KUP);

	    System.out.println("processKurKup() 1");
	    TCPPKIMessage tpm = tr.recv();
	    System.out.println("processKurKup() 2");
	    
	    PKIMessage resp = tpm.getPkim();
	    System.out.println("processKurKup() 3");
	    p.caNonce = resp.getHeader().getSenderNonce().getOctets();
	    System.out.println("processKurKup() 4");
	    PKIBody rb = resp.getBody();
	    System.out.println("processKurKup() 5");
	    if (rb.getType() != PKIBody.TYPE_KEY_UPDATE_REP)
	    {
	    	close();
	      if (rb.getType() == PKIBody.TYPE_ERROR) {
	        ErrorMsgContent em = ErrorMsgContent.getInstance(rb.getContent());
	        pol.status = em.getPKIStatusInfo().getStatus().intValue();
	        pol.statusString = em.getPKIStatusInfo().getStatusString().getStringAt(0).getString();
	        return false;
	      }
	      pol.statusString = "Corrupt response! KUP";
	      pol.status = 2;
	      return false;
	    }
	    System.out.println("processKurKup() 6");
	    KCaseLogging.println("crm : " + new String(Base64.encode(rb.getContent().getEncoded())) );
	    CertRepMessage crm = CertRepMessage.getInstance(rb.getContent());
	    KCaseLogging.println("CMPStep.CertRepMessage");
	    System.out.println("processKurKup() 7");
	    p.caPubs = crm.getCaPubs();
        CertResponse[] response = crm.getResponse();
        // As in IP, only the first response's status decides the outcome.
        pol.statusString = response[0].getStatus().getStatusString() == null ? null : response[0].getStatus().getStatusString().getStringAt(0).getString();
        pol.status = response[0].getStatus().getStatus().intValue();

	    if (pol.status != PKIStatus.GRANTED)
	    {
	    	close();
	    	return false;
	    }
	    System.out.println("processKurKup() 8");
	    KCaseLogging.println("CMPStep.extractUserCerts ");
	    extractUserCerts(response);
	    return true;
	}

	/**
	 * Builds one revocation entry per old certificate, sign first and then km when present, each
	 * with its serial number and the current p.reason. It signs the request with the old signing
	 * key and requires GRANTED for the first status and, when the reply holds one, the second.
	 */
	@SuppressWarnings("deprecation")
	private boolean processRrRp() throws IOException, InvalidKeyException, CertificateException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, RuntimeException, SignatureException {
		X509Certificate[] oldCert = getOldCert();
		p.setCurrentStep(CMPStep.RR);
	    // The sender is the old signing certificate's subject, as read by getOldCert.
	    PKIHeaderBuilder hb = new PKIHeaderBuilder(maybe_ietf_version2, new GeneralName(GeneralName.directoryName, oldCert[0].getSubjectDN().getName()), new GeneralName(GeneralName.rfc822Name, " "));
	    ASN1EncodableVector v = new ASN1EncodableVector();

	    random.nextBytes(p.myNonce);
	    hb.setSenderNonce(p.myNonce);
	    hb.setMessageTime(new DERGeneralizedTime(Calendar.getInstance().getTime()));

	    RevDetails rd;
	    ReasonFlags reason=p.reason;
	    // One builder is reused: the km entry changes only the serial number before the second
	    // build.
	    CertTemplateBuilder template = new CertTemplateBuilder();

	    template.setSerialNumber(new DERInteger(oldCert[0].getSerialNumber()));
	    rd = revDetails(template.build(),reason);
	    v.add(rd);

	    if( oldCert.length > 1 ){
	    	template.setSerialNumber(new DERInteger(oldCert[1].getSerialNumber()));
		    rd = revDetails(template.build(),reason);
		    v.add(rd);
	    }

	    PKIBody b = new PKIBody(PKIBody.TYPE_REVOCATION_REQ,new DERSequence(v));

	    PKIHeader h = hb.build();
	    PKIMessage pm = new PKIMessage(h,b,getSignedProtection(h, b, getOldPrivateKey(CertType.sign), CertType.sign));

	    tr.send(pm);

	    p.setCurrentStep(CMPStep.RP);
	    TCPPKIMessage tpm = tr.recv();
	    PKIBody rb = tpm.getPkim().getBody();
	    if (rb.getType() != PKIBody.TYPE_REVOCATION_REP)
	    {
	    	close();
	      if (rb.getType() == PKIBody.TYPE_ERROR) {
	        ErrorMsgContent em = ErrorMsgContent.getInstance(rb.getContent());
	        pol.status = em.getPKIStatusInfo().getStatus().intValue();
	        pol.statusString = em.getPKIStatusInfo().getStatusString().getStringAt(0).getString();
	        return false;
	      }
	      pol.statusString = "Corrupt response! KUP";
	      pol.status = 2;
	      return false;
	    }

	    RevRepContent rrc = RevRepContent.getInstance(rb.getContent());
	    PKIStatusInfo[] rs = rrc.getStatus();
        pol.statusString = rs[0].getStatusString() == null ? null : rs[0].getStatusString().getStringAt(0).toString();
        pol.status = rs[0].getStatus().intValue();
        if (pol.status != PKIStatus.GRANTED) {
          close();
          return false ;
        }

        // When the reply holds a single status, only that status is checked.
        if( rs.length > 1 ){
        	pol.statusString = rs[1].getStatusString() == null ? null : rs[1].getStatusString().getStringAt(0).toString();
            pol.status = rs[1].getStatus().intValue();
            if (pol.status != PKIStatus.GRANTED) {
              close();
              return false ;
            }
        }

	    return true;
	}

	/**
	 * RevDetails with the revocation reason as a CRL entry reasonCode extension. ReasonFlags names
	 * bit n by the mask 1<<(7-n) (aACompromise, bit 8, by 1<<15); CRLReason has no value 7. Built
	 * from a sequence: Bouncy Castle 1.46's (CertTemplate, X509Extensions) constructor drops the
	 * template.
	 */
	private static RevDetails revDetails(CertTemplate template, ReasonFlags reason)
	{
		int flags = reason.intValue();
		// Worked values: certificateHold has mask 2, numberOfLeadingZeros(2) is 30, so bit 6 is
		// written as CRLReason 6. The default mask 128 gives 24, so bit 0. privilegeWithdrawn,
		// mask 1, gives bit 7, which is written as 9, and aACompromise gives 8, written as 10.
		// With several low bits set, the highest mask, meaning the lowest bit number, wins.
		int bit = (flags & 0x8000) != 0 ? 8 : Integer.numberOfLeadingZeros(flags & 0xff) - 24;
		X509ExtensionsGenerator g = new X509ExtensionsGenerator();
		g.addExtension(X509Extensions.ReasonCode, false, new CRLReason(bit < 7 ? bit : bit + 2));
		// The reasonCode extension is non-critical, and the sequence holds the template followed
		// by the extensions.
		return RevDetails.getInstance(new DERSequence(new ASN1Encodable[] { template, g.generate() }));
	}

	/**
	 * Reads key=value pairs separated by '$' from every free-text string into one map, where later
	 * keys overwrite earlier ones, then copies the known keys into pol. For example,
	 * "algorithm=RSA$key_size=2048" gives assyAlgorithm RSA and assyKeySize 2048, both mirrored
	 * into the km fields. A null free text leaves pol unchanged.
	 */
	private void parseFreeText(PKIFreeText freeText){
		if( freeText == null ){
			return;
		}
		Map pair = new HashMap();
		for (int i=0;i<freeText.size();i++){
			String str = freeText.getStringAt(i).getString();
			String[] strs = str.split("\\$");
			for( int j=0;j<strs.length;j++ ){
				String[] pa = strs[j].split("=");
				pa[0] = pa[0].trim();
				// Each piece is expected to hold an '=' so that pa[1] exists. Spaces around the
				// key and the value are dropped, and text after a second '=' is not kept.
				pa[1] = pa[1].trim();
				pair.put(pa[0], pa[1]);
			}
		}

		{
			pol.userNotice = (String)pair.get("user_notice");

			pol.assyAlgorithm= (String)pair.get(CMPConfigVariable.CMP_SIG_ALGORITHM);
			pol.assyAlgorithm_km = pol.assyAlgorithm;

			// key_size must be present and decimal, because Integer.parseInt throws
			// NumberFormatException on null or on other text.
			pol.assyKeySize = Integer.parseInt( (String)pair.get(CMPConfigVariable.CMP_KEY_SIZE) );
			pol.assyKeySize_km = pol.assyKeySize;

			pol.userChoice = (String)pair.get(CMPConfigVariable.CMP_KM_KEY_GEN);
			pol.backupLocation = (String)pair.get(CMPConfigVariable.CMP_KM_KEY_BACKUP);

			pol.protecAlgorithm = (String)pair.get(CMPConfigVariable.CMP_PROTEC_ALGORITHM);
		}
	}

	/** keyupdate가 아닌 KUR 시에는 서명키를 다시 생성하지 않고 기존 서명키를 사용한다. */
	private void generateKeys() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, IOException, InvalidAlgorithmParameterException {
		KCaseLogging.println("CMP.geberateKeys....2");
		// The km pair is regenerated on both paths. The results land in certKeyPairMap, which
		// generateReqMsg, extractUserCerts and the getHot methods read.
		if( p.getCurrentStep() == CMPStep.KUR && !keyupdate ){
			p.certKeyPairMap.put(CertType.sign, p.oldCertKeyPairMap.get(CertType.sign));
			p.certKeyPairMap.put(CertType.km, getKeyPair(p.keyEncAlgoName, p.keyEncSize));
		}else{
			p.certKeyPairMap.put(CertType.sign, getKeyPair(p.keyAlgoName, p.keySize));
			System.out.println("key gen End");
	    p.certKeyPairMap.put(CertType.km, getKeyPair(p.keyEncAlgoName, p.keyEncSize));
	    System.out.println("key gen End");
		}
	}

	/**
	 * Uses p.provider when it is set. KCDSA is always initialized from the fixed 2048 spec with a
	 * new SecureRandom, ignoring numKeys, while other algorithms take numKeys as the key size.
	 */
	private KeyPair getKeyPair(String algorithmName, int numKeys) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
		KeyPairGenerator keyGen;
		if( p.provider != null ){
			keyGen = KeyPairGenerator.getInstance(algorithmName, p.provider);
		}else{
			keyGen = KeyPairGenerator.getInstance(algorithmName);
		}

		if (algorithmName.equals("KCDSA"))
		{
			 EPKIKCDSA2048Spec kcdsaSpec = new EPKIKCDSA2048Spec();
			 keyGen.initialize(kcdsaSpec, new SecureRandom());
		}
		else
		{
		  keyGen.initialize(numKeys);
		}

	    return keyGen.generateKeyPair();
	}

	/**
	 * Signs the DER of a POPOSigningKeyInput (a blank mail sender plus the public key) with the
	 * new private key. It uses the algorithm chosen for ct, and p.provider when set; the signature
	 * algorithm identifier comes from getOID.
	 */
	@SuppressWarnings("deprecation")
	private ProofOfPossession generatePoP(PrivateKey privateKey, SubjectPublicKeyInfo spki, CertType ct) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, SignatureException, IOException {
		GeneralName name = new GeneralName(GeneralName.rfc822Name, " ");
	    POPOSigningKeyInput pski = new POPOSigningKeyInput(name, spki);
	    String sigAlg = getAlgName(ct);

	    KCaseLogging.println("CMP.generatePoP() : before signature getInstance");
	    Signature sig;
		if( p.provider != null ){
			sig = Signature.getInstance(sigAlg, p.provider);
		}else{
			sig = Signature.getInstance(sigAlg);
		}

	    sig.initSign(privateKey);
	    sig.update(pski.getEncoded());

	    byte[] signature = sig.sign();
	    DERBitString poposig = new DERBitString(signature);
	    POPOSigningKey poposk = new POPOSigningKey(pski,getOID(sigAlg), poposig);
	    System.out.println("Set POPOSigningKey(poposkin, oid, signature)");
	    ProofOfPossession popo = new ProofOfPossession(poposk);

	    return popo;
	}

	/**
	 * Signing requests use signAlg and km requests use encSignAlg, so the two keys can use
	 * different hashes.
	 */
	private String getAlgName(CertType ct){
		switch (ct) {
	      case sign:
	        return p.signAlg;
	      case km:
	        return p.encSignAlg;
	    }
	    return p.signAlg;
	}

	/**
	 * Only the four names SHA1 or SHA256 combined with RSA or KCDSA are mapped. The comparison
	 * ignores case, so "SHA1WithRSA" from setAlgKeySig and "SHA1withRSA" from setHash both match.
	 */
	private AlgorithmIdentifier getOID(String sigAlg)
	{
	    String OID = (sigAlg.toLowerCase().equals("sha1withrsa")? "1.2.840.113549.1.1.5"
	    						:sigAlg.toLowerCase().equals("sha256withrsa") ? "1.2.840.113549.1.1.11"
	    						:sigAlg.toLowerCase().equals("sha1withkcdsa") ? "1.2.410.200004.1.23"
	    						:sigAlg.toLowerCase().equals("sha256withkcdsa") ? "1.2.410.200004.1.38" : "" );

	    return AlgorithmIdentifier.getInstance(OID);
	}

	/**
	 * Builds one certificate request for ct. It holds a template with only the new public key,
	 * certReqId 1, the old certificate id control during KUR, and a signature proof of possession.
	 * Only the signing request carries registration info.
	 */
	@SuppressWarnings({ "deprecation" })
	private CertReqMsg generateReqMsg(CertType ct) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, IOException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException, CertificateEncodingException {
		System.out.println("Gen CertReqMsg");
		PrivateKey privateKey = ((KeyPair)p.certKeyPairMap.get(ct)).getPrivate();



		System.out.println("Gen CertReqMsg 1");

	    Controls controls;
	    if (ct == CertType.km)
	      System.out.println("Gen CertReqMsg KM !!");

	    System.out.println("Gen CertReqMsg 2");

	    if (p.getCurrentStep() == CMPStep.KUR) {
	    	System.out.println("Gen CertReqMsg CMPStep.KUR");
	      ASN1EncodableVector seqV = new ASN1EncodableVector();
	      // The issuer DN and signing serial come from update(), which reads them from the old
	      // signing certificate.
	      GeneralName name = new GeneralName(GeneralName.directoryName, p.issuerDN);
	      DERInteger i = new DERInteger(p.serialNo_sign);
	      seqV.add(name);
	      seqV.add(i);
	      AttributeTypeAndValue atav = new AttributeTypeAndValue(CMPObjectIdentifiers.regCtrl_oldCertID, new BERSequence(seqV));//OldCertID로 서버측에 현재 인증서 정보를 알린다.

	      controls = new Controls(atav);
	      System.out.println("Gen CertReqMsg CMPStep.KUR 2");
	    } else {
	      controls = null;
	    }

	    CertTemplateBuilder certTmp = new CertTemplateBuilder();
	    certTmp.setPublicKey(getSubjectPublicKeyInfo( (KeyPair)p.certKeyPairMap.get(ct) ) );//단말에서 생성한 공개키를 넣는다.
	    CertTemplate tmp = certTmp.build();
	    // Both requests use certReqId 1.
	    CertRequest cr = new CertRequest(1,tmp,controls);
	    System.out.println("Gen CertRequest(certIndex, certTemplate, ctr)");
	    
	    ProofOfPossession pop = generatePoP(privateKey, getSubjectPublicKeyInfo((KeyPair) p.certKeyPairMap.get(ct)), ct);

	    System.out.println("Gen POP");
	    if (ct == CertType.sign) {
	    	System.out.println("Gen CertReqMsg Sign !!");
	      return new CertReqMsg(cr,pop,getRegInfowithR());
	    }
	    return new CertReqMsg(cr,pop,null);
	}

	/**
	 * Re-parses the key's X.509 encoding into the Bouncy Castle structure.
	 */
	private SubjectPublicKeyInfo getSubjectPublicKeyInfo(KeyPair keyPair) throws IOException {
	    ASN1InputStream ais = new ASN1InputStream(keyPair.getPublic().getEncoded());
	    return SubjectPublicKeyInfo.getInstance(ais.readObject());
	}

	/**
	 * Builds the encrypted VID attribute. A SHA-256 digest of a fixed identifier and a fresh
	 * 20-byte random value are DER-encoded together and RSA/PKCS1-encrypted to the CA certificate
	 * from GENP. The result is wrapped with the algorithm, the CA certificate's issuer and serial,
	 * and the ciphertext under tags 2, 3 and 4. pol.caCert must have been set by processGenMGenP.
	 */
	@SuppressWarnings({ "deprecation" })
	private AttributeTypeAndValue[] getRegInfowithR() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, IOException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException, CertificateEncodingException {
		AttributeTypeAndValue DBKey;
	    ASN1EncodableVector a = new ASN1EncodableVector();
	    ASN1EncodableVector b = new ASN1EncodableVector();
	    
	    // Overwrites p.rValue in place; getHotPrivateKeyBytes later embeds this value.
	    random.nextBytes(p.rValue);

	    String identifier = "123456123456789";
	    byte[] vid = stringToDigest(identifier, "SHA256");

	    a.add(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256));
	    a.add(new DERTaggedObject(true,0,new DEROctetString(vid)));
	    b.add(new BERSequence(a));
	    b.add(new DERBitString(p.rValue));

	    Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
	    // Mode 1 is Cipher.ENCRYPT_MODE.
	    cp.init(1, pol.caCert.getPublicKey() );
	    byte[] ctt = cp.doFinal((new BERSequence(b)).getDEREncoded());

	    AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
	    X509CertificateStructure caCertBcStc = X509CertificateStructure.getInstance( ASN1Sequence.getInstance( pol.caCert.getEncoded() ) );
	    // The issuer name and serial are both read from the CA certificate itself.
	    IssuerAndSerialNumber isn = new IssuerAndSerialNumber( caCertBcStc.getIssuer(), caCertBcStc.getSerialNumber().getValue());
	    DEROctetString encryptedData = new DEROctetString(ctt);

	    ASN1EncodableVector encVid = new ASN1EncodableVector();

	    encVid.add(new DERTaggedObject(true, 2, alg));
	    encVid.add(new DERTaggedObject(true, 3, isn));
	    encVid.add(new DERTaggedObject(true, 4, encryptedData));

	    EncryptedVID eVID = EncryptedVID.getInstance(new BERSequence(encVid));

	    DBKey = new AttributeTypeAndValue(KISAObjectIdentifiers.id_EncryptedVID,eVID);

	    AttributeTypeAndValue[] va = { DBKey };
	    System.out.println("Gen RegInfoR");
	  return va;
	}

	/**
	 * Signs the DER of the header and body with key, using the algorithm for certType from the
	 * default provider list.
	 */
	private DERBitString getSignedProtection(PKIHeader h, PKIBody b, PrivateKey key, CertType certType) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
		ProtectedPart pp = new ProtectedPart(h,b);

	    String sigAlg = getAlgName(certType);

	    Signature signer = Signature.getInstance(sigAlg);
	    signer.initSign(key);
	    signer.update(pp.getDEREncoded());
	    return new DERBitString(signer.sign());
	}

	/**
	 * Derives an 8-byte DES key from the first 8 bytes of SHA-1 applied twice to a fixed salt
	 * followed by the authorization code. It then computes a 64-bit DES CBC-MAC over the DER of
	 * the header and body. For a 6-character code the hashed input is 16 bytes (10 salt plus 6),
	 * the second digest is 20 bytes, and bytes 0 to 7 become the key.
	 */
	private DERBitString getMACProtection(PKIHeader h, PKIBody b, String authcode) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, SignatureException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, Exception {
		byte[] saltSt ="aaaaabbbbb".getBytes();
	    byte[] key = new byte[8];
	    byte[] myRandomDouble;
	    byte[] first = new String(saltSt).getBytes();


	    byte[] second = authcode.getBytes();

	    myRandomDouble = concat(first, 0, first.length, second, 0, second.length);


	    MessageDigest md = MessageDigest.getInstance("SHA1");

	    // Two rounds, where the digest of round one is the input of round two.
	    for (int j = 0; j < 2; j++) {
	      myRandomDouble = md.digest(myRandomDouble);
	    }
	    System.arraycopy(myRandomDouble, 0, key, 0, 8);


	    ProtectedPart pp = new ProtectedPart(h,b);
	    //SHA1로 유도한 키로 DES CBC-MAC을 계산한다.
	    byte[] prot = pp.getDEREncoded();
	    // The second argument is the MAC size in bits, which gives an 8-byte output.
	    CBCBlockCipherMac mac = new CBCBlockCipherMac(new DESEngine(),64);
	    byte[] out = new byte[mac.getMacSize()];
	    mac.init(key);
	    mac.EldeLorUpdate(prot, 0, prot.length);
	    mac.doFinal(out,0);
	    System.out.println("Gen (MAC)Protection");
	    System.out.println("Set salt, owf, iterationCount, mac");
	    return new DERBitString(out);
	}

	/**
	 * Returns the status text recorded by the last step that set it.
	 */
	public String  statusString(){
		return pol.statusString;
	}

	public int status(){
		return pol.status;
	}

	/**
	 * CmpTransporter.connect resets the current step to INIT before connecting.
	 */
	public void connect() throws UnknownHostException, IOException{
		tr.connect();
	}

	public void close() throws IOException{
		tr.close();
	}

	/**
	 * Must come before setTimeOut and connect, because only bindAddress creates the TCPIP
	 * transport.
	 */
	public void bind(String addr){
		tr.bindAddress(addr);
	}

	/**
	 * Digests the default-charset bytes of st.
	 */
	private byte[] stringToDigest(String st, String hashAlgm) throws NoSuchAlgorithmException{
		MessageDigest md = MessageDigest.getInstance(hashAlgm);
		return md.digest(st.getBytes());
	}

	/**
	 * Decodes each CertResponse. A plain certificate is stored as the signing certificate, while
	 * an encrypted one is treated as the key-management certificate and decrypted with the new km
	 * private key. The first loop only prints the responses.
	 */
	private void extractUserCerts(CertResponse[] response) throws CertificateException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, IOException, RuntimeException {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");

	    for (int k = 0; k < response.length; k++) {
	      System.out.println("ir[i] : "+response[k]);
	      response[k].getCertifiedKeyPair();
	    }

	    byte[] encCertBytes;
	    CertType certType;
	    for (int i = 0; i < response.length; i++) {
	      CertifiedKeyPair ckp = response[i].getCertifiedKeyPair();
	      CMPCertificate cmpCert;
	      EncryptedValue encCert;
	      cmpCert = ckp.getCertOrEncCert().getCertificate();
	      encCert = ckp.getCertOrEncCert().getEncryptedCert();

	      if (cmpCert == null) {//암호화되어 전달된 KM 인증서를 복호화한다.
	    	byte[] aaa = "01234567".getBytes(); //IV Parameter
	        // The symmetric key is RSA-decrypted with the newly generated km private key (mode 2
	        // is DECRYPT_MODE). It is then used as a DES key in OFB mode, with the fixed IV bytes
	        // "01234567", to recover the certificate DER.
	        byte[] symKey = encCert.getEncSymmKey().getBytes();
	        KCaseLogging.println("extractUserCerts : before RSA["+i+"]" );
	        Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");

	        cp.init(2, ((KeyPair)p.certKeyPairMap.get(CertType.km)).getPrivate());

	        byte[] key = cp.doFinal(symKey);
	        KCaseLogging.println("extractUserCerts : before RSA key["+i+"]" );
	        Cipher DESCp = Cipher.getInstance("DES/OFB/PKCS5Padding");

	        IvParameterSpec aaps = new IvParameterSpec(aaa);

	        DESCp.init(2, (SecretKey)(new SecretKeySpec(key,"DES")), aaps);
	        encCertBytes = DESCp.doFinal(encCert.getEncValue().getBytes());
	        KCaseLogging.println("extractUserCerts : DES/OFB/PKCS5Padding["+i+"]" );
	        certType = CertType.km;
	        System.out.println("GET KmCert");
	        // The hex of the recovered DES key becomes the MAC secret for sendConf after issuance;
	        // an 8-byte key gives 16 hex characters.
	        p.ip_authcode = byteArrayToHex(key);

	      } else {
	    	encCertBytes = cmpCert.getEncoded();
	        certType = CertType.sign;
	        System.out.println("GET SignCert");
	      }

	      if( encCertBytes == null )
	    	  throw new RuntimeException("");

	      // A second certificate of the same type replaces the first in certMap.
	      setHotCertificate(certType, (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(encCertBytes)));

	    }
	  }

	  /**
	   * Sends a certificate confirmation that echoes p.myNonce and the CA nonce, then closes the
	   * transport. After KUP it is signed with the old signing key and omits senderKID; otherwise
	   * it is MAC-protected with p.ip_authcode. The step becomes CONF only after the protection is
	   * computed, so the protection follows the previous step.
	   */
	  public boolean sendConf() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, IOException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, CertificateException, Exception
	  {

	      System.out.println("Start Conf");
	      PKIHeaderBuilder hb = new PKIHeaderBuilder(maybe_ietf_version2, new GeneralName(GeneralName.rfc822Name, " "), new GeneralName(GeneralName.rfc822Name, " "));
	      System.out.println("Gen PKIHeader");
	      hb.setSenderNonce(p.myNonce);
	      System.out.println("Set SenderNonce");
	      hb.setRecipNonce(p.caNonce);
	      System.out.println("Set RecipNonce");
	      hb.setMessageTime(new DERGeneralizedTime(Calendar.getInstance().getTime()));
	      System.out.println("Set MessageTime");
	      // Any step other than KUP or CONF adds newKID. restore reaches this point at INIT,
	      // because connect resets the step, so it sends newKID with a MAC.
	      if( !(p.getCurrentStep() == CMPStep.KUP || p.getCurrentStep() == CMPStep.CONF ) ){
	    	  hb.setSenderKID(p.newKID.getBytes());
	      }

	      PKIConfirmContent cc = new PKIConfirmContent();
	      PKIBody b = new PKIBody(PKIBody.TYPE_CONFIRM,cc);
	      PKIHeader h = hb.build();
	      System.out.println("Gen PKIBody");
	      System.out.println("Set Type, PKIConfirmContent");

	      //KUP 이후에는 기존 서명키로, 그 외에는 MAC으로 protection값을 넣는다.
	      PKIMessage pm;
	      if( p.getCurrentStep() == CMPStep.KUP ){
	    	  pm = new PKIMessage(h,b,getSignedProtection(h, b, getOldPrivateKey(CertType.sign), CertType.sign));
	      }else{
	    	  pm = new PKIMessage(h,b,getMACProtection(h, b, p.ip_authcode));
	    	  System.out.println("Gen PKIMessage");
	      }

	    p.setCurrentStep( CMPStep.CONF);
	    System.out.println("Send CONF");

	    System.out.println("CONF m ["+pm+"]");
	    String t = Base64.encode2(pm.getEncoded());

	    System.out.println("PKIHeader : " + Base64.encode2(pm.getHeader().getEncoded()));
	    System.out.println("PKIBody : " + Base64.encode2(pm.getBody().getEncoded()));

	    System.out.println("CONF temp ["+t+"]");
	    tr.send(pm);
	    System.out.println("Send CONF2");
	    // The connection is closed here, so another exchange needs a new connect.
	    tr.close();
		  System.out.println("Send CONF3");
	      return true;

	}

	/**
	 * Runs GENM/GENP and then IR/IP on a fresh connection, and fails early when the reference
	 * number or authorization code is empty. It neither confirms nor closes; confirmation is left
	 * to sendConf.
	 */
	public boolean issue() throws UnknownHostException, IOException, CertificateException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, InvalidKeyException, SignatureException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, Exception {
		if (!p.issuable())
	      return false;
		connect();
	    if (!processGenMGenP(false))
	      return false ;
	    if (!processIRIP())
	      return false;
	    return true;
	}

	/**
	 * Performs only the connection and the GENM/GENP half of issue, and leaves the connection open
	 * for issueIRIP.
	 */
	public boolean issueGenMGEnP() throws UnknownHostException, IOException, CertificateException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, InvalidKeyException, SignatureException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, Exception {
		if (!p.issuable())
	      return false;
		connect();
	    if (!processGenMGenP(false))
	      return false ;
	    return true;
	}

	/**
	 * Continues on an already open connection; it needs pol.caCert from an earlier GENP to encrypt
	 * the registration info.
	 */
	public boolean issueIRIP() throws UnknownHostException, IOException, CertificateException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, InvalidKeyException, SignatureException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, Exception {
		if (!processIRIP())
	      return false;
	    return true;
	}

	/**
	 * Update that reuses the old signing key pair.
	 */
	public boolean update() throws UnknownHostException, IOException, CertificateException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, InvalidAlgorithmParameterException, RuntimeException, Exception {
		return update(NONEKEYUPDTETYPE);
	}

	/**
	 * Copies the subject, serial and issuer from the old signing certificate before GENM, because
	 * GENM and KUR read them from p. It then runs GENM/GENP, KUR/KUP and the signed confirmation.
	 */
	public boolean update(boolean keyupdate) throws UnknownHostException, IOException, CertificateException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, InvalidAlgorithmParameterException, RuntimeException, Exception {
	    this.keyupdate = keyupdate;
	    connect();
	    X509Certificate[] oldCert = getOldCert();
	    p.subjectDN = oldCert[0].getSubjectDN().getName();
	    p.serialNo_sign = oldCert[0].getSerialNumber();
	    p.issuerDN = oldCert[0].getIssuerDN().getName();
	    KCaseLogging.println("Load old cert");

	    if (!processGenMGenP(true))
	      return false ;
	    if (!processKurKup())
	      return false;
	    KCaseLogging.println("kur/kup completed........");

	    if (!sendConf())
	      return false ;
	    close();
	    return true;
	}

	public boolean revoke() throws UnknownHostException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, CertificateException, InvalidAlgorithmParameterException, RuntimeException, Exception {

	    // Revokes with the current p.reason, which defaults to the unused mask.
	    connect();
	    if (!processRrRp())
	      return false ;
	    close();
	    return true;
	}

	public boolean suspend() throws UnknownHostException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, CertificateException, InvalidAlgorithmParameterException, RuntimeException, Exception {
		// The new reason stays in p.reason and applies to later revoke calls too.
		setRevocationReason(new ReasonFlags(ReasonFlags.certificateHold));
	    return revoke();
	}

	/**
	 * Sends only a confirmation on a new connection. Because connect resets the step, the
	 * confirmation is MAC-protected with p.ip_authcode, which must come from an earlier issuance
	 * in this object.
	 */
	public boolean restore() throws UnknownHostException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, CertificateException, Exception {
		connect();
	    if (!sendConf())
	      return false ;
	    close();
	    return true;
	}

	/**
	 * Copies firstLength bytes and then secondLength bytes into a new array of their combined
	 * length.
	 */
	public static byte[] concat(byte[] first, int firstOffset, int firstLength, byte[] second, int secondOffset, int secondLength)
	{
	  byte[] result = new byte[firstLength + secondLength];
	  System.arraycopy(first, firstOffset, result, 0, firstLength);
	  System.arraycopy(second, secondOffset, result, firstLength, secondLength);
	  return result;
	}

	/**
	 * Keys looked up in the GENP free text; parseFreeText reads algorithm, key_size, km_key_gen,
	 * km_key_backup and protect_algorithm.
	 */
	public class CMPConfigVariable
	{
	  public static final String CMP_SIG_ALGORITHM = "algorithm";
	  public static final String CMP_SIG_ALGORITHM_1 = "algorithm";
	  public static final String CMP_DIR_SERVER_ADDR = "dir_server_addr";
	  public static final String CMP_USER_NOTICE = "user_notice";
	  public static final String CMP_KEY_SIZE = "key_size";
	  public static final String CMP_KM_KEY_GEN = "km_key_gen";
	  public static final String CMP_KM_KEY_BACKUP = "km_key_backup";
	  public static final String CMP_PROTEC_ALGORITHM = "protect_algorithm";
	  public static final String CMP_PASSWD_LEN = "passwd_len";
	  public static final String CMP_PASSWD_ALPHA_LEN = "passwd_alpha_len";
	  public static final String CMP_PASSWD_NUM_LEN = "passwd_num_len";
	  public static final String CMP_PASSWD_MOD = "passwd_mod";
	  public static final String CMP_ALLOW_SUSPEND = "allow_suspend";
	  public static final String CMP_KEY_UPDATE_DAY = "key_update_day";
	}

	public class CaPolicy
	{
		public static final String         KCM_KM_KEY_GEN_CA = "ca";
		public static final String         KCM_KM_KEY_GEN_USER = "user";

		public static final int            KCM_VIDTYPE_R = 1;
		public static final int            KCM_VIDTYPE_VIDR = 2;

		public static final int            KCM_KEYBACKUP_DISKETTE = 1;
		public static final int            KCM_KEYBACKUP_CA = 2;
		public static final int            KCM_KEYBACKUP_NO = 3;

		public String userNotice;
		public int    assyKeySize_km;
		public String userChoice;
		public String backupLocation;
		public String protecAlgorithm;
		public int    nPasswdLen;
		public int    nPasswdLen_Alpha;
		public int    nPasswdLen_Num;
		public String assyAlgorithm;
		public String assyAlgorithm_km;

		public Certificate kmCert = null;
		public Certificate caCert = null;
		public String      kmKeyGen;
		public boolean     useKeyBackup = false;
		public int         assyKeySize = 0;
		/**
		 * Set by the step methods; the value 2 marks a reply with the wrong body type.
		 */
		public int         status;
		public String      statusString;
	}

	public enum CertType
	{
		sign, km;
	}

	public enum CMPStep
	{
	  INIT, GENM, GENP, IR, IP, KUR, KUP, CR, CP, P10CR, POPDECC, POPDECR, KRR, KRP, RR, RP, CCR, CCP, CKUANN, CANN, RANN, CRLANN, NESTED, ERROR,CONF;
	}

	public class CmpParameter
	{
		public boolean issuable(){
		  // Both strings must be non-null and non-empty.
		  return ((refNum != null) && (refNum.length() >= 1)) && ((authCode != null) && (authCode.length() >= 1));
		}
		public String refNum;
		public String authCode;
		public String password;
	    public String newKID;

	    /**
	     * Nonce sent in the IR, KUR and RR headers, refilled with random bytes before each of
	     * them.
	     */
	    public byte[] myNonce = new byte[128];
	    public byte[] caNonce;
	    /**
	     * Random value sent encrypted inside the VID and later embedded by getHotPrivateKeyBytes.
	     */
	    public byte[] rValue = new byte[20];
	    public String subjectDN;
	    public String issuerDN;
	    public BigInteger serialNo_sign;
	    public BigInteger serialNo_km;

	    public CMPCertificate[] caPubs;

	    public String keyAlgoName;
	    public int    keySize = 1024;
	    public String signAlg = "SHA1withRSA";

	    public String keyEncAlgoName;
	    public int    keyEncSize = 0;
	    public String encSignAlg = "SHA1withRSA";

	    /**
	     * 폐지 사유 (기본값 unused)
	     */
	    public ReasonFlags reason = new ReasonFlags(128);

	    /**
	     * Keyed by CertType: certMap holds the issued certificates, certKeyPairMap the new key
	     * pairs, and the old maps whatever setOldCertWithPriKey stored.
	     */
	    public Map certMap = new HashMap( );
	    public Map certKeyPairMap = new HashMap( );
	    public Map oldCertMap = new HashMap( );
	    public Map oldCertKeyPairMap = new HashMap( );

	    public String ip_authcode;

	    public Provider provider = null;
	    public KeyStore ks = null;

	    public CMPStep currentStep = CMPStep.INIT;

	    public CMPStep getCurrentStep() {
	      return currentStep;
	    }

	    public void setCurrentStep(CMPStep currentStep) {
	      this.currentStep = currentStep;
	    }

	    public void setSignAlg(String hash, String signAlg) {
			setAlgKeySig(hash, signAlg, CertType.sign);
	    }

	    public void setEncSignAlg(String hash, String encSignAlg) {
			setAlgKeySig(hash, encSignAlg, CertType.km);
	    }

	    /**
	     * Puts the algorithm after the hash prefix; for example, (null, "KCDSA") for km gives
	     * keyEncSize 2048 and "SHA256WithKCDSA".
	     */
	    private void setAlgKeySig(String hash, String signAlg, CertType ct)
	    {
	    	switch (ct) {
		        case sign:
		          this.keyAlgoName = signAlg;
		          if( hash != null && hash.toLowerCase().indexOf("sha1") > -1 ){
		        		  this.keySize = 1024;
		        	  this.signAlg = "SHA1With";
		          }
		          else{
		          this.keySize = 2048;
		          this.signAlg = "SHA256With";
		          }

		          this.signAlg += signAlg;
		          break;
		        case km:
		          this.keyEncAlgoName = signAlg;

		          if( hash != null && hash.toLowerCase().indexOf("sha1") > -1 ){
		        	  this.keyEncSize = 1024;
		        	  this.encSignAlg = "SHA1With";
		          }
		          else{
		        	  this.keyEncSize = 2048;
		          this.encSignAlg = "SHA256With";
		          }

		          this.encSignAlg += signAlg;
		          break;
		      }

	    }
	}

	/**
	 * Frames CMP messages over the TCPIP transport that bindAddress creates.
	 */
	public class CmpTransporter implements CMPTransport
	{
	  public CMPTransport transport = null;

	  public void setTimeOut(int ms)
	  {
	    transport.setTimeOut(ms);
	  }

	  public boolean bindAddress(String dp)
	  {
	    transport = new TCPIP();
	    return transport.bindAddress(dp);
	  }

	  public void connect() throws IOException, UnknownHostException  {
	    CMP.this.p.setCurrentStep(CMP.CMPStep.INIT);
	    this.transport.connect();
	  }

	  public void close() throws IOException {
	    this.transport.close();
	  }

	  /**
	   * Prefixes a 4-byte big-endian length that counts the data plus one type byte, followed by
	   * the pkiMsg type. For 300 bytes of data the length is 301, written as 00 00 01 2D, followed
	   * by 00.
	   */
	  public void send(byte[] data) throws IOException {
	    int len = data.length + 1; //pkitype
	    byte[] tempLength = new byte[5];
	    for (int k = 3; k >= 0; k--) {
	      tempLength[k] = (byte)(len % 256);
	      len >>= 8 ;
	    }
	    tempLength[4] = pkiMsg; //pkitype client pkiMessage

	    this.transport.send( CMP.concat(tempLength, 0, 5, data, 0, data.length) );
	  }

		/**
		 * Both branches send the DER encoding through the framing send.
		 */
		public void send( ASN1Encodable data ) throws IOException
		{
	  
			if( CMP.this.p.getCurrentStep() == CMPStep.KUR ||  CMP.this.p.getCurrentStep() == CMPStep.CONF ||  CMP.this.p.getCurrentStep() == CMPStep.ERROR ){
				this.send(data.getEncoded());
		
			}else{
				this.send(data.getEncoded());
			}
		}

		/**
		 * Reads the 4-byte length as a signed big-endian number, then the type byte, then len-1
		 * bytes parsed as a PKIMessage. The message stays null when len is 1 or less, or when the
		 * type is negPollRep.
		 */
		public TCPPKIMessage recv() throws IOException
		{
			byte[] tempLength = this.recv(4);
			int len = new BigInteger(tempLength).intValue();
	
			TCPPKIMessage tpm = new TCPPKIMessage();
	
			byte temp = this.recv(1)[0];
			tpm.setPkitype( temp );
			
			if( len > 1 ){
				// pkitype 3 (negPollRep) 에는 PKIMessage가 없다.
				if( tpm.getPkitype() != negPollRep ){
					tpm.setPkim( PKIMessage.getInstance( this.recv(len-1) ) );
				}
			}
	
			return tpm;
		}

	  public byte[] recv(int length) throws IOException {
	    return this.transport.recv(length);
	  }
	}

	/**
	 * Pairs the frame type byte with the decoded message, if the frame carried one.
	 */
	public class TCPPKIMessage
	{
        public int pkitype;
	  	public PKIMessage pkim;

	    public int getPkitype() {
	        return pkitype;
	    }

	    public void setPkitype(int pkitype) {
	        this.pkitype = pkitype;
	    }

		public PKIMessage getPkim() {
			return this.pkim;
		}

		public void setPkim(PKIMessage pkim) {
			this.pkim = pkim;
		}
	}

	  /**
	   * Each byte gets a leading zero and keeps its last two digits, so 0x0A gives "0a" and 0xFF
	   * gives "ff". Null or empty input returns null.
	   */
	  public static String byteArrayToHex(byte[] ab)
	  {
	    if ((ab == null) || (ab.length == 0)) {
	      return null;
	    }
	    StringBuffer sb = new StringBuffer(ab.length * 2);
	    for (int i = 0; i < ab.length; i++) {
		  String ss;
	      ss = "0" + Integer.toHexString(ab[i] & 0xFF);
	      sb.append(ss.substring(ss.length() - 2));
	    }
	    return sb.toString();
	  }

	  /**
	   * Reads two hex digits per byte, ignoring an odd trailing digit; strings shorter than 2
	   * characters return null.
	   */
	  public static byte[] hexToBytes(String hex)
	  {
	    if (hex == null) {
	      return null;
	    }
	    if (hex.length() < 2) {
	      return null;
	    }
	    byte[] bytes = new byte[hex.length() / 2];
	    for (int i = 0; i < bytes.length; i++) {
	      bytes[i] = ((byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16));
	    }
	    return bytes;
	  }

}

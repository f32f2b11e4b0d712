package com.eldelor.wizsign.sdk;

import java.io.Serializable;
import java.util.Date;

/**
 * One certificate of the store as CertManager lists it: file paths and the fields shown on
 * the certificate screens.
 */
public class CertificateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String certPath;
	public String priPath;
	public String kmCertPath;
	public String kmPriPath;

	public int version;
	public String serialNum;
	public String signAlgo;
	public String issuerDN;
	public String issuerName;
	public Date notBefore;
	public Date notAfter;
	public String subjectDN;
	public String subjectCN;
	public String pubkey;
	public String pubKeyAlgo;
	public int pubKeyLength;
	public String signature;
	public String AuthorityKeyId;
	public String SubjectKeyId;
	public String dp;
	public String policy;
	public String oidDivision;
	public String oidIssuerOrg;
	public String AuthorityInfoAccessOCSP;
	public String subjectAltName;
	public String KeyUsage;
}

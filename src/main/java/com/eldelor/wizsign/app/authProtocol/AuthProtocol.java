/*
 * Computes a client proof and a server proof from a shared code using modular exponentiation, then
 * checks that they agree. w_A draws a secret sa and returns g^sa mod q. piFunc hashes the code
 * into pi, and functionJ raises g to pi. w_B draws sb and blinds J with a hash of wa. z_s and
 * computeClientProof then derive the two proofs that main compares. Intermediate values sit in
 * static fields, so every instance shares one sa, sb, J, pi, wa and wb, and the calls must run in
 * that order after main or init has set q and r.
 */
package com.eldelor.wizsign.app.authProtocol;

import org.bouncycastle.util.encoders.HexTranslator;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Calendar;

import eldelor.jce.provider.EldeLorProvider;

public class AuthProtocol implements AuthProtocolCaller, AuthProtocolKeeper {

	
	public static BigInteger ZERO = BigInteger.valueOf(0L);
	/**
	 * Secret exponents drawn by w_A and w_B. Because they are static, a call on any instance
	 * overwrites the values another instance relies on.
	 */
	public static BigInteger sa =  null;
	public static BigInteger sb =  null;
	public static BigInteger J =  null;
	/**
	 * SHA-256 result written by piFunc, which functionJ and computeClientProof read as an unsigned
	 * integer.
	 */
	public static byte[] pi =  null;
	public static BigInteger wa =  null;
	public static BigInteger wb =  null;
	/**
	 * Only setR and getR touch this string; it is separate from the instance field r used in the
	 * arithmetic.
	 */
	public static String rValue = null;
	
	/**
	 * Only main compares this against its size names to pick q; the other methods use q directly.
	 */
	public String algorithm = "iso11770-4-dl-1024";

	
	public String authDomain = "http://127.0.0.1";
	public String realm = "XXXX";

	/**
	 * Both fields stay null until main or init sets them, and every modPow below needs them. r is
	 * always set to (q-1)/2.
	 */
	public BigInteger q =  null;
	public BigInteger r =  null;
	public BigInteger g = new BigInteger("2");
	
	static {

		// Runs once when the class loads; Security.addProvider does not add a provider whose name
		// is already installed.
		Security.addProvider(new EldeLorProvider());
	}
	
	public static BigInteger getSb()
	{
		return sb;
	}
	
	public static void setJ(BigInteger j)
	{
		J = j;
	}
	
	public static void setWa(BigInteger wA)
	{
		wa = wA;
	}
	
	public static void setWb(BigInteger wB)
	{
		wb = wB;
	}
	public static void setR(String r)
	{
		rValue = r;
	}
	
	public static BigInteger getWa()
	{
		return wa;
	}
	
	public static String getR()
	{
		return rValue;
	}
	
	
	public static void hexdump(byte [] data){
		HexTranslator hexTransEnc = new HexTranslator();
		byte[] encoded = new byte[1000];
		hexTransEnc.encode(data, 0, data.length, encoded, 0);
	}
	
	//test code
	public static String main(String AL){
		Long startTime = null;
		Long endTime = null;
		AuthProtocol version3 = new AuthProtocol();
		version3.algorithm = AL;
		try {
			
			// The first test reads AL and the rest read version3.algorithm, which holds the same
			// value. An unmatched or null name leaves q null, so the next step throws, the catch
			// sets startTime to endTime, and the method returns "0".
			if(AL.equals("iso11770-4-dl-2048"))
				version3.q = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AACAA68FFFFFFFFFFFFFFFF", 16 );
			else if(version3.algorithm.equals("iso11770-4-dl-4096"))
				version3.q = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200CBBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A92108011A723C12A787E6D788719A10BDBA5B2699C327186AF4E23C1A946834B6150BDA2583E9CA2AD44CE8DBBBC2DB04DE8EF92E8EFC141FBECAA6287C59474E6BC05D99B2964FA090C3A2233BA186515BE7ED1F612970CEE2D7AFB81BDD762170481CD0069127D5B05AA993B4EA988D8FDDC186FFB7DC90A6C08F4DF435C934063199FFFFFFFFFFFFFFFF", 16 );
			else if(version3.algorithm.equals("iso11770-4-dl-768"))
				version3.q = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A63A3620FFFFFFFFFFFFFFFF", 16 );
			else if(version3.algorithm.equals("iso11770-4-dl-1024"))
				version3.q = new BigInteger("116675994497101486868759666897638244231061160746732748921817612266388814971034065289033254484816702723755828422437183372042368270950996346850804806769283263603633987733766664349488777837935459048838089682554153357222076220949516653431337057075584745034686186408538786903565625373676277918436345091130784696783", 10);
			else if(version3.algorithm.equals("iso11770-4-dl-1536")) 				
				version3.q=  new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA237327FFFFFFFFFFFFFFFF", 16 );
			
			// r is the modulus for exponent arithmetic: sa and sb are kept below it, and
			// computeClientProof inverts modulo it.
			version3.r = version3.q.subtract(BigInteger.valueOf(1L)).divide(BigInteger.valueOf(2L));
			startTime = Calendar.getInstance().getTimeInMillis();

			// The order is required: w_B hashes wa, functionJ needs pi, and w_B needs J.
			wa = version3.w_A();
			version3.piFunc("12345");
		
			J = version3.functionJ();
			wb = version3.w_B();
			BigInteger zS1 = version3.z_s();
			// Clearing pi means a failed piFunc leaves null instead of the earlier hash, so the
			// client proof cannot quietly reuse it.
			pi =  null;
			version3.piFunc("12345");
			BigInteger zC1 = version3.computeClientProof();
			// compareTo returns 0 only when (wa*g^h2)^sb and wb^e agree mod q.
			if(zC1.compareTo(zS1) == 0){
				System.out.println("success");
			} else {
				System.out.println("fail");
			}
			
			
			endTime = Calendar.getInstance().getTimeInMillis();
		} catch (Exception e) {
			e.printStackTrace();
			endTime = Calendar.getInstance().getTimeInMillis();
			// startTime is still null when the failure came before timing began. Setting it to
			// endTime makes the result "0" instead of a NullPointerException when the Longs are
			// unboxed.
			if (startTime == null)
				startTime = endTime;
		}
		
		
		return String.valueOf(endTime-startTime);
	}
	
	/**
	 * Prefixes lengths in one or two bytes. For example, 300 gives 0x80|(300>>>7) = 0x82, then
	 * 300&127 = 44. Lengths of 16384 and above throw.
	 */
	private byte[] encodeLength ( int i  ) throws Exception  {
		
		byte[] result;
		if ( i < 128 ) {
			result = new byte[] { ( byte ) i };
		}
		else if ( ( i >= 128 ) & ( i < 16384 ) ) {
			result = new byte[] { ( byte ) ( 128 | ( i >>> 7 ) ), ( byte ) ( i & 127 ) };
		}
		else {
			throw new Exception("i의 범위가 초과하였습니다.");
		}
		return result;
	}
	
	
	private byte[] encodeString( String s ) {
		byte[] result = null;
		try {
			result = encodeBytes( s.getBytes() );
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		return result;
	}

	
	/**
	 * Returns length-prefix || bytes, or null after printing the trace if encodeLength throws.
	 */
	private byte[] encodeBytes( byte[] bytes )
	{
		byte[] result = null;
		try {
			byte[] preamble = encodeLength( bytes.length );
			result = new byte[ preamble.length + bytes.length ];
			System.arraycopy( preamble, 0, result, 0, preamble.length );
			System.arraycopy( bytes, 0, result, preamble.length, bytes.length );
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * pi = SHA-256(prefix || SHA-1(data)); the 20-byte SHA-1 result gets the single prefix byte
	 * 20. On any error the trace is printed and pi keeps its previous value.
	 */
	public void piFunc( String signature_packet_data ){
		
		try {
			MessageDigest md = MessageDigest.getInstance( "SHA-256" );
			byte[] digestInfoDerEncoding = sha1Digest( signature_packet_data );
			md.update(encodeBytes(digestInfoDerEncoding));
			pi = md.digest();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Returns null if the digest lookup fails. getBytes uses the platform default charset, so
	 * non-ASCII input may hash differently under another default.
	 */
	private byte[] sha1Digest( String signature_packet_data ) {
		byte[] result = null;
		try {
			MessageDigest md = MessageDigest.getInstance( "SHA1" );
			result = md.digest( signature_packet_data.getBytes() );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return result;
	}
	

	@Override
	public void init() {
		q =  new BigInteger("116675994497101486868759666897638244231061160746732748921817612266388814971034065289033254484816702723755828422437183372042368270950996346850804806769283263603633987733766664349488777837935459048838089682554153357222076220949516653431337057075584745034686186408538786903565625373676277918436345091130784696783", 10);
		r = q.subtract(BigInteger.valueOf(1L)).divide(BigInteger.valueOf(2L));
	}

	public static String generateAuthCode() {
		// nextInt(89999) yields 0..89998, so the code is always five digits, from 10000 to 99998.
		return Integer.toString(new SecureRandom().nextInt(89999) + 10000);
	}
	
	public BigInteger functionJ()
	{
		// The signum of 1 makes pi a non-negative exponent, so J = g^pi mod q.
		BigInteger funJ = new BigInteger(1, pi); 
		return g.modPow(funJ, q);
	}
	
	public BigInteger w_A()
	{
		SecureRandom rand = new SecureRandom();

		// The bit size of sa lies between half and nearly all of r's bits. For a 1023-bit r:
		// toggle = 511, parameter = 511/255 = 2, and power ranges over 511..1021.
		int toggle = (r.bitLength()-1)/2;  
		int parameter = ((r.bitLength()-1)-toggle)/255; 
		int power = (rand.nextInt() & 0xff) * parameter + toggle; 
		sa = new BigInteger(power,rand); 
		while(sa.equals(ZERO)) 
		{ 
			sa = new BigInteger(power,rand); 
		}
		
		while((sa.compareTo(r)==1)||(sa.compareTo(r)==0)) 
		{ 
			sa = new BigInteger(power,rand); 
		}
		return g.modPow(sa, q);
	}
	
	public BigInteger w_B()
	{
		// wb = (J * wa^h1)^sb mod q, where h1 = SHA-256(0x01 || wa.toByteArray()). Any leading
		// sign byte from toByteArray is hashed too.
		byte[] digestInfo = null;
		SecureRandom rand = new SecureRandom();

		int toggle = (r.bitLength()-1)/2;  
		int parameter = ((r.bitLength()-1)-toggle)/255; 
		int power = (rand.nextInt() & 0xff) * parameter + toggle; 
		sb = new BigInteger(power,rand); 
		while(sb.equals(ZERO)) 
		{ 
			sb = new BigInteger(power,rand); 
		}
		
		while((sb.compareTo(r)==1)||(sb.compareTo(r)==0)) 
		{ 
			sb = new BigInteger(power,rand); 
		}
		try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
			md.update((byte) 1);                                                                                                                                                                 
			md.update(wa.toByteArray());
			digestInfo = md.digest();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
		
		BigInteger tempJA = new BigInteger(1,digestInfo);		
		// Since wa = g^sa, jA = g^(sa*h1), and the result equals g^(sb*(pi + sa*h1)).
		BigInteger jA = wa.modPow(tempJA, q);
		
		return J.multiply(jA).modPow(sb, q);
	}
	
	 /**
     * 클라이언트 증거 Client Proof
     */
	private BigInteger computeClientProof()
	{
		byte[] tempDigest = null;
		byte[] tempJA = null;
		try 
		{
			MessageDigest md = MessageDigest.getInstance("SHA256");
			
			// h2 = SHA-256(0x02 || wa || wb); it must match z_s byte for byte.
			md.update((byte)2);  
			md.update(wa.toByteArray());
			md.update(wb.toByteArray());
			tempDigest = md.digest();
			
			md.reset();
		
			// Recomputes h1 exactly as w_B did.
			md.update((byte)1);  
			md.update(wa.toByteArray());
			tempJA = md.digest();
		    
		    } catch ( Exception e ) {
	        e.printStackTrace();
	    }
		BigInteger digestBigInt = new BigInteger(1,tempDigest);
		BigInteger tmpdigest = digestBigInt.add(sa);
		
		// Reduces h2 + sa modulo r, the modulus used for exponents.
		BigInteger remainder = tmpdigest.mod(r);
		
		BigInteger tmpJA = new BigInteger(1,tempJA);
		
		tmpJA = tmpJA.multiply(sa);
		tmpJA = tmpJA.add(new BigInteger(1,pi));
		// modInverse throws ArithmeticException when pi + sa*h1 shares a factor with r. Nothing
		// here catches it, so it reaches the caller.
		tmpJA = tmpJA.modInverse(r);
	
		tmpJA = remainder.multiply(tmpJA);
		// e = (h2 + sa) / (pi + sa*h1) mod r.
		BigInteger clientEvidence = tmpJA.mod(r);
		
		// wb^e cancels the (pi + sa*h1) factor in wb's exponent, leaving g^(sb*(h2+sa)) when
		// exponents reduce mod r. That matches z_s.
		return wb.modPow(clientEvidence, q);
	}
	
    /**
     * 서버증거 Server Proof
     */
	public BigInteger z_s()
	{
		byte[] tempKA = null;
		try 
		{
			MessageDigest md = MessageDigest.getInstance("SHA256");    
			md.update((byte)2);  //매세지 다이제스트 (M)
			md.update(wa.toByteArray());
			md.update(wb.toByteArray());
			tempKA = md.digest();
		
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		// (wa * g^h2)^sb = g^(sb*(sa+h2)) mod q, using the same h2 as the client.
		BigInteger serverEvidence = g.modPow(new BigInteger(1,tempKA), q);
		serverEvidence = wa.multiply(serverEvidence);
		serverEvidence = serverEvidence.modPow(sb, q);
		
		return serverEvidence;
	}

    @Override
    public BigInteger generateWA() {
        // w_A also stores the new exponent in static sa, which getSA returns.
        return w_A();
    }

    @Override
    public BigInteger generateZS(String authCode, BigInteger wA) {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public BigInteger generateZC(String authCode, BigInteger sA, BigInteger wA, BigInteger wB) {
        // Overwrites the static pi, wa, wb and sa before computing, so every other instance sees
        // these values afterwards.
        piFunc(authCode);
        wa = wA;
        wb = wB;
        sa = sA;
        return computeClientProof();
    }

    @Override
    public BigInteger getWb() {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public BigInteger getSA() {
        return sa;
    }
}

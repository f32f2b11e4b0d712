/*
 * Draws a requested count of distinct integers below a bound. The values come from bytes of a
 * SecureRandom seeded with the time, process ids, and the build fingerprint plus device serial.
 * The fingerprint and serial bytes are computed once per instance when the field is initialised,
 * and each generate call mixes them with fresh timestamps.
 */
package kr.co.dorvanix.coremis.corelib.util.randoms;

import android.os.Build;
import android.os.Process;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

public class GenerateRandom {

	public final byte[] BUILD_FINGERPRINT_AND_DEVICE_SERIAL = getBuildFingerprintAndDeviceSerial();
	
	/**
	 * 0 부터 특정 수 사이의 난수를 생성하여 일정 개수만큼 반환합니다.
	 * @param value 난수의 범위 지정 (0 ~ N-1)
	 * @return ArrayList<Integer> 타입 List
	 */
	public ArrayList<Integer> generate(int value, int cnt) {
		
		PRNGFixes.apply();
		
		ArrayList<Integer> nums = new ArrayList<Integer>();
		
		byte[] seed = generateSeed();
		SecureRandom sr = new SecureRandom(seed);
		byte buffer[] = new byte[32];
		// Only 32 random bytes are drawn up front. Picks are made from these bytes, and the buffer
		// is refilled only when a pick collides with an earlier result.
		sr.nextBytes(buffer);
		
		Random rd = new Random();
		
		while (true) {
			if (nums.size() == cnt)
				break;
			
			// java.util.Random only chooses which buffer byte to read; the value itself comes from
			// the SecureRandom bytes.
			int rdNum = rd.nextInt(buffer.length);

			// The byte is masked to 0..255, padded to at least two hex digits and parsed back,
			// which gives the same unsigned value. For example, byte -1 gives "0ff", then "ff",
			// then 255, and with value 10 the result is 5.
			String hexValue = "0" + Integer.toHexString((buffer[rdNum] & 0xff));
			int result = Integer.parseInt(hexValue.substring(hexValue.length() - 2), 16) % value;
			
			// Duplicates are rejected, so the loop can only end when cnt is no larger than value
			// and no larger than 256. A value of zero throws ArithmeticException at the modulo.
			if (nums.contains(result)) {
				sr.nextBytes(buffer);
				continue;
			}
           
            nums.add(result);
        }
       
		return nums;
	}
	
	private byte[] generateSeed() {
		try {
			ByteArrayOutputStream seedBuffer = new ByteArrayOutputStream();
			DataOutputStream seedBufferOut = new DataOutputStream(seedBuffer);
			// Seed layout is 8 bytes of wall time, 8 bytes of nanoTime, 4 bytes of pid, 4 bytes of
			// uid, and then the fingerprint and serial bytes.
			seedBufferOut.writeLong(System.currentTimeMillis());
			seedBufferOut.writeLong(System.nanoTime());
			seedBufferOut.writeInt(Process.myPid());
			seedBufferOut.writeInt(Process.myUid());
			seedBufferOut.write(BUILD_FINGERPRINT_AND_DEVICE_SERIAL);
			
			seedBufferOut.close();
			return seedBuffer.toByteArray();
		} catch (IOException e) {
			throw new SecurityException("Failed to generate seed", e);
		}
	}

	/**
	 * @return 시리얼 정보
	 */
	private String getDeviceSerialNumber() {
		try {
			// Build.SERIAL is read by reflection. Any failure returns null, and then only the
			// fingerprint is used.
			return (String) Build.class.getField("SERIAL").get(null);
		}
		catch (Exception e) {
			return null;
		}
	}

	private byte[] getBuildFingerprintAndDeviceSerial() {
		StringBuilder result = new StringBuilder();
		String fingerprint = Build.FINGERPRINT;
		
		if (fingerprint != null) {
			result.append(fingerprint);
		}
		
		String serial = getDeviceSerialNumber();
		
		if (serial != null) {
			result.append(serial);
		}
		
		try {
			return result.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UTF-8 encoding not supported");
		}
	}
}

/*
 * Static helpers that compare two byte arrays element by element and turn a dotted IPv4 string
 * into four bytes.
 */
package com.dalronex.sdk.global;

public class GlobalFunction {
	public static boolean IsByteArrayEqual(byte [] a,byte[] b) {
		// If either array is null the result is false, even when both are null.
		if (a == null || b == null)
			return false;
		if (a.length != b.length)
			return false;
		for (int i = 0;i < a.length;i++) {
			if (a[i] != b[i])
				return false;
		}
		return true;
	}
	
	public static byte[] ipToBytesByReg(String ip) {
		byte[] ret = new byte[4];
		try {
			String[] ipArr = ip.split("\\.");
			// Each part is masked to its low 8 bits, so "300" gives 44. A null string, fewer than
			// four parts or a non-number becomes an IllegalArgumentException.
			ret[0] = (byte) (Integer.parseInt(ipArr[0]) & 0xFF);
			ret[1] = (byte) (Integer.parseInt(ipArr[1]) & 0xFF);
			ret[2] = (byte) (Integer.parseInt(ipArr[2]) & 0xFF);
			ret[3] = (byte) (Integer.parseInt(ipArr[3]) & 0xFF);
			return ret;
		} catch (Exception e) {
			throw new IllegalArgumentException(ip + " is invalid IP");
		}
	}
}

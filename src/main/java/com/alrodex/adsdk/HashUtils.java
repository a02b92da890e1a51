/*
 * Computes an MD5 digest and renders it as lowercase hex.
 */
package com.alrodex.adsdk;

import java.security.MessageDigest;

public final class HashUtils {

  private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

  /**
   * 计算字符串的MD5摘要
   * @param hashStr 原始字符串
   * @return 十六进制形式的摘要
   */
  public static String md5(String hashStr) {
    String hash = null;

    try {
      // getBytes uses the platform default charset, and any failure leaves the result null.
      byte[] bytes = hashStr.getBytes();

      MessageDigest digest = MessageDigest.getInstance("MD5");
      hash = byteArrayToHexString(digest.digest(bytes));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return hash;
  }

  private static String byteArrayToHexString(byte[] bytes) {
    StringBuffer stringBuffer = new StringBuffer();

    for (int i = 0; i < bytes.length; i++) {
      int n = bytes[i];
      // Bytes are signed, so -1 becomes 255 and prints as ff; 10 prints as 0a because both hex
      // digits are always written.
      if (n < 0)
        n = 256 + n;
      int n1 = n / 16;
      int n2 = n % 16;
      stringBuffer.append(HEX_DIGITS[n1] + HEX_DIGITS[n2]);
    }

    return stringBuffer.toString();
  }

}

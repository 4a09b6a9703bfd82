/*
 * Hashes text with MD5 and writes any byte array as lower-case hex, two digits per byte, so a
 * 16-byte digest becomes 32 characters.
 */
package giri.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashes as 32 lower-case hex digits, the form stored in simple_md5, compl_md5 and proteins.md5.
 */
public class MD5
{
   public static String getHashString(String text)
   {
      try {
         return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes()));
      }
      catch (NoSuchAlgorithmException e) {
         // Every Java platform must provide MD5, so this is not expected to happen.
         throw new RuntimeException(e);
      }
   }

   public static String toHex(byte[] bytes)
   {
      StringBuffer hex = new StringBuffer(bytes.length * 2);
      for (int i = 0; i < bytes.length; i++) {
         // The high nibble comes first, and the mask after the shift drops sign extension: byte
         // 0xA7 (-89) gives (-89 >> 4) & 0xF = 10, written 'a', then 7, so "a7".
         hex.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
         hex.append(Character.forDigit(bytes[i] & 0xF, 16));
      }
      return hex.toString();
   }
}

/*
 * Computes the SHA-1 digest of a string's bytes and returns it as a 28-character Base64 string.
 */
package giri.utils;

public class SHA1
{
   private static int rol(int num, int cnt) {
      return (num << cnt) | (num >>> (32 - cnt));
   }

   public static String encode(String msg)
   {
      // Get message to array of bytes
      byte[] bmsg = msg.getBytes();
      // Convert message to blocks
      int[] blocks = new int[(((bmsg.length + 8) >> 6) + 1) * 16];
      // Bytes are packed big-endian, four per int, so byte 5 lands in int 1 at shift 16.
      int i = 0;
      for(i = 0; i < bmsg.length; i++) blocks[i >> 2] |= (bmsg[i] & 0xFF) << (24 - ((i % 4) * 8));
      // The 0x80 marker goes right after the last byte; the array size leaves at least two spare
      // ints for the bit length, so a 55-byte message fits one block and 56 bytes needs two.
      blocks[i >> 2] |= 0x80 << (24 - ((i % 4) * 8));
      blocks[blocks.length - 1] = bmsg.length * 8;
      // Init work vectors
      int w[] = new int[80];
      int a = 0x67452301;
      int b = 0xEFCDAB89;
      int c = 0x98BADCFE;
      int d = 0x10325476;
      int e = 0xC3D2E1F0;
      // Each group of 16 ints is one 512-bit block, expanded into 80 round words.
      for(int bi = 0; bi < blocks.length; bi += 16)
      {
         int oa = a;
         int ob = b;
         int oc = c;
         int od = d;
         int oe = e;
         for(int cnt = 0; cnt < 80; cnt++)
         {
            if (cnt < 16) w[cnt] = blocks[cnt + bi];
            else w[cnt] = rol(w[cnt - 3] ^ w[cnt - 8] ^ w[cnt - 14] ^ w[cnt - 16], 1);
            int t = rol(a, 5) + e + w[cnt] + ((cnt < 20) ? (0x5A827999 + ((b & c) | (~b & d))):
                     ((cnt < 40) ? (0x6ED9EBA1 + (b ^ c ^ d)):
                     ((cnt < 60) ? (0x8F1BBCDC + ((b & c) | (b & d) | (c & d))):
                     ((0xCA62C1D6 + (b ^ c ^ d)))
             ))
            );
            e = d;
            d = c;
            c = rol(b, 30);
            b = a;
            a = t;
         }
         a += oa;
         b += ob;
         c += oc;
         d += od;
         e += oe;
      }
      // Hash words of operation result.
      int[] x = new int[]{ a, b, c, d, e, 0 };

      // Encode the 160-bit result as Base64 (27 characters plus padding)
      byte[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
      byte[] res = new byte[28];
      // Each character takes 6 bits at bit offset 6i: sb picks the word and sbd the offset in it.
      // Offsets up to 26 fit in one word; 30 (i=5) and 28 (i=26) span two, which is why x has a
      // sixth zero word.
      for(i = 0; i < 27; i++)
      {
         int sb = (i * 6) >> 5, sbd = (i * 6) & 0x1F;
         if (sbd <= 26) res[i] = alphabet[(x[sb] >> (26 - sbd)) & 0x3F];
         else if (sbd == 28) res[i] = alphabet[(((x[sb] & 0x0F) << 2) | (((x[sb + 1] >> 30) & 0x03))) & 0x3F];
         else res[i] = alphabet[(((x[sb] & 0x03) << 4) | (((x[sb + 1] >> 28) & 0x0F))) & 0x3F];
      }
      res[res.length - 1] = '=';
      return new String(res);
   }
}

package giri.utils;

import java.net.InetAddress;

/**
 * An IP network given by an address and a mask.
 */
public class InetNetwork
{
   private byte[] network;
   private byte[] mask;

   public InetNetwork(InetAddress network, InetAddress mask)
   {
      this.network = network.getAddress();
      this.mask = mask.getAddress();
   }

   /**
    * True when the address agrees with the network on every bit of the mask.
    */
   public boolean contains(InetAddress address)
   {
      byte[] a = address.getAddress();
      if (a.length != network.length || a.length != mask.length) return false;
      for (int i = 0; i < a.length; i++) {
         if (((a[i] ^ network[i]) & mask[i]) != 0) return false;
      }
      return true;
   }
}

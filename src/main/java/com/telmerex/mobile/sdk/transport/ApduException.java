/*
 * Checked exception raised while handling an APDU. It carries two status bytes and a response
 * payload. CardCommandProcessor sends the payload back as the reply and uses the first status byte
 * to pick the session's next state. The payload is cloned both on the way in and on the way out.
 */
package com.telmerex.mobile.sdk.transport;

/**
 * Signals a rejected APDU and carries the response bytes to send back.
 */
public class ApduException extends Exception
{
   private byte sw1 = (byte) 0xFF;
   private byte sw2;

   private byte[] data;

   /**
    * The first status byte keeps its 0xFF default and the payload is empty, so the reply sent for
    * this exception is an empty array.
    */
   public ApduException(byte sw2)
   {
      this.sw2 = sw2;
      this.data = new byte[0];
   }

   public ApduException(byte sw1, byte sw2, byte[] data)
   {
      this.sw1 = sw1;
      this.sw2 = sw2;

      this.data = data.clone();
   }

   public ApduException(byte sw2, Throwable throwable)
   {
      super(throwable);

      this.sw2 = sw2;
      this.data = new byte[0];
   }

   public byte getSw1()
   {
      return sw1;
   }

   public byte getSw2()
   {
      return sw2;
   }

   public byte[] getData()
   {
      return this.data.clone();
   }
}

/*
 * Parses and builds tag-length-value records, each with a one-byte tag and a one-byte length. load
 * copies a byte array into a big-endian buffer. findTlv rewinds that buffer and reads records in
 * order until the wanted tag appears. The static encoders build records without using any loaded
 * stream.
 */
package com.telmerex.mobile.sdk.transport;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TlvStream
{
   private ByteBuffer buffer = null;

   public TlvStream()
   {
   }

   public void load(byte[] stream) throws TlvException
   {
      if (stream == null)
         throw new TlvException("Stream is not valid");

      buffer = ByteBuffer.allocateDirect(stream.length);
      buffer.order(ByteOrder.BIG_ENDIAN);

      buffer.put(stream);
   }

   public TlvElement findTlv(int tag) throws TlvException
   {
      TlvElement tlvElement;

      if (buffer == null)
         throw new TlvException("TlvStream not initialized.");

      ((Buffer) buffer).rewind();

      // Each call scans from the start and returns the first record with the tag. If the tag is
      // missing, the scan runs past the end and the underflow surfaces as TlvException. For bytes
      // 01 01 AA 02 00, tag 2 yields an empty value.
      while ((tlvElement = readTlv()).getTag() != tag)
         ;

      return tlvElement;
   }

   public static byte[] encodeTlv(int tag, byte[] value)
   {
      byte[] buffer = new byte[value.length + 2];

      buffer[0] = (byte) (tag & 0xFF);
      // The length byte is the low byte of value.length. For example, encodeTlv(0x5A, {1, 2, 3})
      // gives 5A 03 01 02 03.
      buffer[1] = (byte) (value.length & 0xFF);

      System.arraycopy(value, 0, buffer, 2, value.length);
      return buffer;
   }

   public static byte[] encodeShortTlv(int tag, int value)
   {
      byte[] buffer = new byte[4];

      buffer[0] = (byte) (tag & 0xFF);
      // The length is fixed at 2, and the value is written high byte first, so 0x1234 becomes 12
      // 34.
      buffer[1] = 2;
      buffer[2] = (byte) ((value >> 8) & 0xFF);
      buffer[3] = (byte) (value & 0xFF);

      return buffer;
   }

   private TlvElement readTlv() throws TlvException
   {
      int tag;
      byte[] value;

      try
      {
         // Tag and length are read as unsigned bytes, so 0xFF reads as 255.
         tag = buffer.get() & 0xFF;
         int length = buffer.get() & 0xFF;

         value = new byte[length];
         buffer.get(value, 0, length);
      }
      catch (BufferUnderflowException ex)
      {
         throw new TlvException(ex);
      }

      return new TlvElement(tag, value);
   }
}

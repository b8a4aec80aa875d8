/*
 * Decodes a byte buffer of length-prefixed string keys and byte values, storing each pair into an
 * HS2013 through SetBytes. parseInto alternates readString and readBytes, both advancing the
 * shared offset, until the data runs out or a key can't be read. Afterwards the buffer is dropped,
 * so each parser decodes only once.
 */
package unnamed;

import TelneTia.HS2013;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public final class KeyValueParser {
   final HS2013 target;
   private int offset;
   private byte[] data;

   public KeyValueParser (HS2013 target, byte[] data){
      this.target = target;
      offset = 0;
      this.data = data;
   }
   
   public void parseInto(HS2013 output){
      int length = data.length;

      try{
         while(offset < length){
            String key = readString();
            if(key == null){
               break;
            }

            byte[] value = readBytes();
            // A value of size zero or less stores nothing for this key, and parsing continues.
            if(value != null){
               output.SetBytes(key, value);
            }
         }
      } catch (Exception e) {
         Log.i("HS2013", "GetData失败！" + e.getMessage());
      }
      
      data = null;
   }   

   // Little-endian integer, each byte split into its low and high nibble.
   private int readPackedInt(int start, int len) {
      int result = 0;
      for (int i=0; i<len; i++) {
         byte b = data[start+i];
         int shift = i*8;
         // Example: byte 0x34 at i=1 adds (3<<12)+(4<<8) = 0x3400, the unsigned byte shifted by 8.
         result += (((b >> 4) & 0x0F) << (shift + 4)) + ((b & 0x0F) << shift);
      }
      offset += len;
      return result;
   }

   private String readString() throws UnsupportedEncodingException {
      if(this.data.length - this.offset >= 2) {
         int size = readPackedInt(offset, 2);
         // A declared size beyond the remaining bytes returns null, which stops parseInto.
         if(size > 0 && this.data.length - this.offset >= size) {
            byte[] bytes = new byte[size];
            System.arraycopy(this.data, this.offset, bytes, 0, size);
            this.offset += size;
            return new String(bytes, "UTF-8");
         } else if(size == 0) {
            return "";
         }
      }

      return null;
   }

   private byte[] readBytes() {
      int size;
      if(data.length - offset >= 4) {
         size = readPackedInt(offset, 4);
      } else {
         // With fewer than four bytes left, the rest is taken as the value with no length prefix.
         size = data.length - offset;
      }

      if(size > 0) {
         byte[] bytes;
         if(data.length - offset >= size) {
            bytes = new byte[size];
            System.arraycopy(data, offset, bytes, 0, size);
            offset += size;
         } else {
            bytes = new byte[data.length - offset];
            System.arraycopy(data, offset, bytes, 0, bytes.length);
            offset = data.length;
         }

         return bytes;
      } else {
         return null;
      }
   }
}

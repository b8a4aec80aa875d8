package TelneTia;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TStream extends ByteArrayOutputStream {
	public TStream() {
		super(512);
	}

	public static int ConvertArrayToInt(byte[] anArray, int StartPos, int len) {
		if (len > 4) {
			return -1;
		}
		int temp = 0;
		for (int i = len + StartPos - 1; i >= StartPos; i--) {
			temp = temp << 8;
			if (anArray[i] < 0) {
				temp = temp + 256;
			}
			temp = temp + anArray[i];
		}
		return temp;
	}

	public static void ConvertIntToArray(int a, byte[] array, int start, int len) {
		if (len > 4) {
			return;
		}
		for (int i = 0; i < len; i++) {
			array[start + i] = (byte) (a >>> (8 * i));
		}
	}

	public static void WriteInt(OutputStream dos, int i, int len) throws IOException {
		byte[] bt = new byte[4];
		ConvertIntToArray(i, bt, 0, len);
		dos.write(bt, 0, len);
	}

	private static void writeStringField(OutputStream ds, String s) throws IOException {
		if (s == null) {
			s = "";
		}
		byte[] _data = s.getBytes();
		if (s != null) {
			WriteInt(ds, _data.length, 4);
		}
		WriteByteArray(ds, _data);
	}

	private static void writeBytesField(OutputStream ds, byte[] s) throws IOException {
		int len;
		if (s == null) {
			len = 0;
		} else {
			len = s.length;
		}
		WriteInt(ds, len, 4);
		if (len > 0) {
			ds.write(s);
		}
	}

	public static void WriteUTF2(OutputStream dos, String str) throws IOException {
		if (str == null) {
			str = "";
		}
		byte[] _data = str.getBytes();
		if (str != null) {
			WriteInt(dos, _data.length, 2);
		}
		WriteByteArray(dos, _data);
	}

	public static void WriteFieldUTF(OutputStream ds, String DicKey, String DicValue) throws IOException {
		// 写Key
		WriteUTF2(ds, DicKey);
		// 写Value
		writeStringField(ds, DicValue);
	}

	public static void WriteFieldUTF(OutputStream ds, String DicKey, byte[] data) throws IOException {
		// 写Key
		WriteUTF2(ds, DicKey);
		// 写Value
		writeBytesField(ds, data);
	}

	public static void WriteUnicode(OutputStream dos, String buf) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream Writer = new DataOutputStream(baos);
		Writer.writeUTF(buf);// 转码！注意，前两个字节放的是字节长度。
		byte[] bytes = baos.toByteArray();
		byte[] buf_Unicode = new byte[bytes.length - 2];
		System.arraycopy(bytes, 2, buf_Unicode, 0, bytes.length - 2);
		Writer.close();
		baos.close();
		WriteInt(dos, buf_Unicode.length, 4);
		WriteByteArray(dos, buf_Unicode);

	}

	public static boolean WriteUTF(byte[] b, int start, String buf) {
		if (b == null) {
			return false;
		}
		if (b.length < GetUTFLen(buf) + start) {
			return false;
		}
		int len = 0;
		if (buf != null) {
			len = buf.length();
		}
		ConvertIntToArray(len, b, start, 2);
		start = start + 2;
		for (int i = 0; i < len; i++) {
			int c = buf.charAt(i);
			if (c < 0) {
				c = c + 0x8000;
			}
			ConvertIntToArray(c, b, start, 2);
			start = start + 2;
		}
		return true;
	}

	public static int ReadInt(InputStream stream, int len) throws IOException {
		byte[] bt = new byte[4];
		int n = 0;
		while (n < len) {
			int r = stream.read(bt, n, len - n);
			if (r < 0) {
				throw new EOFException();
			}
			n += r;
		}
		return ConvertArrayToInt(bt, 0, len);
	}

	public static int getInt(DataInputStream dataInputStream, int len) throws IOException {
		int retVal = 0;
		for (int p = 0; p < len; p++) {
			byte b = dataInputStream.readByte();
			retVal += ((b >> 4) & 0xF) << (p * 8 + 4);
			retVal += (b & 0xF) << (p * 8);
		}
		return retVal;
	}

	public static String ReadUTF(byte[] b, int start, int len) {
		if (len <= 0) {
			return null;
		}
		char[] charr = new char[16];
		if (charr.length < len) {
			charr = new char[len];
		}
		for (int i = 0; i < len; i++) {
			charr[i] = (char) (ConvertArrayToInt(b, start, 2));
			start = start + 2;
		}
		return new String(charr, 0, len);
	}

	public static String getString(DataInputStream dataInputStream, int length, boolean isUnicode)
			throws IOException {
		StringBuffer strBuff = new StringBuffer();
		char ch;
		int count = isUnicode ? (length / 2) : length;
		int num = 0;
		for (int p = 0; p < count; p++) {
			if(isUnicode){
				ch = (char)(dataInputStream.readByte() & 0xFF | (dataInputStream.readByte() << 8));
				num = num + 2;
			}else{
				ch = (char) dataInputStream.readByte();
				num = num + 1;
			}
			
			if (ch == '\u0000') {
				break;
			} else {
				strBuff.append(ch);
			}
		}
		dataInputStream.skip(length - num);
		String str = strBuff.toString();
		if(str.length() > 0 && str.charAt(0) == '\r'){
			str = str.substring(1,str.length()-1);
		}
		return str;
	}

	public static String ReadUTF(byte[] b, int start) {
		int len = ConvertArrayToInt(b, start, 2);
		return ReadUTF(b, start + 2, len);
	}

	public static String ReadUTF(InputStream stream, int len) throws IOException {
		if (len <= 0) {
			return null;
		}
		char[] charr = new char[16];
		if (charr.length < len) {
			charr = new char[len];
		}
		for (int i = 0; i < len; i++) {
			charr[i] = (char) (ReadInt(stream, 1));
		}
		return new String(charr, 0, len);
	}

	public static String[] getGyArray(String str, char split) {
		int count = CharCount(str, split);
		String[] gy = new String[count];
		int sp;
		sp = 0;
		for (int i = 0; i < count; i++) {
			int i2 = str.indexOf(split, sp);
			gy[i] = str.substring(sp, i2);
			sp = i2 + 1;
		}
		return gy;
	}

	public static int CharCount(String buf, int s) {
		int p;
		int rn = 0;

		for (p = buf.indexOf(s, 0); p >= 0; p++, p = buf.indexOf(s, p)) {
			rn++;
		}
		return rn;
	}

	public static String ReadUTF(InputStream stream, int len, boolean utf8) throws IOException {
		if (len <= 0) {
			return null;
		}
		char[] charr = new char[16];
		if (charr.length < len) {
			charr = new char[len];
		}
		for (int i = 0; i < len; i++) {
			if (utf8) {
				charr[i] = (char) (ReadInt(stream, 2));
			} else {
				charr[i] = (char) (ReadInt(stream, 1));
			}
		}
		return new String(charr, 0, len);
	}

	public static String ReadUTF(InputStream stream) throws IOException {
		int len = ReadInt(stream, 2);
		return ReadUTF(stream, len, true);
	}

	public static void WriteByteArray(OutputStream dos, byte[] buf) throws IOException {
		int len;
		if (buf == null) {
			len = 0;
		} else {
			len = buf.length;
		}
		if (len > 0) {
			dos.write(buf, 0, len);
		}
	}

	public static String DelZero(String s) {
		if (s == null) {
			return null;
		}
		int p = s.indexOf('\u0000');
		if (p >= 0) {
			s = s.substring(0, p);
		}
		return s;
	}

	public static int GetUTFLen(String buf) {
		if (buf != null) {
			return 2 + buf.length() * 2;
		} else {
			return 2;
		}
	}

	public static boolean CheckBuf(byte[] b, int MaxZeroFlag) {
		int count = 0;
		for (int i = 0; i < b.length; i++) {
			if (b[i] != 0) {
				count = 0;
				continue;
			}
			count++;
			if (count >= MaxZeroFlag) {
				return false;
			}
		}
		return true;
	}

}

package com.evrorex.service.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Turns a zip whose entries are protected with the traditional PKWARE (ZipCrypto) encryption into
 * a plain zip, so that java.util.zip.ZipInputStream can read it. The whole zip is read on the
 * first read, because entries written with a data descriptor only have their sizes in the central
 * directory at the end. Entries that are not encrypted are passed through. A wrong password or an
 * unsupported encryption (AES, strong encryption) ends the stream with an IOException.
 */
public class ZipDecryptInputStream extends InputStream {

	private static final int LOCAL_HEADER_SIG = 0x04034b50;
	private static final int CENTRAL_HEADER_SIG = 0x02014b50;
	private static final int END_OF_CENTRAL_SIG = 0x06054b50;
	private static final int LOCAL_HEADER_LEN = 30;
	private static final int CENTRAL_HEADER_LEN = 46;
	private static final int END_OF_CENTRAL_LEN = 22;
	private static final int ENCRYPTION_HEADER_LEN = 12;

	private static final int FLAG_ENCRYPTED = 1;
	private static final int FLAG_DATA_DESCRIPTOR = 1 << 3;
	private static final int FLAG_STRONG_ENCRYPTION = 1 << 6;
	private static final int METHOD_AES = 99;

	private static final int[] CRC_TABLE = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			int c = i;
			for (int k = 0; k < 8; k++) {
				c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
			}
			CRC_TABLE[i] = c;
		}
	}

	private final InputStream in;
	private final byte[] password;
	private InputStream decrypted;

	/**
	 * @param in the encrypted zip
	 * @param password the zip password
	 */
	public ZipDecryptInputStream(InputStream in, String password) {
		this.in = in;
		this.password = (password == null ? "" : password).getBytes(Charset.forName("UTF-8"));
	}

	@Override
	public int read() throws IOException {
		return getDecrypted().read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return getDecrypted().read(b, off, len);
	}

	@Override
	public int available() throws IOException {
		return decrypted == null ? 0 : decrypted.available();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}

	private InputStream getDecrypted() throws IOException {
		if (decrypted == null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[32768];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bos.write(buffer, 0, n);
			}
			decrypted = new ByteArrayInputStream(decrypt(bos.toByteArray()));
		}
		return decrypted;
	}

	/**
	 * Rewrites the zip: every entry gets a local header with the encryption and data descriptor
	 * flags cleared and the real crc and sizes, followed by its decrypted data; then the central
	 * directory, updated the same way.
	 */
	private byte[] decrypt(byte[] zip) throws IOException {
		int end = findEndOfCentralDirectory(zip);
		int entries = readShort(zip, end + 10);
		int centralOffset = readInt(zip, end + 16);

		ByteArrayOutputStream out = new ByteArrayOutputStream(zip.length);
		ByteArrayOutputStream central = new ByteArrayOutputStream();
		int pos = centralOffset;
		for (int i = 0; i < entries; i++) {
			check(zip, pos, CENTRAL_HEADER_LEN, CENTRAL_HEADER_SIG);
			int flags = readShort(zip, pos + 8);
			int method = readShort(zip, pos + 10);
			int time = readShort(zip, pos + 12);
			int crc = readInt(zip, pos + 16);
			int compressedSize = readInt(zip, pos + 20);
			int size = readInt(zip, pos + 24);
			int centralLen = CENTRAL_HEADER_LEN + readShort(zip, pos + 28) + readShort(zip, pos + 30)
					+ readShort(zip, pos + 32);
			int local = readInt(zip, pos + 42);
			check(zip, local, LOCAL_HEADER_LEN, LOCAL_HEADER_SIG);
			int localLen = LOCAL_HEADER_LEN + readShort(zip, local + 26) + readShort(zip, local + 28);
			int data = local + localLen;
			if (compressedSize < 0 || data + compressedSize > zip.length || pos + centralLen > zip.length) {
				throw new IOException("Corrupt zip entry");
			}

			byte[] content;
			if ((flags & FLAG_ENCRYPTED) != 0) {
				if ((flags & FLAG_STRONG_ENCRYPTION) != 0 || method == METHOD_AES) {
					throw new IOException("Unsupported zip encryption");
				}
				if (compressedSize < ENCRYPTION_HEADER_LEN) {
					throw new IOException("Corrupt encrypted zip entry");
				}
				// The last header byte checks the password: the crc's high byte, or the high byte
				// of the modification time when the crc follows the data in a descriptor.
				int checkByte = (flags & FLAG_DATA_DESCRIPTOR) != 0 ? (time >>> 8) & 0xff : (crc >>> 24) & 0xff;
				content = decryptEntry(zip, data, compressedSize, checkByte);
			} else {
				content = new byte[compressedSize];
				System.arraycopy(zip, data, content, 0, compressedSize);
			}
			int newFlags = flags & ~(FLAG_ENCRYPTED | FLAG_DATA_DESCRIPTOR);
			int newLocal = out.size();

			byte[] header = new byte[localLen];
			System.arraycopy(zip, local, header, 0, localLen);
			writeShort(header, 6, newFlags);
			writeInt(header, 14, crc);
			writeInt(header, 18, content.length);
			writeInt(header, 22, size);
			out.write(header);
			out.write(content);

			byte[] entry = new byte[centralLen];
			System.arraycopy(zip, pos, entry, 0, centralLen);
			writeShort(entry, 8, newFlags);
			writeInt(entry, 20, content.length);
			writeInt(entry, 42, newLocal);
			central.write(entry);

			pos += centralLen;
		}

		int newCentralOffset = out.size();
		central.writeTo(out);
		byte[] endRecord = new byte[zip.length - end];
		System.arraycopy(zip, end, endRecord, 0, endRecord.length);
		writeInt(endRecord, 12, central.size());
		writeInt(endRecord, 16, newCentralOffset);
		out.write(endRecord);
		return out.toByteArray();
	}

	private byte[] decryptEntry(byte[] zip, int offset, int length, int checkByte) throws IOException {
		int[] keys = { 0x12345678, 0x23456789, 0x34567890 };
		for (byte b : password) {
			updateKeys(keys, b & 0xff);
		}
		int last = 0;
		for (int i = 0; i < ENCRYPTION_HEADER_LEN; i++) {
			last = decryptByte(keys, zip[offset + i] & 0xff);
		}
		if (last != checkByte) {
			throw new IOException("Wrong zip password");
		}
		byte[] plain = new byte[length - ENCRYPTION_HEADER_LEN];
		for (int i = 0; i < plain.length; i++) {
			plain[i] = (byte) decryptByte(keys, zip[offset + ENCRYPTION_HEADER_LEN + i] & 0xff);
		}
		return plain;
	}

	private static int decryptByte(int[] keys, int c) {
		int temp = (keys[2] & 0xffff) | 2;
		int p = (c ^ ((temp * (temp ^ 1)) >>> 8)) & 0xff;
		updateKeys(keys, p);
		return p;
	}

	private static void updateKeys(int[] keys, int c) {
		keys[0] = crc32(keys[0], c);
		keys[1] = (keys[1] + (keys[0] & 0xff)) * 134775813 + 1;
		keys[2] = crc32(keys[2], keys[1] >>> 24);
	}

	private static int crc32(int crc, int b) {
		return CRC_TABLE[(crc ^ b) & 0xff] ^ (crc >>> 8);
	}

	private static int findEndOfCentralDirectory(byte[] zip) throws IOException {
		for (int pos = zip.length - END_OF_CENTRAL_LEN; pos >= 0; pos--) {
			if (readInt(zip, pos) == END_OF_CENTRAL_SIG) {
				return pos;
			}
		}
		throw new IOException("Not a zip file");
	}

	private static void check(byte[] zip, int pos, int len, int signature) throws IOException {
		if (pos < 0 || pos + len > zip.length || readInt(zip, pos) != signature) {
			throw new IOException("Corrupt zip file");
		}
	}

	private static int readShort(byte[] b, int pos) {
		return (b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8;
	}

	private static int readInt(byte[] b, int pos) {
		return readShort(b, pos) | readShort(b, pos + 2) << 16;
	}

	private static void writeShort(byte[] b, int pos, int value) {
		b[pos] = (byte) value;
		b[pos + 1] = (byte) (value >>> 8);
	}

	private static void writeInt(byte[] b, int pos, int value) {
		writeShort(b, pos, value);
		writeShort(b, pos + 2, value >>> 16);
	}

}

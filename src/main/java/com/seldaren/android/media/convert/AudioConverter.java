/*
 * Copies the MP3 audio out of an FLV file into a plain MP3 file by walking the tag stream once.
 * convertTo checks the signature and skips the header by its declared size. It then reads each tag
 * header and body, writing the body minus its one-byte sound header when the tag is audio with an
 * MP3 codec. Any IOException, including the not-FLV and no-audio cases, closes and deletes the
 * output before it is rethrown, and the input is closed in every case.
 */
package com.seldaren.android.media.convert;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes the MP3 audio out of an FLV file. Each FLV audio tag (type 8) starts with a sound header
 * byte whose high four bits name the codec (2 or 14 for MP3); the rest of the tag is MP3 frames.
 */
public final class AudioConverter {
	private final String inputPath;

	public AudioConverter(String inputPath) {
		this.inputPath = inputPath;
	}

	/**
	 * Writes the MP3 frames of the input to outputPath. Throws when the input is not FLV or holds no
	 * MP3 audio; no output file is left then.
	 */
	public final void convertTo(String outputPath) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(inputPath)));
		OutputStream out = new BufferedOutputStream(new FileOutputStream(outputPath));
		long written = 0;
		try {
			byte[] header = new byte[9];
			in.readFully(header);
			if (header[0] != 'F' || header[1] != 'L' || header[2] != 'V')
				throw new IOException("not an FLV file: " + inputPath);
			// Big-endian 32-bit size in bytes 5 to 8; the usual value 9 makes the skip below
			// exactly 4 bytes, just PreviousTagSize0.
			int headerSize = ((header[5] & 0xff) << 24) | ((header[6] & 0xff) << 16) | ((header[7] & 0xff) << 8) | (header[8] & 0xff);
			in.skipBytes(headerSize - 9 + 4); // the rest of the header and PreviousTagSize0
			byte[] tagHeader = new byte[11];
			while (true) {
				int dataSize;
				byte[] data;
				try {
					in.readFully(tagHeader);
					// Bytes 1 to 3 hold the big-endian body size; for example, 00 01 20 gives 288.
					dataSize = ((tagHeader[1] & 0xff) << 16) | ((tagHeader[2] & 0xff) << 8) | (tagHeader[3] & 0xff);
					data = new byte[dataSize];
					in.readFully(data);
				} catch (EOFException e) {
					break; // the end, or a cut-off last tag
				}
				in.skipBytes(4); // PreviousTagSize
				// An empty body has no sound header, so -1 keeps it from matching; a first byte of
				// 0x2F gives format 2.
				int soundFormat = dataSize > 0 ? (data[0] & 0xff) >> 4 : -1;
				// The 0x1f mask keeps only the tag type bits. A match writes dataSize - 1 bytes,
				// for example 287 for a 288-byte body.
				if ((tagHeader[0] & 0x1f) == 8 && (soundFormat == 2 || soundFormat == 14)) {
					out.write(data, 1, dataSize - 1);
					written += dataSize - 1;
				}
			}
			if (written == 0)
				throw new IOException("no MP3 audio in " + inputPath);
		} catch (IOException e) {
			out.close();
			new File(outputPath).delete();
			throw e;
		} finally {
			in.close();
		}
		out.close();
	}
}

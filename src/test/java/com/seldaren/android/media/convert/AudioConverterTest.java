/*
 * Checks that AudioConverter rejects input it cannot turn into MP3 with IOException and leaves no
 * .mp3 behind. The rejected inputs are a non-FLV file, an FLV without MP3 audio and a truncated
 * file. The flv helper builds small FLV files from lists of tags.
 */
package com.seldaren.android.media.convert;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioConverterTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A tiny FLV file; each tag is {tag type, data bytes...}, e.g. {8, 0x2f, 1, 2} is an MP3 audio tag. */
    public static byte[] flv(int[]... tags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0});
        for (int[] tag : tags) {
            int size = tag.length - 1;
            // Writes an 11-byte tag header: the type, a 3-byte data size with only its low byte
            // set (so data must stay under 256 bytes), then seven zero bytes.
            out.writeBytes(new byte[] {(byte) tag[0], 0, 0, (byte) size, 0, 0, 0, 0, 0, 0, 0});
            for (int i = 1; i < tag.length; i++)
                out.write(tag[i]);
            // Writes the size of the whole tag, header plus data; e.g. 3 data bytes give 14.
            out.writeBytes(new byte[] {0, 0, 0, (byte) (size + 11)});
        }
        return out.toByteArray();
    }

    /**
     * The output is named after the temporary input plus ".mp3", in the same folder, which the
     * final check looks for.
     */
    private File convert(byte[] input) throws IOException {
        File in = dir.newFile();
        Files.write(in.toPath(), input);
        File out = new File(dir.getRoot(), in.getName() + ".mp3");
        new AudioConverter(in.getPath()).convertTo(out.getPath());
        return out;
    }

    @Test
    public void refusesNonFlvAndFlvWithoutMp3LeavingNoOutput() {
        assertThrows(IOException.class, () -> convert("ID3 not an flv".getBytes()));
        // Builds an FLV with a video tag and an audio tag whose first byte is 0xaf rather than the
        // 0x2f the helper's doc names as MP3.
        assertThrows(IOException.class, () -> convert(flv(new int[] {9, 0x17, 1, 2}, new int[] {8, 0xaf, 1, 2})));
        assertThrows(IOException.class, () -> convert(new byte[] {'F', 'L'}));
        // No failed conversion may leave an .mp3 file in the folder.
        for (File f : dir.getRoot().listFiles())
            assertFalse(f.getName(), f.getName().endsWith(".mp3"));
    }
}

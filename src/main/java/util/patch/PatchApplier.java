/*
 * Applies a binary patch to old data, where the patch is a 32-byte header followed by three
 * gzip-compressed blocks: control triples, diff bytes and extra bytes. applyPatch reads both input
 * streams fully into memory through StreamUtils, rebuilds the new bytes with applyPatchData and
 * writes them to the target file. Each control triple adds diff bytes bytewise onto old bytes,
 * copies extra bytes verbatim, then moves the old position by its third value.
 */
package util.patch;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class PatchApplier {

    /**
     * Null inputs are checked in this order: a null old stream returns 3, a null target file
     * returns 4, a null patch stream returns 2. A successful write returns 1, and a corrupt patch
     * throws IOException instead of returning a code.
     */
    public static int applyPatch(InputStream oldInputStream, InputStream patchInputStream, File newFile) throws IOException {
        if (oldInputStream == null) {
            return 3;
        }
        if (newFile == null) {
            return 4;
        }
        if (patchInputStream == null) {
            return 2;
        }
        byte[] oldBytes = StreamUtils.readAllBytes(oldInputStream);
        byte[] newBytes = StreamUtils.readAllBytes(patchInputStream);
        byte[] patchedBytes = applyPatchData(oldBytes, oldBytes.length, newBytes, newBytes.length, 0);
        // The file is opened only after the patch has been fully applied, so a patch that throws
        // leaves newFile untouched.
        OutputStream outputStream = new FileOutputStream(newFile);
        try {
            outputStream.write(patchedBytes);
            return 1;
        } finally {
            // Closing in finally releases the file handle even when the write throws.
            outputStream.close();
        }
    }

    // Header: 8 skipped bytes, control block length, diff block length, new file length; blocks follow at offset 32.
    public static byte[] applyPatchData(byte[] oldBytes, int oldLength, byte[] patchBytes, int patchLength, int ignored) throws IOException {
        DataInputStream headerStream = new DataInputStream(new ByteArrayInputStream(patchBytes, 0, patchLength));
        headerStream.skip(8);
        long controlLength = headerStream.readLong();
        long diffLength = headerStream.readLong();
        long newLengthField = headerStream.readLong();
        headerStream.close();
        // Both block lengths must fit after the 32-byte header: with patchLength 100 and
        // controlLength 40, diffLength may be at most 28.
        if (controlLength < 0 || diffLength < 0 || newLengthField < 0 || newLengthField > Integer.MAX_VALUE
                || controlLength > patchLength - 32 || diffLength > patchLength - 32 - controlLength) {
            throw new IOException("Corrupt by wrong patch file.");
        }
        // The bound check above ensures this cast keeps the full value.
        int newLength = (int) newLengthField;
        // Three separate views of the same array are each skipped to the start of their block, so
        // the three gzip readers advance independently of one another.
        InputStream byteArrayInputStream = new ByteArrayInputStream(patchBytes, 0, patchLength);
        byteArrayInputStream.skip(32);
        DataInputStream controlStream = new DataInputStream(new GZIPInputStream(byteArrayInputStream));
        byteArrayInputStream = new ByteArrayInputStream(patchBytes, 0, patchLength);
        byteArrayInputStream.skip(32 + controlLength);
        InputStream diffStream = new GZIPInputStream(byteArrayInputStream);
        byteArrayInputStream = new ByteArrayInputStream(patchBytes, 0, patchLength);
        byteArrayInputStream.skip(32 + controlLength + diffLength);
        // The extra block runs from the end of the diff block up to patchLength.
        InputStream extraStream = new GZIPInputStream(byteArrayInputStream);
        byte[] result = new byte[newLength];
        int[] control = new int[3];
        int oldPos = 0;
        int newPos = 0;
        // The loop runs until exactly newLength bytes are produced, and a control stream that ends
        // early makes readInt throw EOFException.
        while (newPos < newLength) {
            for (int k = 0; k <= 2; k++) {
                control[k] = controlStream.readInt();
            }
            // Comparing against newLength - newPos keeps every write inside result before any diff
            // bytes are read.
            if (control[0] < 0 || control[0] > newLength - newPos) {
                throw new IOException("Corrupt by wrong patch file.");
            } else if (StreamUtils.readFully(diffStream, result, newPos, control[0])) {
                int offset = 0;
                while (offset < control[0]) {
                    int oldIndex = oldPos + offset;
                    // Old indexes outside the old data leave the diff byte as it is: with oldPos
                    // 10, oldLength 12 and control[0] 4, old bytes are added only at offsets 0 and
                    // 1.
                    if (oldIndex >= 0 && oldIndex < oldLength) {
                        // The byte cast makes the addition wrap modulo 256.
                        result[newPos + offset] = (byte) (result[newPos + offset] + oldBytes[oldIndex]);
                    }
                    offset++;
                }
                newPos = newPos + control[0];
                oldPos = oldPos + control[0];
                if (control[1] < 0 || control[1] > newLength - newPos) {
                    throw new IOException("Corrupt by wrong patch file.");
                } else if (StreamUtils.readFully(extraStream, result, newPos, control[1])) {
                    newPos = newPos + control[1];
                    // control[2] may be negative, which moves the old position backward; any
                    // out-of-range result is absorbed by the bounds test in the add loop.
                    oldPos = oldPos + control[2];
                } else {
                    throw new IOException("Corrupt by wrong patch file.");
                }
            } else {
                throw new IOException("Corrupt by wrong patch file.");
            }
        }
        controlStream.close();
        diffStream.close();
        extraStream.close();
        return result;
    }
}

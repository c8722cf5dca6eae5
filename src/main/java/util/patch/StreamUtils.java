/*
 * Provides two stream helpers: one drains a stream into a byte array in 8192-byte chunks, and the
 * other fills an exact byte range, looping over short reads.
 */
package util.patch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (true) {
            int read = inputStream.read(buffer, 0, buffer.length);
            if (read == -1) {
                return byteArrayOutputStream.toByteArray();
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
    }

    public final static boolean readFully(InputStream aInputStream, byte[] readBuffer, int offset,int readSize) throws IOException {
        int totalRead = 0;
        while(totalRead < readSize) {
            int currentReadSize = aInputStream.read(readBuffer, offset + totalRead,readSize - totalRead);
            // Reaching end of stream before readSize bytes returns false instead of throwing, and
            // bytes already read stay in the buffer. A readSize of zero returns true without
            // reading.
            if (currentReadSize < 0)
            {
                return false;
            }
            totalRead += currentReadSize;
        }

        return true;
    }
}

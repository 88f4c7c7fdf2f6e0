package app.renlanix.actions;

import java.io.IOException;
import java.io.InputStream;

public abstract class StreamUtils {
    // Reads at most the first 4096 bytes of the stream.
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        return inputStream.readNBytes(4096);
    }
}

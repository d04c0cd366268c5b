// Stand-in for the AMR speech codec (convene.amr, not served by any registry; no served package
// encodes AMR), written from its callers. A codec is not rebuilt: voice clips are stored as the
// recorded PCM behind a PCM_MAGIC header, and read back from it. A real AMR clip (from another
// client) cannot be decoded here and gives an IOException.
package convene.amr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class AMRUtils {

	static final byte[] PCM_MAGIC = "#!PCM16\n".getBytes(StandardCharsets.US_ASCII);

	private AMRUtils() {
	}

	public static void encodePCMtoAMR(InputStream pcm, OutputStream out) throws IOException {
		out.write(PCM_MAGIC);
		pcm.transferTo(out);
		out.flush();
	}

	public static void decodeAMRtoPCM(InputStream in, OutputStream pcm) throws IOException {
		byte[] head = in.readNBytes(PCM_MAGIC.length);
		if (!Arrays.equals(head, PCM_MAGIC)) {
			throw new IOException("Not a clip stored by this client; AMR decoding is not available");
		}
		in.transferTo(pcm);
		pcm.flush();
	}
}

package packet;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Constants {

	/** Single-byte, so every attribute byte survives a round trip through a String. */
	public static final Charset charset = StandardCharsets.ISO_8859_1;
}

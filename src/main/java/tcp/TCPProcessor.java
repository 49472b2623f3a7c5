package tcp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import exception.InvalidPacketException;
import packet.DataPacket;

/**
 * One DataPacket per frame: a 4-byte body length, then the body: the 4-byte message type and,
 * per attribute, a 4-byte tag, a 4-byte length and the value bytes. All big-endian.
 */
public class TCPProcessor {

	public static final int MAX_LENGTH = 16 * 1024 * 1024;

	public static void send(OutputStream outputStream, DataPacket packet) throws IOException {
		int length = 4;
		for (byte[] value : packet.getAttributes().values()) {
			length += 8 + value.length;
		}
		DataOutputStream out = new DataOutputStream(outputStream);
		out.writeInt(length);
		out.writeInt(packet.getMessageType());
		for (Map.Entry<Integer, byte[]> e : packet.getAttributes().entrySet()) {
			out.writeInt(e.getKey());
			out.writeInt(e.getValue().length);
			out.write(e.getValue());
		}
		out.flush();
	}

	public static DataPacket receive(InputStream inputStream) throws IOException, InvalidPacketException {
		DataInputStream in = new DataInputStream(inputStream);
		int length = in.readInt();
		if (length < 4 || length > MAX_LENGTH)
			throw new InvalidPacketException("Bad packet length " + length);
		byte[] body = new byte[length];
		in.readFully(body);

		DataInputStream bodyIn = new DataInputStream(new ByteArrayInputStream(body));
		DataPacket packet = new DataPacket();
		packet.setMessageType(bodyIn.readInt());
		int left = length - 4;
		while (left > 0) {
			if (left < 8)
				throw new InvalidPacketException("Truncated attribute header");
			int tag = bodyIn.readInt();
			int size = bodyIn.readInt();
			left -= 8;
			if (size < 0 || size > left)
				throw new InvalidPacketException("Bad attribute length " + size + " for tag " + tag);
			byte[] value = new byte[size];
			bodyIn.readFully(value);
			left -= size;
			packet.setByteArray(tag, value);
		}
		return packet;
	}
}

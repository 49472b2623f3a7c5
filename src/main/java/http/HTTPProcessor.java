/*
 * Converts between JSON text on a stream and DataPacket objects. receive parses one JSON object,
 * takes MESSAGE_TYPE as the packet's type and turns every other entry into an attribute keyed by
 * its decimal key, with the string value encoded in Constants.charset; send builds the same shape
 * from a packet, writes it and flushes. Any failure while parsing or converting in receive
 * surfaces as InvalidPacketException.
 */
package http;

import constants.Messages;
import exception.InvalidPacketException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import packet.Constants;
import packet.DataPacket;

import tcp.TCPProcessor;

public class HTTPProcessor {

	private static Logger logger = Logger.getLogger(TCPProcessor.class.getName());

	public static DataPacket receive(InputStream inputStream)
			throws IOException, InvalidPacketException {

		JSONParser parser = new JSONParser();
		JSONObject request;
		try {

			request = (JSONObject) parser
					.parse(new InputStreamReader(inputStream, Constants.charset));
		} catch (ParseException | ClassCastException e) {
			// A top-level value that is not a JSON object lands here through the
			// ClassCastException; the new exception keeps e's message and e's own cause, not e
			// itself.
			throw new InvalidPacketException(e.getMessage(), e.getCause());

		}
		DataPacket packet = new DataPacket();
		
		try {
			// MESSAGE_TYPE must be a JSON string of decimal digits, such as "21" for LOGIN 0x15;
			// removing it first keeps it out of the attribute loop.
			packet.setMessageType(Integer.parseInt((String) request
					.remove("MESSAGE_TYPE")));

			Set<Map.Entry<String, String>> entries = request.entrySet();

			for (Map.Entry<String, String> entry : entries) {
				// Keys must parse as decimal ints and values must be strings; a key such as "MAC"
				// or a numeric value throws and is rethrown below.
				Integer key = Integer.parseInt(entry.getKey());
				String value = entry.getValue();
				if (null == value || value.length() == 0) {
					packet.setByteArray(key, new byte[0]);
				} else {
					packet.setByteArray(key, value.getBytes(Constants.charset));
				}
			}// for
			
		} catch (Exception e) {
			throw new InvalidPacketException(e.getMessage(), e.getCause());
		}
		logger.log(Level.INFO, packet.toString());
		return packet;
	}// receive

	public static void send(OutputStream outputStream, DataPacket packet)
			throws IOException {
		logger.log(Level.INFO, packet.toString());
		if (packet.getMessageType() == Messages._ERROR) {
			logger.info("Error Code : " + packet.getInt(Messages.ERROR_CODE));
		}

		JSONObject response = new JSONObject();
		// Written as a decimal string, as receive expects: LOGIN_SUCCESS 0x1015 becomes "4117".
		response.put("MESSAGE_TYPE", "" + packet.getMessageType());
		Set<Map.Entry<Integer, byte[]>> attributes = packet.getAttributes()
				.entrySet();

		for (Map.Entry<Integer, byte[]> entry : attributes) {
			Integer key = entry.getKey();
			byte value[] = entry.getValue();
			if (null == value || value.length == 0) {
				response.put(key, "");
			} else {
				response.put(key, new String(value, Constants.charset));
			}
		}

		outputStream.write(response.toJSONString().getBytes(Constants.charset));
		outputStream.flush();

	}// send

	/**
	 * Stores the low 16 bits of i big-endian in b[0] and b[1], so 0x1015 gives 0x10 then 0x15; b
	 * needs at least two elements.
	 */
	private static void getBytes(byte[] b, int i) {

		b[0] = (byte) ((i >>> 8) & 0xFF);
		b[1] = (byte) (i & 0xFF);
	}// getBytes
}

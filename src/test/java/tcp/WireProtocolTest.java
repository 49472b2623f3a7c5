package tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.Arrays;

import org.junit.Test;

import com.elvalio.reveantivirus.db.dto.time.TimeSettingsData;

import exception.InvalidPacketException;
import http.HTTPProcessor;
import lib.DataLibrary;
import packet.DataPacket;

public class WireProtocolTest {

    private static DataPacket everyKind() {
        DataPacket p = new DataPacket();
        p.setMessageType(4117);
        p.setString(1, "session-Ωλ");
        p.setString(2, null);
        p.setInt(0, 68);
        p.setInt(3, -5);
        p.setLongLong(2312, 0x0102030405060708L);
        p.setByte(2304, (byte) 0xFF);
        p.setByteArray(17, new byte[] { 0, (byte) 0x80, 127 });
        p.setByteArray(18, new byte[0]);
        return p;
    }

    private static void assertEveryKind(DataPacket p) {
        assertEquals(4117, p.getMessageType());
        assertEquals("session-Ωλ", p.getString(1));
        assertNull(p.getString(2));
        assertNull(p.getInt(99));
        assertNull(p.getByteArray(99));
        assertEquals(Integer.valueOf(68), p.getInt(0));
        assertEquals(Integer.valueOf(-5), p.getInt(3));
        assertEquals(0x0102030405060708L, (long) p.getLongLong(2312));
        assertEquals(Integer.valueOf(255), p.getInt(2304));
        assertArrayEquals(new byte[] { 0, (byte) 0x80, 127 }, p.getByteArray(17));
        assertEquals(0, p.getByteArray(18).length);
    }

    @Test
    public void tcpRoundTripKeepsEveryAttributeKindAndReadsOnePacket() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TCPProcessor.send(out, everyKind());
        DataPacket second = new DataPacket();
        second.setMessageType(22);
        TCPProcessor.send(out, second);

        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEveryKind(TCPProcessor.receive(in));
        assertEquals(22, TCPProcessor.receive(in).getMessageType());
    }

    @Test
    public void tcpRejectsTruncatedAndMalformedInput() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TCPProcessor.send(out, everyKind());
        byte[] whole = out.toByteArray();
        for (int cut : new int[] { 0, 3, 6, whole.length - 1 }) {
            try {
                TCPProcessor.receive(new ByteArrayInputStream(Arrays.copyOf(whole, cut)));
                fail("truncated at " + cut);
            } catch (EOFException expected) {
            }
        }
        byte[] badLength = whole.clone();
        badLength[15] = 0x7F; // first attribute claims more bytes than the frame holds
        try {
            TCPProcessor.receive(new ByteArrayInputStream(badLength));
            fail();
        } catch (InvalidPacketException expected) {
        }
        try {
            TCPProcessor.receive(new ByteArrayInputStream(new byte[] { (byte) 0xFF, 0, 0, 0 }));
            fail();
        } catch (InvalidPacketException expected) {
        }
    }

    @Test
    public void httpRoundTripAndBadJson() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HTTPProcessor.send(out, everyKind());
        assertEveryKind(HTTPProcessor.receive(new ByteArrayInputStream(out.toByteArray())));

        for (String bad : new String[] { "{\"MESSAGE_TYPE\":", "{\"1\":\"x\"}", "{\"MESSAGE_TYPE\":\"21\",\"a\":\"x\"}" }) {
            try {
                HTTPProcessor.receive(new ByteArrayInputStream(bad.getBytes()));
                fail(bad);
            } catch (InvalidPacketException expected) {
            }
        }
    }

    @Test
    public void dataLibraryWidthsAreBigEndian() {
        byte[] b = new byte[14];
        DataLibrary.setLongLong(b, 0, -2L);
        DataLibrary.setLong(b, 8, 0xFEDCBA98L);
        DataLibrary.setInt(b, 12, 0xABCD);
        assertArrayEquals(new byte[] { -1, -1, -1, -1, -1, -1, -1, -2, (byte) 0xFE, (byte) 0xDC, (byte) 0xBA,
                (byte) 0x98, (byte) 0xAB, (byte) 0xCD }, b);
        assertEquals(-2L, DataLibrary.eightByteToLong(b, 0));
        assertEquals(0xFEDCBA98L, DataLibrary.fourByteToLong(b, 8));
        assertEquals(0xABCD, DataLibrary.twoByteToInt(b, 12));
    }

    @Test
    public void timeSettingRecordRoundTrip() {
        TimeSettingsData a = new TimeSettingsData();
        a.setDay((byte) 6);
        a.setHour((byte) 22);
        a.setMinute((byte) 50);
        a.setDuration(1439);
        a.setFilterSetting(1L << 50 | 3);
        byte[] rec = new byte[2 + 13];
        assertEquals(true, a.getPacket(rec, 2));
        assertEquals(false, a.getPacket(new byte[12], 0));

        TimeSettingsData b = new TimeSettingsData();
        b.setPacket(rec, 2);
        assertEquals("Saturday", b.getStringDay());
        assertEquals(1439, b.getDuration());
        assertEquals(1L << 50 | 3, b.getFilterSetting());
        assertEquals(0, a.compareTo(b));
        assertEquals("22:50 - 46:49", b.getInfo());
    }
}

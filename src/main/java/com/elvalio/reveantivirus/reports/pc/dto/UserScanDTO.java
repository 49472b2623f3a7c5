/*
 * Maps one scan record to and from a fixed 18-byte slot in a byte array, with DataLibrary doing
 * the numeric encoding. The byte constructor and setPacket read a slot, and getPacket writes one.
 * Each works at a caller-given offset, so records can sit back to back in one buffer.
 */
package com.elvalio.reveantivirus.reports.pc.dto;

import lib.DataLibrary;

public class UserScanDTO {
    /**
     * Slot layout: 8-byte timestamp at 0, 4-byte total at 8, then 2-byte infected, deleted and
     * quarantined counts at 12, 14 and 16.
     */
    public static final int PACKET_LENGTH = 18;
    private long TOTAL,TIMESTAMP;
    private int INFECTED,DELETED,QUARANTINED;

    public UserScanDTO()
    {

    }

    /**
     * No length check here, so packet must hold offset+18 bytes; e.g. offset 36 reads bytes 36 to
     * 53.
     */
    public UserScanDTO(byte[] packet,int offset)
    {
        TIMESTAMP=DataLibrary.eightByteToLong(packet,0+offset);
        TOTAL = DataLibrary.fourByteToLong(packet,8+offset);
        INFECTED = DataLibrary.twoByteToInt(packet,12+offset);
        DELETED = DataLibrary.twoByteToInt(packet,14+offset);
        QUARANTINED = DataLibrary.twoByteToInt(packet,16+offset);
    }
    /**
     * Same decoding as the byte constructor, so one object can be reused across records.
     */
    public void setPacket(byte[] packet,int offset)
    {
        TIMESTAMP=DataLibrary.eightByteToLong(packet,0+offset);
        TOTAL = DataLibrary.fourByteToLong(packet,8+offset);
        INFECTED = DataLibrary.twoByteToInt(packet,12+offset);
        DELETED = DataLibrary.twoByteToInt(packet,14+offset);
        QUARANTINED = DataLibrary.twoByteToInt(packet,16+offset);
    }
    /**
     * Returns false and writes nothing when the buffer is too short, e.g. 20 bytes at offset 4
     * needs 22; otherwise writes all five fields and returns true.
     */
    public boolean getPacket(byte[] packet,int offset)
    {
        if(packet.length<offset+PACKET_LENGTH)
            return false;

        DataLibrary.setLongLong(packet,offset,TIMESTAMP);
        DataLibrary.setLong(packet,8+offset,TOTAL);
        DataLibrary.setInt(packet, 12 + offset,INFECTED);
        DataLibrary.setInt(packet,14+offset,DELETED);
        DataLibrary.setInt(packet, 16 +offset, QUARANTINED);
        return true;
    }
    public long getTIMESTAMP() {
        return TIMESTAMP;
    }
    public void setTIMESTAMP(long timestamp) {
        this.TIMESTAMP = timestamp;
    }
    public long getTOTAL() {
        return TOTAL;
    }
    public void setTOTAL(long total) {
        this.TOTAL = total;
    }
    public int getINFECTED() {
        return INFECTED;
    }
    public void setINFECTED(int infected) {
        this.INFECTED = infected;
    }
    public int getDELETED() {
        return DELETED;
    }
    public void setDELETED(int deleted) {
        this.DELETED = deleted;
    }
    public int getQUARANTINED() {
        return QUARANTINED;
    }
    public void setQUARANTINED(int quarantined) {
        this.QUARANTINED = quarantined;
    }

    @Override
    public String toString() {
        return "ReportScanDTO{" +
                "TOTAL=" + TOTAL +
                ", INFECTED=" + INFECTED +
                ", DELETED=" + DELETED +
                ", QUARANTINED=" + QUARANTINED +
                ", TIMESTAMP=" + TIMESTAMP +
                '}';
    }
}

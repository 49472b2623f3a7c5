/*
 * Pairs a file name with a threat name; getThreatList splits two parallel comma-separated strings
 * into such pairs for a caller's list.
 */
package com.elvalio.reveantivirus.reports.pc.dto;

import java.util.ArrayList;

public class ThreatDTO {
    private String fileName,threatName;

    public ThreatDTO(String fileName,String threatName)
    {
        this.fileName = fileName;
        this.threatName = threatName;
    }
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getThreatName() {
        return threatName;
    }

    public void setThreatName(String threatName) {
        this.threatName = threatName;
    }
    /**
     * Returns false and leaves the list untouched if it or either string is null or the split
     * counts differ. It clears only after these checks and only when one is false, else appends.
     * E.g. "a,b" with "x,y" adds (a,x) and (b,y).
     */
    public static boolean getThreatList(boolean one,String file, String threat, ArrayList<ThreatDTO> threatList)
    {
        if(threatList==null)return false;
        if(file==null || threat==null)return false;
        String[] fileList = file.split(",");
        String[] threatNames = threat.split(",");

        if(fileList.length!=threatNames.length)return false;

        if(!one)threatList.clear();

        for(int i=0;i<fileList.length;i++)
        {
            threatList.add(new ThreatDTO(fileList[i],threatNames[i]));
        }

        return true;
    }
}

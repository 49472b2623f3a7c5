// Stand-in for the Bitdefender scanner SDK (not served by any registry): the verdict on one
// scanned item, read field by field by the callers and sent in the on-install broadcast.
package com.bitdefender.scanner;

import java.io.Serializable;

public class ResultInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 0 clean, 1 infected, a negative value an error (-301 not installed, -304 not a readable file). */
    public int result;
    /** The bare package name, or the file path for a storage scan. */
    public String sPackage;
    /** The name of the matched signature, null when clean. */
    public String sThreatName;
    /** Hex MD5 of the scanned file, null when it could not be read. */
    public String md5;

    @Override
    public String toString() {
        return "ResultInfo{result=" + result + ", sPackage=" + sPackage + ", sThreatName=" + sThreatName
                + ", md5=" + md5 + "}";
    }
}

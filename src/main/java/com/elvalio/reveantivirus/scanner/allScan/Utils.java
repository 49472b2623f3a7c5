/*
 * Turns scanner result codes into readable text and picks a display color for that text; getResult
 * falls back to getErrorText for any code it does not treat as a verdict.
 */
package com.elvalio.reveantivirus.scanner.allScan;

import android.graphics.Color;

import com.bitdefender.scanner.ResultInfo;

public final class Utils {


    /**
     * Maps an error code to a fixed label; PhoneScanFragment skips -308 results, which this names
     * a stopped scan.
     */
    public static String getErrorText(int result) {
        switch (result){
            case 201:
                return "INVALID LICENSE KEY";

            case -201:
                return "CREATE REQUEST LICENSE STATUS";

            case -202:
                return "LICENSE BAD RESPONSE";

            case -300:
                return "INVALID INPUT PARAMETER";

            case -302:
                return "CANNOT PARSE PACKAGE";

            case -301:
                return "NO SUCH PACKAGE INSTALLED";

            case -303:
                return "INTERNAL PARSING ERROR";

            case -304:
                return "NOT A FILE";

            case -305:
                return "INVALID PATH";

            case -306:
                return "CANNOT PARSE DIR";

            case -307:
                return "INVALID SERVER ANSWER FORMAT";

            case -308:
                return "SCAN STOPPED";

            case -309:
                return "SCAN NOT INITIALIZED CORRECTLY";

            case -200:
                return "DIFF KEY LENGTH REQUIRED";

            case -203:
                return "INIT NOT COMPLETED";

            case -316:
                return "MALFORMED_SCAN_RESULT";

            case -318:
                return "STORAGE_PERM_NOT_GRANTED";

            // Unlisted codes keep their number, so -999 gives "error -999".
            default:
                return "error " + result;
        }
    }

    public static String getResult(final ResultInfo rInfo) {

        String resultText;

        // Codes 0, 1, 2, 4 and 8 are verdicts that embed the package and, except for clean, the
        // threat name.
        switch (rInfo.result) {
            case 1:
                resultText = "Package: " + rInfo.sPackage + " is INFECTED with " + rInfo.sThreatName;
                break;

            case 2:
                resultText = "Package: " + rInfo.sPackage + " is AGGRESSIVE ADWARE with " + rInfo.sThreatName;
                break;

            case 4:
                resultText = "Package: " + rInfo.sPackage + " is ADWARE with " + rInfo.sThreatName;
                break;

            case 0:
                resultText = "Package: " + rInfo.sPackage + " is CLEAN ";
                break;

            case 8:
                resultText = "Package: " + rInfo.sPackage + " is PUA (potentially unwanted apps) with " + rInfo.sThreatName;
                break;

            // Other codes are errors; the package prefix is added only when sPackage is non-null,
            // so -301 for package a.b gives "Package: a.b ERROR: NO SUCH PACKAGE INSTALLED".
            default: {
                resultText = (rInfo.sPackage != null ? "Package: " + rInfo.sPackage + " " : " ")
                        + "ERROR: " + getErrorText(rInfo.result);
            }
        }

        return resultText;
    }

    /**
     * Checks the words in a fixed order, so "AGGRESSIVE ADWARE" is yellow and PUA or ERROR text,
     * which matches none of them, is blue; the YELLOW default is always overwritten.
     */
    static public int getColor(String result) {
        int color = Color.YELLOW;

        if (result.contains("CLEAN")) {
            color = Color.WHITE;
        } else {
            if (result.contains("INFECTED")) {
                color = Color.RED;
            } else {
                if (result.contains("ADWARE")) {
                    color = Color.YELLOW;
                } else {
                    color = Color.BLUE;
                }
            }
        }
        return color;
    }


}

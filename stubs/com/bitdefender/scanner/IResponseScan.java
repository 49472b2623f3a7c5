// Stand-in for the Bitdefender scanner SDK (not served by any registry): the scan callback.
// Scanner calls both methods on the main thread.
package com.bitdefender.scanner;

import java.util.ArrayList;

public interface IResponseScan {

    /** state 1: one item analysed (data is its package or file path); state 2: progress in percent. */
    void ResponseScanInProgress(int state, String data, int progress);

    /** One ResultInfo per scanned item. */
    void ResponseScanFinished(ArrayList<ResultInfo> results);
}

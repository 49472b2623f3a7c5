package com.elvalio.reveantivirus.scanner.runningappScan.dto;

import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneScanDTO;

/**
 * One running-app scan; the fields are those of a phone scan.
 */
public class RunningScanDTO extends PhoneScanDTO {
}

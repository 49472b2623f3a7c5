package com.elvalio.reveantivirus.scanner.customScan.dto;

import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneScanDTO;

/**
 * One custom scan; the fields are those of a phone scan.
 */
public class CustomScanDTO extends PhoneScanDTO {
}

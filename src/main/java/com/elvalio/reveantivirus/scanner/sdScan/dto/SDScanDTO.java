package com.elvalio.reveantivirus.scanner.sdScan.dto;

import com.elvalio.reveantivirus.scanner.allScan.dto.PhoneScanDTO;

/**
 * One SD-card scan; the fields are those of a phone scan.
 */
public class SDScanDTO extends PhoneScanDTO {
}

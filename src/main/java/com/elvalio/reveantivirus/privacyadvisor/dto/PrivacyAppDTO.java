package com.elvalio.reveantivirus.privacyadvisor.dto;

import com.elvalio.reveantivirus.scanner.customScan.dto.AppListDTO;

/**
 * An installed app as the custom scan lists it, with its privacy score: the higher, the more
 * sensitive permissions it asks for. Sorts by app name.
 */
public class PrivacyAppDTO extends AppListDTO {
    double score;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}

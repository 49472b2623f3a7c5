package com.elvalio.reveantivirus.antitheft.util;

public class UpdateIntervals {
    static String[] code = {"6 hrs", "12 hrs", "24 hrs"};
}

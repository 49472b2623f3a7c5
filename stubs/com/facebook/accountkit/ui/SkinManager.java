// Stand-in for Facebook Account Kit (discontinued, not served by any registry): the look of the
// sign-in page, which the stand-in page does not use.
package com.facebook.accountkit.ui;

public final class SkinManager {

    public enum Skin {
        NONE
    }

    public SkinManager(Skin skin, int primaryColor) {
    }
}

/*
 * Launch options read by App; language is only consulted when none is saved locally, and
 * purchaseManager is replaced in debug mode.
 */
package com.soldatix.magnetter;

import com.badlogic.gdx.pay.PurchaseManager;
import com.soldatix.common.i18n.Language;

public class AppParams {
    public boolean debug = false;
    public FormFactor formFactor;
    public boolean pauseHandling = true;
    public boolean loadSounds = true;
    public boolean loadMusic = true;
    public Language language;
    public PurchaseManager purchaseManager;

    public enum FormFactor {
        PHONE,
        TABLET
    }

}

package com.soldatix.magnetter.common.scene2d.msgbox;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.gamescreen.Sounds;

/**
 * This class manages behavior of purchase actions (e.g. buying a new stuff for the price XX).
 * Note: MsgBox WILL BE CLOSED automatically IF you can afford a purchase OR MsgBox WILL STAY
 * OPENED if you can't afford it.
 */
public abstract class MsgButtonPurchaseAction extends MsgButtonAction {
    private final int price;
    private final Stage stage;

    public MsgButtonPurchaseAction(int price, Stage stage) {
        this.price = price;
        this.stage = stage;
    }

    @Override
    public void performAction() {
        // closeMsg is rewritten on every click, so it always reflects the latest funds check.
        if (App.inst().getMsgs().ensureSufficientFunds(stage, price)) {
            closeMsg = true;
            // The subclass hook runs before the purchase sound plays.
            onSufficientFunds();
            Sounds.playPurchaseSound(App.inst().getSounds());
        } else {
            closeMsg = false;
        }
    }

    protected abstract void onSufficientFunds();
}

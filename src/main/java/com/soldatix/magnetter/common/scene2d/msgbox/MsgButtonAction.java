/*
 * Button callback; closeMsg, read after performAction, decides whether the box closes.
 */
package com.soldatix.magnetter.common.scene2d.msgbox;

public abstract class MsgButtonAction {
    public boolean closeMsg = true;

    public abstract void performAction();
}

/*
 * Message-box action kinds, each carrying a fixed image name string that getImgName returns.
 */
package com.soldatix.magnetter.common.scene2d.msgbox;

public enum MsgActionImg {
    OK("msg_action_ok"),
    OK_BUY("msg_action_ok_buy"),
    NEXT("msg_action_next"),
    CANCEL("msg_action_cancel"),
    RETRY("msg_action_retry"),
    GAMBLE_HERO("msg_action_gamble_hero"),
    GAMBLE_SPELL("msg_action_gamble_spell"),
    PROGRESS_SCREEN("msg_action_progress_screen"),
    DEBUG("msg_action_debug");

    private String imgName;

    MsgActionImg(String imgName) {
        this.imgName = imgName;
    }

    public String getImgName() {
        return imgName;
    }
}

/*
 * Full-parent group found by NAME; setTransform(false) draws its children without a transform
 * matrix of its own.
 */
package com.soldatix.magnetter.common.scene2d.msgbox;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public class MsgHolderGroup extends WidgetGroup {
    public static final String NAME = "MsgHolderGroup";

    public MsgHolderGroup() {
        setName(NAME);
        setFillParent(true);
        setTransform(false);
    }

}

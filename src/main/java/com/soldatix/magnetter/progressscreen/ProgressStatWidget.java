/*
 * Single centred label showing the owned, available and closed slot counts on one line and the
 * overall percentage on the next. It is recomputed on each refreshData call, which the constructor
 * makes once and the scene repeats after progress events.
 */
package com.soldatix.magnetter.progressscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.data.progress.ProgressModelUtils;

public class ProgressStatWidget extends Label {

    public ProgressStatWidget(AssetManager assets) {
        super("", new LabelStyle(assets.get("fonts/nokia8.fnt", BitmapFont.class), Color.WHITE));

        setAlignment(Align.center);

        refreshData();
    }

    public void refreshData() {
        int slotsOwn = ProgressModelUtils.getOwnSlotsAmount();
        int slotsAvailable = ProgressModelUtils.getAvailableSlotsAmount();
        int slotsClosed = ProgressModelUtils.getClosedSlotsAmount();

        // Integer division truncates the owned share to a whole percentage, e.g. 3 owned of 7
        // total gives 300 / 7 = 42.
        int totalProgress = slotsOwn * 100 / (slotsOwn + slotsAvailable + slotsClosed);

        setText("\u2000" + slotsOwn + " \u2001" + slotsAvailable + " \u2002" + slotsClosed
                + "\n" + I18n.get("cmn_total_progress", totalProgress));
    }
}

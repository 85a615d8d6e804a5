/*
 * HorizontalGroup subclass that adds no behaviour; it lays out exactly like its parent.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;

public class HorizontalGroupExtended extends HorizontalGroup {
}

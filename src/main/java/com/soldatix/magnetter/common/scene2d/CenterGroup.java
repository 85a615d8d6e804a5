/*
 * Stacks its children on top of each other, each centred, and sizes itself to the largest child.
 * Widget children are first resized to their preferred size, while other actors keep their current
 * size. The result is stored as both preferred and minimum size, so a parent layout gets exactly
 * the bounding size. Layout reruns whenever children change.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public class CenterGroup extends WidgetGroup {
    private float prefWidth = 0f;
    private float prefHeight = 0f;

    public CenterGroup() {
        // With transform off, children are drawn without a matrix flush, and the group's own scale
        // and rotation are not applied to them.
        setTransform(false);
    }

    @Override
    public float getPrefWidth() {
        return prefWidth;
    }

    @Override
    public float getPrefHeight() {
        return prefHeight;
    }

    @Override
    public float getMinWidth() {
        return getPrefWidth();
    }

    @Override
    public float getMinHeight() {
        return getPrefHeight();
    }

    @Override
    public void layout() {
        super.layout();

        // Calculates the biggest pref size from children.
        float maxWidth = 0f;
        float maxHeight = 0f;
        for (Actor actor : getChildren()) {
            if (actor instanceof Widget) {
                Widget widget = (Widget) actor;
                widget.setSize(widget.getPrefWidth(), widget.getPrefHeight());
            }

            maxWidth = Math.max(maxWidth, actor.getWidth());
            maxHeight = Math.max(maxHeight, actor.getHeight());
        }
        prefWidth = maxWidth;
        prefHeight = maxHeight;
        // Sizing before the positioning loop makes getWidth and getHeight below use the new
        // bounds. For example, children of 100x40 and 60x80 give a 100x80 group, placed at (0, 20)
        // and (20, 0).
        setSize(maxWidth, maxHeight);

        for (Actor actor : getChildren()) {
            actor.setPosition(
                    0.5f * (getWidth() - actor.getWidth()),
                    0.5f * (getHeight() - actor.getHeight())
            );
        }
    }

    @Override
    protected void childrenChanged() {
        super.childrenChanged();
        // Lays out at once so the pref size is current before a parent next asks for it.
        layout();
    }
}

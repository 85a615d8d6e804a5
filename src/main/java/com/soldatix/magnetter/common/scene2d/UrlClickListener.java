/*
 * Click listener that hands its fixed URL to the platform's net module on every click, which opens
 * it.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class UrlClickListener extends ClickListener {

    private final String url;

    public UrlClickListener(String url) {
        this.url = url;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Gdx.net.openURI(url);
    }
}

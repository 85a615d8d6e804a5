/*
 * Builds a vertical stack of two toggle buttons, sound above music, that switch the SoundManager's
 * sound and music flags. Each button's checked state mirrors one flag. A ChangeListener pushes
 * user toggles into the manager, and validateCheckedState pulls the manager's flags back into the
 * buttons. animateAppear and animateDisappear fade the children in and out with a 0.1 s stagger.
 * They also set touchability so the buttons react only while shown.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.soldatix.magnetter.common.SoundManager;

public class AudioButtons extends VerticalGroup {

    private final SoundManager soundManager;
    private final Button btnSound;
    private final Button btnMusic;

    public AudioButtons(TextureAtlas atlas, final SoundManager soundManager) {
        this.soundManager = soundManager;

        space(5f);

        Button.ButtonStyle bsSound = new Button.ButtonStyle();
        // The checked drawable is the enabled image, so checked means sound on; up is shown when
        // off.
        bsSound.up = new TextureRegionDrawable(atlas.findRegion("sound_disabled"));
        bsSound.down = new TextureRegionDrawable(atlas.findRegion("sound_down"));
        bsSound.checked = new TextureRegionDrawable(atlas.findRegion("sound_enabled"));
        btnSound = new Button(bsSound);
        btnSound.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Reads the button after the toggle so the new state is passed on; this also runs
                // when validateCheckedState sets the state in code.
                boolean checked = btnSound.isChecked();
                soundManager.setSoundOn(checked);
            }
        });
        Scene2dUtils.addClickSound(btnSound);
        addActor(btnSound);

        Button.ButtonStyle bsMusic = new Button.ButtonStyle();
        bsMusic.up = new TextureRegionDrawable(atlas.findRegion("music_disabled"));
        bsMusic.down = new TextureRegionDrawable(atlas.findRegion("music_down"));
        bsMusic.checked = new TextureRegionDrawable(atlas.findRegion("music_enabled"));
        btnMusic = new Button(bsMusic);
        btnMusic.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                boolean checked = btnMusic.isChecked();
                soundManager.setMusicOn(checked);
            }
        });
        Scene2dUtils.addClickSound(btnMusic);
        addActor(btnMusic);

        // Runs last, after both listeners are attached, so syncing the buttons only writes back
        // values the manager already holds.
        validateCheckedState();
    }

    public void validateCheckedState() {
        btnMusic.setChecked(soundManager.isMusicOn());
        btnSound.setChecked(soundManager.isSoundOn());
    }

    public void animateAppear(float initialDelay) {
        setTouchable(Touchable.childrenOnly);

        float delay = initialDelay;
        SnapshotArray<Actor> children = getChildren();
        // Walks children from last to first, so music starts at initialDelay and sound 0.1 s
        // later; with initialDelay 0.5 the fades start at 0.5 and 0.6.
        for (int i = children.size - 1; i >= 0; i--) {
            Actor actor = children.get(i);
            // Alpha is zeroed at once so the buttons stay invisible during the delay instead of
            // showing before the fade.
            actor.getColor().a = 0f;

            // Drops any running fade from the opposite call so the two don't fight over alpha.
            actor.clearActions();
            actor.addAction(
                    Actions.delay(delay,
                            Actions.parallel(
                                    Actions.fadeIn(0.3f)
                            )
                    )
            );
            delay += 0.1f;
        }
    }

    public void animateDisappear() {
        setTouchable(Touchable.disabled);

        float delay = 0f;
        SnapshotArray<Actor> children = getChildren();
        // Goes first to last, the reverse of animateAppear: sound fades at 0 s and music at 0.1 s,
        // each over 0.3 s.
        for (int i = 0; i < children.size; i++) {
            Actor actor = children.get(i);

            actor.clearActions();
            actor.addAction(
                    Actions.delay(delay,
                            Actions.parallel(
                                    Actions.fadeOut(0.3f)
                            )
                    )
            );
            delay += 0.1f;
        }
    }
}

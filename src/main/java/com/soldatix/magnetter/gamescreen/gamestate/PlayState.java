/*
 * Sets up an active run. It fades the black hole effect out, puts the camera ahead of the hero,
 * installs the game input handler and applies boosts once at the start. An active ANKH boost
 * attaches an AnkhComponent to the hero and announces it, and an active BURST boost dispatches its
 * event. All boosts are then consumed, and the input handler is removed when the state ends.
 */
package com.soldatix.magnetter.gamescreen.gamestate;

import com.soldatix.magnetter.gamescreen.GameInputHandler;
import com.soldatix.magnetter.gamescreen.boosts.BoostType;
import com.soldatix.magnetter.gamescreen.boosts.BoostsModel;
import com.soldatix.magnetter.gamescreen.components.AnkhComponent;
import com.soldatix.magnetter.gamescreen.events.AnkhActivatedInfo;
import com.soldatix.magnetter.gamescreen.events.BlackHoleEffectInfo;
import com.soldatix.magnetter.gamescreen.events.CameraFollowModeInfo;
import com.soldatix.magnetter.gamescreen.events.PerformBurstBoostInfo;
import com.soldatix.magnetter.gamescreen.systems.CameraFollowHeroSystem;
import com.soldatix.magnetter.gamescreen.ui.InputPriorities;

class PlayState extends StateHandler {

    private GameInputHandler gameInputHandler;

    @Override
    protected void onStateBegin(StateManager.State prevState) {
        BlackHoleEffectInfo.dispatch(ctx, BlackHoleEffectInfo.Type.FADE_OUT);
        CameraFollowModeInfo.dispatch(ctx, CameraFollowHeroSystem.Mode.AHEAD);

        // Add input handler
        gameInputHandler = new GameInputHandler(ctx);
        ctx.getInput().addProcessor(gameInputHandler, InputPriorities.GAME_COMMON);

        // Apply boosts
        BoostsModel boostsModel = ctx.getBoostsModel();
        if (boostsModel.getInfo(BoostType.ANKH).isActive()) {
            ctx.getHero().add(ctx.getEngine().createComponent(AnkhComponent.class));
            AnkhActivatedInfo.dispatch(ctx);
        }

        if (boostsModel.getInfo(BoostType.BURST).isActive()) {
            PerformBurstBoostInfo.dispatch(ctx);
        }

        // Boosts are consumed after both checks, so each boost applies to this run only, and
        // isActive must be read before this call.
        boostsModel.consumeBoosts();
    }

    @Override
    protected void onStateEnd() {
        ctx.getInput().removeProcessor(gameInputHandler);
        gameInputHandler = null;
    }
}

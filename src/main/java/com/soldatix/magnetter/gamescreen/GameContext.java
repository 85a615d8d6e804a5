/*
 * Gives game-screen code a single point of access to the running game: the entity engine and
 * physics world, UI, sounds, spells, boosts, state, camera, saved data, input, time, events and
 * platform actions. It also exposes debug controls and game-flow operations. Input handlers use it
 * to reach systems and managers without holding them directly, for example GameInputHandler reads
 * heroControlSystem from getSystems() once at construction.
 */
package com.soldatix.magnetter.gamescreen;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.common.PrioritizedInputMultiplexer;
import com.soldatix.magnetter.common.eventmanager.EventManager;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectCache;
import com.soldatix.magnetter.data.GameDataProvider;
import com.soldatix.magnetter.external.ActionResolver;
import com.soldatix.magnetter.gamescreen.boosts.BoostsModel;
import com.soldatix.magnetter.gamescreen.common.Systems;
import com.soldatix.magnetter.gamescreen.common.Utils;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import com.soldatix.magnetter.gamescreen.session.SessionData;
import com.soldatix.magnetter.gamescreen.spells.SpellManager;
import com.soldatix.magnetter.gamescreen.systems.GameSoundManager;
import com.soldatix.magnetter.gamescreen.ui.GameUi;

public interface GameContext {

    /**
     * Entity and component factories. DebugInputHandler builds an AnkhComponent through
     * createComponent before attaching it to the hero.
     */
    Entity createEntity();
    <T extends Component> T createComponent(Class<T> componentType);
    void removeEntity(Entity entity);

    AssetManager getAssets();
    GameUi getGameUi();
    World getWorld();
    PooledEngine getEngine();
    Systems getSystems();
    GameSoundManager getSounds();
    Batch getBatch();
    SpellManager getSpellManager();
    BoostsModel getBoostsModel();
    StateManager getStateManager();
    CameraState getCamState();
    GameDataProvider getDataProvider();
    PrioritizedInputMultiplexer getInput();
    /**
     * The player-controlled entity. Debug code reads its spatial component and adds components and
     * actions to it.
     */
    Entity getHero();
    ParticleEffectCache getParticlesCache();
    Utils getUtils();
    TimeManager getTimeManager();
    EventManager getEventManager();
    SessionData getSessionData();

    ActionResolver getActionResolver();

    float getWorldWidth();
    float getWorldHeight();

    void reloadGame();
    /**
     * Debug time scale. DebugInputHandler sets 0 to freeze time, 1 for normal speed, and halves or
     * doubles the value in between.
     */
    void setDebugTimeFactor(float timeFactor);
    float getDebugTimeFactor();
    void setShowPauseMenuOnAppPause(boolean showPauseMenuOnAppPause);
    /**
     * Toggled by the D debug key.
     */
    void reverseDebugDestroyerMode();

    void switchSpeedMode();
    void finishTutorial(boolean showOutro);
    void toggleAnkh(boolean on);

    /**
     * Reports whether the ankh is currently active.
     */
    boolean isAnkhActivated();
}

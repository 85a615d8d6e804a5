/*
 * Creates the postcard holder and the no-cards view and adds both to the given parent. New
 * postcard events are forwarded to the holder. showCards() shows the holder when it has cards, and
 * otherwise the no-cards view.
 */
package com.soldatix.magnetter.gamescreen.ui.postcards;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.PostCardEventInfo;

public class PostCardController {
    private final PostCardHolder postCardHolder;
    private final NoCardsView noCardsView;

    public PostCardController(GameContext ctx, Group parent) {
        postCardHolder = new PostCardHolder(ctx);
        noCardsView = new NoCardsView(ctx);

        // The holder is added first, so the no-cards view draws above it.
        parent.addActor(postCardHolder);
        parent.addActor(noCardsView);
    }

    public void addPostCard(PostCardEventInfo info) {
        postCardHolder.addPostCard(info);
    }

    public void showCards() {
        if (postCardHolder.hasPostCards()) {
            postCardHolder.show();
        } else {
            noCardsView.show();
        }
    }
}

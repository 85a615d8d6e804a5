package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;

/**
 * Marks that an entity needs to be deleted when it goes out of the visible camera range.
 */
public class CamRangeDeletionComponent implements Component {
}

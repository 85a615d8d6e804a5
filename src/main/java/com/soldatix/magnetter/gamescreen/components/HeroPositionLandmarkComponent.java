/*
 * Field-less Ashley component that marks an entity by its presence alone.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;

public class HeroPositionLandmarkComponent implements Component {
}

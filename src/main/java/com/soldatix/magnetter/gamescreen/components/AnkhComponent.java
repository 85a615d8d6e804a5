/*
 * Field-less Ashley component; an entity carries it purely as a tag.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;

public class AnkhComponent implements Component {
}

/*
 * Pooled component holding a name that init sets, either explicitly or to the "<NO_NAME>"
 * placeholder; getName and toString read it back.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class InfoComponent implements Component, Pool.Poolable {
    private String name = "<NO_NAME>";

    public InfoComponent() {
    }

    public InfoComponent init() {
        this.name = "<NO_NAME>";
        return this;
    }

    public InfoComponent init(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    @Override
    public void reset() {
        this.name = null;
    }

    @Override
    public String toString() {
        // After reset nulls the name, toString falls back to Object's default class-name-and-hash
        // form instead of returning null.
        return name != null ? name : super.toString();
    }
}

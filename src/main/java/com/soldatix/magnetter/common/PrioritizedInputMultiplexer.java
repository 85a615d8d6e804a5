/*
 * Keeps a priority for each processor in a map beside the multiplexer's ordered list, and inserts
 * each new processor by walking that list. Touch events pass on only for pointers below
 * maxPointers; all other events go straight to InputMultiplexer.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Input multiplexer that asks processors with a lower priority value first, so the global handler at
 * Integer.MAX_VALUE is the last fallback; equal priorities keep the order they were added in. Touches with a pointer at or above the max pointer count are dropped.
 */
public class PrioritizedInputMultiplexer extends InputMultiplexer {

    private final ObjectIntMap<InputProcessor> priorities = new ObjectIntMap<>();
    private int maxPointers = Integer.MAX_VALUE;

    public void addProcessor(InputProcessor processor, int priority) {
        SnapshotArray<InputProcessor> processors = getProcessors();
        int index = 0;
        // The walk stops at the first processor with a higher value, so existing processors of
        // equal priority stay ahead. With priorities 0, 5 and MAX, adding another 5 gives index 2.
        // A processor added without a priority counts as 0.
        while (index < processors.size && priorities.get(processors.get(index), 0) <= priority) {
            index++;
        }
        priorities.put(processor, priority);
        addProcessor(index, processor);
    }

    @Override
    public void removeProcessor(InputProcessor processor) {
        super.removeProcessor(processor);
        // The priority is dropped along with the processor so the map does not keep it.
        priorities.remove(processor, 0);
    }

    public void setMaxPointers(int maxPointers) {
        this.maxPointers = maxPointers;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // A dropped touch returns false, so it counts as unhandled.
        return pointer < maxPointers && super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return pointer < maxPointers && super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return pointer < maxPointers && super.touchDragged(screenX, screenY, pointer);
    }
}

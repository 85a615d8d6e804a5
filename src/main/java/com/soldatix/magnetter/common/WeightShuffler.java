/*
 * Weighted picker that stores running totals rather than raw weights: weights[i] is the sum of the
 * weights of objects 0 to i, and weightSum equals the last total. get draws a number up to
 * weightSum and returns the first object whose total exceeds it. getOtherThan redraws on one side
 * of an excluded object, and next walks the objects in insertion order and wraps around. Remove
 * and changeWeight shift every total from the affected index onward.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

public class WeightShuffler<T> {
  private Array<T> objects;
  private FloatArray weights;
  private int nextIndex = 0;

  private float weightSum = 0f;

  public WeightShuffler() {
    objects = new Array<>();
    weights = new FloatArray();
  }

  public void add(T object, float weight) {
    objects.add(object);
    weightSum += weight;
    // Example: adding a with weight 2, then b with weight 3, stores totals 2 and 5, so draws below
    // 2 give a and draws from 2 up to 5 give b.
    weights.add(weightSum);
  }

  public void remove(T object) {
    int index = objects.indexOf(object, true);
    if (index == -1) {
    throw new IllegalStateException("You are trying to remove absent value");
    }
    float weight = weights.get(index);
    // The previous total minus this total is the negative of the removed object's own weight, e.g.
    // -3 for b above.
    float weightDif = (index > 0 ? weights.get(index - 1) : 0f) - weight;
    objects.removeIndex(index);
    weights.removeIndex(index);
    changeWeights(index, weightDif);
  }

  public void changeWeight(T object, float newWeight) {
    int index = objects.indexOf(object, true);
    if (index == -1) {
      throw new IllegalStateException("You are trying to remove absent value");
    }
    float weight = weights.get(index);
    // The object's own weight is this total minus the previous one; the difference to newWeight is
    // added to this total and every later one.
    float weightDif = newWeight - (weight - (index > 0 ? weights.get(index - 1) : 0f));
    changeWeights(index, weightDif);
  }

  private void changeWeights(int startIndex, float weightDif) {
    weightSum += weightDif;
    for (int i = startIndex; i < weights.size; i++) {
      float oldWeight = weights.get(i);
      weights.set(i, oldWeight + weightDif);
    }
  }

  public T get() {
    if (objects.size == 0) {
      return null;
    }

    T result;

    float random = MathUtils.random(weightSum);
    for (int i = 0; i < weights.size; i++) {
      if (random < weights.get(i)) {
        result = objects.get(i);
        return result;
      }
    }
    throw new RuntimeException("Wrong logic");
  }

  public void clear() {
    weightSum = 0f;
    objects.clear();
    weights.clear();
  }

  public T getOtherThan(T el) {
    if (objects.size == 0) {
      return null;
    }
    if (objects.size == 1 && objects.get(0) == el) {
      throw new RuntimeException("You can't use getOtherThan method with one element in collection");
    }

    T result;
    float random = MathUtils.random(weightSum);
    for (int i = 0; i < weights.size; i++) {
      if (random < weights.get(i)) {
        result = objects.get(i);
        if (result == el) {
          boolean fromLeft;
          if (i == 0) {
            fromLeft = false;
          } else if (i == weights.size - 1) {
            fromLeft = true;
          } else {
            // The left side is the total weight before the excluded object and the right side the
            // total after it. A side is chosen in proportion to those weights, then the draw is
            // repeated within that side only.
            float leftWeight = weights.get(i - 1);
            float rightWeight = weightSum - weights.get(i);
            if (MathUtils.random(leftWeight + rightWeight) < leftWeight) {
              fromLeft = true;
            } else {
              fromLeft = false;
            }
          }
          if (fromLeft) {
            random = MathUtils.random(weights.get(i - 1));
            for (int j = 0; j < i; j++) {
              if (random < weights.get(j)) {
                result = objects.get(j);
                return result;
              }
            }
          } else {
            // Draws between the excluded object's total and weightSum, a range that covers exactly
            // the totals of the later objects.
            random = MathUtils.random(weights.get(i), weightSum);
            for (int j = i + 1; j < weights.size; j++) {
              if (random < weights.get(j)) {
                result = objects.get(j);
                return result;
              }
            }
          }
        } else {
          return result;
        }
      }
    }
    throw new RuntimeException("Wrong logic");
  }

  public T next() {
    if (objects.size == 0) {
      throw new IllegalStateException("Collection is empty");
    }
    // The reset also covers a list that has shrunk after removals.
    if (nextIndex > objects.size - 1) {
      nextIndex = 0;
    }
    T result = objects.get(nextIndex);
    nextIndex++;
    return result;
  }

  public boolean isEmpty() {
    return objects.size == 0;
  }

  public boolean has(T el) {
    return objects.contains(el, true);
  }
}

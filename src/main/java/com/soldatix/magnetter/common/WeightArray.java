/*
 * Weighted random picker: each value is wrapped in a pooled container holding its weight.
 * weightSum tracks the total, so random draws one number in [0, weightSum] and walks the list
 * until the running sum passes it. Add, remove and clear keep weightSum and the pool in step, and
 * iteration runs over a fresh copy of the values.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Iterator;

public class WeightArray<T> implements Iterable<T> {

  public static final float DEFAULT_WEIGHT = 1f;

  private static class Container<T> implements Pool.Poolable {
    T value;
    float weight;

    public Container<T> init(T value, float weight) {
      this.value = value;
      this.weight = weight;
      return this;
    }

    @Override
    public void reset() {
      value = null;
      weight = 0f;
    }
  }

  private static class ContainerPool<T> extends Pool<Container<T>> {
    @Override
    protected Container<T> newObject() {
      return new Container<>();
    }
  }

  @SafeVarargs
  public static <T> WeightArray<T> with(T... values) {
    WeightArray<T> array = new WeightArray<>();
    array.addAll(values);
    return array;
  }

  private final ContainerPool<T> pool = new ContainerPool<>();
  /**
   * The array is unordered, so removing a value may move the last container into its slot; the
   * draw odds depend only on the weights.
   */
  private final Array<Container<T>> items = new Array<>(false, 16);

  private float weightSum;

  public T random() {
    if (items.size != 0) {
      T result = null;
      float curWight = 0f;
      // Example with weights 0.1 and 1: a draw of 0.05 keeps "1", because the running sum of 0.1
      // already exceeds it at the second check, while a draw of 0.5 moves on to "2".
      float targetWeight = MathUtils.random(weightSum);
      for (int i = 0; i < items.size; i++) {
        Container<T> container = items.get(i);
        // The check comes before the current weight is added, so the returned value is the last
        // one whose range starts at or below the target.
        if (curWight > targetWeight) {
          return result;
        } else {
          result = container.value;
          curWight += container.weight;
        }
      }
      return result;
    }
    return null;
  }

  public int size() {
    return items.size;
  }

  public T get(int index) {
    return items.get(index).value;
  }

  public Array<T> getAll() {
    Array<T> result = new Array<>(items.size);
    for (int i = 0; i < items.size; i++) {
      result.add(items.get(i).value);
    }
    return result;
  }

  public void add(T value) {
    add(value, DEFAULT_WEIGHT);
  }

  public void add(T value, float weight) {
    // Zero and negative weights are rejected, so every added value has a positive share of the
    // draw.
    if (weight <= 0f) {
      throw new IllegalArgumentException("Wight cannot be less then zero. Value: " + value);
    }
    Container<T> container = pool.obtain().init(value, weight);
    items.add(container);
    weightSum += weight;
  }

  public void addAll(Array<T> values) {
    for (int i = 0; i < values.size; i++) {
      add(values.get(i), DEFAULT_WEIGHT);
    }
  }

  @SafeVarargs
  public final void addAll(T... values) {
    for (int i = 0; i < values.length; i++) {
      add(values[i], DEFAULT_WEIGHT);
    }
  }

  public void remove(T value) {
    Container<T> container = findContainer(value);
    if (container != null) {
      items.removeValue(container, true);
      weightSum -= container.weight;
      pool.free(container);
    }
  }

  public void clear() {
    for (int i = 0; i < items.size; i++) {
      pool.free(items.get(i));
    }
    items.clear();
    weightSum = 0f;
  }

  @Override
  public Iterator<T> iterator() {
    return getAll().iterator();
  }

  private Container<T> findContainer(T value) {
    for (int i = 0; i < items.size; i++) {
      Container<T> container = items.get(i);
      // Values match by reference, and only the first matching container is removed, so a value
      // added twice keeps its other entry.
      if (container.value == value) {
        return container;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return items.toString();
  }

  public static void main(String[] args) {
    WeightArray<String> array = new WeightArray<>();
    array.add("1", 0.1f);
    array.add("2", 1f);
    for (int i = 0; i < 100; i++) {
      System.out.print(array.random());
    }
  }
}

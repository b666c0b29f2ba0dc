package prirevia.android.product.router.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * This class wraps a HashMap, and adds order key management.<br>
 * New key will be added to the end of key list. If key is existing, just update the value.
 * The program can get the value by insertion order of key.
 *
 * @param <K> The key of the map.
 * @param <V> The value of the map.
 */
public class XHashMap<K, V> implements Serializable
{
  public static final long serialVersionUID = 20101025L;
  private HashMap<K, V> map;
  /**
   * Null, together with map, until the first put. Each key in map appears here exactly once, in
   * the order it was first put.
   */
  private Vector<K> orderedKeys;

  /**
   * Removes all keys and values
   */
  public void clear()
  {
    // Keeps the emptied map object. The next put sees the null key list and creates fresh
    // structures.
    orderedKeys = null;
    if (map != null)
    {
      map.clear();
    }
  }

  /**
   * Get the value from key
   */
  public V get(Object key)
  {
    return map == null ? null : map.get(key);
  }

  public synchronized V getByOrder(int order)
  {
    V result = null;
    if (orderedKeys != null && !orderedKeys.isEmpty())
    {
      // order must be in 0 to size() - 1, or Vector throws. Returns null when there are no keys.
      K key = orderedKeys.get(order);
      result = map.get(key);
    }
    return result;
  }

  public synchronized V getLast()
  {
    V result = null;
    if (orderedKeys != null && !orderedKeys.isEmpty())
    {
      // Last in first-insertion order; updating an existing key does not move it.
      K key = orderedKeys.get(orderedKeys.size() - 1);
      result = map.get(key);
    }
    return result;
  }

  /**
   * Return the raw object of orderedKeys, not a copy.
   */
  public Vector<K> getOrderedKeys()
  {
    // Null before the first put and after clear.
    return orderedKeys;
  }

  public boolean isEmpty()
  {
    return map != null ? map.isEmpty() : true;
  }

  public Set<K> keySet()
  {
    // Null, not an empty set, when nothing has been put.
    return map != null ? map.keySet() : null;
  }

  public V put(K key, V value)
  {
    // The first put creates both structures and records its key.
    if (orderedKeys == null)
    {
      orderedKeys = new Vector<K>();
      orderedKeys.add(key);
      map = new HashMap<K, V>();
    }
    else if ( !map.containsKey(key))
      orderedKeys.add(key);
    // Re-putting an existing key keeps its original position. Returns the previous value, or null.
    return map.put(key, value);
  }

  /**
   * Remove last key and its value, and return whether anything was removed.
   * Caution: If there is no key, it will not have any effect.
   */
  public synchronized boolean removeLast()
  {
    boolean result = false;
    if (orderedKeys != null && !orderedKeys.isEmpty())
    {
      // Removes the newest key by first insertion, not the most recently updated one.
      K key = orderedKeys.remove(orderedKeys.size() - 1);
      map.remove(key);
      result = true;
    }
    return result;
  }

  public void show()
  {
    // Also true after clear, so the key list is never walked while it is null.
    if (isEmpty())
      System.out.println("empty");
    else
    {
      for (K key : orderedKeys)
      {
        System.out.println("  " + key + "->" + map.get(key));
      }
    }
  }

  public int size()
  {
    return map != null ? map.size() : 0;
  }

  public Collection<V> values()
  {
    return map != null ? map.values() : null;
  }
}

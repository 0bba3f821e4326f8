package com.gartaro.langutil.collections;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A AbstractMap implementation which is a delta from a parent Map. It is
 * possible to add and remove entries, and in addition it is also possible to
 * specify that an entry should be an overridden value over the parent map
 * value as a more derived (sub) type.
 * <p>
 * 
 * For example, a parent Map may have integer keys and string values -
 * <code>Map&lt;java.lang.Integer, java.lang.String&gt;</code>. If you would
 * like to store a more specific implementation of the value (in the event
 * that an integer key exists in the parent Map) you can use a
 * DerivedTypeDeltaMap
 * <code> DerivedTypeDeltaMap&lt;Integer, String, NumberFormattedString&gt; derivedMap = new DerivedTypeDeltaMap&lt;Integer, String, NumberFormattedString&gt; ( parentMap );</code>
 * Where, in this example, 
 * <code>NumberFormattedString</code> is 
 * a subtype of <code>String</code> that provides some more specific
 * behavior.
 * <p>
 * 
 * Usage notes: Try not to use the parent map directly on the underlying
 * DerivedTypeDeltaMap, or unpredictable results may occur. Also, all references
 * to the DerivedTypeDeltaMap should be discarded after the parent map has been
 * modified. Finally, note that null values are not handled correctly.
 * 
 * <p> The getOverriddenValue method, given a key, returns the more derived
 * value set onto that key, if available.
 * 
 * 
 * @param <K>
 *            The Map key type.
 * @param <V>
 *            The base class of the parent map value.
 * @param <R>
 *            The more specific (sub) type of V.
 * 
 * @see #getOverriddenValue(Object)
 */
public class DerivedTypeDeltaMap<K, V, R extends V> extends
		AbstractMap<K, V> {

	/**
	 * Rules kept between the four fields: a key sits in at most one of replacedValues,
	 * additionalValues and removedKeys. Replaced and removed keys exist in originalValues;
	 * additional keys do not.
	 */
	private Map<K, V> originalValues;
	private Map<K, R> replacedValues; // replaced by more derived values
	private Map<K, R> additionalValues; // new additional values set
	private Set<K> removedKeys;

	private transient EntrySet entrySet;

	/**
	 * The parent is only read, through a wrapper under the IMMUTABLE policy; every change is
	 * recorded in the three delta collections instead.
	 */
	public DerivedTypeDeltaMap(final Map<? extends K, ? extends V> original) {
		this.originalValues = MapModificationControl.wrap(original,
				MapModificationPolicy.IMMUTABLE);
		this.replacedValues = CollectionsFactory.newHashMap();
		this.additionalValues = CollectionsFactory.newHashMap();
		this.removedKeys = new HashSet();
	}
	
	/**
	 * Leaves every field null; the object is usable only after add(target, extra) assigns them.
	 */
	protected DerivedTypeDeltaMap ()
	{
	  //fields are set by add
	}

	/**
	 * Replaced keys need no check of their own, because they are also in the parent.
	 */
	public boolean containsKey(final Object key) {
		if (additionalValues.containsKey(key))
			return true;
		else if (removedKeys.contains(key)) {
			return false;
		} else if (originalValues.containsKey(key))
			return true;
		else
			return false;
	}

	/**
	 * Replacements are checked before the parent, so a replaced key yields the derived value.
	 * Removed keys yield null even though the parent still holds them.
	 */
	public V get(final Object key) {
		if (replacedValues.containsKey(key)) {
			return replacedValues.get(key);
		} else if (additionalValues.containsKey(key)) {
			return additionalValues.get(key);
		} else if (removedKeys.contains(key)) {
			return null;
		} else {
			return originalValues.get(key);
		}
	}

	public V put(K key, V value) {
		throw new UnsupportedOperationException(
				"put is not type safe; use safePut");
	}
	
	public void putAll(Map<? extends K, ? extends V> t) {
		throw new UnsupportedOperationException(
				"putAll is not type safe; use safePutAll");
	}

	/**
	 * Returns the value the key had in this view, or null when it had none. A removed parent key
	 * comes back as a replacement rather than an addition, so additional keys stay out of the
	 * parent.
	 */
	public V safePut(final K key, R value) {
		if (removedKeys.contains(key)) {
			assert originalValues.containsKey(key)
					&& !replacedValues.containsKey(key)
					&& !additionalValues.containsKey(key);
			removedKeys.remove(key);
			replacedValues.put(key, value);
			return null;
		} else if (replacedValues.containsKey(key)) {
			assert originalValues.containsKey(key)
					&& !additionalValues.containsKey(key);
			return replacedValues.put(key, value);
		} else if (additionalValues.containsKey(key)) {
			assert !originalValues.containsKey(key);
			return additionalValues.put(key, value);
		} else if (originalValues.containsKey(key)) {
			// The parent keeps its value; the old value returned is read from it.
			replacedValues.put(key, value);
			return originalValues.get(key);
		} else {
			return additionalValues.put(key, value);
		}
	}
	
	public void safePutAll (Map <? extends K, ? extends R> t){
	  Iterator <? extends Map.Entry <? extends K, ? extends R>> i = 
	    t.entrySet().iterator();
	  while(i.hasNext()){
	    Map.Entry<? extends K, ? extends R> e = i.next();
	    safePut(e.getKey(), e.getValue());
	  }
	}

	/**
	 * Returns the value the key had in this view. A replaced key is also marked removed so the
	 * parent's value stays hidden. An additional key is simply dropped, because the parent never
	 * had it.
	 */
	public V remove(final Object key) {
		if (removedKeys.contains(key)) {
			assert originalValues.containsKey(key)
					&& !replacedValues.containsKey(key)
					&& !additionalValues.containsKey(key);
			return null;
		} else if (replacedValues.containsKey(key)) {
			assert originalValues.containsKey(key)
					&& !additionalValues.containsKey(key);
			removedKeys.add((K) key);
			return replacedValues.remove(key);
		} else if (additionalValues.containsKey(key)) {
			assert !originalValues.containsKey(key);
			return additionalValues.remove(key);
		} else if (originalValues.containsKey(key)) {
			removedKeys.add((K) key);
			return originalValues.get(key);
		} else {
			return null;
		}
	}

	public Set<Map.Entry<K, V>> entrySet() {
		if (entrySet == null) {
			entrySet = new EntrySet();
		}
		return entrySet;
	}

	/**
	 * Yields parent entries that are neither removed nor replaced, then the replacements, then the
	 * additions. The field invariants keep any key from appearing twice.
	 */
	private class EntrySet extends AbstractSet {
		public Iterator iterator() {
			return new Iterator() {
				private Iterator<Map.Entry<K, V>> originalIterator;
				private Iterator<Map.Entry<K, R>> replacedIterator;
				private Iterator<Map.Entry<K, R>> additionalIterator;

				private Map.Entry<K, ? extends V> next;
				private Map.Entry<K, ? extends V> current;

				{
					originalIterator = originalValues.entrySet().iterator();
					replacedIterator = replacedValues.entrySet().iterator();
					additionalIterator = additionalValues.entrySet()
							.iterator();
				}

				public boolean hasNext() {
					// The found entry is cached in next, so repeated hasNext calls do not advance.
					while (next == null && originalIterator.hasNext()) {
						next = originalIterator.next();
						if (removedKeys.contains(next.getKey())
								|| replacedValues.containsKey(next.getKey())) {
							next = null;
						}
					}

					if (next == null && replacedIterator.hasNext()) {
						next = replacedIterator.next();
					}
					if (next == null && additionalIterator.hasNext()) {
						next = additionalIterator.next();
					}
					if (next != null) {
						return true;
					} else {
						return false;
					}
				}

				public Object next() {
					if (hasNext()) {
						current = next;
						next = null;
						return current;
					} else
						throw new NoSuchElementException();
				}

				public void remove() {
					throw new UnsupportedOperationException();
				}
			};
		}

		/**
		 * Replaced keys are counted once, through the parent. Example: 5 parent entries, 2
		 * removed, 1 replaced and 3 added gives 5 + 3 - 2 = 6.
		 */
		public int size() {
			return originalValues.size() + additionalValues.size()
					- removedKeys.size();
		}
	}

	/**
	 * This getter and the two below return the live internal collections, not copies.
	 */
	public Map<K, R> getReplacedValues() {
		return replacedValues;
	}

	public Map<K, R> getAdditionalValues() {
		return additionalValues;
	}

	public Set<K> getRemovedKeys() {
		return removedKeys;
	}

	/**
	 * Looks only at the delta, so it returns null for removed keys and for keys served by the
	 * parent alone. The containsKey check keeps a stored null replacement from falling through to
	 * the additions.
	 */
	public R getOverriddenValue(final K key) {
		R rc = replacedValues.get(key);
		if (rc == null && !replacedValues.containsKey(key)) {
			rc = additionalValues.get(key);
		}
		return rc;
	}

	/**
	 * Reads the parent directly, even for keys that are removed or replaced here.
	 */
	public V getOriginalValue(final K key) {
		return originalValues.get(key);
	}
	
	/**
	 * Combines the extra difference map onto this map.
	 */
	public DerivedTypeDeltaMap <K, V, R> add (
      DerivedTypeDeltaMap <K, V, R> extra)
	{
	  // add(target, extra) fills the fields; neither this map nor extra is changed.
	  DerivedTypeDeltaMap <K, V, R> rc = new DerivedTypeDeltaMap ();
	  add(rc, extra);
	  return rc;
	}
	
	
	protected void add (
	    DerivedTypeDeltaMap <K, V, R> target,
	      DerivedTypeDeltaMap <K, V, R> extra )
	{
    
	  // extra must be a delta whose parent is this map itself, so that its keys are relative to
	  // this view.
	  if (this != MapModificationControl.unwrap(extra.originalValues))
	    throw new IllegalArgumentException(
	        "extra must be based off of this to combine");
	  
	  // Works on copies so that this map's own delta stays unchanged.
	  Map <K, R> newReplacedValues = CollectionsFactory.newHashMap(
	      this.replacedValues);
	  Map <K, R> newAdditionalValues = CollectionsFactory.newHashMap(
	      this.additionalValues);
	  Set <K> newRemovedKeys = CollectionsFactory.newHashSet(this.removedKeys);
	  
	  //only set when assertions are enabled
	  boolean isAsserting = false;
	  // The assignment inside the assert runs only when assertions are enabled, and that switches
	  // on the checks below.
	  assert isAsserting = true;
	  if (isAsserting)
	  {
	    for (K additionalKey : extra.additionalValues.keySet())
	      assert !this.containsKey(additionalKey);
	    for (K replacedKey : extra.replacedValues.keySet())
	      assert this.containsKey(replacedKey);
	    for (Object removedKey : extra.removedKeys)
	      assert this.containsKey(removedKey);
	  }
	  
	  //drop the replaced values whose keys were removed in extra
	  newReplacedValues.keySet().removeAll(extra.removedKeys);
	  
	  //keys removed in extra: drop them from the additional values,
	  //or, if they were not additional, mark them as removed
	  for (K key : extra.removedKeys)
	  {
	    // A key that extra removes and that was one of this map's additions disappears entirely.
	    // Any other such key must be a parent key and is marked removed.
	    if (newAdditionalValues.remove(key) == null)
	      newRemovedKeys.add(key);
	    
	  }
	  
	  //looking at the replacements now
	  for (Map.Entry <K,R> entry : extra.replacedValues.entrySet()){
	    K key = entry.getKey();
	    assert !removedKeys.contains(key);
	    // A replacement of one of this map's additions stays an addition, since the parent lacks
	    // the key.
	    if (additionalValues.containsKey(key))
	    {
	      assert !originalValues.containsKey(key);
	      newAdditionalValues.put(key, entry.getValue());
	    } else {
	      newReplacedValues.put(key, entry.getValue());
	    }
	  }
	  
	  //looking at the additionals now
	  for (Map.Entry <K,R> entry : extra.additionalValues.entrySet())
	  {
	    // Example: the parent is {1=a}, this map removes 1, and extra adds 1=b. The result has
	    // replaced {1=b} and no removed keys.
	    K key = entry.getKey();
	    assert !replacedValues.keySet().contains(key);
	    assert !additionalValues.keySet().contains(key);
	    
	    //if trying to add an additional, but we removed exactly that item,
	    //then it's really a more replaced value
	    if (newRemovedKeys.remove(key))
	    {
	      assert originalValues.containsKey(key);
	      newReplacedValues.put(key, entry.getValue());
	    } else {
	      newAdditionalValues.put(key, entry.getValue());
	    }
	  }
	  
	  // Fields are assigned only after all merging, so target is untouched if an assertion fails
	  // midway.
	  target.originalValues = this.originalValues;
	  target.replacedValues = newReplacedValues;
	  target.additionalValues = newAdditionalValues;
	  target.removedKeys = newRemovedKeys;
	  
	}
	
	/**
	 * Only the delta is inspected, so a put that restores a parent value still counts as a change.
	 */
	public boolean hasChanges(){ 
	  if(this.additionalValues.size() == 0 && this.replacedValues.size() == 0 
	      && this.removedKeys.size() == 0)
	    return false;
	  else
	    return true;	
	}


}

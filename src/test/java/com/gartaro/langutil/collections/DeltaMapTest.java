/*
 * Exercises delta maps and modification control over a two-entry parent of Number values.
 * DerivedTypeDeltaMap is checked for safePut, remove and re-adding a removed key, for the views of
 * replaced, added and removed entries, and for combining a delta built on another delta with add.
 * DeltaMap's plain put and remove are checked to leave the parent untouched.
 * MapModificationControl is checked with the IMMUTABLE policy and with a policy that allows only
 * put.
 */
package com.gartaro.langutil.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class DeltaMapTest {

    /**
     * Builds a new map on each call, so assertEquals(parent(), parent) compares against an
     * untouched copy and proves the delta never wrote to the parent.
     */
    private static Map<String, Number> parent() {
        Map<String, Number> parent = new HashMap<String, Number>();
        parent.put("a", 1.5);
        parent.put("b", 2.5);
        return parent;
    }

    @Test
    public void derivedTypeDeltaMapAppliesChangesOverItsParent() {
        Map<String, Number> parent = parent();
        // Explicit type arguments set Integer as the override type while the parent's values stay
        // Number.
        DerivedTypeDeltaMap<String, Number, Integer> delta = CollectionsFactory.<String, Number, Integer>newDualTypeDeltaMap(parent);
        assertFalse(delta.hasChanges());

        // safePut returns the parent's previous value 1.5 for "a" and null for the new key "c";
        // remove hands back the hidden 2.5.
        assertEquals(1.5, delta.safePut("a", 10));
        assertNull(delta.safePut("c", 30));
        assertEquals(2.5, delta.remove("b"));

        assertTrue(delta.hasChanges());
        assertEquals(10, delta.get("a"));
        assertEquals(30, delta.get("c"));
        assertNull(delta.get("b"));
        assertFalse(delta.containsKey("b"));
        // Two keys remain: "a" with its override and the added "c", while "b" is hidden.
        assertEquals(2, delta.size());
        Map<String, Number> expected = new HashMap<String, Number>();
        expected.put("a", 10);
        expected.put("c", 30);
        assertEquals(expected.entrySet(), delta.entrySet());
        // getOverriddenValue gives the override for "a" and null for the removed "b", while
        // getOriginalValue still reads the parent's 2.5.
        assertEquals(Integer.valueOf(10), delta.getOverriddenValue("a"));
        assertNull(delta.getOverriddenValue("b"));
        assertEquals(2.5, delta.getOriginalValue("b"));

        // A removed parent key put again comes back as a replacement.
        assertNull(delta.safePut("b", 20));
        assertEquals(20, delta.get("b"));
        assertTrue(delta.getReplacedValues().containsKey("b"));
        assertTrue(delta.getRemovedKeys().isEmpty());

        // On this type a plain put throws UnsupportedOperationException; only safePut writes here.
        try {
            delta.put("d", 4);
            fail();
        } catch (UnsupportedOperationException expected2) {
        }
        assertEquals(parent(), parent);
    }

    @Test
    public void addCombinesADeltaBasedOnThisOne() {
        // base over the parent is {b=2.5, c=30} after adding c and removing a.
        DerivedTypeDeltaMap<String, Number, Integer> base = CollectionsFactory.<String, Number, Integer>newDualTypeDeltaMap(parent());
        base.safePut("c", 30);
        base.remove("a");
        // extra is built on base and brings back a=10, hides c and sets b=20, so it reads {a=10,
        // b=20}.
        DerivedTypeDeltaMap<String, Number, Integer> extra = new DerivedTypeDeltaMap<String, Number, Integer>(base);
        extra.safePut("a", 10);
        extra.remove("c");
        extra.safePut("b", 20);

        // Measured against the original parent, a and b are both replacements, c was added and
        // then removed, and no parent key is gone, so both the removed-key and added-value views
        // are empty.
        DerivedTypeDeltaMap<String, Number, Integer> combined = base.add(extra);
        Map<String, Number> expected = new HashMap<String, Number>();
        expected.put("a", 10);
        expected.put("b", 20);
        assertEquals(expected, combined);
        assertTrue(combined.getRemovedKeys().isEmpty());
        assertTrue(combined.getAdditionalValues().isEmpty());
        // Combining returns a new map; base still holds its two keys and c=30.
        assertEquals(2, base.size());
        assertEquals(30, base.get("c"));

        try {
            // This delta is built over a different parent, not over base, and add refuses it with
            // IllegalArgumentException.
            base.add(CollectionsFactory.<String, Number, Integer>newDualTypeDeltaMap(parent()));
            fail();
        } catch (IllegalArgumentException expected2) {
        }
    }

    @Test
    public void deltaMapPutAndRemoveLeaveTheParentAlone() {
        Map<String, Number> parent = parent();
        DeltaMap<String, Number> delta = CollectionsFactory.newDeltaMap(parent);
        // DeltaMap's put accepts the parent's value type and returns the parent's previous value
        // 1.5.
        assertEquals(1.5, delta.put("a", 7));
        assertNull(delta.put("z", 9));
        assertEquals(2.5, delta.remove("b"));
        Map<String, Number> expected = new HashMap<String, Number>();
        expected.put("a", 7);
        expected.put("z", 9);
        assertEquals(expected, delta);
        assertEquals(parent(), parent);
    }

    @Test
    public void mapModificationControlEnforcesItsPolicy() {
        // IMMUTABLE refuses each of put, putAll, remove and clear, while get still reads through.
        Map<String, Number> immutable = MapModificationControl.wrap(parent(), MapModificationPolicy.IMMUTABLE);
        assertEquals(2.5, immutable.get("b"));
        try {
            immutable.put("a", 1);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            immutable.putAll(parent());
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            immutable.remove("a");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            immutable.clear();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        // After all four refusals the contents still equal a fresh parent.
        assertEquals(parent(), immutable);

        Map<String, Number> wrapped = parent();
        // The only change this policy allows is put.
        Map<String, Number> putOnly = MapModificationControl.wrap(wrapped, new MapModificationPolicy() {
            public boolean canRemoveKey(Object obj) {
                return false;
            }

            public boolean canPut(Object obj) {
                return true;
            }

            public boolean canPutAll(Set keys) {
                return false;
            }

            public boolean canClear() {
                return false;
            }
        });
        // put returns the old 1.5 and writes into the wrapped map itself.
        assertEquals(1.5, putOnly.put("a", 1));
        assertEquals(1, wrapped.get("a"));
        // unwrap hands back the very instance that was wrapped, so an identity compare holds.
        assertTrue(wrapped == MapModificationControl.unwrap(putOnly));
    }
}

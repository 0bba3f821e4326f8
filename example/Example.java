/*
 * Groups six words by length with CollectionsFactory.buildMapOfLists, stores each word's length in
 * an ObjectObjectHashMap, then lays a DeltaMap over a small parent map and prints both, so a
 * reader sees each utility's result side by side.
 */
import com.gartaro.langutil.collections.CollectionsFactory;
import com.gartaro.langutil.collections.DeltaMap;
import com.gartaro.langutil.collections.primitive.ObjectObjectHashMap;
import com.gartaro.langutil.templates.UnaryFunction;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Uses the library as a caller would and prints what it got.
 */
public class Example {

    public static void main(String[] args) {
        List<String> words = Arrays.asList("map", "set", "list", "tree", "hash", "queue");
        // With these words, key 3 collects map and set, key 4 collects list, tree and hash, and
        // key 5 collects queue.
        Map<Integer, List<String>> byLength = CollectionsFactory.buildMapOfLists(words,
                new UnaryFunction<String, Integer, RuntimeException>() {
                    public Integer execute(String word) {
                        return word.length();
                    }
                });
        System.out.println("words by length: " + byLength);

        ObjectObjectHashMap<String, Integer> lengths = new ObjectObjectHashMap<String, Integer>();
        for (String word : words) {
            lengths.put(word, word.length());
        }
        // All six words are distinct, so the map holds 6 keys, and "queue" maps to 5.
        System.out.println("hash map: " + lengths.size() + " keys, length of queue = " + lengths.get("queue"));

        Map<String, Integer> parent = CollectionsFactory.newHashMap();
        parent.put("a", 1);
        parent.put("b", 2);
        // The delta replaces b with 20, adds c and hides a; DeltaMapTest expects such changes
        // never to reach the parent, which keeps a=1 and b=2.
        DeltaMap<String, Integer> delta = CollectionsFactory.newDeltaMap(parent);
        delta.put("b", 20);
        delta.put("c", 3);
        delta.remove("a");
        System.out.println("delta map: " + CollectionsFactory.newTreeMap(delta) + " over parent " + CollectionsFactory.newTreeMap(parent));
    }
}

package qi;

// Counts the ids in the given array that lie in [low, high); the store and mode are not read.
public final class BinaryUtils {
    public static int collectFilteredIds(int mode, JsonStore2 store, int low, int high, int[] ids) {
        int count = 0;
        for (int id : ids) {
            if (id >= low && id < high) {
                count++;
            }
        }
        return count;
    }
}

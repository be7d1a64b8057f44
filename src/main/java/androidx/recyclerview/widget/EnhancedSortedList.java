package androidx.recyclerview.widget;

/**
 * SortedList that can also find an item by identity (the callback's areItemsTheSame) with a linear
 * scan, for items whose sort key changed so that the binary search of indexOf cannot find them.
 */
public class EnhancedSortedList<T> extends SortedList<T> {

    private final SortedList.Callback<T> _callback;

    public EnhancedSortedList(Class<T> klass, SortedList.Callback<T> callback) {
        super(klass, callback);

        _callback = callback;
    }

    /**
     * @return the index of the item the callback holds for the same as the given one, or -1.
     */
    public int findSameItemLinearSearch(T item) {
        for (int i = 0; i < size(); i++) {
            if (_callback.areItemsTheSame(get(i), item)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Callback base for an EnhancedSortedList.
     */
    public abstract static class Callback<T2> extends SortedList.Callback<T2> {
    }
}

/*
 * Orders OrderedItem values by casting both arguments and delegating to ItemOrdering.compareItems;
 * other argument types throw ClassCastException.
 */
package unnamed;

import java.util.Comparator;

public final class ItemComparator implements Comparator {

    public ItemComparator() {
    }

    @Override
    public final int compare(Object p1, Object p2) {
        OrderedItem a = (OrderedItem) p1;
        OrderedItem b = (OrderedItem) p2;
        return ItemOrdering.compareItems(a, b);

    }

    public ItemComparator(int i) {
    }
}

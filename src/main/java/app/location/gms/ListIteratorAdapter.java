package app.location.gms;

import java.util.List;

/**
 * List iterator over List; its size is fixed when the iterator is created.
 */
public final class ListIteratorAdapter extends IndexedIterator {
    public final List list;

    public ListIteratorAdapter(List simpleList, int index) {
        super(simpleList.size(), index);
        this.list = simpleList;
    }

    @Override
    public final Object elementAt(int index) {
        return this.list.get(index);
    }
}

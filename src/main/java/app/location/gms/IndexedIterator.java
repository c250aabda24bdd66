/*
 * Bidirectional iterator that keeps a cursor between 0 and size and leaves element lookup to
 * subclasses through elementAt. next reads at the cursor and then advances it, while previous
 * steps back and then reads. So a next followed by a previous returns the same element twice.
 */
package app.location.gms;

import com.google.android.gms.internal.location.zzfa;

import java.util.NoSuchElementException;

public abstract class IndexedIterator extends zzfa {
    public int index;
    public final int size;

    public IndexedIterator(int size, int index) {
        // The cursor may equal size, which places it after the last element. With size 3 and index
        // 3, hasNext is false and previous returns elementAt(2).
        if (index >= 0 && index <= size) {
            this.size = size;
            this.index = index;
            return;
        }

        throw new IndexOutOfBoundsException();
    }

    public abstract Object elementAt(int index);

    @Override
    public final boolean hasNext() {
        return index < size;
    }

    @Override
    public final boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        return elementAt(index++);
    }

    @Override
    public final int nextIndex() {
        return index;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) throw new NoSuchElementException();
        return elementAt(--index);
    }

    @Override
    public final int previousIndex() {
        // Returns -1 when the cursor is at the start.
        return index - 1;
    }
}

package util.collect.list;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list that grows as entries are added and hands out read-only views of itself.
 */
public class GrowableList<E> extends AbstractList<E> {

    private final List<E> items;

    public GrowableList() {
        this(new ArrayList<E>());
    }

    private GrowableList(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        items.add(index, element);
    }

    @Override
    public E remove(int index) {
        return items.remove(index);
    }

    /**
     * @return a view of this list that refuses every change
     */
    public GrowableList<E> asReadOnly() {
        return new GrowableList<E>(Collections.unmodifiableList(items));
    }
}

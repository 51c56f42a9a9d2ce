/*
 * Presents a SortedSet as a Swing list model while also acting as that set. Reads and queries pass
 * straight to the wrapped set. Each mutating call that actually changes the set fires a
 * contents-changed event covering index 0 through the new size, so an attached JList repaints. The
 * set can be swapped with setBacking, and refresh re-notifies listeners after the set was changed
 * by other means.
 */
package util.ui;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;

import javax.swing.AbstractListModel;

/**
 * A list model that modifies and updates the data in some collection.
 */
public class BackedSortedSetModel<E> extends AbstractListModel implements SortedSet<E>
{
    /**
     * The set that every call delegates to; its iteration order is the order the list view shows.
     */
    private SortedSet<E> backing;

    public void setBacking(SortedSet<E> backing)
    {
        this.backing = backing;
        fireContentsChanged(this, 0, this.size());
    }

    public BackedSortedSetModel(SortedSet<E> backing)
    {
        this.backing = backing;
    }

    public void refresh()
    {
        fireContentsChanged(this, 0, this.size());
    }
    
    /**
     * Walks the iterator idx + 1 steps, so lookup time grows with idx. For a set of three
     * elements, idx 1 returns the second element. An idx past the end returns the last element,
     * and a negative idx or an empty set yields null.
     */
    public Object getElementAt(int idx)
    {
        Object obj = null;
        Iterator<E> iter = backing.iterator();
        for (int i = 0; i <= idx && iter.hasNext(); i++)
        {
            obj = iter.next();
        }
        return obj;
    }

    /**
     * Redundant. use {@link size} instead
     */
    public int getSize()
    {
        return backing.size();
    }

    public boolean add(E e)
    {
        // The event fires only when the set reports a change, so adding a duplicate leaves
        // listeners unnotified.
        if (backing.add(e))
        {
            fireContentsChanged(this, 0, this.size());
            return true;
        }
        return false;
    }
    
    public boolean addAll(Collection<? extends E> c)
    {
        if (backing.addAll(c))
        {
            fireContentsChanged(this, 0, this.size());
            return true;
        }
        return false;
    }

    public void clear()
    {
        backing.clear();
        fireContentsChanged(this, 0, this.size());
    }

    public boolean contains(Object o)
    {
        return backing.contains(o);
    }

    public boolean containsAll(Collection<?> c)
    {
        return backing.containsAll(c);
    }

    public boolean isEmpty()
    {
        return backing.isEmpty();
    }

    public Iterator<E> iterator()
    {
        return backing.iterator();
    }

    public boolean remove(Object o)
    {
        if (backing.remove(o))
        {
            fireContentsChanged(this, 0, this.size());
            return true;
        }
        return false;
    }

    public boolean removeAll(Collection<?> c)
    {
        if (backing.removeAll(c))
        {
            fireContentsChanged(this, 0, this.size());
            return true;
        }
        return false;
    }

    public boolean retainAll(Collection<?> c)
    {
        if (backing.retainAll(c))
        {
            fireContentsChanged(this, 0, this.size());
            return true;
        }
        return false;
    }

    public int size()
    {
        return backing.size();
    }

    public Object[] toArray()
    {
        return backing.toArray();
    }

    public <T> T[] toArray(T[] array)
    {
        return backing.toArray(array);
    }
    
    // SortedSet
    public Comparator<? super E> comparator()
    {
        return backing.comparator();
    }

    public E first()
    {
        return backing.first();
    }

    /**
     * The returned view is the backing set's own view, so changes made through it bypass this
     * model and fire no event until refresh is called.
     */
    public SortedSet<E> headSet(E toElement)
    {
        return backing.headSet(toElement);
    }

    public E last()
    {
        return backing.last();
    }

    public SortedSet<E> subSet(E fromElement, E toElement)
    {
        return backing.subSet(fromElement, toElement);
    }

    public SortedSet<E> tailSet(E fromElement)
    {
        return backing.tailSet(fromElement);
    }
}

// Stand-in for the host framework's list model: a combo/list model that can keep itself sorted.
package rma.swing.list;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * A model for combo boxes and lists. When sorting is on, items are kept in order (Comparable
 * items by their order, others by their text).
 */
public class RmaListModel<T> extends DefaultComboBoxModel<T>
{
    private boolean _sort;

    public RmaListModel()
    {
        this(false);
    }

    public RmaListModel(boolean sort)
    {
        super();
        _sort = sort;
    }

    public RmaListModel(boolean sort, Collection<? extends T> items)
    {
        this(sort);
        setAll(items);
    }

    public RmaListModel(boolean sort, T[] items)
    {
        this(sort);
        if (items != null)
        {
            for (T item : items)
            {
                addElement(item);
            }
        }
    }

    /** Adds the items (in order, or sorted in when the model sorts). */
    public void addAll(T[] items)
    {
        for (T item : items)
        {
            addElement(item);
        }
    }

    public void setEnableSort(boolean sort)
    {
        _sort = sort;
        if (sort)
        {
            setAll(new ArrayList<>(items()));
        }
    }

    public boolean isEnableSort()
    {
        return _sort;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int compare(Object a, Object b)
    {
        if (a instanceof Comparable && b != null && a.getClass().isInstance(b))
        {
            try
            {
                return ((Comparable) a).compareTo(b);
            }
            catch (ClassCastException e)
            {
                // falls back to the text
            }
        }
        return Collator.getInstance().compare(String.valueOf(a), String.valueOf(b));
    }

    @Override
    public void addElement(T item)
    {
        if (_sort)
        {
            int i = 0;
            while (i < getSize() && compare(getElementAt(i), item) <= 0)
            {
                i++;
            }
            insertElementAt(item, i);
        }
        else
        {
            super.addElement(item);
        }
    }

    public void add(T item)
    {
        addElement(item);
    }

    public void add(int index, T item)
    {
        insertElementAt(item, index);
    }

    /** Replaces all the items; the selection is kept when the item is still there. */
    public void setAll(Collection<? extends T> items)
    {
        Object selected = getSelectedItem();
        removeAllElements();
        if (items != null)
        {
            List<T> list = new ArrayList<>(items);
            if (_sort)
            {
                Collections.sort(list, this::compare);
            }
            for (T item : list)
            {
                super.addElement(item);
            }
        }
        // Adding to an empty model selects its first item: the selection is only what was kept.
        setSelectedItem(selected != null && getIndexOf(selected) >= 0 ? selected : null);
    }

    public void clear()
    {
        removeAllElements();
    }

    public boolean contains(Object item)
    {
        return getIndexOf(item) >= 0;
    }

    public T elementAt(int index)
    {
        return getElementAt(index);
    }

    public T get(int index)
    {
        return getElementAt(index);
    }

    public int size()
    {
        return getSize();
    }

    public boolean isEmpty()
    {
        return getSize() == 0;
    }

    public boolean remove(Object item)
    {
        int i = getIndexOf(item);
        if (i >= 0)
        {
            removeElementAt(i);
            return true;
        }
        return false;
    }

    /** The items in order. */
    public List<T> items()
    {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < getSize(); i++)
        {
            list.add(getElementAt(i));
        }
        return list;
    }

    public Enumeration<T> elements()
    {
        return Collections.enumeration(items());
    }
}

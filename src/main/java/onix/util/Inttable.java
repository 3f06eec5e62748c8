package onix.util;

import backstage.util.IntCodec;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;

/**
 * A hashtable of int elements to an object.  This is modeled on
 * the java.util.Hashtable but supports int keys, has a limited functionset,
 * and adds an implementation of externalizable.
 *
 * @see java.util.Hashtable
 */
public class Inttable implements Externalizable
{
	/**
	 * Serialization checks this value, so changing it makes previously written instances
	 * unreadable.
	 */
	public static final long serialVersionUID = 2L;

	/**
	 * Marking fields transient has no effect under Externalizable; writeExternal writes count and
	 * the table contents explicitly.
	 */
	private transient int   count;
	private          float factor;
	private transient Entry table[];
	private          int   threshold;

	/**
	 * An entry in a hashtable.
	 */
	public static class Entry
	{
		/**
		 * Each bucket holds a singly linked chain, newest entry first; the key is final so rehash
		 * can relink entries without touching them.
		 */
		private final int key;
		private Object value;
		private Entry next;

		private Entry(int key, Object value, Entry next)
		{
			this.key = key;
			this.value = value;
			this.next = next;
		}
	}

	/**
	 * Constructs a new, empty hashtable with a default capacity and loadfactor.
	 */
	public Inttable()
	{
		this(11, 0.75f);
	}

	/**
	 * Constructs a new, empty hashtable with the specified initial capacity
	 * and with the default load factor.
	 * @param initialCapacity the initial capacity of the hashtable.
	 */
	public Inttable(int initialCapacity)
	{
		this(initialCapacity, 0.75f);
	}

	/**
	 * Constructs a new, empty hashtable with the specified initial
	 * capacity and the specified load factor.
	 * A capacity below 1 is raised to 1, and a load factor that is NaN
	 * or not above 0.1 is replaced by 0.1.
	 * @param initialCapacity the initial capacity of the hashtable.
	 * @param loadFactor a number that specifies the ratio of
	 * entries to size of the hashtable before the table is rebuilt.
	 */
	public Inttable(int initialCapacity, float loadFactor)
	{
		initialCapacity = Math.max(initialCapacity, 1);

		// The NaN test is needed because NaN <= 0.1f is false and would slip through.
		if ((loadFactor <= 0.1f) || (Float.isNaN(loadFactor)))
			loadFactor = 0.1f;

		this.table         = new Entry[initialCapacity];
		this.factor        = loadFactor;
		// With the defaults, 11 * 0.75 = 8.25 truncates to 8, so adding a ninth distinct key
		// triggers a rehash. Capacity 1 with factor 0.1 gives threshold 0, so the first put
		// rehashes.
		this.threshold     = (int)(initialCapacity * loadFactor);
	}

	/**
	 * Returns the number of keys in this hashtable.
	 * @return the number of keys in this hashtable.
	 */
	public int size()
	{
		return count;
	}

	/**
	 * Tests if this hashtable maps no keys to values.
	 * @return	<code>true</code> if this hashtable maps no keys to values;
	 *			<code>false</code> otherwise.
	 */
	public boolean isEmpty()
	{
		return count == 0;
	}

	/**
	 * Returns an array of entries in this hashtable.
	 * @return an array of entries in this hashtable.
	 */
	public Entry[] entries()
	{
		// This is the live bucket array, not a copy; each slot holds only the head of its chain.
		return this.table;
	}

	/**
	 * Clears this hashtable so that it contains no keys.
	 */
	public void clear()
	{
		Entry tab[] = this.table;
		int i = tab.length;

		while (--i >= 0)
			tab[i] = null;

		this.count = 0;
	}

	/**
	 * Tests if the specified key is in this hashtable.
	 * @param key possible key.
	 * @return <code>true</code> if and only if the specified key
	 *			is in this hashtable, as determined by the <tt>==</tt>
	 *			method; <code>false</code> otherwise.
	 */
	public boolean containsKey(int key)
	{
		Entry tab[] = this.table;
		// Masking the sign bit keeps the index non-negative for negative keys, e.g. -1 becomes
		// 2147483647, and 2147483647 % 11 = 1.
		Entry e = tab[(0x7fffffff & key) % tab.length];

		while (e != null)
		{
			if (e.key == key)
				return true;

			e = e.next;
		}

		return false;
	}

	/**
	 * Returns the value to which the key is mapped in this hashtable.
	 * @param key a key in the hashtable.
	 * @return the value to which the key is mapped in this hashtable;
	 *			<code>null</code> if the key is not mapped to any value in
	 *			this hashtable.
	 * @see #put(int,Object)
	 */
	public Object get(int key)
	{
		Entry tab[] = this.table;
		Entry e = tab[(0x7fffffff & key) % tab.length];

		while (e != null)
		{
			if (e.key == key)
				return e.value;

			e = e.next;
		}

		return null;
	}

	/**
	 * Rehashes the content of the table into a bigger table.
	 * This method is called automatically when the hashtable's
	 * size reaches the threshold.
	 */
	private void rehash()
	{
		int oldCapacity = this.table.length;
		Entry oldMap[] = this.table;

		// Doubling plus one keeps the capacity odd: 11, 23, 47 and so on.
		int newCapacity = (oldCapacity * 2) + 1;
		Entry newMap[] = new Entry[newCapacity];
		this.table         = newMap;
		this.threshold     = (int)(newCapacity * this.factor);

		// Entries are pushed onto the head of their new chains, so chain order can change after a
		// rehash.
		for (int i = oldCapacity; i-- > 0;)
		{
			for (Entry old = oldMap[i]; old != null; )
			{
				Entry e = old;
				old = old.next;

				int index = (e.key & 0x7FFFFFFF) % newCapacity;
				e.next = newMap[index];
				newMap[index] = e;
			}
		}
	}

	/**
	 * Clones this hashtable.
	 * @return a clone of this hashtable.
	 */
	@Override
	public Object clone()
	{
		Inttable t = new Inttable();
		int keys[] = new int[this.size()];
		// The keys array is sized exactly to size(), so every key is copied. The clone uses the
		// default capacity and load factor and shares the same value objects.
		int count = this.keys(keys);

		for (int i = 0; i < count; i++)
		{
			t.put(keys[i], this.get(keys[i]));
		}

		return t;
	}

	/**
	 * Maps the specified <code>key</code> to the specified
	 * <code>value</code> in this hashtable. The key may be retrieved by calling
	 * the <code>get</code> method with a key that is equal to the original key.
	 * A <code>null</code> value removes the key.
	 * @param key the hashtable key.
	 * @param value the value.
	 * @return the previous value of the specified key in this hashtable
	 *			or <code>null</code> if it did not have one.
	 * @see 	#get(int)
	 */
	public Object put(int key, Object value)
	{
		// A null value removes the key, so the table never stores null, and get returning null
		// always means the key is absent.
		if (value != null)
		{
			// Makes sure the key is not already in the hashtable.
			Entry tab[] = this.table;
			int hash = key;
			int index = (hash & 0x7fffffff) % tab.length;
			Entry e = tab[index];

			while (e != null)
			{
				if (e.key == key)
				{
					Object old = e.value;
					e.value = value;
					return old;
				}

				e = e.next;
			}

			// The growth check runs only after the duplicate scan, so replacing a value never
			// grows the table.
			if (this.count >= this.threshold)
			{
				// Rehash the table if the threshold is reached
				this.rehash();

				tab = this.table;
				// The index must be recomputed because the capacity changed.
				index = (hash & 0x7fffffff) % tab.length;
			}

			// Creates the new entry.
			tab[index] = new Entry(key, value, tab[index]);
			this.count++;
			return null;
		}
		else
		{
			return this.remove(key);
		}
	}

	/**
	 * Copies all of the mappings from the specified map to this one.
	 * These mappings replace any mappings that this map had for keys
	 * which are already in this map.
	 * @param t all of the mappings to be stored in this map.
	 * @see #put(int,Object)
	 */
	public void putAll(Inttable t)
	{
		Entry tab[] = t.table;

		for (int i = tab.length; i > 0; )
		{
			Entry e = tab[--i];
			while (e != null)
			{
				this.put(e.key, e.value);
				e = e.next;
			}
		}
	}

	/**
	 * Removes the key (and its corresponding value) from this
	 * hashtable. This method does nothing if the key is not in the hashtable.
	 * @param key the key that needs to be removed.
	 * @return the value to which the key had been mapped in this hashtable,
	 *			or <code>null</code> if the key did not have a mapping.
	 */
	public Object remove(int key)
	{
		Entry tab[] = this.table;
		int index = (0x7fffffff & key) % tab.length;

		Entry e = tab[index];
		Entry prev = null;

		while (e != null)
		{
			if (e.key == key)
			{
				if (prev != null)
					prev.next = e.next;
				else
					tab[index] = e.next;

				this.count--;
				Object oldValue = e.value;
				// The value is cleared after the entry is unlinked.
				e.value = null;
				return oldValue;
			}

			prev = e;
			e = e.next;
		}

		return null;
	}

	/**
	 * Fills the array with all the keys in this hashtable and returns
	 * the count of keys.
	 * @return the count of keys copied to the array.
	 */
	public int keys(int keys[])
	{
		Entry tab[] = this.table;
		int count = 0;

		for (int i = tab.length; i > 0; )
		{
			Entry e = tab[--i];
			while (e != null)
			{
				// Copying stops once the array is full, so an array shorter than size() receives
				// only part of the keys.
				keys[count++] = e.key;
				if (count >= keys.length)
					return count;

				e = e.next;
			}
		}
		return count;
	}

	/**
	 * Fills the array with all the values in this hashtable and returns
	 * the count of values.
	 * @return the count of values copied to the array.
	 */
	public int values(Object values[])
	{
		Entry tab[] = this.table;
		int count = 0;

		for (int i = tab.length; i > 0; )
		{
			Entry e = tab[--i];
			while (e != null)
			{
				// Copying stops once the array is full, as in keys(int[]).
				values[count++] = e.value;
				if (count >= values.length)
					return count;

				e = e.next;
			}
		}
		return count;
	}

	/**
	 * Fills the collection with all the objects in this hashtable and returns
	 * the count of values.
	 * @param col The collection to fill.
	 * @return the count of values copied to the collection.
	 */
	public int values(Collection col)
	{
		int count = 0;
		Entry tab[] = this.table;

		for (int i = tab.length; i > 0; )
		{
			Entry e = tab[--i];
			while (e != null)
			{
				col.add(e.value);
				count++;

				e = e.next;
			}
		}
		return count;
	}

	/**
	 * Return true if this hashtable is equal to another hashtable.
	 * @return true if this hashtable is equal to another hashtable.
	 */
	@Override
	public boolean equals(Object o)
	{
		if ((o == null) || (!(o instanceof Inttable)))
			return false;

		Inttable t = (Inttable)o;
		if (this.size() != t.size())
			return false;

		for (Entry e: this.table)
		{
			while (e != null)
			{
				Object value = e.value;
				if (!ObjectUtil.equal(t.get(e.key), value))
					return false;

				e = e.next;
			}
		}
		return true;
	}

	/**
	 * Returns a string of the form {key=value, key=value}.
	 * @return a String representation of this table.
	 */
	@Override
	public String toString()
	{
		int n = 0;
		StringBuffer buf = new StringBuffer();
		buf.append("{");

		for (int i = this.table.length; i > 0; )
		{
			Entry e = this.table[--i];
			while (e != null)
			{
				n++;
				// A value that is this table prints as a marker, which avoids endless recursion
				// through toString.
				buf.append(e.key + "=" + (e.value == this ? "(this Inttable)" : e.value));
				// The separator is decided from count, so no comma follows the last pair.
				if (n < this.count)
					buf.append(", ");

				e = e.next;
			}
		}
		return buf.append("}").toString();
	}

	/**
	 * Saves the state of the element to an output stream.
	 * Writes the table length, the key count, the load factor and the
	 * threshold, followed by the key - value pairs.
	 * @param out The stream to write the elements to.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		this.writeExternal(out, ValueCodec.getDefault());
	}
	/**
	 * Saves the state of the element to an output stream.
	 * Writes the table length, the key count, the load factor and the
	 * threshold, followed by the key - value pairs.
	 * @param out The stream to write the elements to.
	 */
	public void writeExternal(ObjectOutput out, ValueCodec valueCodec) throws IOException
	{
		// The order of these fields must match readExternal exactly.
		IntCodec.writeUnsigned(this.table.length, out);
		IntCodec.writeUnsigned(this.count, out);		// # keys

		out.writeFloat(this.factor);
		IntCodec.writeUnsigned(this.threshold, out);

		for (int i = this.table.length - 1; i >= 0; i--)
		{
			Entry e = this.table[i];
			while (e != null)
			{
				// Keys are written signed because negative keys are valid.
				IntCodec.writeSigned(e.key, out);
				valueCodec.write(e.value, out);
				e = e.next;
			}
		}
	}

	/**
	 * Reconstitutes the table entries from an input stream.
	 * @param in The stream to read the elements from.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		this.readExternal(in, ValueCodec.getDefault());
	}
	/**
	 * Reconstitutes the table entries from an input stream.
	 * @param in The stream to read the elements from.
	 */
	public void readExternal(ObjectInput in, ValueCodec valueCodec) throws IOException, ClassNotFoundException
	{
		int tableLength = IntCodec.readUnsigned(in);
		int count    = IntCodec.readUnsigned(in);

		this.factor = in.readFloat();
		this.threshold = IntCodec.readUnsigned(in);

		// For example, count 100 and factor 0.75 give 75 + 5 + 3 = 83, and count 0 gives 3.
		int initialCapacity = (int)(count * this.factor) + (count / 20) + 3;
		// Prefer an odd capacity
		if ((initialCapacity > count) && ((initialCapacity & 1) == 0))
			initialCapacity--;
		// A written length of 0 disables the cap.
		if ((tableLength > 0) && (initialCapacity > tableLength))
			initialCapacity = tableLength;

		// Create the new table.
		this.table = new Entry[initialCapacity];
		// Count restarts at zero because put increments it once per entry read. Put compares
		// against the threshold read from the stream.
		this.count = 0;

		// Read the keys and values, and put the mappings in the hashtable
		for (; count > 0; count--)
		{
			int key = IntCodec.readSigned(in);

			Object value = valueCodec.read(in);
			this.put(key, value);
		}
	}
}

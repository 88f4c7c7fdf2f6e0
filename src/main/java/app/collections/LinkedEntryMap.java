/*
 * Keeps key/value nodes in a doubly linked list with head and tail pointers, and looks keys up by
 * a linear scan. Every iterator handed out is registered in a weak map, so remove can notify each
 * live one before unlinking a node; a registration vanishes once its iterator is no longer
 * referenced. equals, hashCode and toString all walk the entries through iterator(), so each of
 * them also registers an iterator.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LinkedEntryMap implements Iterable {
	public MapNode head;
	public MapNode tail;
	// live iterators, told about every removed node
	public final WeakHashMap iterators = new WeakHashMap<>();
	public int size = 0;

	/**
	 * Linear scan from head that compares using each node key's equals; returns null if no node
	 * matches.
	 */
	public MapNode findNode(Object key) {
		MapNode i = head;
		while (i != null && !i.key.equals(key))
			i = i.next;
		return i;
	}

	/**
	 * Returns the removed value, or null when the key is absent, so a stored null value cannot be
	 * told apart from a missing key.
	 */
	public Object remove(Object key) {
		MapNode node = findNode(key);
		Object prev;
		if (node != null) {
			--size;
			if (!iterators.isEmpty()) {
				// let the iterators step past the node before it is unlinked
				for (RemovalListener iterator : (Set<RemovalListener>) iterators.keySet()) {
					iterator.nodeRemoved(node);
				}
			}

			// Unlinking the head or tail node moves the head or tail pointer instead of patching a
			// neighbour. Removing the only node leaves both pointers null.
			MapNode previous = node.previous;
			if (previous != null)
				previous.next = node.next;
			else
				head = node.next;

			MapNode next = node.next;
			if (next != null)
				next.previous = previous;
			else
				tail = previous;

			// The node is fully detached only after the iterators have been told about it.
			node.next = null;
			node.previous = null;
			prev = node.value;
		}
		else
			prev = null;
		return prev;
	}

	@Override
	public final boolean equals(final Object o) {
		if (o == this)
			return true;
		if (!(o instanceof LinkedEntryMap))
			return false;
		LinkedEntryMap oEntryList = (LinkedEntryMap) o;

		// Different sizes end the comparison early; otherwise entries are compared pairwise in
		// list order.
		if (size != oEntryList.size)
			return false;

		Iterator it1 = iterator();
		Iterator it2 = oEntryList.iterator();
		while (it1.hasNext() && it2.hasNext()) {
			Map.Entry obj1 = (Map.Entry) it1.next();
			Object obj2 = it2.next();
			if (obj1 == null ? obj2 != null : !obj1.equals(obj2))
				return false;
		}
		return !it1.hasNext() && !it2.hasNext();
	}

	@Override
	public final int hashCode() {
		// Summing entry hashes makes the result independent of order, while equals depends on
		// order.
		int hashCode = 0;
		for (Iterator it = iterator(); it.hasNext();) {
			Map.Entry obj = (Map.Entry) it.next();
			hashCode += obj.hashCode();
		}
		return hashCode;
	}

	@Override
	public final Iterator iterator() {
		MapIterator iterator = new MapIterator(head, tail, 0);
		iterators.put(iterator, Boolean.FALSE);
		return iterator;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder("[");
		Iterator it = iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			sb.append(entry.toString());
			if (it.hasNext())
				sb.append(", ");
		}
		return sb.append("]").toString();
	}
}

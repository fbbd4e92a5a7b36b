/*
 * Wraps an ObjectList so that every public operation except construction runs synchronized on the
 * SecureList instance, giving callers a lock-guarded list with indexed access, removal and array
 * export.
 */
package com.welrotec.idp.mobile.core.util;

import java.util.List;

import util.collections.ObjectList;

public final class SecureList<T> {

	private final ObjectList<T> list = new ObjectList<T>();

	public SecureList() {
		super();
	}
	
	/**
	 * Copies elements in iteration order; a null source gives an empty list.
	 */
	public SecureList(List<T> iListToLoad) {
		super();
		if (iListToLoad != null) {
			for (T aListToLoad : iListToLoad) {
				list.add(aListToLoad);
			}
		}
	}
	
	public synchronized void add(T e) {
		list.add(e);
	}
	
	/**
	 * Appends the other list's elements in index order, keeping duplicates; null or empty input
	 * changes nothing.
	 */
	public synchronized void addAll(SecureList<T> list) {
		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				this.list.add(list.get(i));
			}
		}
	}
	
	public synchronized void clear() {
		list.clear();
	}
	
	public synchronized T get(int index) {
		return this.list.get(index);
	}
	
	public synchronized int indexOf(T e) {
		return list.indexOf(e);
	}
	
	public synchronized int size() {
		return list.size();
	}
	
	public synchronized T remove(int index) {
		return list.remove(index);
	}

    public synchronized boolean isEmpty() {
        return list.isEmpty();
    }

    public synchronized T[] toArray(T[] a) {
	    return list.toArray(a);
    }
}

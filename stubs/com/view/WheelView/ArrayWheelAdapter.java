/*
 * Stand-in for the wheel widget's adapter of the same name (a third-party widget whose package no
 * registry serves): the items of an array.
 */
package com.view.WheelView;

public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	int getItemsCount() {
		return items.length;
	}

	String getItem(int index) {
		return items[index].toString();
	}
}

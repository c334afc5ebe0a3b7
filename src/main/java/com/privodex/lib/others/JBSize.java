/*
 * An immutable width and height of any Number type. getShortLength compares them as doubles and
 * returns the smaller one, or height when they are equal.
 */
package com.privodex.lib.others;

public class JBSize<T extends Number> {

	private final T width;
	private final T height;

	public JBSize(T width, T height) {
		this.width = width;
		this.height = height;
	}

	public T getShortLength() {
		return width.doubleValue() < height.doubleValue() ? width : height;
	}
}

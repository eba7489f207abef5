/*
 * Declares emptiness and null checks, string comparisons, and collection utilities. These convert
 * arrays and iterables to lists, chunk a list by size, join with a separator, add quotes and take
 * sublists.
 */
package com.lab.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface StringHelper {
	
	<T> boolean isEmpty(Collection<T> list);
	<T> boolean isEmpty(T[] list);
	/**
	 * ActionUtil passes String arguments here, so its session names, cookie names and split
	 * separators are all checked through this Object overload.
	 */
	boolean isEmpty(Object o);
	boolean isEmptyOrNull(Object o);
	boolean compare(String str1, String str2);
	boolean uCompare(String str1, String str2);
	
	<T> List<T> asList(T[] list);
	
	List<String> splitAsList(String targetStr, String splitRex);
	

	/**
	 * 按照目标大小切割大数组
	 *
	 * @param list
	 * @param size
	 * @return
	 */
	<T> List<List<T>> splitToSmallList(List<T> list, int size);
	<T> List<List<T>> splitToSmallList(T[] list, int size);
	
	<T> ArrayList<T> toArrayList(Iterable<T> list);
	<T> ArrayList<T> toArrayListNoRepeat(Iterable<T> list);
	
	<T> String connect(T[] list, String joinStr);
	<T> String connect(Iterable<T> list, String joinStr);
	
	String addQuot(String str, String... quots);
	
	String addQuotAndConnect(Iterable<String> list, String joinStr, String... quots);
	
	String toNoNull(String str);
	
	<T> List<T> getSubList(List<T> list, int from, int to);
	
}

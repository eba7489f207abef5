/*
 * Null-tolerant helpers for strings and collections: emptiness tests, null-safe comparison,
 * splitting, chunking, de-duplication, joining and quoting. The joining methods put the separator
 * before every element and then strip the first occurrence, which leaves it only between elements.
 */
package com.lab.common.util.impl;

import com.lab.common.util.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 字符串帮助类
 */
class StringUtil implements StringHelper {

	@Override
	public <T> boolean isEmpty(Collection<T> collection) {
		if (collection == null || collection.size() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public <T> boolean isEmpty(T[] array) {
		if (array == null || array.length == 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isEmpty(Object object) {
		if (object == null) {
			return true;
		}
		if ((object instanceof String) && "".equals(object.toString().trim())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isEmptyOrNull(Object object) {
		if (isEmpty(object)) {
			return true;
		}
		if ("null".equalsIgnoreCase(object.toString().trim())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean compare(String str1, String str2) {
		boolean flag = false;
		if (str1 == null && str2 == null) {
			flag = true;
		} else if (str1 != null) {
			flag = str1.equals(str2);
		}
		return flag;
	}

	@Override
	public boolean uCompare(String str1, String str2) {
		boolean flag = false;
		if (str1 == null && str2 == null) {
			flag = true;
		} else if (str1 != null) {
			flag = str1.equalsIgnoreCase(str2);
		}
		return flag;
	}

	@Override
	public <T> List<T> asList(T[] arr) {
		return Arrays.asList(arr);
	}

	@Override
	public List<String> splitAsList(String str, String split) {
		if (str == null) {
			return new ArrayList<String>();
		} else {
			if (split == null || split.length() == 0) {
				return asList(new String[] { str });
			}
			String[] strArr = str.split(split);
			return asList(strArr);
		}
	}

	@Override
	public <T> List<List<T>> splitToSmallList(List<T> bigList, int smallSize) {
		List<List<T>> smallLists = new LinkedList<List<T>>();
		if (bigList == null) {
			return smallLists;
		}
		if (smallSize <= 0 || smallSize >= bigList.size()) {
			smallLists.add(bigList);
			return smallLists;
		}
		int length = bigList.size();
		for (int begin = 0; begin < length; begin += smallSize) {
			int end = ((begin + smallSize) < length) ? (begin + smallSize) : length;
			smallLists.add(bigList.subList(begin, end));
		}
		return smallLists;
	}

	@Override
	public <T> List<List<T>> splitToSmallList(T[] bigArray, int smallSize) {
		List<List<T>> smallLists = new LinkedList<List<T>>();
		if (bigArray == null) {
			return smallLists;
		}
		if (smallSize <= 0 || smallSize >= bigArray.length) {
			smallLists.add(Arrays.asList(bigArray));
			return smallLists;
		}
		int length = bigArray.length;
		for (int begin = 0; begin < length; begin += smallSize) {
			int end = ((begin + smallSize) < length) ? (begin + smallSize) : length;
			smallLists.add(Arrays.asList(Arrays.copyOfRange(bigArray, begin, end)));
		}
		return smallLists;
	}

	@Override
	public <T> ArrayList<T> toArrayList(Iterable<T> iterator) {
		ArrayList<T> list = new ArrayList<T>();
		if (iterator != null) {
			for (T t : iterator) {
				list.add(t);
			}
			return list;
		}
		return list;
	}

	@Override
	public <T> ArrayList<T> toArrayListNoRepeat(Iterable<T> iterator) {
		Set<T> set = new HashSet<T>();
		if (iterator != null) {
			for (T t : iterator) {
				set.add(t);
			}
		}
		return toArrayList(set);
	}

	@Override
	public <T> String connect(T[] array, String split) {
		String result = "";
		if (array != null) {
			split = (split == null) ? "" : split;
			for (T t : array) {
				if (t == null) {
					continue;
				}
				result = result + split + t.toString();
			}
			return result.replaceFirst(Pattern.quote(split), "");
		} else {
			return result;
		}
	}

	@Override
	public <T> String connect(Iterable<T> iterator, String split) {
		String result = "";
		if (iterator != null) {
			split = (split == null) ? "" : split;
			for (T t : iterator) {
				if (t == null) {
					continue;
				}
				result = result + split + t.toString();
			}
			return result.replaceFirst(Pattern.quote(split), "");
		} else {
			return result;
		}
	}

	@Override
	public String addQuot(String str, String... quot) {
		if (str == null) {
			return "";
		}
		String lq = "";
		String rq = "";
		if (!isEmpty(quot)) {
			for (String q : quot) {
				lq = ((q == null) ? "" : q) + lq;
				rq = rq + ((q == null) ? "" : q);
			}
		} else {
			lq = "'";
			rq = "'";
		}
		return lq + str + rq;
	}

	@Override
	public String addQuotAndConnect(Iterable<String> list, String split, String... quot) {
		if (isEmpty(list)) {
			return "";
		}
		String result = "";
		split = (split == null) ? "" : split;
		for (String str : list) {
			if (str == null) {
				continue;
			}
			result = result + split + addQuot(str, quot);
		}
		return result.replaceFirst(Pattern.quote(split), "");
	}

	@Override
	public String toNoNull(String str) {
		if (str == null) {
			str = "";
		} else if ("null".equalsIgnoreCase(str.trim())) {
			str = "";
		}
		return str;
	}

	@Override
	public <T> List<T> getSubList(List<T> list , int start , int limit) {
		List<T> newList = new LinkedList<T>();
		for(int i = start ; i < limit && i < list.size() ; i++){
			newList.add(list.get(i));
		}
		return newList;
	}
	

	
}

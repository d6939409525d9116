package cn.evsario.core.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * WePiEE java集合工具类
 */
public class CollectionUtils {

	/**
	 * 集合转换动作接口,该接口用来转换集合中的对象(包装类对象或对象值类对象之间相互转换)
	 *
	 * @param <S>
	 * @param <D>
	 */
	public static interface Transform<S, D> {
		public D doTransform(S source);
	}


	/**
	 * 将类型<code>S</code>列表转换为类型<code>D</code>的List.
	 * @param <S>
	 * @param <D>
	 * @param src
	 * @return
	 */
	public static <S, D> List<D> transform(List<S> src, Transform<S, D> transformAction) {
		List<D> processedItems = new ArrayList<D>();
		// This never returns null. Results that transformAction returns as null are still added.
		if (null == src || null == transformAction || src.isEmpty()) {
			return processedItems;
		}

		for (S item : src) {
			processedItems.add(transformAction.doTransform(item));
		}

		return processedItems;
	}


	/**
	 * 判定两个结合之间的交集,结果返回.
	 * @param c1
	 * @param c2
	 * @return
	 */
	public static <T> Collection<T> intersect(Collection<T> c1, Collection<T> c2) {
		HashSet<T> intersection = new HashSet<T>();
		// A Set c1 is reused as is, so its own contains rules apply. The HashSet result drops
		// order and duplicates of c2.
		Set<T> s1 = c1 instanceof Set ? (Set<T>) c1 : new HashSet<T>(c1);
		for (T item : c2) {
			if (s1.contains(item)) {
			  intersection.add(item);
			}
		}
		return intersection;
	}


	/**
	 * 取两个集合之间的差集, 即: 所有在c1中但不在c2中的元素和所有在c2中，但不在c1中的元素
	 * @param c1
	 * @param c2
	 * @return
	 */
	public static <T> Collection<T> subtract(Collection<T> c1, Collection<T> c2) {
	  // Duplicates are kept, with c1's extras first. For example, c1=[a,a,b] and c2=[b,c] give
	  // [a,a,c].
	  ArrayList<T> subtract = new ArrayList<T>();
	  Set<T> s1 = c1 instanceof Set ? (Set<T>)c1 : new HashSet<T>(c1);
	  Set<T> s2 = c2 instanceof Set ? (Set<T>)c2 : new HashSet<T>(c2);

	  for (T item : c1){
		  if(!s2.contains(item)) {
		    subtract.add(item);
		  }
	  }

	  for (T item : c2){
		  if (!s1.contains(item)) {
		    subtract.add(item);
		  }
	  }
	  return subtract;
	}


	/**
	 * 关键字抽取器,用来实现不同的关键字抽取算法.
	 *
	 * @param <E>
	 * @param <T>
	 */
	public static interface ElementExtractor<E, T> {
		T extract(E value, int index, int size);
	}
	/**
	 * Transform any object typed collection into a list collection, with given {@link ElementExtractor}.
	 * Null elements and null extraction results are skipped.
	 * @param items
	 * @param extractor
	 * @return
	 */
	public static <E, T> List<T> lists(Collection<E> items, ElementExtractor<E, T> extractor) {
		List<T> dest = new ArrayList<T>();
		// The index counts only non-null elements, while size counts all of them. For example,
		// [x,null,y] passes indexes 0 and 1 with size 3.
		int i = 0, size = items.size();
		for (E el:items) {
			if (null == el) {
				continue;
			}
			T dst = extractor.extract(el, i++, size);
			if (null == dst) {
				continue;
			}
			dest.add(dst);
		}
		return dest;
	}

	/**
	 * Transform given <tt>items</tt> collection into <tt>output</tt> {@link Map} with
	 * the given {@link ElementExtractor <K, T>}.<br>
	 * The key of the output {@link Map} is extracted with the given key extractor.
	 *
	 * @param items Items to be transformed.
	 * @param extractor
	 * @return K-V paired output map.
	 */
	public static <K, V> Map<K, V> maps(Collection<V> items, ElementExtractor<V, K> extractor) {
		Map<K, V> dest = new HashMap<>();
		int i = 0, size = items.size();
		for (V el:items) {
			if (null == el) {
				continue;
			}
			K key = extractor.extract(el, i++, size);
			// On duplicate keys the later element wins. A null key is stored like any other.
			dest.put(key, el);
		}
		return dest;
	}

	/**
     * 将传递的键集合,转换为按顺序的值集合.
     * @param map
     * @param keys
     * @return
     */
    public static <K, V> List<V> values(Map<K, V> map, Collection<K> keys) {
      List<V> destMap = new ArrayList<V>();

      if (null == keys || keys.size() == 0
        || null == map || map.isEmpty()) {
        return destMap;
      }

      for (K key : keys) {
        // Missing keys are skipped, so positions can shift against keys. A key mapped to null adds
        // null.
        if (map.containsKey(key)) {
          destMap.add(map.get(key));
        }
      }

      return destMap;
    }

	/**
	 * Transfer given collection into string format.
	 *
	 * @param items
	 * @return
	 */
	public static String stringify(Collection<?> items) {
		// This gives output such as "[a, b]". A null items throws.
		return Arrays.toString(items.toArray());
	}


}

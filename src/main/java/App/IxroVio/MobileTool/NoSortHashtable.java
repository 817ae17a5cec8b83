package App.IxroVio.MobileTool;

import java.util.ArrayList;
import java.util.Hashtable;

// 按插入顺序保存键的Hashtable，可按序号取键和值
public class NoSortHashtable extends Hashtable<Object, Object> {
	private final ArrayList<Object> keys = new ArrayList<Object>();

	public NoSortHashtable() {
		super();
	}

	@Override
	public synchronized Object put(Object key, Object value) {
		if (!containsKey(key))
			keys.add(key);
		return super.put(key, value);
	}

	public synchronized Object get(int index) {
		return super.get(keys.get(index));
	}

	public synchronized Object getKey(int index) {
		return keys.get(index);
	}

	@Override
	public synchronized Object remove(Object key) {
		keys.remove(key);
		return super.remove(key);
	}

	@Override
	public synchronized void clear() {
		keys.clear();
		super.clear();
	}
}

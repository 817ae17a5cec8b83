// Stand-in for ksoap2-android's SoapObject: only the members MobileTool/WebService.java calls
// (constructor, addProperty); also holds a parsed reply element, whose toString() is the
// nested "anyType{name=value; child=anyType{...}; }" form Setting.GetDataFromDataTable reads.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
	final String namespace;
	final String name;
	final ArrayList<String> names = new ArrayList<String>();
	final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("anyType{");
		for (int i = 0; i < names.size(); i++) {
			Object v = values.get(i);
			// an empty value would break the "name=value" split of the callers
			if (v == null || "".equals(v)) {
				continue;
			}
			b.append(names.get(i)).append('=').append(v).append("; ");
		}
		return b.append('}').toString();
	}
}

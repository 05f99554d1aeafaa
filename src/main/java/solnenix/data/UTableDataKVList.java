/*
 * Holds one table row as an ordered list of key/value cells, which JAXB writes as repeated kvs
 * elements, and looks up cells by key.
 */
package solnenix.data;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="table-data-kv-list")
public class UTableDataKVList {
	@XmlElement(name="kvs")
	private ArrayList<UTableDataKV> kvs = new ArrayList<UTableDataKV>();
	
	public UTableDataKVList() {
	}
	
	public UTableDataKVList(UTableDataKV[] ks) {
		this();
		kvs.addAll(Arrays.asList(ks));
	}
		
	public List<UTableDataKV> getList(){
		return kvs;
	}
	
	public UTableDataKV[] getKVS() {
		if (kvs==null) return new UTableDataKV[]{};
		return kvs.toArray(new UTableDataKV[]{});
	}
	
	/**
	 * A linear scan returns the value of the first cell whose key equals id; a key that is not
	 * found gives null.
	 */
	public Object getValue(String id) {
		if (kvs==null) return null;
		for (UTableDataKV kv : kvs)
			if (kv.getKey().equals(id)) return kv.getValue();
		return null;
	}
	
	/**
	 * Unlike getValue, a key that is not found yields an empty string, while a found key with no
	 * formula yields null, so callers may need to handle both cases.
	 */
	public String getFormula(String id) {
		if (kvs==null) return null;
		for (UTableDataKV kv : kvs)
			if (kv.getKey().equals(id)) return kv.getFormula();
		return "";
	}
	
	public String toString() {
		try {
			JAXBContext ctx = JAXBContext.newInstance("solnenix.data");
			Marshaller m = ctx.createMarshaller();
			m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			StringWriter sw = new StringWriter();
			m.marshal(this, sw);
			return sw.toString();
		} catch (Exception x) {
			x.printStackTrace();
			return ""+kvs;
		}
	}
}

/*
 * Stores one cell of a table row: a string key, a value and an optional formula, mapped to XML by
 * JAXB.
 */
package solnenix.data;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name="table-data-kv")
public class UTableDataKV {
	@XmlElement private String key;
	/**
	 * The element name records the value's Java type, so reading the XML restores the same type;
	 * only these listed types have an element name.
	 */
	@XmlElements({
		@XmlElement(name="string", type=String.class),
		@XmlElement(name="int", type=Integer.class),
		@XmlElement(name="bool", type=Boolean.class),
		@XmlElement(name="short", type=Short.class),
		@XmlElement(name="long", type=Long.class),
		@XmlElement(name="float", type=Float.class),
		@XmlElement(name="double", type=Double.class),
		@XmlElement(name="byte", type=Byte.class),
		@XmlElement(name="char", type=Character.class),
		@XmlElement(name="date", type=Date.class),
		@XmlElement(name="table-data", type=UTableData.class),
		@XmlElement(name="script", type=UScriptString.class)
	})
	private Object value;
	@XmlElement private String formula;
	/**
	 * The no-arg constructor, which JAXB uses when reading, starts with an empty key and no value
	 * or formula.
	 */
	public UTableDataKV() {
		key = "";
		value = null;
		formula = null;
	}
	public UTableDataKV(String key, Object value){
		this.key = key;
		this.value = value; 
	}
	
	public UTableDataKV(String key, Object value, String formula){
		this.key = key;
		this.value = value; 
		this.formula = formula;
	}
	@XmlTransient	
	public Object getValue(){return value;}
	public String getKey(){return key;}
	@XmlTransient
	public String getFormula(){return formula;}
	public void setValue(Object value) {this.value = value;}

	public void setFormula(String formula) {
		this.formula = formula;
	}
	
	@Override
	public String toString(){
		return "TableDataKV["+key+"="+value+"|"+formula+"]";
	}
	/**
	 * The copy shares the same value object and drops the formula, which stays null in the new
	 * instance.
	 */
	public UTableDataKV copy() {
		return new UTableDataKV(key, value);
	}
}

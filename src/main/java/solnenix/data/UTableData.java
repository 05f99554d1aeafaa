/*
 * Holds the rows of a table-typed form field as a list of key/value rows, which JAXB writes as a
 * table-data element with a rows wrapper. Rows are changed in place. getData and getFormulas
 * flatten the rows by position into grids. toHTML walks the rows by field id against a
 * UFieldTable's columns and recurses into nested tables. toString and clone both marshal through a
 * JAXB context built on the solnenix.data package.
 */
package solnenix.data;

import solnenix.Main;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="table-data")
public class UTableData implements Cloneable {
	@XmlElementWrapper(name="rows")
	@XmlElement(name="row")
	private ArrayList<UTableDataKVList> rows = new ArrayList<UTableDataKVList>();
	
	public UTableData() {
	}
	
	public UTableData(UTableDataKVList[] rs) {
		this();
		rows.addAll(Arrays.asList(rs));
	}
	
	public void append(UTableDataKV[] kvs) {
		rows.add(new UTableDataKVList(kvs));
	}
	
	public void insert(int index, UTableDataKV[] kvs) {
		rows.add(index, new UTableDataKVList(kvs));
	}
	
	public void remove(int index) {
		rows.remove(index);
	}
	
	public void remove(UTableDataKVList l) {
		rows.remove(l);
	}
	
	public void clear() {
		rows.clear();
	}
	
	/**
	 * Adds each row of d1 to the end of d2 as a new row object, but the key/value objects inside
	 * stay shared with d1. If either argument is null, nothing happens.
	 */
	public static void append(UTableData d1, UTableData d2) {
		if ((d1==null)||(d2==null)) return;
		for (UTableDataKVList l : d1.getTableRows()) d2.append(l.getKVS());
	}
	
	/**
	 * Returns the live list, so changes through it alter this table; getTableRows gives a snapshot
	 * array instead.
	 */
	public List<UTableDataKVList> getRows() {
		return rows;
	}
	
	public UTableDataKVList[] getTableRows() {
		if (rows==null) return new UTableDataKVList[]{};
		return rows.toArray(new UTableDataKVList[]{});
	}
	
	/**
	 * Row i becomes an array of that row's values in the row's own key order, so rows may differ
	 * in length; an empty table gives a zero-length grid.
	 */
	public Object[][] getData() {
		if (rows==null) return new Object[][]{};
		Object[][] data = new Object[rows.size()][];
		for (int i=0; i<data.length; i++) {
			UTableDataKV[] kvs = rows.get(i).getKVS();
			Object[] objs = new Object[kvs.length];
			for (int j=0; j<objs.length; j++) objs[j] = kvs[j].getValue();
			data[i] = objs;
		}
		return data;
	}
	
	public String[][] getFormulas() {
		if (rows==null) return new String[][]{};
		String[][] formulas = new String[rows.size()][];
		for (int i=0; i<formulas.length; i++) {
			UTableDataKV[] kvs = rows.get(i).getKVS();
			String[] row = new String[kvs.length];
			for (int j=0; j<row.length; j++) row[j] = kvs[j].getFormula();
			formulas[i] = row;
		}
		return formulas;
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
			return x.getLocalizedMessage()+"\n"+rows;
		}
	}
	
	public String toHTML(String p, UFieldTable field) {
		return toHTML(this, p, field);
	}
	
	/**
	 * p is an indentation prefix put before every emitted line. Header cells come from the column
	 * labels. Each body cell looks up the row value by field id, so keys with no matching field
	 * are skipped and missing values show as '-'. For example, a row holding qty=3 under a field
	 * with id qty prints <td>3</td>.
	 */
	public static String toHTML(UTableData d, String p, UFieldTable field) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println(p+"<table width='100%' border='1'>");
		pw.println(p+"\t<tr>"); 
		for (String label : field.getColumnLabels())
			pw.println(p+"\t\t<th>"+escapeHtml(label)+"</th>");
		pw.println(p+"\t</tr>");
		for (UTableDataKVList kvl : d.getRows()) {
			pw.println(p+"\t<tr>");
			for (UField f : field.getFields()) {
				Object v = kvl.getValue(f.getId());
				String val = "";
				if (v==null) val = "-";
				else if (v instanceof Number) val = v.toString();
				else if (v instanceof Boolean) 
					val = ((Boolean) v)==Boolean.TRUE ? 
						Main.getString("yes") : Main.getString("no");
				else if (v instanceof Date)
					val = DateFormat.getDateInstance(
						DateFormat.MEDIUM, Main.getLocale()).format((Date) v);
				else {
					val = escapeHtml(v);
				}
				
				// A nested table value under a table field is rendered recursively, indented three
				// tabs deeper, in place of its text.
				if ((v instanceof UTableData)&&(f instanceof UFieldTable)) {
					pw.println(p+"\t\t<td>");
					pw.println(UTableData.toHTML((UTableData) v, p+"\t\t\t", (UFieldTable) f));
					pw.println(p+"\t\t</td>");
				} else pw.println(p+"\t\t<td>"+val+"</td>");
			}
			pw.println(p+"\t</tr>");
		}
		pw.println(p+"</table>");
		String rval = sw.toString();
		pw.close();
		return rval;
	}
	
	/**
	 * Replaces the five HTML-special characters with entities; a null argument becomes the text
	 * null through String.valueOf.
	 */
	private static String escapeHtml(Object o) {
		String s = String.valueOf(o);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Makes a deep copy by writing this table to XML in memory and reading it back, so nested
	 * tables and key/value objects are new instances. If that fails, it falls back to
	 * Object.clone, which shares the rows list, and it returns null if even that throws.
	 */
	public UTableData clone() {
		try {
			JAXBContext ctx = JAXBContext.newInstance("solnenix.data");
					
			StringWriter sw = new StringWriter();
			Marshaller m = ctx.createMarshaller();
			m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			m.marshal(this, sw);
			
			Unmarshaller u = ctx.createUnmarshaller();
			StringReader sr = new StringReader(sw.toString());
			UTableData result = (UTableData) u.unmarshal(sr);
			sw.close();
			sr.close();
			return result;
		} catch (Exception x) {
			try {
				return (UTableData) super.clone();
			} catch (Exception xx) {
				return null;
			}
		}
	}
}

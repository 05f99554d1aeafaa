/*
 * Produces a printable HTML order from a form layout and its filled-in values, then opens it. The
 * constructor keeps the layout (UData) and the values (one key/value row) and builds a one-line
 * preferences form. genForm writes order.html with a header holding an inline logo, the title, the
 * author and today's date. Then comes one bordered row per form line with a cell per field, and an
 * optional feedback paragraph. Values are looked up by field id, and table values are rendered
 * through UTableData.toHTML.
 */
package solnenix.programs;

import solnenix.Main;
import solnenix.data.UData;
import solnenix.data.UField;
import solnenix.data.UFieldTable;
import solnenix.data.UFieldText;
import solnenix.data.UFieldTitle;
import solnenix.data.ULine;
import solnenix.data.UTableData;
import solnenix.data.UTableDataKVList;
import solnenix.images.Images;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

import org.w3c.tools.codec.Base64Encoder;

public class GenHTML implements GenFormInterface {
	/**
	 * Layout of the preferences form shown before generation; it is filled once in the
	 * constructor.
	 */
	private UData prefConfig = new UData();
	private UData formData;
	/**
	 * Values entered in the preferences form; setPreferences replaces them wholesale, and genForm
	 * does not read them.
	 */
	private UTableDataKVList prefs = new UTableDataKVList();
	private UTableDataKVList data;

	public GenHTML(UData meta, UTableDataKVList kvl) {
		this.data = kvl;
		this.formData = meta;
		fillPrefConfig();
	}

	// ================== Preferences package ============================
	private void fillPrefConfig() {
		prefConfig.setAuthor(Main.getString("logoText"));
		prefConfig.setTitle(Main.getString("genHtmlAlgTitle") 
			+ ": "+ Main.getString("prefs"));
		prefConfig.addLine(new ULine("line1",
				new UFieldText("filler", Main.getString("filler"), "", null)));
	}
	
	/**
	 * Reads the logo resource and base64-encodes it into a data URI img tag, so the page needs no
	 * separate image file. If encoding or reading fails, it returns styled fallback text instead
	 * of throwing.
	 */
	public static String getHtmlLogo() {
		try {
			InputStream is = Images.class.getResourceAsStream("logo-small.png");
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				Base64Encoder enc = new Base64Encoder(is, os);
				String r = null;
				try {
					enc.process();
					r = "<img src='data:image/png;base64,\n"+
						os.toString("UTF-8")+"'>";
				} catch (Exception ex) {
					r = "<i><b><font color='#004D38'>formmaker</font></b></i>";
				}
				os.close(); is.close();
				return r;
			} catch (Exception xx) {
				is.close();
				throw new Exception("HTML logo generation error", xx);
			}
		} catch (Exception x) {
			x.printStackTrace();
			return "<i><b><font color='#004D38'>formmaker</font></b></i>";
		}
	}
		
	
	// ================== GenHTML algorithm ============================
	public void genForm() throws GenFormException {
		PrintWriter pw = null;
		try {
			// A relative path, so the file goes to the current working directory and overwrites
			// any earlier order there.
			File f = new File("order.html");
			
			pw = new PrintWriter(f, "UTF-8");
			pw.println("<!DOCTYPE HTML PUBLIC \"-//W3C/DTD HTML 4.01 Transitional//EN\">");
			pw.println("<html>");
			pw.println("\t<head>");
			pw.println("\t\t<title>"+escapeHtml(formData.getTitle())+"</title>");
			pw.println("\t\t<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>");
			
			pw.println("\t\t<style type='text/css' media='print'>");			
				pw.println("\t\t\t@page land {size: landscape;}");
				pw.println("\t\t\t@page port {size: portrait;}");
				pw.println("\t\t\t.landscape {page: land;}");
				pw.println("\t\t\t.portrait {page: port;}");
				pw.println("\t\t\t.thin {border-width: 1px; border-style: solid;}");
			pw.println("\t\t</style>");
			
			pw.println("\t</head>");
			pw.println("\t<body>");
			
			// HEADER
			pw.println("\t\t<table width='100%'>");
				pw.println("\t\t\t<tr>");
					pw.println("\t\t\t\t<td>"+getHtmlLogo()+"</td>");
					pw.println("\t\t\t\t<td align='right'><i><b style='color: #004D38; "+
						"font-family: sans-serif; font-size: 10;'>"+
						Main.getString("applicationTitle")+
						"</b></i></td>");
				pw.println("\t\t\t</tr>");
			pw.println("\t\t</table>");
			pw.println("\t\t<center><h1>"+escapeHtml(formData.getTitle())+"</h1></center>");
			pw.println("\t\t<table width='100%'>");
				pw.println("\t\t\t<tr>");
				pw.println("\t\t\t\t<td align='left'><b>"+
					Main.getString("formDesigner")+"</b>: "+
					escapeHtml(formData.getAuthor())+"</td>");
				pw.println("\t\t\t\t<td align='right'><b>"+
					Main.getString("orderDate")+"</b>: "+
					DateFormat.getDateInstance(
						DateFormat.FULL, Main.getLocale()).format(new Date())+"</td>");
				pw.println("\t\t\t</tr>");					
			pw.println("\t\t</table>");
			
			pw.println("\t\t<table width='100%' border='1'>");
			// Each form line becomes one row of the outer table holding its own inner table, so
			// lines with different field counts do not share column widths.
			for (ULine l : formData.getLines()) {
				pw.println("\t\t\t<tr><td>");
				pw.println("\t\t\t\t<table width='100%'>");
				pw.println("\t\t\t\t\t<tr>");
				for (UField field : l.getFields()) {
					String id = field.getId();
					// A title field prints just its label as a header cell, and a table field
					// whose value is a UTableData gets a nested HTML table. Every other field
					// prints label: value, where a missing value shows as the text null.
					if (field instanceof UFieldTitle)
						pw.println("\t\t\t\t\t\t<th><big>"+escapeHtml(field.getLabel())+"</big></th>");
						else if (
							(field instanceof UFieldTable)&&
							(data.getValue(id)instanceof UTableData)
						) {
							UFieldTable tbl = (UFieldTable) field;
							UTableData tblData = (UTableData) data.getValue(id);
							pw.println("\t\t\t\t\t\t<td>");
							pw.println("\t\t\t\t\t\t\t<u><b>"+escapeHtml(tbl.getLabel())+"</b></u>:<br>");
							pw.println(tblData.toHTML("\t\t\t\t\t\t\t", tbl));
							pw.println("\t\t\t\t\t\t</td>");
						}
							else pw.println("\t\t\t\t\t\t<td><b>"+
							escapeHtml(field.getLabel())+"</b>: "+escapeHtml(data.getValue(id))+"</td>");
				}
				pw.println("\t\t\t\t\t</tr>");
				pw.println("\t\t\t\t</table>");
				pw.println("\t\t\t</td></tr>");				
			}
			pw.println("\t\t</table>");
			// The feedback property is converted by Main.getTaggedString, trimmed, and inserted
			// without escaping.
			if (formData.getProperty("feedback")!=null) {
				String feedback = formData.getProperty("feedback").toString();
				String htmlFeedback = Main.getTaggedString(feedback);
				pw.println("\t\t<p>"+htmlFeedback.trim()+"</p>");
			}
			pw.println("\t</body>");			
			pw.println("</html>");
			pw.close();
			
			// Opens the file with the system's default handler when java.awt.Desktop is supported;
			// otherwise it tells the user where the file was written.
			if (Desktop.isDesktopSupported()) {
				Desktop.getDesktop().open(f);
				
			} else {
				JOptionPane.showMessageDialog(null, 
					Main.getString("orderFile")+
					" '"+f.getPath()+"' "+
					Main.getString("wasGenerated"),
					Main.getString("fileWasGenerated"), 
					JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception x) {
			if (pw != null) pw.close();
			// Any failure, such as file or desktop errors, is wrapped with a localised message so
			// that callers like InvokeStandardAlgorithm can report it.
			throw new GenFormException(Main.getString("genFormException"), x);
		}
	}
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
	@Override public UData getPreferencesConfig() {return prefConfig;}
	@Override public boolean isPreferencesExist() {return true;}
	@Override public UTableDataKVList obtainPreferences() {return prefs;}
	@Override public void setPreferences(UTableDataKVList prefs) {this.prefs = prefs;}
}

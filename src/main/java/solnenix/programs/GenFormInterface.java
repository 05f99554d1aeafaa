/*
 * Defines the contract for form generators that first gather settings through a preferences form
 * and then produce output. The nested helper builds a MainDataForm from the generator's
 * preferences layout and shows it on the desktop. Only when the user accepts does it store the
 * entered values through setPreferences and then call genForm; a generator without preferences
 * generates at once. Any GenFormException is shown with its full stack trace in an error dialog.
 */
package solnenix.programs;

import solnenix.Main;
import solnenix.MainDataForm;
import solnenix.MainDesktop;
import solnenix.data.UData;
import solnenix.data.UTableDataKVList;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public interface GenFormInterface {
	public void genForm() throws GenFormException;
	public boolean isPreferencesExist();
	public UData getPreferencesConfig();
	public UTableDataKVList obtainPreferences();
	public void setPreferences(UTableDataKVList prefs);	
	
	public static class InvokeStandardAlgorithm {
		public static void invoke(final GenFormInterface itf) {
			if (itf.isPreferencesExist()) {
				MainDesktop d = (MainDesktop) Main.getObject("desktop");
				// If no desktop object is registered, nothing is shown and genForm is never
				// called.
				if (d==null) return;
				
				final MainDataForm frm = new MainDataForm(itf.getPreferencesConfig());
				
				frm.setAcceptAction(new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						itf.setPreferences(frm.getKVList());
						try {
							itf.genForm();
						} catch (GenFormException x) {
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw);
							x.printStackTrace(pw);
							String err = sw.toString();
							pw.close();
							JOptionPane.showMessageDialog(null,
								err,
								Main.getString("error"),
								JOptionPane.ERROR_MESSAGE);
						}
					}
				});
				d.addCenteredFrame(frm);
			} else {
				try {
					itf.genForm();
				} catch (GenFormException x) {
					StringWriter sw = new StringWriter();
					x.printStackTrace(new PrintWriter(sw));
					JOptionPane.showMessageDialog(null, sw.toString(), Main.getString("error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}

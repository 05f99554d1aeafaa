/*
 * Shows a UFieldTable as a titled, scrollable DataTable with a toolbar for appending, inserting,
 * removing and clearing rows. Appending and inserting open a separate MainDataForm on the desktop,
 * built from the field's row definition. That form's accept action adds its key-values to the
 * table model and then recalculates. The control always counts as calculated, and calculate passes
 * the control itself to the model's recalculate.
 */
package solnenix.controls;

import solnenix.Main;
import solnenix.MainDataForm;
import solnenix.MainDesktop;
import solnenix.data.UField;
import solnenix.data.UFieldTable;
import solnenix.data.UTableData;
import solnenix.images.Images;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class CFieldTable extends JPanel implements CInputControl<UTableData> {
    private DataTable tbl;
    private MainDataForm form;
    private UFieldTable field;
    private JScrollPane scrollPane;
    /**
     * Each action is created lazily by its getter and cached in one of these fields.
     */
    private Action insertAction;
    private Action appendAction;
    private Action removeAction;
    private Action clearAction;
    private String errMsg;

    public CFieldTable(MainDataForm frm, UField fld) {
        super(new BorderLayout());

        this.field = (UFieldTable)fld;

        // The table starts on this new UTableData, which is filled from the field's value when it
        // has one.
        UTableData d = new UTableData();

        if ( field.getValue() != null ) {
            UTableData.append(field.getValue(), d);
        }

        setBorder(BorderFactory.createTitledBorder(field.getLabel()));

        add(scrollPane = new JScrollPane(tbl = new DataTable(d, field)));

        JToolBar toolbar = new JToolBar();
        toolbar.setBorder(Main.getBorder("empty"));
        toolbar.setFloatable(false);
        JButton b = null;

        toolbar.add(b = new JButton(getAppendAction()));
        // The toolbar buttons are not focusable, so clicking one leaves keyboard focus where it
        // was.
        b.setFocusable(false);
        toolbar.add(b = new JButton(getInsertAction()));
        b.setFocusable(false);
        toolbar.add(b = new JButton(getRemoveAction()));
        b.setFocusable(false);

        toolbar.addSeparator();

        toolbar.add(b = new JButton(getClearAction()));
        b.setFocusable(false);

        add(toolbar, BorderLayout.NORTH);

        this.form = frm;
    }

    public UTableData getInputValue() {
        // A disabled control yields null instead of the table data.
        return ( isEnabled() ? tbl.getModel().getData() : null );
    }

    public void setInputValue(UTableData data) {
        tbl.getModel().setData(data);
    }

    public void calculate() {
        tbl.getModel().recalculate(this);
    }

    public void showFormula() {
    }

    public boolean isCalculated() {
        return true;
    }

    public boolean isError() {
        return getErrorMessage() != null;
    }

    public void updateView() {
        CInputControl.Trigger.updateTrigger(this, field, form);
    }

    public void setFormula(String f) {
    }

    public String getFormula() {
        return "";
    }

    private Action getInsertAction() {
        if (insertAction == null) {
            // The instance initializer sets the action's label, tooltip and icon from localized
            // strings and images looked up by key.
            insertAction = new AbstractAction() {{
                putValue(NAME, Main.getString("insertTable"));
                putValue(SHORT_DESCRIPTION, Main.getString("insertTableTip"));
                putValue(SMALL_ICON, Images.getImage("insert-table"));
            }

                public void actionPerformed(ActionEvent e) {
                    MainDesktop d = (MainDesktop)Main.getObject("desktop");
                    // Without a registered desktop there is nowhere to show the row form, so the
                    // action does nothing.
                    if (d == null) {
                        return;
                    }
                    // df is final because the accept action reads its key-values after the user
                    // confirms.
                    final MainDataForm df = new MainDataForm(field.getRowData());

                    df.setAcceptAction(new AbstractAction() {
                        public void actionPerformed(ActionEvent e) {
                            int selRow = tbl.getSelectedRow();

                            // A valid selection inserts at that row index; no selection (-1) or an
                            // index past the last row appends instead.
                            if (selRow >= 0 && selRow < tbl.getRowCount()) {
                                tbl.getModel().insertRow(selRow, df.getKVS());
                            }
                            else {
                                tbl.getModel().appendRow(df.getKVS());
                            }
                            
                            // The table is recalculated after every insertion or append, just as
                            // after a removal.
                            calculate();
                        }
                    });

                    d.addCenteredFrame(df);
                }
            };

        }

        return insertAction;
    }

    private Action getAppendAction() {
        if (appendAction == null) {
            appendAction = new AbstractAction() {{
                putValue(NAME, Main.getString("appendTable"));
                putValue(SHORT_DESCRIPTION, Main.getString("appendTableTip"));
                putValue(SMALL_ICON, Images.getImage("append-table"));
            }

                public void actionPerformed(ActionEvent e) {
                    MainDesktop d = (MainDesktop)Main.getObject("desktop");
                    if (d == null) {
                        return;
                    }
                    final MainDataForm df = new MainDataForm(field.getRowData());
                    df.setAcceptAction(new AbstractAction() {
                        public void actionPerformed(ActionEvent e) {
                            tbl.getModel().appendRow(df.getKVS());
                            
                            calculate();
                        }
                    });
                    d.addCenteredFrame(df);
                }
            };
        }

        return appendAction;
    }

    private Action getRemoveAction() {
        if (removeAction == null) {
            removeAction = new AbstractAction() {{
                putValue(NAME, Main.getString("removeTable"));
                putValue(SHORT_DESCRIPTION, Main.getString("removeTableTip"));
                putValue(SMALL_ICON, Images.getImage("remove-table"));
            }

                public void actionPerformed(ActionEvent e) {
                    // With no selection nothing is removed, but the table is still recalculated.
                    if (tbl.getSelectedRow() >= 0) {
                        tbl.getModel().removeRow(tbl.getSelectedRow());
                    }
                    
                    calculate();
                }
            };
        }

        return removeAction;
    }

    private Action getClearAction() {
        if (clearAction == null) {
            clearAction = new AbstractAction() {{
                putValue(NAME, Main.getString("clearTable"));
                putValue(SHORT_DESCRIPTION, Main.getString("clearTableTip"));
                putValue(SMALL_ICON, Images.getImage("clear-table"));
            }

                public void actionPerformed(ActionEvent e) {
                    // Clearing does not call calculate, unlike the other three actions.
                    tbl.getModel().clear();
                }
            };
        }

        return clearAction;
    }

    public UFieldTable getField() {
        return field;
    }

    public String getErrorMessage() {
        return errMsg;
    }

    public void setErrorMessage(String s) {
        errMsg = s;
    }
}

/*
 * Drives the item table of the order form through the shared running program. Each test opens
 * order.xml anew, then works the table's buttons, the row form they open, the nested parts table
 * in its own form and the formula calculation, and checks the table's contents or error message.
 * Rows are added by opening a row form with newForm and accepting it, and nested tables are opened
 * by simulating a double-click on their cell.
 */
package solnenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import solnenix.controls.CFieldTable;
import solnenix.data.UData;
import solnenix.data.UFieldTable;
import solnenix.data.UFieldText;
import solnenix.data.ULine;
import solnenix.data.UTableData;
import solnenix.data.UTableDataKV;
import solnenix.data.UTableDataKVList;

import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

public class TableTest extends ProgramTest {

    /**
     * Joins column 0 of every row with a trailing ';', for example "Pen;Ink;" after one row is
     * appended to the single Pen row.
     */
    static String articles(JTable table) {
        StringBuilder s = new StringBuilder();
        for (int r=0; r<table.getRowCount(); r++)
            s.append(table.getValueAt(r, 0)).append(';');
        return s.toString();
    }

    /** Fills the row form that the table button opens and accepts it. */
    static void addRow(CFieldTable items, String action, String article, int price) throws Exception {
        // action is a resource key; the button is found by its localized text, and newForm waits
        // for the row form the click opens.
        MainDataForm row = newForm(() -> button(items, Main.getString(action)).doClick());
        assertEquals("Item", row.getTitle());
        onEdt(() -> {
            control(row, "article").setInputValue(article);
            control(row, "price").setInputValue(price);
            ((JFormattedTextField) control(row, "qty")).setText("2");
            button(row, Main.getString("ok")).doClick();
            return null;
        });
        // Accepting with OK must close the row form.
        assertTrue(row.isClosed());
    }

    @Test
    public void rowsAreAppendedInsertedRemovedAndCleared() throws Exception {
        MainDataForm form = open(ORDER);
        CFieldTable items = (CFieldTable) control(form, "items");
        JTable table = find(items, JTable.class).get(0);
        addRow(items, "appendTable", "Ink", 4);
        assertEquals("Pen;Ink;", articles(table));
        // Column 3 holds 8, the quantity 2 times the price 4.
        assertEquals(8, table.getValueAt(1, 3));
        // With row 1 selected, insert places the new row before Ink, giving Pen;Pad;Ink.
        onEdt(() -> { table.setRowSelectionInterval(1, 1); return null; });
        addRow(items, "insertTable", "Pad", 7);
        assertEquals("Pen;Pad;Ink;", articles(table));
        // 2 times 7 gives 14 for the inserted row.
        assertEquals(14, table.getValueAt(1, 3));
        onEdt(() -> {
            // Removing the selected row 0 drops Pen.
            table.setRowSelectionInterval(0, 0);
            button(items, Main.getString("removeTable")).doClick();
            return null;
        });
        assertEquals("Pad;Ink;", articles(table));
        onEdt(() -> { button(items, Main.getString("clearTable")).doClick(); return null; });
        assertEquals(0, table.getRowCount());
        // Column 4 is edited with a combo box whose list survives clearing: two units, "box" at
        // index 1.
        JComboBox units = (JComboBox) ((DefaultCellEditor) table.getColumnModel().getColumn(4).getCellEditor()).getComponent();
        assertEquals(2, units.getItemCount());
        assertEquals("box", units.getItemAt(1));
    }

    /** Double-clicks the nested table cell and returns the form that opens with its table. */
    static MainDataForm openNested(JTable table) throws Exception {
        return newForm(() -> {
            // A press at (10,10) with a click count of 2 is given to both editCellAt and
            // shouldSelectCell, so the nested cell editor sees a double-click.
            MouseEvent click = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 2, false);
            table.editCellAt(0, 5, click);
            table.getCellEditor().shouldSelectCell(click);
        });
    }

    @Test
    public void nestedTableOpensInItsOwnFormAndIsStoredBackOnOk() throws Exception {
        MainDataForm form = open(ORDER);
        JTable table = find((CFieldTable) control(form, "items"), JTable.class).get(0);
        // The nested-table cell renders as a label with an icon.
        JLabel cell = (JLabel) onEdt(() -> table.prepareRenderer(table.getCellRenderer(0, 5), 0, 5));
        assertTrue(cell.getIcon()!=null);

        MainDataForm nested = openNested(table);
        CFieldTable parts = (CFieldTable) control(nested, "parts");
        // The first parts row from order.xml starts with "Cap".
        assertEquals("Cap", parts.getInputValue().getData()[0][0]);
        onEdt(() -> {
            button(parts, Main.getString("clearTable")).doClick();
            // Leaving with exit discards the clearing, so the cell still holds its one row.
            button(nested, Main.getString("exit")).doClick();
            return null;
        });
        assertEquals(1, ((UTableData) table.getValueAt(0, 5)).getRows().size());

        MainDataForm again = openNested(table);
        onEdt(() -> {
            button((CFieldTable) control(again, "parts"), Main.getString("clearTable")).doClick();
            // Leaving with OK stores the cleared table, so the cell then holds no rows.
            button(again, Main.getString("ok")).doClick();
            return null;
        });
        assertEquals(0, ((UTableData) table.getValueAt(0, 5)).getRows().size());
    }

    @Test
    public void aCellFormulaThatFailsMarksTheTableWithTheCell() throws Exception {
        MainDataForm form = open(ORDER);
        CFieldTable items = (CFieldTable) control(form, "items");
        onEdt(() -> {
            // Row 0, column 3 gets a formula with an unknown variable; the error message names the
            // cell as "[row;column]", here "[0;3]".
            items.getInputValue().getRows().get(0).getList().get(3).setFormula("qty * noSuchVariable");
            items.calculate();
            return null;
        });
        assertTrue(items.getErrorMessage().startsWith("[0;3] :"+Main.getString("evaluationException")));
        // The red line appears later than the message, so it is polled for.
        waitFor(() -> DataFormTest.hasRedLine(items));

        // A one-row table with the field ids "net." and "gross"; its calculation is expected to
        // fail with an interpreter error tagged by row alone, "[0] :", unlike the cell form above.
        UTableData row = new UTableData(new UTableDataKVList[]{new UTableDataKVList(new UTableDataKV[]{
            new UTableDataKV("net.", "1"), new UTableDataKV("gross", null, "\"2\"")})});
        UFieldTable badId = new UFieldTable("T", row, null, new int[0][], new boolean[0], new UData("a", "Row",
            new ULine("l", new UFieldText("net.", "Net", "", null), new UFieldText("gross", "Gross", "", null))));
        CFieldTable table = find(open(DataFormTest.formOf(badId)), CFieldTable.class).get(0);
        onEdt(() -> { table.calculate(); return null; });
        assertTrue(table.getErrorMessage().startsWith("[0] :"+Main.getString("interpreterError")));
    }
}

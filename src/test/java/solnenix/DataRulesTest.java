/*
 * Checks the data model without opening windows: HTML rendering of table data, deep copies and the
 * XML round trip of fields and tables, the causes that Main.getFormData reports, and the way
 * Main.applyProperties evaluates script values.
 */
package solnenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import solnenix.data.UData;
import solnenix.data.UFieldBoolean;
import solnenix.data.UFieldTable;
import solnenix.data.UFieldText;
import solnenix.data.ULine;
import solnenix.data.UScriptString;
import solnenix.data.UTableData;
import solnenix.data.UTableDataKV;
import solnenix.data.UTableDataKVList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;

import javax.swing.JTextField;
import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class DataRulesTest {

    static UTableDataKVList row(UTableDataKV... kvs) {
        return new UTableDataKVList(kvs);
    }

    @Test
    public void toHtmlRendersMissingBooleanNestedAndEscapedValues() {
        // The nested Parts table has one text column, "part", so an item row can hold a whole
        // table as a cell.
        UFieldTable parts = new UFieldTable("Parts", null, null, new int[0][], new boolean[0],
            new UData("a", "Part", new ULine("l", new UFieldText("part", "Part", "", null))));
        UFieldBoolean paid = new UFieldBoolean("Paid", false, null);
        // The label "A<B" checks that header text is HTML-escaped.
        UData meta = new UData("a", "Item", new ULine("l", new UFieldText("article", "A<B", "", null), paid, parts));
        UFieldTable items = new UFieldTable("Items", null, null, new int[0][], new boolean[0], meta);
        UTableData nested = new UTableData(new UTableDataKVList[]{row(new UTableDataKV("part", "Cap"))});
        // The second row holds a key, "other", that the item form does not define, and has no
        // article and no parts, to test missing cells.
        UTableData data = new UTableData(new UTableDataKVList[]{
            row(new UTableDataKV("article", "Tom & 'Jerry'"), new UTableDataKV(paid.getId(), true),
                new UTableDataKV(parts.getId(), nested)),
            row(new UTableDataKV("other", "x"), new UTableDataKV(paid.getId(), false))});

        // Line separators are normalized to \n so the expectations work on every platform; each
        // output line starts with the given prefix ">".
        String html = data.toHTML(">", items).replace(System.lineSeparator(), "\n");
        assertTrue(html.contains(">\t\t<th>A&lt;B</th>\n>\t\t<th>Paid</th>"));
        // "&" becomes &amp; and each apostrophe becomes &#39;.
        assertTrue(html.contains(">\t\t<td>Tom &amp; &#39;Jerry&#39;</td>"));
        assertTrue(html.contains("<td>"+Main.getString("yes")+"</td>"));
        // In the second row, the missing article and parts show as "-", and false shows as the
        // localized "no".
        assertTrue(html.contains(">\t\t<td>-</td>\n>\t\t<td>"+Main.getString("no")+"</td>\n>\t\t<td>-</td>"));
        // The nested table's cells are indented five tabs, deeper than the outer table's two.
        assertTrue(html.contains(">\t\t\t\t\t<td>Cap</td>"));
        // A value whose key has no column in the form is left out of the output.
        assertFalse(html.contains(">x<"));
    }

    @Test
    public void fieldsAndTableDataSurviveTheXmlRoundTripAsDeepCopies() throws Exception {
        UData form = Main.getFormData(ProgramTest.ORDER);
        UFieldTable items = (UFieldTable) form.getField("items");
        UFieldTable copy = (UFieldTable) items.clone();
        assertNotSame(items, copy);
        form.addLine(new ULine("added", new UFieldText("note", "Note", "", null)));
        assertEquals("Note", form.getField("note").getLabel());
        assertEquals("items", copy.getId());
        assertEquals(String.join(",", items.getColumnIds()), String.join(",", copy.getColumnIds()));
        // The clone holds its own table value, not the original one, though both print the same.
        assertNotSame(items.getValue(), copy.getValue());
        assertEquals(items.getValue().toString(), copy.getValue().toString());

        UTableData data = items.getValue();
        UTableData clone = data.clone();
        Object[] cells = clone.getData()[0];
        assertEquals("Pen", cells[0]);
        assertEquals(3, cells[1]);
        assertEquals("qty*price", clone.getFormulas()[0][3]);
        // The nested table in cell 5 is copied as well, so the copy is deep.
        assertNotSame(data.getData()[0][5], cells[5]);
        assertEquals("Cap", ((UTableData) cells[5]).getData()[0][0]);
        // Editing the clone's first cell leaves the original's "Pen" unchanged.
        clone.getRows().get(0).getList().get(0).setValue("Ink");
        assertEquals("Pen", data.getData()[0][0]);

        // UTableData.toString gives XML that reads back into an equal table.
        UTableData read = (UTableData) JAXBContext.newInstance("solnenix.data").createUnmarshaller()
            .unmarshal(new StringReader(data.toString()));
        assertEquals(data.toString(), read.toString());
        assertTrue(data.getRows().get(0).toString().contains("<key>qty</key>"));
    }

    @Test
    public void getFormDataThrowsTheCauseForWhatIsNotAForm() {
        try {
            // pom.xml is well-formed XML but not a form, so the cause is JAXB's "unexpected
            // element" error.
            Main.getFormData(new File("pom.xml"));
            fail();
        } catch (MainFormDataException x) {
            assertTrue(x.getCause().getLocalizedMessage().startsWith("unexpected element"));
        }
        try {
            // A missing file surfaces as FileNotFoundException, unwrapped from JAXB's linked
            // exception.
            Main.getFormData(new File("no-such-form.xml"));
            fail();
        } catch (MainFormDataException x) {
            assertTrue(x.getCause() instanceof FileNotFoundException);
        }
    }

    @Test
    public void applyPropertiesSetsScriptResultsAndThrowsAScriptThatFails() throws Exception {
        JTextField field = new JTextField();
        Main.applyProperties(field, new UTableDataKV[]{
            new UTableDataKV("columns", new UScriptString("4 * 5")), new UTableDataKV("text", "plain")});
        assertEquals(20, field.getColumns());
        assertEquals("plain", field.getText());
        try {
            // An incomplete script throws MainInterpreterException before any setter runs, so the
            // column count stays 20.
            Main.applyProperties(field, new UTableDataKV[]{new UTableDataKV("columns", new UScriptString("4 *"))});
            fail();
        } catch (MainInterpreterException expected) {
            assertEquals(20, field.getColumns());
        }
    }
}

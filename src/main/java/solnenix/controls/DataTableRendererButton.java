/*
 * Renders every cell of a nested-table column with one shared, centred table icon. The cell value
 * is not shown, and only the background follows the row's selection.
 */
package solnenix.controls;

import solnenix.images.Images;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Отображение ячейки вложенной таблицы.
 * 
 */
class DataTableRendererButton extends JLabel implements TableCellRenderer {

    public DataTableRendererButton() {
        super(Images.getImage("tbl16ed"), SwingConstants.CENTER);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The label is opaque, set in the constructor, so this background is actually painted.
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}

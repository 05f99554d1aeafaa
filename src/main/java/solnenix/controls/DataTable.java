/*
 * Shows a UTableData in a single-selection JTable through a DataTableModel, with column widths and
 * combo editors taken from the UFieldTable schema. Those settings are reapplied each time the
 * columns are rebuilt from the model, and columns of class UTableData get a button renderer and a
 * DataTableEditor for nested tables.
 */
package solnenix.controls;

import solnenix.data.UField;
import solnenix.data.UFieldCombo;
import solnenix.data.UFieldRadioList;
import solnenix.data.UFieldTable;
import solnenix.data.UTableData;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

/**
 * Таблица данных.
 * 
 */
class DataTable extends JTable {
    
    // модель данных таблицы
    private DataTableModel model;
    
    // поле данных таблица
    private UFieldTable fieldTable;
    
    /**
     * Конструктор.
     * @param data - табличные данные
     * @param fieldTable - поле данных таблица
     */
    public DataTable(UTableData data, UFieldTable fieldTable) {
        super();
        
        // Must be assigned before setModel below, because setting a model rebuilds the columns
        // through the createDefaultColumnsFromModel override, which reads fieldTable.
        this.fieldTable=fieldTable;
        
        // модель таблицы
        model=new DataTableModel(data, fieldTable);
        setModel(model);
        setAutoResizeMode(fieldTable.getAutoResizeMode());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setRowHeight(24);
        
        // These apply to every column whose model class is UTableData.
        setDefaultEditor(UTableData.class, new DataTableEditor(fieldTable));
        setDefaultRenderer(UTableData.class, new DataTableRendererButton());
    }

    /**
     * Создать колонки таблицы
     */
    @Override
    public void createDefaultColumnsFromModel() {
        super.createDefaultColumnsFromModel();
        
        // обновить габариты колонкок и редавторы
        TableColumnModel columnModel=this.getColumnModel();
        // Each width array may be shorter than the column count, and columns past its end keep
        // JTable's defaults; for example, with four columns and two max widths, columns 2 and 3
        // get no max set.
        for(int i=0; i<columnModel.getColumnCount(); i++) {
            if(i<fieldTable.getMaxWidths().length)
                columnModel.getColumn(i).setMaxWidth(fieldTable.getMaxWidths()[i]);
            if(i<fieldTable.getPrefWidths().length)
                columnModel.getColumn(i).setPreferredWidth(fieldTable.getPrefWidths()[i]);
            if(i<fieldTable.getMinWidths().length)
                columnModel.getColumn(i).setMinWidth(fieldTable.getMinWidths()[i]);
            
            // для комбобоксов и радиолистов
            if(i<fieldTable.getFields().length) {
                UField field=fieldTable.getFields()[i];
                if(field instanceof UFieldCombo) {
                    JComboBox comboBox=new JComboBox(((UFieldCombo)field).getItems().toArray());
                    comboBox.setMaximumRowCount(10);
                    columnModel.getColumn(i).setCellEditor(new DefaultCellEditor(comboBox));
                }
                else if(field instanceof UFieldRadioList) {
                    UFieldRadioList radioList=(UFieldRadioList)field;
                    // When isOther is set, the column keeps the editor chosen by its column class.
                    if(!radioList.isOther())
                        columnModel.getColumn(i).setCellEditor(new DefaultCellEditor(new JComboBox(radioList.getStrings())));
                }
            }
        }
    }
    
    /**
     * Получить модель таблицы
     * @return Модель
     */
    @Override
    public DataTableModel getModel() {
        // Returns the model built in the constructor, typed as DataTableModel so callers need no
        // cast.
        return model;
    }
    
    /**
     * Задать значение таблицы
     * @param data - табличные данные
     */
    public void setData(UTableData data) {
        // The model fires a header-row update, so the columns are rebuilt and their widths and
        // editors are reapplied.
        getModel().setData(data);
    }
    
    /**
     * Получить значение таблицы
     * @return значение
     */
    public UTableData getData() {
        return getModel().getData();
    }
}

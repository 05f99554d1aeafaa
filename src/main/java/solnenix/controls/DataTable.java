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
    private UFieldTable tbl;
    
    /**
     * Конструктор.
     * @param data - табличные данные
     * @param fieldTable - поле данных таблица
     */
    public DataTable(UTableData data, UFieldTable fieldTable) {
        super();
        
        this.tbl=fieldTable;
        
        // модель таблицы
        model=new DataTableModel(data, tbl);
        setModel(model);
        setAutoResizeMode(fieldTable.getAutoResizeMode());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setRowHeight(24);
        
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
        for(int i=0; i<columnModel.getColumnCount(); i++) {
            if(i<tbl.getMaxWidths().length)
                columnModel.getColumn(i).setMaxWidth(tbl.getMaxWidths()[i]);
            if(i<tbl.getPrefWidths().length)
                columnModel.getColumn(i).setPreferredWidth(tbl.getPrefWidths()[i]);
            if(i<tbl.getMinWidths().length)
                columnModel.getColumn(i).setMinWidth(tbl.getMinWidths()[i]);
            
            // для комбобоксов и радиолистов
            if(i<tbl.getFields().length) {
                UField field=tbl.getFields()[i];
                if(field instanceof UFieldCombo) {
                    JComboBox comboBox=new JComboBox(((UFieldCombo)field).getItems().toArray());
                    comboBox.setMaximumRowCount(10);
                    columnModel.getColumn(i).setCellEditor(new DefaultCellEditor(comboBox));
                }
                else if(field instanceof UFieldRadioList) {
                    UFieldRadioList radioList=(UFieldRadioList)field;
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
        return model;
    }
    
    /**
     * Задать значение таблицы
     * @param data - табличные данные
     */
    public void setData(UTableData data) {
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

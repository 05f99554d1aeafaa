package solnenix.controls;

import solnenix.Main;
import solnenix.MainDataForm;
import solnenix.MainDesktop;
import solnenix.data.UData;
import solnenix.data.UField;
import solnenix.data.UFieldTable;
import solnenix.data.ULine;
import solnenix.data.UTableData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Редактор строк таблицы.
 * 
 */
class DataTableEditor extends AbstractCellEditor implements TableCellEditor {

    // кнопка для отображения элементов
    private DataTableEditorButton button;
    
    // данные ячейки
    private UTableData value;
    
    // поле данных таблица
    private UFieldTable field;
    
    // таблица
    private JTable table;
    
    // ИД столбца
    private String id;
    
    // индекс редактируемой строки
    private int selectedRow;
    
    /**
     * Конструктор
     * @param f поле данных
     */
    public DataTableEditor(UFieldTable f) {
        super();
        
        // кнопка
        button=new DataTableEditorButton(this);
        
        field=f;
        id=null;
        table=null;
    }

    /**
     * Получить значение ячейки
     * @return Значение ячейки
     */
    @Override
    public Object getCellEditorValue() {
        return value;
    }

    /**
     * Проверить возможность выбора; по двойному клику открывает форму редактирования вложенной таблицы
     * @param anEvent - событие
     * @return <b>true</b> - ячейку следует выбрать
     */
     @Override
    public boolean shouldSelectCell(EventObject anEvent) {
         // 0. Не пытаться редактировать (пропустить)
        if(!(anEvent instanceof MouseEvent))
            return super.shouldSelectCell(anEvent);
        
        // 1. Только двойной клик
        if(((MouseEvent)anEvent).getClickCount()!=2)
            return super.shouldSelectCell(anEvent);
        
        // 2. Не настроены данные
        if(button.getDesktop()==null)
            return super.shouldSelectCell(anEvent);
        if(field==null)
            return super.shouldSelectCell(anEvent);
        if(table==null || selectedRow<0 || selectedRow>=table.getRowCount())
            return super.shouldSelectCell(anEvent);
        
        // 3. Создать поле таблица
        final UField rowField=field.getRowData().getField(id).clone();
        if(!(rowField instanceof UFieldTable))
            return super.shouldSelectCell(anEvent);
        
        // 4. Построить данные
        UData newData=new UData();
        newData.setAuthor(Main.getString("logoText"));
        newData.setTitle("Title");
        ((UFieldTable)rowField).setValue(value==null ? new UTableData() : value.clone());
        newData.addLine(new ULine("tbl", rowField));
        
        // 5. Рабочий стол
        MainDesktop desktop=(MainDesktop)Main.getObject("desktop");
        if(desktop==null)
            return super.shouldSelectCell(anEvent);
        
        // 6. Встраиваемая форма
        final MainDataForm form=new MainDataForm(newData);
        form.setResignAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelCellEditing();
            }
        });
        form.setAcceptAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object o=form.get(rowField.getId());
                if(o instanceof UTableData) {
                    value=(UTableData)o;
                }
                stopCellEditing();
            }
        });
        desktop.addCenteredFrame(form);
        
        return super.shouldSelectCell(anEvent);
    }
    
    /**
     * Получить компоненту для редактирования ячейки
     * @param jTable - таблица
     * @param cellValue - значение ячейки
     * @param isSelected - признак выделения
     * @param row - индекс строки
     * @param column - индекс столбца
     * @return Компонента редактирования
     */
    @Override
    public Component getTableCellEditorComponent(JTable jTable, Object cellValue, boolean isSelected, int row, int column) {
        selectedRow=row;
        table=jTable;
        if(jTable instanceof DataTable)
            id=((DataTable)jTable).getModel().getColumnId(column);
        
        // проверить данные
        if(cellValue instanceof UTableData || cellValue==null)
            value=(UTableData)cellValue;

        // отображение
        button.setBackground(jTable.getSelectionBackground());
        button.setData(value);
        
        // вернуть кнопку
        return button;
    }
}

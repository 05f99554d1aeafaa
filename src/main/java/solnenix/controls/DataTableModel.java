package solnenix.controls;

import solnenix.MainInterpreter;
import solnenix.MainInterpreterException;
import solnenix.data.UFieldTable;
import solnenix.data.UTableData;
import solnenix.data.UTableDataKV;
import solnenix.data.UTableDataKVList;

import java.util.HashMap;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Модель таблицы данных.
 * 
 */
class DataTableModel extends AbstractTableModel {
    
    // табличные данные
    private UTableData data;
    
    // поле данных таблица
    private UFieldTable fieldTable;
    
    /**
     * Конструктор
     * @param dat - табличные данные
     * @param t - схема полей данных таблицы
     */
    public DataTableModel(UTableData dat, UFieldTable t) {
        data=dat;
        fieldTable=t;
    }
    
    /**
     * Добавить строку
     * @param list - строка
     */
    public void appendRow(UTableDataKVList list) {
        data.append(list.getKVS());
        fireInsertRow(getRowCount()-1);
    }
    
    /**
     * Добавить строку
     * @param kvs - строка
     */
    public void appendRow(UTableDataKV[] kvs) {
        data.append(kvs);
        fireInsertRow(getRowCount()-1);
    }
    
    /**
     * Вставить строку
     * @param index - индекс строки-получателя
     * @param list - вставляемая строка
     */
    public void insertRow(int index, UTableDataKVList list) {
        data.insert(index, list.getKVS());
        fireInsertRow(index);
    }
    
    /**
     * Вставить строку
     * @param index - индекс строки-получателя
     * @param kvs - вставляемая строка
     */
    public void insertRow(int index, UTableDataKV[] kvs) {
        data.insert(index, kvs);
        fireInsertRow(index);
    }
    
    /**
     * Удалить строку
     * @param index - индекс строки
     */
    public void removeRow(int index) {
        if(index<0 || index>=getRowCount())
            return;
        data.remove(index);
        fireRemoveRow(index);
    }
    
    /**
     * Очистить таблицу
     */
    public void clear() {
        data.clear();
        fireUpdateAll();
    }
    
    /**
     * Получить значение ячейки
     * @param rowIndex - индекс строки
     * @param columnIndex - индекс столбца
     * @return Значение ячейки
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object[][] objs=data.getData();
        if(rowIndex<0 || rowIndex>=objs.length)
            return null;
        if(columnIndex<0 || columnIndex>=objs[rowIndex].length)
            return null;
        return objs[rowIndex][columnIndex];
    }
    
    /**
     * Проверить является ли ячейка результатом формул
     * @param row - индекс строки
     * @param col - индекс столбца
     * @return <b>true</b> - ячейка является результатом формул
     */
    public boolean isFormulaAt(int row, int col) {
        String[][] formulas=data.getFormulas();
        if(row<0 || row>=formulas.length)
            return false;
        if(col<0 || col>=formulas[row].length)
            return false;
        if(formulas[row][col]==null || formulas[row][col].isEmpty())
            return false;
        return true;
    }
    
    /**
     * Пересчитать значение ячеек
     * @param field - поле данных таблица
     */
    public void recalculate(CFieldTable field) {
        if(getRowCount()<=0)
            return;
        
        field.setErrorMessage(null);
        
        String[][] formulas=data.getFormulas();
        Object[][] values=data.getData();
        String[] ids=fieldTable.getColumnIds();
        for(int i=0; i<getRowCount(); i++) {
            // убедиться в наличии данных
            if(!(i<=formulas.length))
                continue;
            
            String[] rowFormulas=formulas[i];
            
            // наполнить переменными значений
            HashMap<String, Object> bindings = new HashMap<String, Object>();
            for(int j=0; j<getColumnCount(); j++) {
                bindings.put(ids[j], values[i][j]);
            }
            bindings.put("rowIndex", i);
            
            // запуск интерпретатора
            MainInterpreter interpreter=null;
            try {
                interpreter=new MainInterpreter(bindings);
            }
            catch(MainInterpreterException ex) {
                field.setErrorMessage((field.getErrorMessage()==null ? "" : field.getErrorMessage()+"\n")
                        +"["+i+"] :"+ex.getLocalizedMessage());
                continue;
            }
            
            // вычислить
            for(int j=0; j<getColumnCount(); j++) {
                // убедиться в наличии данных
                if(!(j<=rowFormulas.length))
                    continue;
                
                // завершить выполнение если формулы нет
                String formula=rowFormulas[j];
                if(formula==null || formula.isEmpty())
                    continue;
                
                // вычислить
                try {
                    Object result=interpreter.eval(formula);
                    if(result!=null && getColumnClass(j)==String.class)
                        setValueAt(true, result.toString(), i, j);
                    else if(result==null)
                        setValueAt(true, result, i, j);
                    else if(result!=null && getColumnClass(j).isInstance(result))
                        setValueAt(true, result, i, j);
                }
                catch(MainInterpreterException e) {
                    if(field.getErrorMessage()==null)
                        field.setErrorMessage("["+i+";"+j+"] :"+e.getLocalizedMessage());
                    else
                        field.setErrorMessage(
                                field.getErrorMessage()+"\n"+"["+i+";"+j+"] :"+e.getLocalizedMessage());
                }
            }
            
            interpreter=null;
        }
        
        fireUpdateAll();
    }
    
    /**
     * Получить количество столбцов таблицы
     * @return Количество столбцов
     */
    @Override
    public int getColumnCount() {
        return fieldTable.getColumnLabels().length;
    }

    /**
     * Получить количество строк в таблице
     * @return Количество строк
     */
    @Override
    public int getRowCount() {
        return data.getTableRows().length;
    }

     /**
     * Получить наименование столбца таблицы
     * @param column - индекс столбца
     * @return Наименование столбца
     */
    @Override
    public String getColumnName(int column) {
        if(column<0 || column>=fieldTable.getColumnLabels().length)
            return "-";
        return fieldTable.getColumnLabels()[column];
    }

    /**
     * Проверить доступность ячеек для редактирования
     * @param rowIndex - индекс строки
     * @param columnIndex - индекс столбца
     * @return <b>true</b> - доступна
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if(columnIndex<0 || columnIndex>=fieldTable.getEditable().length)
            return false;
        return fieldTable.getEditable()[columnIndex];
    }

    /**
     * Установить значение ячейки
     * @param isAutomate - значение получено вычислением формулы (формула сохраняется)
     * @param aValue - значение
     * @param rowIndex - индекс строки
     * @param columnIndex - индекс столбца
     */
    public void setValueAt(boolean isAutomate, Object aValue, int rowIndex, int columnIndex) {
        if(columnIndex<0)
            return;
        if(!(columnIndex<fieldTable.getColumnClasses().length))
            return;
        if(aValue!=null && fieldTable.getColumnClasses()[columnIndex]!=aValue.getClass())
            return;
        if(rowIndex<0 || rowIndex>=getRowCount())
            return;
        Object[][] objs=data.getData();
        if(rowIndex>=objs.length)
            return;
        if(columnIndex>=objs[rowIndex].length)
            return;
        
        data.getTableRows()[rowIndex].getKVS()[columnIndex].setValue(aValue);
        if(!isAutomate)
            data.getTableRows()[rowIndex].getKVS()[columnIndex].setFormula("");
    }
    
    /**
     * Установить значение ячейки
     * @param aValue - значение
     * @param rowIndex - индекс строки
     * @param columnIndex - индекс столбца
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        setValueAt(false, aValue, rowIndex, columnIndex);
    }

    /**
     * Получить описание класса для столбцов
     * @param column - индекс столбца
     * @return Описание класса
     */
    @Override
    public Class<?> getColumnClass(int column) {
        if(column<0 || column>=fieldTable.getColumnClasses().length)
            return Object.class;
        return fieldTable.getColumnClasses()[column];
    }
    
    /**
     * Получить ИД ячейки
     * @param column - индекс столбца
     * @return ИД столбца
     */
    public String getColumnId(int column) {
        return (column<0 || column>=fieldTable.getColumnIds().length) ? null : fieldTable.getColumnIds()[column];
    }
    
    // ==================================================
    // Обновление модели таблицы
    
    /**
     * Добавить строку
     * @param row - индекс строки
     */
    public void fireInsertRow(int row) {
        TableModelEvent event;
        TableModelListener[] listeners=getTableModelListeners();
        event=new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
        for(int i=listeners.length-1; i>=0; i--) {
            listeners[i].tableChanged(event);
        }
    }
    
    /**
     * Обновить данные
     */
    public void fireUpdateAll() {
        TableModelEvent event;
        TableModelListener[] listeners=getTableModelListeners();
        event=new TableModelEvent(this,
                (getRowCount()>0 ? 0 : -1),
                (getRowCount()>0 ? getRowCount()-1 : 0),
                TableModelEvent.ALL_COLUMNS,
                TableModelEvent.UPDATE);
        for(int i=listeners.length-1; i>=0; i--) {
            listeners[i].tableChanged(event);
        }
    }

    /**
     * Обновить модель
     */
    public void fireUpdateModel() {
        TableModelEvent event;
        TableModelListener[] listeners=getTableModelListeners();
        event=new TableModelEvent(this, TableModelEvent.HEADER_ROW, TableModelEvent.HEADER_ROW, TableModelEvent.UPDATE);
        for(int i=listeners.length-1; i>=0; i--) {
            listeners[i].tableChanged(event);
        }
    }
    
    /**
     * Удалить строку
     * @param row - индекс строки
     */
    public void fireRemoveRow(int row) {
        TableModelEvent event;
        TableModelListener[] listeners=getTableModelListeners();
        event=new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
        for(int i=listeners.length-1; i>=0; i--) {
            listeners[i].tableChanged(event);
        }
    }
    
    /**
     * Получить данные
     * @return Данные
     */
    public UTableData getData() {
        return data;
    }
    
    /**
     * Задать данные
     * @param newData - данные
     */
    public void setData(UTableData newData) {
        data=newData;
        fireUpdateModel();
    }
}

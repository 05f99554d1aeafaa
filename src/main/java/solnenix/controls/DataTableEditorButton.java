package solnenix.controls;

import solnenix.Main;
import solnenix.MainDesktop;
import solnenix.data.UTableData;
import solnenix.images.Images;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Кнопка ячейки таблицы.
 * 
 */
class DataTableEditorButton extends JLabel {

    // данные
    private UTableData data;
    
    // рабочий стол
    private MainDesktop desktop;
    
    // редактор ячейки таблицы
    private DataTableEditor cellEditor;
    
    /**
     * Конструктор
     * @param editor - ссылка на редактор ячейки
     */
    public DataTableEditorButton(DataTableEditor editor) {
        super(Images.getImage("tbl16ed"), SwingConstants.CENTER);
        setOpaque(true);
        data=null;
        desktop=(MainDesktop)Main.getObject("desktop");
        cellEditor=editor;
    }

    /**
     * Задать данные
     * @param value Данные
     */
    public void setData(UTableData value) {
        data=value;
    }
    
    /**
     * Получить данные
     * @return Данные
     */
    public UTableData getData() {
        return data;
    }
    
    /**
     * Получить рабочий стол
     * @return Рабочий стол
     */
    public MainDesktop getDesktop() {
        return desktop;
    }
    
    /**
     * Получить ссылку на редактор таблицы
     * @return Редактор таблицы
     */
    public DataTableEditor getCellEditor() {
        return cellEditor;
    }
}

package solnenix.controls;

import solnenix.Main;
import solnenix.MainDataForm;
import solnenix.MainInterpreter;
import solnenix.MainInterpreterException;
import solnenix.data.UField;

import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Интерфейс для компоненты ввода.
 * 
 * @param <T> - тип хранимого значения
 */
public interface CInputControl<T> {
    
    /**
     * Класс для обработки триггера поля ввода
     */
    static class Trigger {
        
        /**
         * Общая процедура, выполняющаяся при значимом изменении значения в поле ввода. Ее задача :
         * 
         * 1. выполнить скрипт триггер
         * 
         * 2. перерисовать красную рамку вокруг поля (red-line) , если поле содержит значение недопустимое
         * 
         * 3. выполнить скрипт управления доступностью поля
         * 
         * @param target - поле ввода (CInputControl)
         * @param field - поле данных (schema)
         * @param form - форма, на которой расположены объекта-виджеты
         */
        public static void updateTrigger(JComponent target, UField field, MainDataForm form) {
            // 0. Параметры
            if(target==null || field==null || form==null)
                return;
            
            // 1. Выполнить триггер и расчеты (при наличии триггера)
            if(field.getTrigger()!=null) {
                try {
                    // режим ошибки
                    if(target instanceof CInputControl)
                        ((CInputControl)target).setErrorMessage(null);
                    
                    // данные
                    HashMap<String, Object> bindings = new HashMap<String, Object>();
                    for(String id : form.getDataControls().keySet())
                        bindings.put(id, form.getDataControls().get(id).getInputValue());
                    
                    // ссылка на объект, сох. модифиц.
                    bindings.put("target", target);
                    
                    // запуск интерпретатора
                    MainInterpreter interpreter=new MainInterpreter(bindings);
                    interpreter.eval(field.getTrigger());
                }
                catch(MainInterpreterException ex) {
                    ex.printStackTrace();
                    if(target instanceof CInputControl)
                        ((CInputControl)target).setErrorMessage(ex.getLocalizedMessage());
                }
            }
            
            // 2. Проверить на ошибку
            if(target instanceof CInputControl) {
                Border border=target.getBorder();
                CInputControl control=(CInputControl)target;
                if(border instanceof CompoundBorder && !control.isError()) {
                    CompoundBorder compound=(CompoundBorder)border;
                    Border outside=compound.getOutsideBorder();
                    Border inside=compound.getInsideBorder();
                    if(outside.equals(Main.getBorder("redline")))
                        target.setBorder(inside);
                }
                else if(!(border instanceof CompoundBorder) && control.isError()) {
                    Border errBorder=Main.getBorder("redline");
                    target.setBorder(BorderFactory.createCompoundBorder(errBorder, border));
                }
            }
            
            // 3. Если есть скрипт управления доступностью (enabled)
            if(field.getEnabledScript()!=null) {
                try {
                    // данные
                    HashMap<String, Object> bindings = new HashMap<String, Object>();
                    for(String id : form.getDataControls().keySet())
                        bindings.put(id, form.getDataControls().get(id).getInputValue());
                    
                    // запуск интерпретатора
                    MainInterpreter interpreter=new MainInterpreter(bindings);
                    Object rv=interpreter.eval(field.getEnabledScript());

                    if(rv instanceof Boolean) {
                        target.setEnabled((Boolean)rv);
                    }
                }
                catch(MainInterpreterException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Получить значение поля ввода
     * @return Значение поля ввода
     */
    T getInputValue();

    /**
     * Задать значение поля ввода
     * @param value - Значение поля ввода
     */
    void setInputValue(T value);
    
    /**
     * Выполнить вычисление (при наличии формулы)
     */
    void calculate();

    /**
     * Отобразить окно редактирования формул
     */
    void showFormula();
    
    /**
     * Получить формулу
     * @return формула
     */
    String getFormula();
    
    /**
     * Задать формулу
     * @param formula - формула
     */
    void setFormula(String formula);
    
    /**
     * Проверить является ли значение поля результатом формул
     * @return <b>true</b> - значение вычислено по формуле
     */
    boolean isCalculated();
    
    /**
     * Обновить визуальное представление компоненты
     */
    void updateView();
    
    /**
     * Проверить на наличие ошибки
     * @return <b>true</b> на компоненте присутствуют ошибки
     */
    boolean isError();
    
    /**
     * Получить сообщение системной ошибки
     * @return Сообщение системной ошибки
     */
    String getErrorMessage();
    
    /**
     * Задать сообщение об ошибке работы обработчика
     * @param message - сообщение
     */
    void setErrorMessage(String message);
    
    /**
     * Получить описание ячейки
     * @return Описание ячейки
     */
    <F extends UField> F getField();
}

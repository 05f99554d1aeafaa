/*
 * Contract for fields holding a typed value, its runtime class and a formula.
 */
package solnenix.data;

public interface UInputField<T> {
    public T getValue();
    public void setValue(T val);
    public Class<T> getValueClass();
    public String getFormula();
}

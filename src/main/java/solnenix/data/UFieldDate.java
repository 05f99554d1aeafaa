/*
 * Declares a date-field root element on a class with no members, so it is neither a UField nor an
 * input field.
 */
package solnenix.data;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "date-field")
public class UFieldDate {
    
}

/*
 * Names the three launch modes a form may have, including none.
 */
package solnenix.types;

/**
 * Enumeration of supported launch modes.
 *
 * <dl>
 * <dt>NONE
 * <dd>Not launched
 * <dt>APPLET
 * <dd>As applet
 * <dt>FRAME
 * <dd>In a separate frame
 * </dl>
 */
public enum FormAppType
{
    /**
     * Declaration order fixes each constant's ordinal value.
     */
    NONE, APPLET, FRAME;
}

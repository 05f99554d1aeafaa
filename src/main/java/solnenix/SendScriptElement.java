/*
 * Wraps a USendScript for use in a list, showing its name via toString and returning the script
 * through getScript.
 */
package solnenix;

import solnenix.data.USendScript;

/**
 * Client-side send script list element.
 */
class SendScriptElement
{
    private USendScript script;

    public SendScriptElement(USendScript sendScript)
    {
        script = sendScript;
    }

    public USendScript getScript()
    {
        return script;
    }

    @Override
    public String toString()
    {
        return script.getName();
    }
}

/*
 * Wraps a BeanShell interpreter so that both creation and evaluation failures surface as
 * MainInterpreterException with localized text. The binding constructor sets each map entry as a
 * script variable before any eval. eval returns the script's result and, on failure, prefixes the
 * error message while keeping the original exception as the cause.
 */
package solnenix;

import bsh.Interpreter;

import java.util.HashMap;

public class MainInterpreter {
    private Interpreter interpreter;
    
    public MainInterpreter() throws MainInterpreterException {
        try {
            interpreter = new Interpreter();
        } catch (Exception x) {
            throw new MainInterpreterException(Main.getString("interpreterError"),x);
        }        
    }
    
    public MainInterpreter(HashMap<String,Object> bindings) throws MainInterpreterException {
        try {
            interpreter = new Interpreter();
            for (String key : bindings.keySet())
                interpreter.set(key,bindings.get(key));
        } catch (Exception x) {
            throw new MainInterpreterException(Main.getString("interpreterError"),x);
        }        
    }
    
    public Object eval(String expression) throws MainInterpreterException
    {
        try
        {
            return interpreter.eval(expression);
        }
        catch (Exception x)
        {
            String message = Main.getString("evaluationException")+": "+x.getLocalizedMessage();
            throw new MainInterpreterException(message,x);
        }
    }
}

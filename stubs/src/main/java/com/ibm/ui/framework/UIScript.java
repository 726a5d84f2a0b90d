// Stand-in for the UI framework (headless): the UI script that plays the user's part.
// The file named by the system property standin.ui.script holds one step a line; all panels,
// message boxes and wizards of the run read from this one stream in turn. Blank lines and lines
// starting with # are skipped.
//   ELEMENT=value        type a value
//   ELEMENT[r,c]=value   type a value into cell (row r, column c) of a grid
//   select ELEMENT=i,j   select rows or items (indexes; a non-numeric entry is the name or shown text of an item or cell)
//                        (on a drop-down, item i, or the item showing the text, becomes its value)
//   press ELEMENT        press a button or menu item
//   activate ELEMENT     bring a page or tab to the front
//   next                 wizard: store the page and go to the next one
//   ok [BUTTON] | cancel [BUTTON]
//   answer N             the next message box returns button N
//   wait                 leave the dialog open until the program closes it
//   wait ELEMENT=value   leave the dialog open until the program shows the value in the element
//   show                 print the panel again, each tree with all its nodes and their columns
package com.ibm.ui.framework;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class UIScript
{
    private static String s_path;
    private static BufferedReader s_reader;
    private static Integer s_answer;

    /** The next step, or null when the script has no step left. */
    public static synchronized String next()
    {
        if (!open())
            return null;
        try
        {
            String line;
            while ((line = s_reader.readLine()) != null)
            {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#"))
                    return line;
            }
        }
        catch (IOException e)
        {
            System.out.println("UI script " + s_path + ": " + e);
        }
        return null;
    }

    /** Opens the script named by standin.ui.script (again when the name changes). */
    private static boolean open()
    {
        String path = System.getProperty("standin.ui.script");
        if (path == null)
            return false;
        if (!path.equals(s_path))
        {
            reset();
            s_path = path;
            try
            {
                s_reader = new BufferedReader(new FileReader(path));
            }
            catch (IOException e)
            {
                System.out.println("UI script " + path + ": " + e);
            }
        }
        return s_reader != null;
    }

    /** Starts the script again from its first line. */
    public static synchronized void reset()
    {
        try
        {
            if (s_reader != null)
                s_reader.close();
        }
        catch (IOException e)
        {
        }
        s_reader = null;
        s_path = null;
        s_answer = null;
    }

    /** Takes N from an "answer N" step; false if the step is no answer. */
    public static synchronized boolean setAnswer(String step)
    {
        if (!step.startsWith("answer "))
            return false;
        s_answer = Integer.valueOf(step.substring(7).trim());
        return true;
    }

    /**
     * The button a message box returns: the answer given before, else an "answer N" that is the
     * next step, else the default.
     */
    public static synchronized int answer(int defaultButton)
    {
        if (s_answer == null && open())
        {
            try
            {
                s_reader.mark(4096);
                String step = next();
                if (step == null || !setAnswer(step))
                    s_reader.reset();
            }
            catch (IOException e)
            {
            }
        }
        int a = s_answer != null ? s_answer.intValue() : defaultButton;
        s_answer = null;
        return a;
    }
}

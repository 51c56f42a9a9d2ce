/*
 * Tests StringListFilePanel by finding its text area, list and buttons through the fixture
 * helpers, clicking them, and checking the TreeSet it was given. The second test uses a Swing
 * Timer to act as the user on the dialogs that the Save click opens.
 */
package util.ui;

import static fixtures.Fixtures.all;
import static fixtures.Fixtures.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

import org.junit.Test;

public class StringListFilePanelTest
{
    @Test
    public void addsTypedLinesAndRemovesSelected()
    {
        TreeSet<String> words = new TreeSet<String>(Arrays.asList("c"));
        StringListFilePanel panel = new StringListFilePanel("words", words, ".");
        // Input holds a blank line and a duplicate "c"; the assertion expects neither, with the
        // set keeping sorted order.
        all(panel, JTextArea.class).get(0).setText("b\n\na\nc");
        button(panel, "Add").doClick();
        assertEquals("[a, b, c]", words.toString());
        // With the list shown in set order, indices 0 and 2 are "a" and "c", leaving only "b".
        all(panel, JList.class).get(0).setSelectedIndices(new int[]{0, 2});
        button(panel, "Remove").doClick();
        assertEquals("[b]", words.toString());
    }

    @Test
    public void saveThatFailsIsReported()
    {
        StringListFilePanel panel = new StringListFilePanel("words", new TreeSet<String>(Arrays.asList("a")), ".");
        final List<String> shown = new ArrayList<String>();
        // answers the file dialog with a file in a folder that does not exist, then reads and
        // closes any message shown
        Timer user = new Timer(100, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                for (Window w : Window.getWindows())
                {
                    // Window.getWindows also lists hidden and disposed windows, which hold no
                    // dialog to answer.
                    if (!w.isShowing()) continue;
                    for (JFileChooser chooser : all(w, JFileChooser.class))
                    {
                        chooser.setSelectedFile(new File("no-such-folder/words.txt"));
                        chooser.approveSelection();
                    }
                    for (JOptionPane message : all(w, JOptionPane.class))
                    {
                        shown.add(message.getMessage().toString());
                        // Disposing the message's window closes it, so the Save click can return.
                        w.dispose();
                    }
                }
            }
        });
        user.start();
        button(panel, "Save").doClick();
        // Stopped so the timer cannot act on windows from later tests.
        user.stop();
        // The collected messages are the failure text, showing what was displayed instead.
        assertTrue(shown.toString(), shown.toString().contains("Could not save the list"));
    }
}

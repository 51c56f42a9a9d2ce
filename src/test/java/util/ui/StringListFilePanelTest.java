package util.ui;

import static fixtures.Fixtures.all;
import static fixtures.Fixtures.button;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.Test;

public class StringListFilePanelTest
{
    @Test
    public void addsTypedLinesAndRemovesSelected()
    {
        TreeSet<String> words = new TreeSet<String>(Arrays.asList("c"));
        StringListFilePanel panel = new StringListFilePanel("words", words, ".");
        all(panel, JTextArea.class).get(0).setText("b\n\na\nc");
        button(panel, "Add").doClick();
        assertEquals("[a, b, c]", words.toString());
        all(panel, JList.class).get(0).setSelectedIndices(new int[]{0, 2});
        button(panel, "Remove").doClick();
        assertEquals("[b]", words.toString());
    }
}

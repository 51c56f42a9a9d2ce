/*
 * Builds a Swing panel for editing a sorted set of strings. A JList shows the set through a
 * BackedSortedSetModel, and a text area accepts new lines. Buttons save the set to a text file,
 * replace it from a file, merge a file into it, add the typed lines, or remove the selected
 * entries. Every edit goes through the model, so the list redraws after each change. Callers can
 * add extra buttons, swap the backing set, or ask for a redraw after changing the set directly.
 */
package util.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * A panel that stores a list of string in a GUI, meant to be saved or
 * loaded from a file.
 */
public class StringListFilePanel extends JPanel
{
    // Data
    private BackedSortedSetModel<String> blmContents;
    // Components
    private JList lstContents;
    private JScrollPane spContentsViewer;
    private JScrollPane spNewStringsViewer;
    /**
     * Shared by the save and load dialogs; it starts in the directory passed to the constructor.
     */
    private JFileChooser fcFile;
    private JButton btnAdd;
    private JButton btnRemove;
    private JButton btnSave;
    private JButton btnLoad;
    private JButton btnCat;
    private JPanel pnlButtons;
    private JTextArea taNewStrings;

    /**
     * Save the content of the list to a file.
     */
    private void save()
    {
        // The dialog is shown before the try, and a cancelled dialog skips writing entirely, so no
        // file is touched.
        int retVal = fcFile.showSaveDialog(this);
        try
        {
            if (retVal == JFileChooser.APPROVE_OPTION)
            {
                File saveFile = fcFile.getSelectedFile();
                try (FileWriter fw = new FileWriter(saveFile))
                {
                    BufferedWriter bw = new BufferedWriter(fw);

                    Iterator<String> iter = blmContents.iterator();
                    while (iter.hasNext())
                    {
                        // Each element is written on its own line in the set's sort order, so load
                        // can read a saved file back as one entry per line.
                        bw.write(iter.next() + "\n");
                    }
                    // The try-with-resources closes only the FileWriter, so without this flush the
                    // buffered text would never reach the file.
                    bw.flush();
                }
            }
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(this, "Could not save the list: " + e.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Load the lines of a file into the list, optionally clearing it first.
     */
    private void load(boolean clearFirst)
    {
        int retVal = fcFile.showOpenDialog(this);
        if (retVal == JFileChooser.APPROVE_OPTION)
        {
            File loadFile = fcFile.getSelectedFile();
            try (FileReader fr = new FileReader(loadFile))
            {
                BufferedReader br = new BufferedReader(fr);


                // All lines are read before the list is touched, so an IOException partway through
                // leaves the current contents unchanged.
                ArrayList<String> contents = new ArrayList<String>();
                String line;
                while ((line = br.readLine()) != null)
                {
                    // Lines are trimmed, so a blank line in the file becomes an empty-string
                    // entry, unlike addLines, which skips empty pieces.
                    contents.add(line.trim());
                }

                if (clearFirst)
                {
                    blmContents.clear();
                }
                // A single addAll fires one change event for the whole file, and the set drops any
                // duplicates.
                blmContents.addAll(contents);
            }
            catch (IOException e)
            {
                JOptionPane.showMessageDialog(this, "Could not load the list: " + e.getMessage(), "Load", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void load()
    {
        load(true);
    }

    private void addAllFromFile()
    {
        load(false);
    }

    private void addLines()
    {
        String text = taNewStrings.getText();
        // Runs of carriage returns and line feeds count as one separator. Text of a, CRLF, CRLF, b
        // gives the two pieces a and b. Text that starts with a newline still gives an empty first
        // piece, which the check below skips. Pieces are not trimmed.
        String[] strings = text.split("[\\r\\n]+");
        for (int i = 0; i < strings.length; i++)
        {
            if (!strings[i].equals("") && !blmContents.contains(strings[i]))
                blmContents.add(strings[i]);
        }
    }

    public List<String> removeSelectedStrings()
    {
        List<Object> strs = Arrays.asList(lstContents.getSelectedValues());
        ArrayList<String> retStrs = new ArrayList<String>(strs.size());
        for (Object obj : strs)
        {
            retStrs.add(obj.toString());
        }
        // A single removeAll fires at most one change event for the whole selection.
        blmContents.removeAll(strs);
        return retStrs;
    }

    public StringListFilePanel(String title, SortedSet<String> backing, String path)
    {
        // Instantiation
        final int pad = 5;
        setBorder(new EmptyBorder(pad, pad, pad, pad));

        // JList primary content line
        blmContents = new BackedSortedSetModel<String>(backing);
        // The list reads from the model, and the model holds the caller's set itself, so the
        // caller and this panel share one set.
        lstContents = new JList(blmContents);

        // For saving + loading
        fcFile = new JFileChooser(path);

        // Content viewer
        spContentsViewer = new JScrollPane(lstContents);

        // New string adder
        taNewStrings = new JTextArea(4, 30);
        // This hint is ordinary text: pressing Add without editing it adds its two lines as
        // entries.
        taNewStrings.setText("Type new strings in here\nseperated by new lines");
        spNewStringsViewer = new JScrollPane(taNewStrings);

        lstContents.setSize(taNewStrings.getSize());
        spContentsViewer.setSize(taNewStrings.getSize());

        // Button related
        pnlButtons = new JPanel();
        btnSave = new JButton("Save");
        btnLoad = new JButton("Load");
        btnCat = new JButton("Add File");
        btnAdd = new JButton("Add");
        btnRemove = new JButton("Remove");


        // Event listener addition
        btnSave.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                save();
            }
        });

        btnLoad.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                load();
            }
        });

        btnCat.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                addAllFromFile();
            }
        });

        btnAdd.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                addLines();
            }
        });

        btnRemove.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                removeSelectedStrings();
            }
        });

        // Layout
        JPanel pnlButtons2 = new JPanel();
        JPanel pnlButtonGroups = new JPanel(); // To hold above button panels

        setLayout(new BorderLayout(pad, pad));
        // Button Panels Layout:
        pnlButtonGroups.setLayout(new GridLayout(2, 1));
        pnlButtons.add(btnAdd);
        pnlButtons.add(btnRemove);
        pnlButtons2.add(btnSave);
        pnlButtons2.add(btnLoad);
        pnlButtons2.add(btnCat);
        pnlButtonGroups.add(pnlButtons);
        pnlButtonGroups.add(pnlButtons2);

        JPanel pnlContent = new JPanel();
        JLabel lblTitle = new JLabel(title);


        // The title sits above everything; below it are the text area, the list filling the
        // remaining space, and the buttons.
        pnlContent.setLayout(new BorderLayout(pad, pad));
        add(lblTitle, BorderLayout.NORTH);
        pnlContent.add(spNewStringsViewer, BorderLayout.NORTH);
        pnlContent.add(spContentsViewer, BorderLayout.CENTER);
        pnlContent.add(pnlButtonGroups, BorderLayout.SOUTH);

        add(pnlContent, BorderLayout.CENTER);

    }

    public void refreshListContents()
    {
        // Needed after the set was changed without going through the model, for example through a
        // view or directly by the caller.
        blmContents.refresh();
    }

    public void addButton(JButton btn)
    {
        pnlButtons.add(btn);
    }

    public void setBacking(SortedSet<String> backing)
    {
        blmContents.setBacking(backing);
    }

    /**
     * Opens a frame with fourteen sample strings in a TreeSet, sized to the panel's preferred
     * size, for trying the panel by hand.
     */
    public static void main(String[] args)
    {
        ArrayList<String> lst = new ArrayList<String>();
        lst.add("Apple");
        lst.add("Banana");
        lst.add("c");
        lst.add("d");
        lst.add("e");
        lst.add("f");
        lst.add("g");
        lst.add("h");
        lst.add("i");
        lst.add("j");
        lst.add("k");
        lst.add("l");
        lst.add("m");
        lst.add("n");
        TreeSet<String> set = new TreeSet<String>(lst);
        StringListFilePanel testUI = new StringListFilePanel("test", set, ".");
        JFrame test = new JFrame("Test");
        test.getContentPane().add(testUI);
        Dimension d = testUI.getPreferredSize();
        test.setSize(d);
        test.setVisible(true);

    }
}

/*
 * Edits a SentiNetExtractor's file path and two thresholds in text fields. The Reload button
 * copies the fields into the extractor and rebuilds its word sets. It then writes the extractor's
 * values back, so after each reload the fields show the values in use.
 */
package dsa.sets;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Sets the sentiment file and the thresholds of a SentiNetExtractor and reloads its word sets.
 */
public class SentiNetConfigPane extends JPanel {

	SentiNetExtractor extractor;
	JTextField pathF = new JTextField(20);
	JTextField goodThreshF = new JTextField();
	JTextField badThreshF = new JTextField();
	JButton reloadButton = new JButton("Reload Sentiment Words");

	public SentiNetConfigPane(SentiNetExtractor ex){
		extractor = ex;
		setBorder(new EmptyBorder(5,5,5,5));
		setLayout(new BorderLayout(5,5));
		JPanel fields = new JPanel(new GridLayout(0,2));
		fields.add(new JLabel("Sentiment file"));
		fields.add(pathF);
		fields.add(new JLabel("Good threshold"));
		fields.add(goodThreshF);
		fields.add(new JLabel("Bad threshold"));
		fields.add(badThreshF);
		add(fields, BorderLayout.CENTER);
		add(reloadButton, BorderLayout.SOUTH);
		// The order matters: buildSets reads the path and thresholds, so they must be assigned
		// before it runs.
		reloadButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				extractor.path = pathF.getText();
				// A number that does not parse leaves that threshold as it was.
				try{
					extractor.goodThresh = Double.parseDouble(goodThreshF.getText());
				} catch(NumberFormatException e){}
				try{
					extractor.badThresh = Double.parseDouble(badThreshF.getText());
				} catch(NumberFormatException e){}
				extractor.buildSets();
				// Rewriting the fields from the extractor turns unparsable text back into the kept
				// number, e.g. "abc" typed over 0.45 shows 0.45 again.
				updateConfigUI();
			}});
		updateConfigUI();
	}

	public void updateConfigUI(){
		pathF.setText(extractor.path);
		goodThreshF.setText(extractor.goodThresh + "");
		badThreshF.setText(extractor.badThresh + "");
	}
}

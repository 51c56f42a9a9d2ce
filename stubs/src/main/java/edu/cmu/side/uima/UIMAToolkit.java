package edu.cmu.side.uima;

import edu.cmu.side.uima.type.SIDESegment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for the host workbench's document toolkit. A DocumentList is read from a CSV file whose
 * header names the columns: the column "text" holds the documents, every other column is an
 * annotation, and the first annotation column is the class label.
 */
public class UIMAToolkit
{
	public static class DocumentList
	{
		private List<SIDESegment> segments = new ArrayList<SIDESegment>();
		private LinkedHashMap<String, String[]> annotations = new LinkedHashMap<String, String[]>();

		public DocumentList(String csvFile) throws IOException
		{
			BufferedReader reader = new BufferedReader(new FileReader(csvFile));
			String[] header = reader.readLine().split(",");
			List<String[]> rows = new ArrayList<String[]>();
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.trim().length() > 0) rows.add(line.split(",", -1));
			}
			reader.close();
			for (int c = 0; c < header.length; c++)
			{
				String[] column = new String[rows.size()];
				for (int r = 0; r < rows.size(); r++)
				{
					column[r] = rows.get(r)[c].trim();
				}
				if (header[c].trim().equals("text"))
				{
					for (String text : column) segments.add(new SIDESegment(text));
				}
				else
				{
					annotations.put(header[c].trim(), column);
				}
			}
		}

		public int getSize()
		{
			return segments.size();
		}

		public List<SIDESegment> getSIDESegmentList()
		{
			return segments;
		}

		public HashMap<String, String[]> allAnnotations()
		{
			return annotations;
		}

		public String[] getAnnotationArray()
		{
			return annotations.values().iterator().next();
		}

		public String[] getLabelArray()
		{
			return new TreeSet<String>(Arrays.asList(getAnnotationArray())).toArray(new String[0]);
		}
	}
}

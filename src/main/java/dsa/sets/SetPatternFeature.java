package dsa.sets;

import feature.eval.TextFeature;

import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SetPatternFeature extends TextFeature{

	Pattern compiledPattern;
	Set<String> good;
	Set<String> bad;
	int setSize = -1;
	String pattern;

	public SetPatternFeature(Set<String> good, Set<String> bad, String pattern) {
		super(pattern);
		this.good = good;
		this.bad = bad;
		this.pattern = pattern;
	}
	
	// replaces the <good> and <bad> placeholders with alternations of the set words
	private void buildPattern(){
		setSize = good.size() + bad.size();
		String longPattern = pattern;
		String goodstring = "(";
		for(String s : good){
			goodstring += Pattern.quote(s) + "|";
		}
		if(good.size() > 0){
			goodstring = goodstring.substring(0,goodstring.length()-1) + ")";
		} else {
			// An empty set becomes ".", which matches any one character.
			goodstring = ".";
		}
		// Set words are quoted, so regex characters in them match themselves. A pattern that fails
		// to compile falls back to ".".
		longPattern = longPattern.replace("<good>", goodstring);
		String badstring = "(";
		for(String s : bad){
			badstring += Pattern.quote(s) + "|";
		}
		if(bad.size() > 0){
			badstring = badstring.substring(0, badstring.length()-1)+")";
		} else {
			badstring = ".";
		}
		longPattern = longPattern.replace("<bad>", badstring);
		try{
			compiledPattern = Pattern.compile(longPattern);
		} catch (PatternSyntaxException e){
			System.err.println("bad pattern!\n" + longPattern);
			compiledPattern = Pattern.compile(".");
		}
	}

	@Override
	public Number textEval(String text) {
		// Rebuilds when the shared sets' combined size changes. A refill that keeps the same total
		// keeps the old pattern.
		if(good.size() + bad.size() != setSize){
			buildPattern();
		}
		if(compiledPattern.matcher(text).find()){
			return 1;
		}
		return 0;
	}
	
	

}

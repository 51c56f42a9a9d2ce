/*
 * Wraps a FeatureSource as a feature manager: it keeps the source's features in a set sorted by a
 * FeatureQualityEvaluator, tracks which are active, and turns active features into one
 * name-to-value map per document. Context passed to setContext reaches the source at once and the
 * evaluator at the next refresh. XML persistence and naming go through the plugin the source
 * supplied at construction.
 */
package feature.management;

import edu.cmu.side.plugin.FEPlugin;
import edu.cmu.side.uima.UIMAToolkit;

import feature.eval.EvaluableFeature;
import feature.eval.FeatureQualityEvaluator;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.w3c.dom.Element;

public class DefaultFeatureManager extends FEPlugin implements FeatureManager, QuickFeatureSource {


private FeatureSource source;
  /**
   * Stays null until setContext is called, and is handed to the evaluator on each refresh.
   */
  private UIMAToolkit.DocumentList docs;
  private FEPlugin plugin;
  
  private FeatureQualityEvaluator evaluator = new FeatureQualityEvaluator();
  /**
   * The evaluator is the comparator, so features it ranks as equal are kept only once.
   */
  private TreeSet<EvaluableFeature> feats = new TreeSet<EvaluableFeature>(evaluator);
  /**
   * Returned as the live set by getActiveFeatures, so changes made by callers alter this manager's
   * state.
   */
  private HashSet<EvaluableFeature> activeFeatures = new HashSet<EvaluableFeature>();

  public DefaultFeatureManager(FeatureSource newSource) {
    source = newSource;
    plugin = source.getPlugin();
  }

  @Override
  public void activateFeature(EvaluableFeature feature) {
    activeFeatures.add(feature);
  }

  @Override
  public void activateFeatures(Collection<? extends EvaluableFeature> features) {
    activeFeatures.addAll(features);
  }

  @Override
  public void deactivateFeature(EvaluableFeature feature) {
    activeFeatures.remove(feature);
  }

  @Override
  public void deactivateFeatures(Collection<? extends EvaluableFeature> features) {
    activeFeatures.removeAll(features);

  }

  @Override
  public Collection<? extends EvaluableFeature> getActiveFeatures() {
    return activeFeatures;
  }

  @Override
  public Collection<? extends EvaluableFeature> getCachedFeatures() {
    return feats;
  }

  @Override
  public FeatureQualityEvaluator getEvaluator() {
    return evaluator;
  }

  @Override
  public String getHelp() {
    return "No help for you!";
  }

  @Override
  public void refreshFeatures() {
    // Old cached and active features are pooled so invalidateAll clears evaluator state for all of
    // them before the source is reloaded; afterwards every fresh feature is active, so earlier
    // deactivations are dropped.
    evaluator.setContext(docs);
    activeFeatures.addAll(feats);
    feats.clear();
    evaluator.invalidateAll(activeFeatures);
    activeFeatures.clear();
    feats.addAll(source.getFeatures());
    activeFeatures.addAll(feats);
  }

  @Override
  public void setEvaluator(FeatureQualityEvaluator newEval) {
    evaluator = newEval;
    // A TreeSet's order is fixed by its comparator, so the cache is rebuilt under the new
    // evaluator.
    TreeSet<EvaluableFeature> set = new TreeSet<EvaluableFeature>(evaluator);
    set.addAll(feats);
    feats = set;
  }

  @Override
  public Component getConfigurationUI() {
    return source.getConfigurationUI();
  }

  @Override
  public Collection<? extends EvaluableFeature> getFeatures() {
    // Every call triggers a full reload from the source.
    refreshFeatures();
    return getCachedFeatures();
  }

  @Override
  public void setContext(UIMAToolkit.DocumentList newContext) {
    docs = newContext;
    source.setContext(newContext);
  }

  // WARNING!  This method chokes on nulls!  Don't send in nulls!
  @Override
  public List<Map<String, Number>> extractFeatureMapsForSubclass
          (UIMAToolkit.DocumentList newContext, Collection<? extends EvaluableFeature> active) {

    // Let the source extract the maps itself when it knows how.
    if (source instanceof QuickFeatureSource)
      return ((QuickFeatureSource) source).extractFeatureMapsForSubclass(newContext, active);

    ArrayList<Map<String, Number>> all = new ArrayList<Map<String, Number>>();

    // Updates both this manager's documents and the source before any feature is evaluated.
    setContext(newContext);

    // Example: 3 documents and 2 active features give 3 maps of 2 entries each, in document order;
    // two features with the same name leave only the later one's value.
    for (int i = 0; i < newContext.getSize(); i++) {
      Map<String, Number> features = new HashMap<String, Number>();
      for (EvaluableFeature feature : active) {
        features.put(feature.getFeatureName(), feature.evaluate(newContext, i));
      }
      all.add(features);
    }
    return all;
  }


  public List<Map<String, Number>> extractFeatureMapsForSubclass(UIMAToolkit.DocumentList newContext) throws Exception {
    return extractFeatureMapsForSubclass(newContext, getActiveFeatures());
  }

  protected Component getConfigurationUIForSubclass() {
    return getConfigurationUI();
  }

	@Override
	public Component getConfigurationUIForManager() {
		return getConfigurationUI();
	}

  @Override
  public void fromXML(Element featureManagerNode) throws Exception {
    // Only the plugin's state is read or written; the active set and cache are not part of the
    // XML.
    plugin.fromXML(featureManagerNode);
  }

  @Override
  public String toXML() {
    return plugin.toXML();
  }
  
  @Override
  public FEPlugin getPlugin(){
  	return plugin;
  }

  @Override
  public String getName() {
    // Class.toString gives the word class followed by the qualified class name.
    return plugin.getClass().toString();
  }

	public String getOutputName() {
		return "dfm";
	}
}

/*
 * Models a normalization rule set whose data modification is a list of rules, each pairing a
 * condition filter with an action filter, both TitleFilter objects. It is built either from values
 * or from a ruleSet node; for a node, the base constructor first reads the shared fields and this
 * class then reads the dataModification child. modifyDocument fills the first ruleSet element of a
 * template document in this order: the shared fields through the base generateNode, then the title
 * filter, then one rule element per Rule under the rules element.
 */
package com.ericsson.satvqa.utils.rules;

import com.ericsson.satvqa.utils.Iteration;

import java.util.ArrayList;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NormalizationRule extends ARule {

    // Fields
    private DataModification dataModification;

    /**
     * The type argument is not used, so the base always receives NORMALIZATION. dataModification
     * stays null here, so setDataModification must be called before modifyDocument, which calls
     * generateNode on it.
     */
    public NormalizationRule(String name, String uuid, Type type, TitleFilter titleFilter) {
        super(name, uuid, Type.NORMALIZATION, titleFilter);
    }

    /**
     * This Constructor will be taking data from a ruleSet node to create this object.
     * 
     * @param ruleSet
     * @throws XPathExpressionException
     */
    public NormalizationRule(Node ruleSet) throws XPathExpressionException {
        super(ruleSet);
        // The base constructor has already read the shared fields. The base dataHandler is
        // private, so this call runs this class's own dataHandler as a second pass over the same
        // node.
        dataHandler(ruleSet);

    }

    /**
     * This method will take the node passed to it and get the necessary properties out of it.
     * 
     * @param ruleSet
     * @throws XPathExpressionException
     */
    private void dataHandler(Node ruleSet) throws XPathExpressionException {
        Iteration iterRuleset = new Iteration(ruleSet);
        // Each rule child of the dataModification node becomes one Rule, in document order.
        Node dataModificationNode = iterRuleset.getNodeByXpath("./dataModification");
        dataModification = new DataModification(dataModificationNode);
    }

    // ===================================================================================//
    // Getters/Setters

    public DataModification getDataModification() {
        return dataModification;
    }

    public void setDataModification(DataModification dataModification) {
        this.dataModification = dataModification;
    }

    // ===================================================================================//
    // Classes
    public static class DataModification {
        /**
         * Package-private list shared by reference: the list constructor keeps the caller's list
         * and getRules returns it, so changes on either side show in both.
         */
        ArrayList<Rule> rules;

        public DataModification() {
            rules = new ArrayList<NormalizationRule.Rule>();
        }

        public DataModification(Rule rule) {
            rules = new ArrayList<NormalizationRule.Rule>();
            rules.add(rule);
        }

        public DataModification(ArrayList<Rule> rules) {
            this.rules = rules;
        }

        /**
         * Pass a DataModification Node found inside a node Set.
         * 
         * @param dm
         */
        public DataModification(Node dm) {
            rules = new ArrayList<NormalizationRule.Rule>();
            Iteration dmIt = new Iteration(dm);
            NodeList ruleNodes = dmIt.getNodeListByXpath("./rule");
            for (int i = 0; i < ruleNodes.getLength(); i++) {
                rules.add(new Rule(ruleNodes.item(i)));
            }
        }

        public void addRule(Rule rule) {
            rules.add(rule);
        }

        public ArrayList<Rule> getRules() {
            return rules;
        }

        public void setRules(ArrayList<Rule> rules) {
            this.rules = rules;
        }

        /**
         * Returns null if it does not exist.
         * 
         * @return
         */
        public Rule getRule() {
            // An empty list throws IndexOutOfBoundsException and a null list throws
            // NullPointerException; both are caught here and give null.
            try {
                return rules.get(0);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * The first rule child of dm serves as the form. For each Rule, a node is added from it,
         * and the rule's two TitleFilter objects fill that node's conditions and actions children.
         * The sample is removed only after the loop, because every addNode call uses it; with no
         * rules, only the removal happens.
         */
        public void generateNode(Node dm) throws Exception {
            Iteration dmIt = new Iteration(dm);
            Node ruleSample = dmIt.getNodeByXpath("./rule");
            // Clone rules and place values
            for (int i = 0; i < rules.size(); i++) {
                Node ruleNode = dmIt.addNode(ruleSample);
                Iteration ruleIt = new Iteration(ruleNode);
                Node ruleFilterNode = ruleIt.getNodeByXpath("./conditions");
                rules.get(i).getRuleFilter().generateNode(ruleFilterNode);
                Node actionNode = ruleIt.getNodeByXpath("./actions");
                rules.get(i).getAction().generateNode(actionNode);
            }
            dm.removeChild(ruleSample);
        }

    }

    // ===============================================================================================
    public static class Rule {
        // Fields
        private TitleFilter ruleFilter;
        private TitleFilter action;
        int order;

        /**
         * Both filters start as fresh TitleFilter objects, so generateNode has non-null filters to
         * write.
         */
        public Rule() {
            ruleFilter = new TitleFilter();
            action = new TitleFilter();
        }

        public Rule(TitleFilter ruleFilter, TitleFilter action) {
            this.ruleFilter = ruleFilter;
            this.action = action;
        }

        public Rule(Node rule) {
            dataHandler(rule);
        }

        /**
         * Reads the ruleFilter and action children, whose names differ from the conditions and
         * actions elements that generateNode writes. If the XPath lookup throws, the exception is
         * dropped and both fields stay null.
         */
        private void dataHandler(Node rule) {
            Iteration iterRule = new Iteration(rule);
            try {
                Node ruleFilter = iterRule.getNodeByXpath("./ruleFilter");
                Node action = iterRule.getNodeByXpath("./action");
                this.ruleFilter = new TitleFilter(ruleFilter);
                this.action = new TitleFilter(action);
            } catch (XPathExpressionException e) {
            }
        }

        public TitleFilter getRuleFilter() {
            return ruleFilter;
        }

        public void setRuleFilter(TitleFilter ruleFilter) {
            this.ruleFilter = ruleFilter;
        }

        public TitleFilter getAction() {
            return action;
        }

        public void setAction(TitleFilter action) {
            this.action = action;
        }
    }

    /**
     * This Method will modify the passed document based off the current information in this object.
     * 
     * @param doc
     * @throws Exception
     */
    @Override
    public void modifyDocument(Document doc) throws Exception {
        // getElementsByTagName searches the whole document, and only its first ruleSet match is
        // filled. dataModification must be non-null: the node constructor sets it, the value
        // constructor does not.
        NodeList nodeList = doc.getElementsByTagName("ruleSet");
        Iteration ruleSet = new Iteration(nodeList.item(0));
        super.generateNode(ruleSet);
        titleFilter.generateNode(ruleSet.getNodeByXpath("./titleFilter"));
        dataModification.generateNode(ruleSet.getNodeByXpath("./rules"));
    }

}

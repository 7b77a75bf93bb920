/*
 * Models a validation rule set whose criteria are a list of rules, each pairing a condition filter
 * with an action method (info, fail or warn) and a message. It is built either from values,
 * starting with an empty criteria list, or from a ruleSet node; for a node, the base constructor
 * reads the shared fields and this class then reads the validationCriteria child. modifyDocument
 * fills the first ruleSet element of a template document with the shared fields, the title filter,
 * and one rule element per Rule under the rules element. Each method is written as a full action
 * signature string, with the message as its parameter value.
 */
package com.ericsson.satvqa.utils.rules;

import com.ericsson.satvqa.utils.Iteration;

import java.util.ArrayList;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ValidationRule extends ARule {

    // Fields
    private ValidationCriteria validationCriteria;

    /**
     * Starting with an empty criteria list lets modifyDocument run before any rule is added;
     * generateNode then only removes the sample rule.
     */
    public ValidationRule(String name, String uuid, TitleFilter titleFilter) {
        super(name, uuid, Type.VALIDATION, titleFilter);
        validationCriteria = new ValidationCriteria();
    }

    /**
     * This Constructor will be taking data from a ruleSet node to create this object.
     * 
     * @param ruleSet
     * @throws XPathExpressionException
     */
    public ValidationRule(Node ruleSet) throws XPathExpressionException {
        super(ruleSet);
        // This is a second pass over the same node after the base constructor. The base
        // dataHandler is private, so this is a separate method, not an override.
        dataHandler(ruleSet);
    }

    private void dataHandler(Node ruleSet) throws XPathExpressionException {
        Iteration rs = new Iteration(ruleSet);
        Node valCriteriaNode = rs.getNodeByXpath("./validationCriteria");
        validationCriteria = new ValidationCriteria(valCriteriaNode);
    }

    // =============================================================================================================//
    // Setter/Getters
    public ValidationCriteria getValidationCriteria() {
        return validationCriteria;
    }

    public void setValidationCriteria(ValidationCriteria validationCriteria) {
        this.validationCriteria = validationCriteria;
    }

    // =============================================================================================================//
    // SubClasses //
    public static class ValidationCriteria {
        // Criteria list
        private ArrayList<Rule> rules;

        /**
         * Keeps the given list itself, not a copy, so later changes by the caller show in this
         * criteria.
         */
        public ValidationCriteria(ArrayList<Rule> rules) {
            this.rules = rules;
        }

        public ValidationCriteria() {
            rules = new ArrayList<ValidationRule.Rule>();
        }

        /**
         * Each rule child of vc becomes one Rule in document order, and an XPath failure in any
         * rule propagates out of this constructor.
         */
        public ValidationCriteria(Node vc) throws XPathExpressionException {
            rules = new ArrayList<ValidationRule.Rule>();
            Iteration vcIt = new Iteration(vc);
            NodeList ruleNodes = vcIt.getNodeListByXpath("./rule");
            for (int i = 0; i < ruleNodes.getLength(); i++) {
                rules.add(new Rule(ruleNodes.item(i)));
            }
        }

        public ValidationCriteria(Rule rule) {
            rules = new ArrayList<ValidationRule.Rule>();
            rules.add(rule);
        }

        public void addRule(Rule rule) {
            rules.add(rule);
        }

        public ArrayList<Rule> getRules() {
            return rules;
        }

        /**
         * Returns null if not one rule was found.
         * 
         * @return
         */
        public Rule getRule() {
            // Returns the first rule; the IndexOutOfBoundsException from an empty list, or any
            // other exception, is caught and gives null.
            try {
                return rules.get(0);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * The first rule child of vc is the form. Each added copy gets its action method, its
         * message and its conditions from one Rule. The sample is removed after the loop, because
         * each addNode call uses it.
         */
        public void generateNode(Node vc) throws Exception {
            Iteration vcIt = new Iteration(vc);
            // Form the clone
            Node ruleSample = vcIt.getNodeByXpath("./rule");
            // Add and Clone
            for (int i = 0; i < rules.size(); i++) {
                Node ruleNode = vcIt.addNode(ruleSample);
                Iteration ruleIt = new Iteration(ruleNode);
                Node methodNode = ruleIt.getNodeByXpath("./actions/action/method");
                // The overridden toString is written, not the constant name. For example, FAIL
                // writes the raiseError(String) signature, while reading back through valueOf
                // needs the text FAIL.
                methodNode.setTextContent(rules.get(i).getMethod().toString());
                // The message is written as the param value under the action, the String argument
                // of the chosen method.
                ruleIt.getNodeByXpath("./actions/action/params/param/value").setTextContent(rules.get(i).getMessage());
                Node ruleFilterNode = ruleIt.getNodeByXpath("./conditions");
                rules.get(i).getRuleFilter().generateNode(ruleFilterNode);
            }
            vc.removeChild(ruleSample);
        }
    }

    // ===============================================================================================
    public static class Rule {
        private TitleFilter ruleFilter;
        private Method method;
        private String message;

        public Rule(TitleFilter ruleFilter, Method method, String message) {
            this.ruleFilter = ruleFilter;
            this.method = method;
            this.message = message;
        }

        public Rule(Node ruleNode) throws XPathExpressionException {
            dataHandler(ruleNode);
        }

        private void dataHandler(Node ruleNode) throws XPathExpressionException {
            // Reads a titleFilter child and method and message attributes, whose names differ from
            // the conditions and actions elements that generateNode writes.
            this.ruleFilter = new TitleFilter(Iteration.getNodeByXpath(ruleNode, "./titleFilter"));
            // valueOf matches constant names only. Text other than INFO, FAIL or WARN throws
            // IllegalArgumentException, and a null value throws NullPointerException.
            this.method = Method.valueOf(Iteration.getValueByXpath(ruleNode, "./@method"));
            this.message = Iteration.getValueByXpath(ruleNode, "./@message");
        }

        public TitleFilter getRuleFilter() {
            return ruleFilter;
        }

        public void setRuleFilter(TitleFilter ruleFilter) {
            this.ruleFilter = ruleFilter;
        }

        public Method getMethod() {
            return method;
        }

        public void setMethod(Method method) {
            this.method = method;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    // ===============================================================================================
    public static enum Method {
        /**
         * Each constant overrides toString to give the action method signature written into
         * generated rules, while name and valueOf still use INFO, FAIL and WARN.
         */
        INFO {
            @Override
            public String toString() {
                return "com.sysavio.marvin.actions.ValidationActions.raiseInfo(String)";
            }
        },
        FAIL {
            @Override
            public String toString() {
                return "com.sysavio.marvin.actions.ValidationActions.raiseError(String)";
            }
        },
        WARN {
            @Override
            public String toString() {
                return "com.sysavio.marvin.actions.ValidationActions.raiseWarning(String)";
            }
        }
    }

    // =============================================================================================================
    // Override Methods

    /**
     * This Method will modify the passed document based off the current information in this object.
     * 
     * @param doc
     * @throws Exception
     */
    @Override
    public void modifyDocument(Document doc) throws Exception {
        // This follows the same order as the other rule types: shared fields, title filter, then
        // the criteria under the rules element. Only the first ruleSet element of doc is filled.
        Iteration ruleSet = new Iteration(doc.getElementsByTagName("ruleSet").item(0));
        super.generateNode(ruleSet);
        titleFilter.generateNode(ruleSet.getNodeByXpath("./titleFilter"));
        validationCriteria.generateNode(ruleSet.getNodeByXpath("./rules"));
    }

}

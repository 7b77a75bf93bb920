/*
 * Reads a title filter from an XML element into a criteria mode, a logical operator and condition
 * sets, then writes the same model back into a template DOM. Parsing runs once from the Node
 * constructor. Each conditionSet becomes a ConditionSet, and each childConditionSet inside it
 * becomes a child set with its own operator. Each condition passes its operator name through
 * translate and its ecmf paths through splitEcmf to get field paths and enum types. generateNode
 * later picks one of two outputs: predicate nodes under a nodes element, or action elements with
 * an ordered params list. Both fill sample elements already in the template and remove each sample
 * once done.
 */
package com.ericsson.satvqa.utils.rules;

import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.cms.AGlobalCriteria;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @see AGlobalCriteria
 */
public class TitleFilter extends AGlobalCriteria<TitleFilter.Condition> {

    /**
     * Section a field belongs to. Constants from POSTER onward report "PACKAGE/<name>" from
     * toString, and that text is what generatePredicate and generateParams write through
     * String.valueOf. splitEcmf looks constants up with valueOf on the bare upper-cased segment,
     * e.g. "movie" gives MOVIE, so written text such as "PACKAGE/MOVIE" cannot be passed back to
     * valueOf.
     */
    public enum FieldSectionType {
        PACKAGE,
        ASSET,
        LICENSE,
        PMM_TITLE,
        POSTER {
            @Override
            public String toString() {
                return "PACKAGE/POSTER";
            }
        },
        MOVIE {
            @Override
            public String toString() {
                return "PACKAGE/MOVIE";
            }
        },
        PREVIEW {
            @Override
            public String toString() {
                return "PACKAGE/PREVIEW";
            }
        },
        BOXCOVER {
            @Override
            public String toString() {
                return "PACKAGE/BOXCOVER";
            }
        },
        TITLE {
            @Override
            public String toString() {
                return "PACKAGE/TITLE";
            }
        },
        TRICK {
            @Override
            public String toString() {
                return "PACKAGE/TRICK";
            }
        },
        BARKER {
            @Override
            public String toString() {
                return "PACKAGE/BARKER";
            }
        },
        ENCRYPTED {
            @Override
            public String toString() {
                return "PACKAGE/ENCRYPTED";
            }
        }
    }

    /**
     * Kind of record a field lives on. splitEcmf picks LICENSE for a "License" segment, PMM_TITLE
     * for "pmm_title" in any case, and ASSET for anything else.
     */
    public enum FieldType {
        ASSET,
        LICENSE,
        PMM_TITLE
    }

    /**
     * Defaults to EPISODE and is replaced only when the filter element has a criteriaMode child;
     * generateNode writes it back.
     */
    protected ARule.CriteriaMode criteriaMode = ARule.CriteriaMode.EPISODE;

    public ARule.CriteriaMode getCriteriaMode() {
        return criteriaMode;
    }

    public void setCriteriaMode(ARule.CriteriaMode criteriaMode) {
        this.criteriaMode = criteriaMode;
    }

    public TitleFilter() {
    }

    /**
     * Builds the whole model from the filter element at construction time, so a filter made this
     * way is complete before generateNode is called.
     */
    public TitleFilter(Node tf) {
        dataHandler(tf);
    }

    /**
     * One test or action: a left field, an operator, and either a literal value or a right field
     * for comparison or copying.
     */
    public static class Condition extends ACondition {
        /**
         * Set only through the literal-value constructor or setEpisode; the XML path leaves it
         * false.
         */
        protected boolean isEpisode;
        protected String fieldLeft;
        /**
         * Filled by splitEcmf from the segment just before the field path.
         */
        protected FieldSectionType fieldLeftSectionType;
        protected FieldType fieldTypeLhs;
        /**
         * True only after the field-to-field constructor; the XML path leaves it false even when a
         * right field is parsed.
         */
        protected boolean isField;
        protected String fieldRight;
        protected FieldSectionType fieldRightSectionType;
        protected FieldType fieldTypeRhs;
        /**
         * Copy of fieldTypeRhs taken when the right side is set; generatePredicate writes it as
         * its own fieldTypeRhsHibernate element.
         */
        protected FieldType fieldTypeRhsHibernate;

        /**
         * Raw fieldSelector attributes of fieldLeft and fieldRight, stored as read.
         */
        protected String fieldSelectorLeft;
        protected String fieldSelectorRight;

        /**
         * Separator for an IN value list; read only when the operator is IN.
         */
        protected String delimiter;
        /**
         * Raw cableLabs attributes of fieldLeft and fieldRight.
         */
        protected String cableLabsLeft;
        protected String cableLabsRight;
        /**
         * Raw ecmf attribute paths; splitEcmf derives fieldLeft or fieldRight and their types from
         * them.
         */
        protected String ecmfLeft;
        protected String ecmfRight;
        /**
         * parseBoolean gives false for a missing isMatched attribute or any text other than "true"
         * in any case.
         */
        protected boolean isMatchedLeft;
        protected boolean isMatchedRight;
        // Replace's second string: what takes the place of value, from a second value element
        protected String replaceWith;

        /**
         * Builds a condition against a literal searchValue with no right field, so isField starts
         * false.
         */
        public Condition(boolean selectNot, String operator, String searchValue, boolean ignoreCase,
                boolean isEpisode, String fieldLeft, FieldSectionType fieldLeftSectionType, FieldType fieldTypeLhs) {
            super(selectNot, operator, searchValue, ignoreCase);
            this.isEpisode = isEpisode;
            this.fieldLeft = fieldLeft;
            this.fieldLeftSectionType = fieldLeftSectionType;
            this.fieldTypeLhs = fieldTypeLhs;
            this.isField = false;
        }

        /**
         * Builds the condition from a condition element; isEpisode and isField keep their false
         * defaults.
         */
        public Condition(Node condNode) {
            dataHandler(condNode);
        }

        /**
         * Reads one condition element. A missing or unparsable selectNot or ignoreCase falls back
         * to false through the caught exceptions. The operator goes through translate before the
         * IN test, so "in" or "In" already reads "IN" there. Left ecmf is split before right,
         * which matters because splitEcmf copies fieldTypeRhs into fieldTypeRhsHibernate on every
         * call.
         */
        private void dataHandler(Node condNode) {
            Iteration condIt = new Iteration(condNode);
            try {
                this.selectNot = condIt.new TestValue("./@selectNot").getBooleanValue();
            } catch (Exception e) {
                this.selectNot = false;
            }
            try {
                this.ignoreCase = condIt.new TestValue("./@ignoreCase").getBooleanValue();
            } catch (Exception e) {
                this.ignoreCase = false;
            }
            // translate calls replaceAll on this, so the condition must carry an operator
            // attribute.
            this.operator = condIt.getValueByXpath("./@operator");
            this.operator = translate(this.operator);
            // The XPath selects the first value element, which is the search or input value.
            this.value = condIt.getValueByXpath("./value");
            this.replaceWith = condIt.getValueByXpath("./value[2]");
            // Only IN reads a delimiter; generatePredicate later splits the value on it.
            if (this.operator.equalsIgnoreCase("IN")) {
                this.delimiter = condIt.getValueByXpath("./value/@delimiter");
            }
            this.ecmfLeft = condIt.getValueByXpath("./fieldLeft/@ecmf");
            // Without a left ecmf, fieldLeft and its section and type stay null.
            if (this.ecmfLeft != null) {
                splitEcmf(this.ecmfLeft, true);
            }
            this.fieldSelectorLeft = condIt.getValueByXpath("./fieldLeft/@fieldSelector");
            this.isMatchedLeft = Boolean.parseBoolean(condIt.getValueByXpath("./fieldLeft/@isMatched"));
            this.isMatchedRight = Boolean.parseBoolean(condIt.getValueByXpath("./fieldRight/@isMatched"));
            this.ecmfRight = condIt.getValueByXpath("./fieldRight/@ecmf");
            // Without a right ecmf, fieldRightSectionType stays null, which sends generateParams
            // to the value params.
            if (this.ecmfRight != null) {
                splitEcmf(this.ecmfRight, false);
            }
            this.fieldSelectorRight = condIt.getValueByXpath("./fieldRight/@fieldSelector");
            this.cableLabsLeft = condIt.getValueByXpath("./fieldLeft/@cableLabs");
            this.cableLabsRight = condIt.getValueByXpath("./fieldRight/@cableLabs");
        }

        /**
         * Cuts an ecmf path into a field path, its section and its field type. The path is split
         * on "/" and scanned for the first segment that is "Fields", "License" or "id". The field
         * path starts at that segment, or at the one after it for "License", and the segment just
         * before the start gives the section. Example: "PACKAGE/ASSET/Fields/Title" stops at
         * "Fields" (index 2), giving path "/Fields/Title", section ASSET and type ASSET. An empty
         * string changes nothing. A section segment that names no FieldSectionType makes valueOf
         * throw IllegalArgumentException.
         */
        private void splitEcmf(String ecmfXpath, boolean isLeft) {
            StringBuilder splittedPath = new StringBuilder();
            String[] splitted = new String[] {};
            int assetIndex = 0;
            if (!ecmfXpath.isEmpty()) {
                splitted = ecmfXpath.split("/");
                for (int i = 0; i < splitted.length; i++) {
                    if (splitted[i].equals("Fields")) {
                        assetIndex = i;
                        break;
                    } else if (splitted[i].equals("License")) {
                        // ++i steps past the "License" segment, so "X/License/Amount" gives path
                        // "/Amount". The section segment is then "License" itself, giving section
                        // LICENSE and type LICENSE.
                        assetIndex = ++i;
                        break;
                    } else if (splitted[i].equals("id")) {
                        assetIndex = i;
                        break;
                    }
                }
                // Joins every segment from the start index onward, each with a leading "/".
                for (int j = assetIndex; j < splitted.length; j++) {
                    splittedPath.append(new StringBuilder("/").append(splitted[j]));
                }
                // A path whose first segment starts with "Lic" or "id" loses its leading slash.
                // For example, "PMM_TITLE/id" yields path "id", section PMM_TITLE and type
                // PMM_TITLE.
                if (String.valueOf(splittedPath).startsWith("/Lic")) {
                    splittedPath.deleteCharAt(0);
                } else if (String.valueOf(splittedPath).startsWith("/id")) {
                    splittedPath.deleteCharAt(0);
                }
                String fieldL = String.valueOf(splittedPath);
                // Pre-decrement steps back to the segment before the path start. The path must
                // therefore have at least one segment before the matched one; otherwise the index
                // becomes -1 and the array access throws.
                String fieldLSectionType = splitted[--assetIndex].toUpperCase();
                String fieldTypeL;
                // Tests the same segment used for the section, ignoring case.
                if (splitted[assetIndex].equalsIgnoreCase("License")) {
                    fieldTypeL = "LICENSE";
                } else if (splitted[assetIndex].equalsIgnoreCase("pmm_title")) {
                    fieldTypeL = "PMM_TITLE";
                } else {
                    fieldTypeL = "ASSET";
                }
                if (isLeft) {
                    this.fieldLeft = fieldL;
                    this.fieldLeftSectionType = FieldSectionType.valueOf(fieldLSectionType);
                    this.fieldTypeLhs = FieldType.valueOf(fieldTypeL);
                } else {
                    this.fieldRight = fieldL;
                    this.fieldRightSectionType = FieldSectionType.valueOf(fieldLSectionType);
                    this.fieldTypeRhs = FieldType.valueOf(fieldTypeL);
                }
                // Runs for both sides. After the left call it copies whatever fieldTypeRhs holds
                // at that point, which is null for a fresh condition; the later right call sets
                // the final value.
                this.fieldTypeRhsHibernate = this.fieldTypeRhs;
            }
        }

        /**
         * Field-to-field condition: no search value, the right field and its types set directly,
         * isField true, and the Hibernate copy taken from fieldTypeRhs.
         */
        public Condition(boolean selectNot, String operator, boolean ignoreCase, boolean isEpisode, String fieldPath,
                FieldSectionType fieldLeftSectionType, FieldType fieldTypeLhs, String fieldRight,
                FieldSectionType fieldRightSectionType, FieldType fieldTypeRhs) {
            this(selectNot, operator, null, ignoreCase, isEpisode, fieldPath, fieldLeftSectionType, fieldTypeLhs);
            this.fieldRight = fieldRight;
            this.fieldRightSectionType = fieldRightSectionType;
            this.fieldTypeRhs = fieldTypeRhs;
            this.fieldTypeRhsHibernate = fieldTypeRhs;
            this.isField = true;
        }

        public boolean isMatchedLeft() {
            return isMatchedLeft;
        }

        public void setMatchedLeft(boolean isMatchedLeft) {
            this.isMatchedLeft = isMatchedLeft;
        }

        public boolean isMatchedRight() {
            return isMatchedRight;
        }

        public void setMatchedRight(boolean isMatchedRight) {
            this.isMatchedRight = isMatchedRight;
        }

        public String getCableLabsLeft() {
            return cableLabsLeft;
        }

        public void setCableLabsLeft(String cableLabsLeft) {
            this.cableLabsLeft = cableLabsLeft;
        }

        public String getFieldSelectorLeft() {
            return fieldSelectorLeft;
        }

        public void setFieldSelectorLeft(String fieldSelectorLeft) {
            this.fieldSelectorLeft = fieldSelectorLeft;
        }

        public String getFieldSelectorRight() {
            return fieldSelectorRight;
        }

        public void setFieldSelectorRight(String fieldSelectorRight) {
            this.fieldSelectorRight = fieldSelectorRight;
        }

        public String getDelimiter() {
            // Falls back to "/" when no delimiter attribute was read, so "HD/SD" splits into two
            // values.
            return this.delimiter == null ? "/" : this.delimiter;
        }

        public void setDelimiter(String delimiter) {
            this.delimiter = delimiter;
        }

        public boolean isEpisode() {
            return isEpisode;
        }

        public void setEpisode(boolean isEpisode) {
            this.isEpisode = isEpisode;
        }

        public String getFieldLeft() {
            return fieldLeft;
        }

        public void setFieldLeft(String fieldLeft) {
            this.fieldLeft = fieldLeft;
        }

        public FieldSectionType getFieldLeftSectionType() {
            return fieldLeftSectionType;
        }

        public void setFieldLeftSectionType(FieldSectionType fieldLeftSectionType) {
            this.fieldLeftSectionType = fieldLeftSectionType;
        }

        public FieldType getFieldTypeLhs() {
            return fieldTypeLhs;
        }

        public void setFieldTypeLhs(FieldType fieldTypeLhs) {
            this.fieldTypeLhs = fieldTypeLhs;
        }

        public boolean isField() {
            return isField;
        }

        public void setField(boolean isField) {
            this.isField = isField;
        }

        public String getFieldRight() {
            return fieldRight;
        }

        public void setFieldRight(String fieldRight) {
            this.fieldRight = fieldRight;
        }

        public FieldSectionType getFieldRightSectionType() {
            return fieldRightSectionType;
        }

        public void setFieldRightSectionType(FieldSectionType fieldRightSectionType) {
            this.fieldRightSectionType = fieldRightSectionType;
        }

        public FieldType getFieldTypeRhs() {
            return fieldTypeRhs;
        }

        public void setFieldTypeRhs(FieldType fieldTypeRhs) {
            this.fieldTypeRhs = fieldTypeRhs;
        }

        public FieldType getFieldTypeRhsHibernate() {
            return fieldTypeRhsHibernate;
        }

        public void setFieldTypeRhsHibernate(FieldType fieldTypeRhsHibernate) {
            this.fieldTypeRhsHibernate = fieldTypeRhsHibernate;
        }

        public String getCableLabsRight() {
            return cableLabsRight;
        }

        public void setCableLabsRight(String cableLabsRight) {
            this.cableLabsRight = cableLabsRight;
        }

        public String getEcmfLeft() {
            return ecmfLeft;
        }

        public void setEcmfLeft(String ecmfLeft) {
            this.ecmfLeft = ecmfLeft;
        }

        public String getEcmfRight() {
            return ecmfRight;
        }

        public void setEcmfRight(String ecmfRight) {
            this.ecmfRight = ecmfRight;
        }

        @Override
        public String toString() {

            return null;

        }
    }

    /**
     * Maps an operator name from the XML to the string stored as the condition's operator. Spaces
     * are removed, the text is upper-cased and every "OR" substring is deleted. Known names then
     * map to a method signature string or a renamed comparison, e.g. "Instances Equal" becomes
     * "INSTANCESEQUAL" and then "NUMINSTANCESEQUAL". Any other name comes back in its normalized
     * form, e.g. "in" becomes "IN".
     */
    private static String translate(String operator) {
        String op = operator.replaceAll(" ", "").toUpperCase();
        // Deletes "OR" wherever it appears inside the name, not only as a separate word.
        op = op.replaceAll("OR", "");
        // Signature results become the action's method text in generateActions, and generateParams
        // looks for ".replace(" in them to add replaceWith.
        switch (op) {
        case "CHANGE":
            return "com.sysavio.marvin.actions.NormalizationActions.change(String, String, String, Boolean, String, EvaluatorResults, Title)";
        case "TRUNCATE":
            return "com.sysavio.marvin.actions.NormalizationActions.truncate(String, String, String, Boolean, Long, EvaluatorResults, Title)";
        case "REMOVE":
            return "com.sysavio.marvin.actions.NormalizationActions.remove(String, String, String, Boolean, EvaluatorResults, Title)";
        case "APPEND":
            return "com.sysavio.marvin.actions.NormalizationActions.append(String, String, String, Boolean, String, EvaluatorResults, Title)";
        case "REPLACE":
            return "com.sysavio.marvin.actions.NormalizationActions.replace(String, String, String, Boolean, String, String, EvaluatorResults, Title)";
        case "PREFIX":
            return "com.sysavio.marvin.actions.NormalizationActions.prefix(String, String, String, Boolean, String, EvaluatorResults, Title)";
        case "INSTANCESEQUAL":
            return "NUMINSTANCESEQUAL";
        case "INSTANCESGREATERTHAN":
            return "NUMINSTANCESGREATERTHAN";
        case "INSTANCESLESSTHAN":
            return "NUMINSTANCESLESSTHAN";
        case "REMOVEFIRSTXCHARACTERS":
            return "com.sysavio.marvin.actions.NormalizationActions.removeFirstXChars(String, String, String, Boolean, Long, EvaluatorResults, Title)";
        case "REMOVELASTXCHARACTERS":
            return "com.sysavio.marvin.actions.NormalizationActions.removeLastXChars(String, String, String, Boolean, Long, EvaluatorResults, Title)";
        case "ADDFIELD":
            return "com.sysavio.marvin.actions.NormalizationActions.addField(String, String, String, Boolean, String, EvaluatorResults, Title)";
        case "COPYTO":
            return "com.sysavio.marvin.actions.NormalizationActions.copy(String, String, String, Boolean, String, String, String, Boolean, EvaluatorResults, Title)";
        case "PREFIXTO":
            return "com.sysavio.marvin.actions.NormalizationActions.prefixField(String, String, String, Boolean, String, String, String, Boolean, EvaluatorResults, Title)";
        case "APPENDTO":
            return "com.sysavio.marvin.actions.NormalizationActions.appendField(String, String, String, Boolean, String, String, String, Boolean, EvaluatorResults, Title)";
        case "EQUALS":
            return "EQUAL";
        }
        return op;
    }

    @Override
    public String toString() {

        return null;

    }

    /**
     * Loads criteriaMode and one ConditionSet per conditionSet child, in document order.
     * criteriaMode text must match a CriteriaMode constant name exactly, because valueOf throws
     * for anything else.
     */
    private void dataHandler(Node tf) {
        Iteration tfIt = new Iteration(tf);
        if (tfIt.getValueByXpath("./criteriaMode") != null) {
            setCriteriaMode(ARule.CriteriaMode.valueOf(tfIt.getValueByXpath("./criteriaMode")));
        }
        NodeList conditionSetNL = tfIt.getNodeListByXpath("./conditionSet");
        for (int i = 0; i < conditionSetNL.getLength(); i++) {
            // The operator comes from the filter element's own attribute, so every pass reads the
            // same value; when it is absent the inherited logicalOperator is kept.
            String logicalOp = tfIt.getValueByXpath("./@logicalOperator");
            if (logicalOp != null) {
                this.logicalOperator = LogicalOperator.valueOf(logicalOp);
            }
            ConditionSet<Condition> cs = new ConditionSet<>(getConditionsFromNode(conditionSetNL.item(i)));
            ChildConditionSet<Condition>[] childSC = getChildConditionSetsFromNode(conditionSetNL.item(i));
            // Child sets are attached to their parent set before the set is added to the filter.
            cs.addChild(childSC);
            addConditionSet(cs);
        }
    }

    /**
     * Builds one Condition per condition child, in document order; a set with no condition
     * children gives an empty array.
     */
    private Condition[] getConditionsFromNode(Node condSet) {
        NodeList conditionNL = Iteration.getNodeListByXpath(condSet, "./condition");
        ArrayList<Condition> condList = new ArrayList<>();
        for (int i = 0; i < conditionNL.getLength(); i++) {
            condList.add(new Condition(conditionNL.item(i)));
        }
        return condList.toArray(new Condition[condList.size()]);
    }

    private ChildConditionSet<Condition>[] getChildConditionSetsFromNode(Node condSet) {
        ArrayList<ChildConditionSet<Condition>> childConditionSetList = new ArrayList<>();
        NodeList childConditionSetNodeList = Iteration.getNodeListByXpath(condSet, "./childConditionSet");
        for (int i = 0; i < childConditionSetNodeList.getLength(); i++) {
            ChildConditionSet<Condition> ccs = new ChildConditionSet<>(getConditionsFromNode(childConditionSetNodeList
                    .item(i)));
            // Each childConditionSet must carry a logicalOperator attribute naming a
            // LogicalOperator constant, or valueOf fails.
            ccs.setLogicalOperator(LogicalOperator.valueOf(Iteration.getValueByXpath(childConditionSetNodeList.item(i),
                    "./@logicalOperator")));
            childConditionSetList.add(ccs);
        }
        // Uses a raw array because Java cannot create an array of the generic
        // ChildConditionSet<Condition>.
        return childConditionSetList.toArray(new ChildConditionSet[childConditionSetList.size()]);
    }

    /**
     * Writes the model into a template element. criteriaMode text is refreshed only when that
     * child exists, and any failure there is swallowed so the rest still runs. A template with
     * neither a nodes/node sample nor an action child is left as it was, apart from criteriaMode.
     */
    public void generateNode(Node tfNode) throws Exception {
        Iteration tfIt = new Iteration(tfNode);
        if (tfIt.getValueByXpath("./criteriaMode") != null) {
            try {
                tfIt.getNodeByXpath("./criteriaMode").setTextContent(String.valueOf(getCriteriaMode()));
            } catch (Exception ignore) {
            }
        }
        // A node sample at any depth selects predicate output, and the nodes element found by
        // .//nodes is the one filled.
        if (tfIt.getNodeByXpath(".//nodes/node") != null) {
            generateCriteriaNode(tfIt.getNodeByXpath(".//nodes"));
        } else if (tfIt.getNodeByXpath("./action") != null) {
            // generateActions gets the filter element itself, whose direct action child serves as
            // the sample.
            generateActions(tfNode);
        }
    }

    /**
     * The direct conditions of every set become sibling nodes in this one nodes element, and each
     * child set adds one expList node beside them. The sample node is read first, kept until every
     * set is written, and then removed so only generated nodes remain.
     */
    private void generateCriteriaNode(Node nodesEl) throws Exception {
        if (getConditionSets().size() == 0) {
            // With no condition sets, the parent of nodes is handed to Iteration.removeAll for
            // element nodes and nothing is generated.
            Iteration.removeAll(nodesEl.getParentNode(), Node.ELEMENT_NODE, null);
            return;
        }
        // The operator element is a sibling of nodes under the same parent and takes the filter's
        // logical operator.
        Iteration.getNodeByXpath(nodesEl.getParentNode(), "./operator").setTextContent(
                String.valueOf(getLogicalOperator()));
        Iteration nodesIt = new Iteration(nodesEl);
        Node nodeSample = nodesIt.getNodeByXpath("./node");
        for (int i = 0; i < getConditionSets().size(); i++) {
            generateConditionSetNodes(nodesIt, nodeSample, getConditionSets().get(i));
        }
        nodesEl.removeChild(nodeSample);
    }

    /**
     * Writes one action per condition of the first condition set only; later sets and child sets
     * produce no actions. Each action gets an actionId, the operator as its method text, and
     * params from generateParams.
     */
    private void generateActions(Node nodeAction) throws Exception {
        if (nodeAction == null) {
            return;
        }
        if (getConditionSets().size() == 0) {
            Iteration.removeAll(nodeAction, Node.ELEMENT_NODE, null);
            return;
        }
        // If the first set has no conditions, the method returns before touching the sample
        // action, so the sample stays in the output.
        if (getConditionSets().get(0).getConditions().size() == 0) {
            return;
        }
        Iteration nodesIt = new Iteration(nodeAction);
        Node actionSample = nodesIt.getNodeByXpath("./action");
        int conditionSize = getConditionSets().get(0).getConditions().size();
        for (int i = 0; i < conditionSize; i++) {
            Node newActionNode = nodesIt.addNode(actionSample);
            Iteration newActionIt = new Iteration(newActionNode);
            Condition cond = getConditionSets().get(0).getConditions().get(i);
            // Adding i keeps ids in this loop distinct even within one millisecond, e.g. 1000,
            // 1001, 1002.
            newActionIt.getNodeByXpath("./@actionId").setNodeValue(String.valueOf(System.currentTimeMillis() + i));
            newActionIt.getNodeByXpath("./method").setTextContent(String.valueOf(cond.getOperator()));
            generateActionNode(newActionIt, cond);
        }
        // The sample is removed only after every action has been built from it.
        if (actionSample != null) {
            nodeAction.removeChild(actionSample);
        }
    }

    /**
     * Writes a set's own conditions first, then one nested node per child set, so the output keeps
     * the parent and child grouping.
     */
    private void generateConditionSetNodes(Iteration nodesIt, Node nodeSample, ConditionSet<Condition> cs)
            throws Exception {
        for (Condition cond : cs.getConditions()) {
            generateConditionNode(nodesIt, nodeSample, cond);
        }
        for (ChildConditionSet<Condition> childCondSet : cs.getChildren()) {
            // Each child node starts as a deep clone of the sample, loses its predicate and
            // becomes an expList. It then receives an operator element with the child set's
            // logical operator and a new nodes element.
            Node childCsNode = nodesIt.addNode(nodeSample.cloneNode(true));
            childCsNode.removeChild(Iteration.getNodeByXpath(childCsNode, "./predicate"));
            Iteration.setValue(((Element) childCsNode).getAttributeNode("xsi:type"), "expList");

            Node op = childCsNode.getOwnerDocument().createElement("operator");
            Iteration.addNode(childCsNode, op);
            Iteration.setValue(Iteration.getNodeByXpath(childCsNode, "./operator"),
                    String.valueOf(childCondSet.getLogicalOperator()));
            Node newNodesNode = childCsNode.getOwnerDocument().createElement("nodes");
            Iteration.addNode(childCsNode, newNodesNode);

            Node childNodesNode = Iteration.getNodeByXpath(childCsNode, "./nodes");
            Iteration childNodesIt = new Iteration(childNodesNode);
            // A further clone of the sample goes into the nested nodes as its own sample; each
            // child condition is written from it, and it is removed afterwards.
            childNodesIt.addNode(nodeSample.cloneNode(true));
            Node childNodeSample = childNodesIt.getNodeByXpath("./node");
            for (Condition cond : childCondSet.getConditions()) {
                generateConditionNode(childNodesIt, childNodeSample, cond);
            }
            childNodesNode.removeChild(childNodeSample);
        }
    }

    /**
     * Adds one node built from the sample, stamps nodeId with the current time in milliseconds and
     * fills its predicate.
     */
    private void generateConditionNode(Iteration nodesIt, Node nodeSample, Condition cond) throws Exception {
        Node nodeNode = nodesIt.addNode(nodeSample);
        Iteration nodeIt = new Iteration(nodeNode);
        nodeIt.getNodeByXpath("./@nodeId").setNodeValue(String.valueOf(System.currentTimeMillis()));
        generatePredicate(nodeIt.getNodeByXpath("./predicate"), cond);
    }

    private void generateActionNode(Iteration nodesIt, Condition cond) throws Exception {
        // Actions only need their params element filled from the condition.
        generateParams(nodesIt.getNodeByXpath("./params"), cond);
    }

    private void generatePredicate(Node predicateNode, Condition cond) throws Exception {
        Iteration predicateIt = new Iteration(predicateNode);
        // fieldLeft is cloned before its text is overwritten, so new elements are built from the
        // unchanged sample.
        Node sample = predicateIt.getNodeByXpath("./fieldLeft").cloneNode(true);
        predicateIt.getNodeByXpath("./@predicateId").setNodeValue(String.valueOf(System.currentTimeMillis()));
        predicateIt.getNodeByXpath("./fieldLeft").setTextContent(cond.getFieldLeft());
        predicateIt.getNodeByXpath("./fieldLeftSectionType").setTextContent(
                String.valueOf(cond.getFieldLeftSectionType()));
        predicateIt.getNodeByXpath("./fieldTypeLhs").setTextContent(String.valueOf(cond.getFieldTypeLhs()));
        predicateIt.getNodeByXpath("./ignoreCase").setTextContent(String.valueOf(cond.isIgnoreCase()));
        predicateIt.getNodeByXpath("./not").setTextContent(String.valueOf(cond.isSelectNot()));
        predicateIt.getNodeByXpath("./operator").setTextContent(cond.getOperator());
        if (cond.getValue() != null) {
            if (cond.getOperator().equalsIgnoreCase("IN")) {
                // String.split treats the delimiter as a regular expression, so characters such as
                // "." or "|" act as regex syntax rather than literally.
                String[] splitted = cond.getValue().split(cond.getDelimiter());
                for (String val : splitted) {
                    predicateIt.addNode(sample, "value").setTextContent(val);
                }
                // Returning here skips the single-value write below once the list elements exist.
                return;
            }
            predicateIt.addNode(sample, "value").setTextContent(cond.getValue());
        } else if (cond.getFieldRight() != null) {
            // @type changes only here; the value branch leaves the template's @type as it is.
            predicateIt.getNodeByXpath("./@type").setNodeValue("predicateRightField");
            predicateIt.addNode(sample, "fieldRight").setTextContent(cond.getFieldRight());
            predicateIt.addNode(sample, "fieldRightSectionType").setTextContent(
                    String.valueOf(cond.getFieldRightSectionType()));
            predicateIt.addNode(sample, "fieldTypeRhs").setTextContent(String.valueOf(cond.getFieldTypeRhs()));
            predicateIt.addNode(sample, "fieldTypeRhsHibernate").setTextContent(
                    String.valueOf(cond.getFieldTypeRhsHibernate()));
        } else {
            predicateIt.removeNode("./@type");
        }
    }

    /**
     * Parameters are appended in a fixed order: sectionType, rootxpath, xpath, forMatched, then
     * either value (for replace, value and replaceWith) or the four right-hand parameters, then
     * matchedItems and title. Each one is
     * added from the first param element, which is removed at the end.
     */
    private void generateParams(Node nodeParams, Condition cond) throws Exception {
        // Every param is added from this first param sample and gets a fresh valueId from the
        // current millisecond.
        Iteration paramsIt = new Iteration(nodeParams);
        Node paramSample = paramsIt.getNodeByXpath("./param");
        Node param = Iteration.addNode(nodeParams, paramSample);
        Iteration paramIt = new Iteration(param);
        paramIt.getNodeByXpath("./@valueId").setNodeValue(String.valueOf(System.currentTimeMillis()));
        paramIt.getNodeByXpath("./name").setTextContent("sectionType");
        // xsi:nil is removed before a value is given text.
        paramIt.getNodeByXpath("./value").getAttributes().removeNamedItem("xsi:nil");
        paramIt.getNodeByXpath("./value").setTextContent(String.valueOf(cond.getFieldLeftSectionType()));
        Node param2 = Iteration.addNode(nodeParams, paramSample);
        Iteration paramIt2 = new Iteration(param2);
        paramIt2.getNodeByXpath("./@valueId").setNodeValue(String.valueOf(System.currentTimeMillis()));
        // rootxpath gets only a name, so its value element stays as in the sample; rootxpathRhs,
        // matchedItems and title work the same way.
        paramIt2.getNodeByXpath("./name").setTextContent("rootxpath");
        Node param3 = Iteration.addNode(nodeParams, paramSample);
        Iteration paramIt3 = new Iteration(param3);
        paramIt3.getNodeByXpath("./@valueId").setNodeValue(String.valueOf(System.currentTimeMillis()));
        paramIt3.getNodeByXpath("./name").setTextContent("xpath");
        paramIt3.getNodeByXpath("./value").getAttributes().removeNamedItem("xsi:nil");
        paramIt3.getNodeByXpath("./value").setTextContent(String.valueOf(cond.getFieldLeft()));
        Node param4 = Iteration.addNode(nodeParams, paramSample);
        Iteration paramIt4 = new Iteration(param4);
        paramIt4.getNodeByXpath("./@valueId").setNodeValue(String.valueOf(System.currentTimeMillis()));
        paramIt4.getNodeByXpath("./name").setTextContent("forMatched");
        paramIt4.getNodeByXpath("./value").getAttributes().removeNamedItem("xsi:nil");
        // forMatched is written as the literal false.
        paramIt4.getNodeByXpath("./value").setTextContent(String.valueOf(false));
        // fieldRightSectionType is set only by an ecmf on fieldRight or by the field-to-field
        // constructor. For truncate this branch yields sectionType, rootxpath, xpath, forMatched,
        // value, matchedItems and title: seven params against the seven types in its translated
        // signature.
        if (cond.getFieldRightSectionType() == null) {
            Node param5 = Iteration.addNode(nodeParams, paramSample);
            Iteration paramIt5 = new Iteration(param5);
            paramIt5.getNodeByXpath("./@valueId").setNodeValue(String.valueOf(System.currentTimeMillis()));
            paramIt5.getNodeByXpath("./name").setTextContent("value");
            paramIt5.getNodeByXpath("./value").getAttributes().removeNamedItem("xsi:nil");
            // A null value is written as the text "null", since String.valueOf(Object) returns
            // that for null.
            paramIt5.getNodeByXpath("./value").setTextContent(String.valueOf(cond.getValue()));
            // replace takes two strings: value is what to find, replaceWith what to put in its place
            if (String.valueOf(cond.getOperator()).contains(".replace(")) {
                // Only the translated Replace signature contains ".replace(", so only it gets this
                // eighth param, matching the eight types listed for replace.
                Node param12 = Iteration.addNode(nodeParams, paramSample);
                Iteration paramIt12 = new Iteration(param12);
                paramIt12.getNodeByXpath("./@valueId").setNodeValue(String.valueOf(System.currentTimeMillis()));
                paramIt12.getNodeByXpath("./name").setTextContent("replaceWith");
                paramIt12.getNodeByXpath("./value").getAttributes().removeNamedItem("xsi:nil");
                paramIt12.getNodeByXpath("./value").setTextContent(String.valueOf(cond.replaceWith));
            }
        } else if (cond.getFieldRightSectionType() != null) {
            // Right-field conditions get four right-hand params instead of value; copy then ends
            // with ten params, one per type in its signature.
            Node param8 = Iteration.addNode(nodeParams, paramSample);
            Iteration paramIt8 = new Iteration(param8);
            paramIt8.getNodeByXpath("./@valueId").setNodeValue(String.valueOf(System.currentTimeMillis()));
            paramIt8.getNodeByXpath("./name").setTextContent("sectionTypeRhs");
            paramIt8.getNodeByXpath("./value").getAttributes().removeNamedItem("xsi:nil");
            paramIt8.getNodeByXpath("./value").setTextContent(String.valueOf(cond.getFieldRightSectionType()));
            Node param9 = Iteration.addNode(nodeParams, paramSample);
            Iteration paramIt9 = new Iteration(param9);
            paramIt9.getNodeByXpath("./@valueId").setNodeValue(String.valueOf(System.currentTimeMillis()));
            paramIt9.getNodeByXpath("./name").setTextContent("rootxpathRhs");
            Node param10 = Iteration.addNode(nodeParams, paramSample);
            Iteration paramIt10 = new Iteration(param10);
            paramIt10.getNodeByXpath("./@valueId").setNodeValue(String.valueOf(System.currentTimeMillis()));
            paramIt10.getNodeByXpath("./name").setTextContent("xpathRhs");
            paramIt10.getNodeByXpath("./value").getAttributes().removeNamedItem("xsi:nil");
            paramIt10.getNodeByXpath("./value").setTextContent(String.valueOf(cond.getFieldRight()));
            Node param11 = Iteration.addNode(nodeParams, paramSample);
            Iteration paramIt11 = new Iteration(param11);
            paramIt11.getNodeByXpath("./@valueId").setNodeValue(String.valueOf(System.currentTimeMillis()));
            paramIt11.getNodeByXpath("./name").setTextContent("forMatchedRhs");
            paramIt11.getNodeByXpath("./value").getAttributes().removeNamedItem("xsi:nil");
            paramIt11.getNodeByXpath("./value").setTextContent(String.valueOf(false));
        }
        // matchedItems and title close every list, whichever branch ran.
        Node param6 = Iteration.addNode(nodeParams, paramSample);
        Iteration paramIt6 = new Iteration(param6);
        paramIt6.getNodeByXpath("./@valueId").setNodeValue(String.valueOf(System.currentTimeMillis()));
        paramIt6.getNodeByXpath("./name").setTextContent("matchedItems");
        Node param7 = Iteration.addNode(nodeParams, paramSample);
        Iteration paramIt7 = new Iteration(param7);
        paramIt7.getNodeByXpath("./@valueId").setNodeValue(String.valueOf(System.currentTimeMillis()));
        paramIt7.getNodeByXpath("./name").setTextContent("title");
        // Removing the sample last leaves only the generated params.
        nodeParams.removeChild(paramSample);
    }
}

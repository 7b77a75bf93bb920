package com.ericsson.satvqa.utils.rules;

import com.ericsson.satvqa.utils.Iteration;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TargetingRule extends ARule {

    public TargetingRule(String name, String uuid, TitleFilter titleFilter) {
        super(name, uuid, Type.TARGETING, titleFilter);
    }

    /**
     * This Constructor will be taking data from a ruleSet node to create this object.
     * 
     * @param ruleSet
     * @throws XPathExpressionException
     */
    public TargetingRule(Node ruleSet) throws XPathExpressionException {
        super(ruleSet);
    }

    // =============================================================================================================//
    // Override Methods //

    /**
     * This generates node for this particular rule
     */
    @Override
    public void modifyDocument(Document doc) throws Exception {
        // Only the first ruleSet element is filled. Targeting rules add no section beyond the
        // common fields and title filter.
        Iteration ruleSet = new Iteration(doc.getElementsByTagName("ruleSet").item(0));
        super.generateNode(ruleSet);
        titleFilter.generateNode(ruleSet.getNodeByXpath("./titleFilter"));
    }

}

/*
 * Rule set loaded from a ruleSet node by the base constructor; writing it leaves the passed
 * document unchanged.
 */
package com.ericsson.satvqa.utils.rules;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ContentProcessingRule extends ARule {

    public ContentProcessingRule(Node ruleSet) throws XPathExpressionException {
        super(ruleSet);
    }

    @Override
    public void modifyDocument(Document doc) throws Exception {
    }

}

/*
 * Builds XPath locator strings by plain string concatenation and, for one method, queries a live
 * browser page through Selenium. The static helpers compose pieces: predicate content, then square
 * brackets, parentheses, `not(...)` or an index around it. Their results feed into one another, as
 * `buildRelativeXpath` shows. The static field `ae` is shared by every instance and is set by
 * either constructor. One of them must run before `getIdBasedXpath` or `getIdAttr` are used.
 */
package com.ericsson.satvqa.utils;

import java.util.regex.Pattern;

import org.openqa.selenium.WebDriverBackedSelenium;

@SuppressWarnings("unused")
public class CommonXpathHandler {
	public enum Operator {
		EQUALS, NOTEQUAL, CONTAINS, AND, OR, NOT
	}

	/**
	 * Static, so the most recently constructed handler replaces the element helper for all
	 * instances.
	 */
	public static AjaxElement ae;
	public static final String PREDICATE_NOT_HIDDEN = "[not(contains(@style,'hidden') or contains(@style,'none'))]";

	public CommonXpathHandler(AjaxElement ae) {
		CommonXpathHandler.ae = ae;
	}

	public CommonXpathHandler(WebDriverBackedSelenium selenium)
	{
		CommonXpathHandler.ae = new AjaxElement(selenium.getWrappedDriver(), selenium);
	}

	public static String buildRelativeXpath(String baseElement,
			String targetElement) {
		return buildRelativeXpath("tr", baseElement, targetElement);
	}

	/**
	 * Finds the last `commonParentTag` that contains both elements, then the visible target under
	 * it. Example: base "//td[text()='A']", target "input" gives "(//tr[descendant::td[text()='A']
	 * and descendant::input])[last()]//input" followed by the not-hidden predicate.
	 */
	public static String buildRelativeXpath(String commonParentTag,
			String baseElement, String targetElement) {
		// The leading "//" is stripped because "//" and "descendant::" are prepended later, and
		// keeping it would make an invalid path.
		targetElement = removeLeadingDoubleSlash(targetElement);
		String xpath = "//" + commonParentTag
				+ builCommonParentsPredicate(baseElement, targetElement);
		xpath = applyIndex(xpath, "last()");
		xpath += "//" + targetElement;
		xpath += PREDICATE_NOT_HIDDEN;
		System.out.println("Built Xpath: " + xpath);
		return xpath;
	}

	public static String builCommonParentsPredicate(String baseElement,
			String targetElement) {
		baseElement = removeLeadingDoubleSlash(baseElement);
		return buildPredicate("descendant::" + baseElement, Operator.AND,
				"descendant::" + targetElement);
	}

	private static String removeLeadingDoubleSlash(String locator) {
		if (locator.startsWith("//")) {
			locator = locator.substring("//".length());
		}
		return locator;
	}

	public static String buildNoDescendantsPredicate(
			String baseElementPredicateContent, String targetElement) {
		return putInSquareBrackets(applyNotCondition(".//tr//"
				+ baseElementPredicateContent + " and .//tr//" + targetElement));
	}

	public static String buildPredicate(String left, Operator operator,
			String right) {
		return putInSquareBrackets(buildPredicateContent(left, operator, right));
	}

	public static String buildPredicateContent(String left, Operator operator,
			String right) {
		String content = "";
		String op;
		switch (operator) {
		case CONTAINS:
			content = "contains(" + left + ", '" + right + "')";
			break;
		case EQUALS:
			content = left + " = '" + right + "'";
			break;
		case NOTEQUAL:
			content = left + " != '" + right + "'";
			break;
		case AND:
			// An empty side drops the joiner, so callers can build a list starting from "". For
			// example, "" OR "@id = 'x'" gives "@id = 'x'", which becomes "@id = 'x' or @id = 'y'"
			// on the next pass.
			op = (left.length() != 0 && right.length() != 0) ? " and " : "";
			content = left + op + right;
			break;
		case OR:
			op = (left.length() != 0 && right.length() != 0) ? " or " : "";
			content = left + op + right;
			break;
		case NOT:
			content = applyNotCondition(left);
			break;
		default:
			content = left + ", " + right ;
			break;
		}
		return content;
	}

	public static String putInParenthesis(String content) {
		return "(" + content + ")";
	}

	public static String putInSquareBrackets(String content) {
		return "[" + content + "]";
	}

	public static String applyNotCondition(String content) {
		return "not" + putInParenthesis(content);
	}

	public static String applyIndex(String xpath, int index) {
		return applyIndex(xpath, Integer.toString(index));
	}

	/**
	 * The parentheses make the index apply to the whole result set rather than to each step.
	 * "(//a)[1]" is the first link in the document, while "//a[1]" is the first link in every
	 * parent.
	 */
	public static String applyIndex(String xpath, String index) {
		return putInParenthesis(xpath) + "[" + index + "]";
	}

	/**
	 * A string starting with "(" is not caught by the first check, so "(//a)[2]" becomes
	 * "xpath=(//a)[2]".
	 */
	public static String seleniumFriendly(String xpath) {
		if (xpath.startsWith("//") || xpath.startsWith("xpath=")) {
			return xpath;
		}
		return "xpath=" + xpath;
	}

	public static String removePrefix(String xpath, String prefix) {
		if (xpath.startsWith(prefix)) {
			return xpath.substring(prefix.length());
		}
		return xpath;
	}

	public static String search(String xpath, String filter) {
		return xpath + putInSquareBrackets(filter);
	}

	public static String byValue(String element, String value) {
		return "contains(" + element + ",'" + value + "')";
	}

	public static String join(String first, String second) {
		return first + " and " + second;
	}

	public static String index(String locator, Integer index) {
		return locator + "[" + index + "]";
	}

	public static boolean isXpath(String locator) {
		// Accepts any number of opening parentheses before "//". "(//a)[1]" matches, while
		// "xpath=//a" and "a" do not.
		return Pattern.matches("^\\(*//.*", locator);
	}

	public String getIdBasedXpath(String xpath) throws Exception {
		int elCount = ae.getSelenium().getXpathCount(xpath).intValue();
		String idBasedXpath = "";
		for (int i = 1; i <= elCount; i++) {
			String locator = applyIndex(xpath, i);
			String id = getIdAttr(locator);
			if (!id.isEmpty()) {
				idBasedXpath = buildPredicateContent(idBasedXpath, Operator.OR,
						buildPredicateContent("@id", Operator.EQUALS, id));
			}
			System.out.println(id);
		}
		if (idBasedXpath.isEmpty()) {
			return xpath;
		}
		String tagName = ae.getVisibleElement(xpath, 100L).getTagName();
		return "//" + tagName + putInSquareBrackets(idBasedXpath);
	}

	public static String relativeSearch(String searchText) {
		return "//*[contains(text()," + "'" + searchText + "')]";
	}

	// tries up to 11 times, 100 ms apart, until a non-empty id is read
	private String getIdAttr(String locator) {
		String id = "";
		int i = 0;
		do {
			if (i > 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			try {
				ae.getSelenium().mouseOver(locator);
				// Selenium RC attribute locator syntax: the locator followed by "@id".
				id = ae.getSelenium().getAttribute(locator + "@id");
				System.out.println(i + ", " + locator + ", id= " + id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			i++;
		} while (id.isEmpty() && i < 11);
		return id;
	}
}

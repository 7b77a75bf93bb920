package org.openqa.selenium.remote;

/**
 * The suite's own base for web elements (see RobustWebElement): a RemoteWebElement made by the
 * suite and pointed at an element the driver found through setParent and setId.
 */
public class AwesomeWebElement extends RemoteWebElement {
}
